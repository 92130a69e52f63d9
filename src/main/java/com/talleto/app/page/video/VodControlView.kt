/*
 * Bottom bar component that relays play/pause and full screen taps to the controller given in
 * attach and mirrors the player's state and progress; before attach its buttons do nothing.
 * onPlayStateChanged decides whether the component shows at all, onVisibilityChanged picks the
 * full bar or the thin line, and setProgress feeds both bars and the time texts. The seek bar
 * callbacks set mDragging so progress reports don't fight a drag, then seek the player and restart
 * the controls' fade-out.
 */
package com.talleto.app.page.video

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView

import com.talleto.app.R
import com.dueeeke.videoplayer.controller.BaseVideoController
import com.dueeeke.videoplayer.controller.IControlComponent
import com.dueeeke.videoplayer.player.VideoView
import com.dueeeke.videoplayer.util.PlayerUtils

/**
 * Controller component for on-demand video: a bottom bar with play/pause, elapsed and total time,
 * a seek bar and a full screen toggle, shown with the other controls while a video is loaded. While
 * the bar is hidden a thin progress line stays at the bottom.
 */
class VodControlView : FrameLayout, IControlComponent, SeekBar.OnSeekBarChangeListener {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.video_layout_vod_control, this, true)
        mBottomContainer = findViewById<View>(R.id.vod_bottom_container)!!
        mPlayButton = findViewById<ImageView>(R.id.vod_play)!!
        mCurrTime = findViewById<TextView>(R.id.vod_curr_time)!!
        mTotalTime = findViewById<TextView>(R.id.vod_total_time)!!
        mSeekBar = findViewById<SeekBar>(R.id.vod_seek_bar)!!
        mFullScreen = findViewById<ImageView>(R.id.vod_fullscreen)!!
        mBottomProgress = findViewById<ProgressBar>(R.id.vod_bottom_progress)!!
        // Hidden until onPlayStateChanged sees playback start.
        visibility = View.GONE
        mPlayButton.setOnClickListener { mController?.togglePlay() }
        mFullScreen.setOnClickListener { mController?.toggleFullScreen() }
        mSeekBar.setOnSeekBarChangeListener(this)
    }

    private val mBottomContainer: View
    private val mPlayButton: ImageView
    private val mCurrTime: TextView
    private val mTotalTime: TextView
    private val mSeekBar: SeekBar
    private val mFullScreen: ImageView
    private val mBottomProgress: ProgressBar
    private var mController: BaseVideoController? = null

    /** While the user drags the seek bar, progress reports don't move it. */
    private var mDragging = false

    override fun attach(controller: BaseVideoController) {
        mController = controller
    }

    override fun getView(): View = this

    override fun onVisibilityChanged(isVisible: Boolean) {
        mBottomContainer.visibility = if (isVisible) View.VISIBLE else View.GONE
        mBottomProgress.visibility = if (isVisible) View.GONE else View.VISIBLE
    }

    override fun onPlayStateChanged(playState: Int) {
        when (playState) {
            VideoView.STATE_PLAYING, VideoView.STATE_BUFFERING, VideoView.STATE_BUFFERED -> {
                visibility = View.VISIBLE
                // Resyncs with whether the controller currently shows its controls: shown gives
                // the full bar, hidden only the thin line.
                onVisibilityChanged(mController?.isShowing == true)
                mPlayButton.setImageResource(android.R.drawable.ic_media_pause)
            }
            // Pausing only swaps the icon; visibility and progress stay as they were.
            VideoView.STATE_PAUSED -> {
                mPlayButton.setImageResource(android.R.drawable.ic_media_play)
            }
            else -> {
                visibility = View.GONE
                // Idle and completed clear both bars for the next video; other hidden states, such
                // as preparing, keep the last position.
                if (playState == VideoView.STATE_IDLE || playState == VideoView.STATE_PLAYBACK_COMPLETED) {
                    mSeekBar.progress = 0
                    mBottomProgress.progress = 0
                }
            }
        }
    }

    override fun onPlayerStateChanged(playerState: Int) {
        mFullScreen.isSelected = playerState == VideoView.PLAYER_FULL_SCREEN
    }

    override fun setProgress(duration: Int, position: Int) {
        if (mDragging) return
        // A duration of 0 or less leaves both bars as they were but still writes the texts; with
        // duration 90000 and position 30000 both bars fill a third.
        if (duration > 0) {
            mSeekBar.max = duration
            mSeekBar.progress = position
            mBottomProgress.max = duration
            mBottomProgress.progress = position
        }
        mCurrTime.text = PlayerUtils.stringForTime(position)
        mTotalTime.text = PlayerUtils.stringForTime(duration)
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Only a drag updates the elapsed text here; setProgress sets it otherwise, and is blocked
        // while dragging.
        if (fromUser) {
            mCurrTime.text = PlayerUtils.stringForTime(progress)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        mDragging = true
        // Keeps the controls from fading out mid-drag.
        mController?.stopFadeOut()
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        // The seek bar max is the duration from setProgress, so its progress is a position in the
        // same units and goes straight to seekTo.
        mController?.player?.seekTo(seekBar.progress.toLong())
        mDragging = false
        mController?.startFadeOut()
    }
}
