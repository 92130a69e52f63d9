package com.talleto.app.page.video

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.talleto.app.R
import com.talleto.app.common.app.BaseActivity
import com.dueeeke.videocontroller.StandardVideoController
import com.dueeeke.videocontroller.component.ErrorView
import com.dueeeke.videocontroller.component.GestureView
import com.dueeeke.videocontroller.component.TitleView
import com.dueeeke.videoplayer.player.AbstractPlayer
import com.dueeeke.videoplayer.player.VideoView

/**
 * Plays one video full screen, with its title in the top bar. Playback pauses while the screen
 * is in the background, the player is released when it closes, and back closes it.
 */
class FullScreenActivity : BaseActivity() {

    companion object {
        private const val EXTRA_URL = "url"
        private const val EXTRA_TITLE = "title"

        fun show(context: Context, url: String?, title: String?) {
            val intent = Intent(context, FullScreenActivity::class.java)
                    .putExtra(EXTRA_URL, url)
                    .putExtra(EXTRA_TITLE, title)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override val contentLayoutId: Int = R.layout.video_activity_full_screen
    override val activityName: String = "全屏视频"

    private lateinit var mVideoView: VideoView<AbstractPlayer>

    override fun initWidget() {
        super.initWidget()
        mVideoView = findViewById<VideoView<AbstractPlayer>>(R.id.video_full_screen_player)!!
        val titleView = TitleView(this)
        titleView.setTitle(intent.getStringExtra(EXTRA_TITLE))
        val controller = StandardVideoController(this)
        controller.addControlComponent(ErrorView(this), CompleteView(this), titleView, VodControlView(this), GestureView(this))
        mVideoView.setVideoController(controller)
        mVideoView.setUrl(intent.getStringExtra(EXTRA_URL))
        mVideoView.startFullScreen()
    }

    /**
     * The first resume starts the video; later ones continue a paused one. A finished video stays
     * on its replay cover.
     */
    override fun onResume() {
        super.onResume()
        mVideoView.start()
    }

    override fun onPause() {
        super.onPause()
        mVideoView.pause()
    }

    override fun onDestroy() {
        mVideoView.release()
        super.onDestroy()
    }
}
