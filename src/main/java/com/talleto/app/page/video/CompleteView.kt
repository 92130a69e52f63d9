package com.talleto.app.page.video

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.talleto.app.R
import com.dueeeke.videoplayer.controller.BaseVideoController
import com.dueeeke.videoplayer.controller.IControlComponent
import com.dueeeke.videoplayer.player.VideoView

/**
 * Controller component that covers the player once the video has played to its end. Its replay
 * button (R.id.iv_replay) plays the video again from the start; callers may replace that click
 * listener with their own.
 */
class CompleteView : FrameLayout, IControlComponent {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.video_layout_complete, this, true)
        setBackgroundColor(Color.parseColor("#99000000"))
        visibility = View.GONE
        // Taps on the cover must not reach the controller underneath.
        isClickable = true
        findViewById<ImageView>(R.id.iv_replay)!!.setOnClickListener {
            mController?.player?.replay(true)
        }
    }

    private var mController: BaseVideoController? = null

    override fun attach(controller: BaseVideoController) {
        mController = controller
    }

    override fun getView(): View = this

    override fun onVisibilityChanged(isVisible: Boolean) {
    }

    override fun onPlayStateChanged(playState: Int) {
        if (playState == VideoView.STATE_PLAYBACK_COMPLETED) {
            visibility = View.VISIBLE
            bringToFront()
        } else {
            visibility = View.GONE
        }
    }

    override fun onPlayerStateChanged(playerState: Int) {
    }

    override fun setProgress(duration: Int, position: Int) {
    }
}
