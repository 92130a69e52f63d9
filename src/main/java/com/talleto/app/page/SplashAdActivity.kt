/*
 * Shows a full-screen splash ad when the application's screenAd has a ready file and an image URL,
 * then opens MainActivity; without an ad it goes straight on. A Timer counts down from three, one
 * step per second, and updates the skip label on the UI thread. Holding a finger on the image
 * pauses the count. The timer, the skip label and the image tap all end in gotoMain, which opens
 * MainActivity once; only the image tap passes a Rule. onDestroy cancels the timer.
 */
package com.talleto.app.page

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.MotionEvent
import android.widget.ImageView
import android.widget.TextView
import com.talleto.app.DeepTechApplication
import com.talleto.app.R
import com.talleto.app.common.app.BaseActivity
import com.talleto.app.common.tools.GlideApp
import com.talleto.app.factory.model.api.Rule
import org.jetbrains.anko.sdk25.coroutines.onClick
import java.util.Timer
import java.util.TimerTask

/**
 * @description: 全屏广告页
 *
 * 点击进入MainActivity的两种情况：
 * 情况一：
 * 1.点击倒计时进入
 * 2.倒计时结束自动进入
 * 情况二：
 * 3.点击图片进入
 */
class SplashAdActivity: BaseActivity() {

    companion object {

        fun show(context: Context) {
            val intent = Intent(context, SplashAdActivity::class.java)
            context.startActivity(intent)
        }

    }

    /**
     * Set on touch-down on the image and cleared on touch-up or onResume. It is written on the UI
     * thread and read on the timer thread, where a true value skips the decrement and only redraws
     * the label.
     */
    var isPause = false
    private var mAlreadyCall = false
    /**
     * Kept in a field so onDestroy can cancel the countdown.
     */
    private var mTimer: Timer? = null
    override val enableLightStatusBar: Boolean = false
    override val activityName: String = "开屏页"
    override val contentLayoutId: Int = R.layout.activity_splash_ad
    override val enableTransparentStatus: Boolean = true

    override fun initWidget() {
        super.initWidget()
        initAdSplash()
    }

    @SuppressLint("SetTextI18n", "ClickableViewAccessibility")
    private fun initAdSplash() {
        //开屏
        var countDownNum = 3
        val deeptechApplication: DeepTechApplication = this.application as DeepTechApplication
        // Both conditions must hold, or the else branch leaves at once.
        if (deeptechApplication.screenAd.fileReady && !deeptechApplication.screenAd.imgUrl.isNullOrEmpty()) {
            //本地有闪屏广告
            val mAdIv = findViewById<ImageView>(R.id.mAdIv)
            GlideApp.with(applicationContext)
                .asBitmap()
                .load(deeptechApplication.screenAd.imgUrl)
                .into(mAdIv)
            val mCountDownTv = findViewById<TextView>(R.id.mCountDownTv)
            mCountDownTv.text = "跳过$countDownNum"
            val timer = Timer()
            mTimer = timer
            // Trace without pauses: at 1000 ms the count goes from 3 to 2, at 2000 ms to 1, and at
            // 3000 ms to 0, which cancels the timer and calls gotoMain from the timer thread. Each
            // tick that lands while paused adds one second.
            timer.schedule(object : TimerTask() {
                override fun run() {
                    if (!isPause) {
                        countDownNum--
                        if (countDownNum <= 0) {
                            timer.cancel()
                            gotoMain()
                        } else {
                            // View updates must run on the UI thread, so the label change is
                            // posted there rather than made on the timer thread.
                            this@SplashAdActivity.runOnUiThread {
                                findViewById<TextView>(R.id.mCountDownTv).text = "跳过$countDownNum"
                            }
                        }
                    } else {
                        this@SplashAdActivity.runOnUiThread {
                            findViewById<TextView>(R.id.mCountDownTv).text = "跳过$countDownNum"
                        }
                    }
                }
            }, 1000, 1000)
            mCountDownTv.onClick {
                gotoMain()
            }
            mAdIv.onClick {
                // The tap only navigates when ruleType and url are both non-null. Otherwise it
                // does nothing and the countdown keeps running.
                if (deeptechApplication.screenAd.fileReady && deeptechApplication.screenAd.ruleType != null && deeptechApplication.screenAd.url != null) {
                    gotoMain(
                        Rule(
                            deeptechApplication.screenAd.ruleType!!,
                            deeptechApplication.screenAd.url!!
                        )
                    )
                }
            }
            // Returning false leaves the touch unconsumed, so the onClick set above still fires on
            // the same tap.
            mAdIv.setOnTouchListener { _, event ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        isPause = true
                    }

                    MotionEvent.ACTION_UP -> {
                        isPause = false
                    }
                    else -> {}
                }
                false
            }
        } else {
            // With no ad, finish is followed by gotoMain, which finishes again and opens
            // MainActivity without a rule.
            finish()
            gotoMain()
        }
    }

    override fun onResume() {
        super.onResume()
        // This clears a pause still set from before the page left the foreground, so the countdown
        // runs again after returning.
        if (isPause) {
            isPause = false
        }
    }

    override fun onDestroy() {
        // Leaving the page (e.g. Back) ends the countdown, so it opens nothing afterwards.
        mTimer?.cancel()
        super.onDestroy()
    }

    @Synchronized
    private fun gotoMain(rule: Rule? = null) {
        // The timer, the skip tap and the image tap can each call this, the timer from its own
        // thread. The flag makes MainActivity open only once.
        if (mAlreadyCall) {
            return
        }
        mAlreadyCall = true
        // The rule is null for the timer and skip paths.
        MainActivity.show(this, rule)
        finish()
    }

}
