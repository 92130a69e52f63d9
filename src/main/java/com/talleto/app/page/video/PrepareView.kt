package com.talleto.app.page.video

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.talleto.app.R
import com.dueeeke.videoplayer.controller.BaseVideoController
import com.dueeeke.videoplayer.controller.IControlComponent
import com.dueeeke.videoplayer.player.VideoView

/**
 * The cover of a video row (R.id.prepare_view in item_video): cover image (R.id.thumb), title
 * (R.id.m_title) and a play mark. Added to the controller as a private component when its row
 * starts playing: it shows a spinner while the video prepares, hides once it plays, and comes
 * back when the player is released.
 *
 * A tap starts the video: before this view is attached to a controller (or after the player was
 * released) the tap goes to the row container, whose click listener starts playback; while
 * attached it starts the attached player.
 */
class PrepareView : FrameLayout, IControlComponent {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.video_layout_prepare, this, true)
        mStartPlay = findViewById<View>(R.id.prepare_start_play)!!
        mLoading = findViewById<View>(R.id.prepare_loading)!!
        setOnClickListener {
            val player = mController?.player
            if (player != null) {
                player.start()
            } else {
                (parent as? View)?.performClick()
            }
        }
    }

    private val mStartPlay: View
    private val mLoading: View
    private var mController: BaseVideoController? = null

    override fun attach(controller: BaseVideoController) {
        mController = controller
    }

    override fun getView(): View = this

    override fun onVisibilityChanged(isVisible: Boolean) {
    }

    override fun onPlayStateChanged(playState: Int) {
        when (playState) {
            VideoView.STATE_IDLE -> {
                // The controller drops private components when the player goes idle.
                mController = null
                visibility = View.VISIBLE
                bringToFront()
                mStartPlay.visibility = View.VISIBLE
                mLoading.visibility = View.GONE
            }
            VideoView.STATE_PREPARING -> {
                visibility = View.VISIBLE
                bringToFront()
                mStartPlay.visibility = View.GONE
                mLoading.visibility = View.VISIBLE
            }
            VideoView.STATE_PREPARED -> {
            }
            else -> visibility = View.GONE
        }
    }

    override fun onPlayerStateChanged(playerState: Int) {
    }

    override fun setProgress(duration: Int, position: Int) {
    }
}
