/*
 * Gates app start behind a privacy agreement, then plays a short logo animation and routes to
 * either a one-time guide page or the splash ad page. initWidget calls showPrivacyAgreement, which
 * reads a stored flag that defaults to true; while that flag is true the agreement dialog is
 * shown, and only its accept callback starts the splash. The splash runs a cancellable 3000 ms
 * coroutine that calls gotoMain, and onDestroy cancels it. Both flags live in the application's
 * shared preferences, so they persist across launches.
 */
package com.talleto.app.page

import android.content.Intent
import android.os.Process
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import com.talleto.app.DeepTechApplication
import com.talleto.app.R
import com.talleto.app.common.CacheKeyEnum
import com.talleto.app.common.app.BaseActivity
import com.talleto.app.dialog.ReadingPrivacyAgreementDialog
import com.talleto.app.ext.edit
import com.gyf.immersionbar.ImmersionBar
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.delay
import kotlinx.coroutines.experimental.launch
import kotlinx.coroutines.Job

class SplashActivity : BaseActivity() {
    override val activityName: String
        get() = "开屏页"

    override val contentLayoutId: Int
        get() = R.layout.activity_splash_default


    // The guide page is only ever shown once, so the stored flag is always cleared
    private var mShowGuidePage: Boolean
        set(value) = (application as DeepTechApplication).sharedPreferences().edit() {
            putBoolean(CacheKeyEnum.GUIDE_FIRST_SHOW.name, false)
        }
        get() = (application as DeepTechApplication).sharedPreferences().getBoolean(CacheKeyEnum.GUIDE_FIRST_SHOW.name, true)

    /**
     * Defaults to true when nothing is stored, so a fresh install sees the dialog; only accepting
     * the agreement stores false.
     */
    internal var mShowPrivacyAgreement: Boolean
        set(value) = (application as DeepTechApplication).sharedPreferences().edit() {
            putBoolean(CacheKeyEnum.MAIN_PRIVACY_AGREEMENT.name, value)
        }
        get() = (application as DeepTechApplication).sharedPreferences().getBoolean(CacheKeyEnum.MAIN_PRIVACY_AGREEMENT.name, true)

    /**
     * Null until initDefaultSplash runs, so destroying the page before the agreement is accepted
     * cancels nothing.
     */
    private var mSplashJob: Job? = null

    /**
     * Created lazily, so the dialog is only built on launches where the agreement still has to be
     * read.
     */
    private val mReadingPrivacyAgreementDialog by lazy {
        ReadingPrivacyAgreementDialog(this) {
            onSure = {
                mShowPrivacyAgreement = false
                initDefaultSplash()
            }
            // Declining the agreement sends the user to the home screen and kills the app
            onLoginout = {
                mShowPrivacyAgreement = true
                val intent = Intent(Intent.ACTION_MAIN)
                intent.addCategory(Intent.CATEGORY_HOME)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
                Process.killProcess(Process.myPid())
            }
        }
    }

    override fun initWidget() {
        super.initWidget()
        ImmersionBar.with(this).fullScreen(true).init()
        showPrivacyAgreement()
    }

    internal fun initDefaultSplash() {
        // Runs on the UI dispatcher because gotoMain starts activities; navigation happens 3000 ms
        // after the splash begins, whatever the animations are doing, unless the page is left first.
        mSplashJob = launch(kotlinx.coroutines.experimental.android.UI) {
            delay(3000)
            gotoMain()
        }

        initDefaultSplashAnimation()
    }

    private fun initDefaultSplashAnimation() {
        val animation: Animation = AnimationUtils.loadAnimation(this, R.anim.splash_view_anim)
        findViewById<ImageView>(R.id.mLogoIv).startAnimation(animation)

        val anim: Animation = AnimationUtils.loadAnimation(this, R.anim.splash_view_anim)
        // The same resource is loaded twice so each view animates with its own instance; the text
        // starts 200 ms after the logo.
        anim.startOffset = 200
        findViewById<TextView>(R.id.mDescTv).startAnimation(anim)
    }

    override fun onDestroy() {
        mSplashJob?.cancel()
        super.onDestroy()
    }

    private fun gotoMain() {
        // The stored flag defaults to true, so the first completed splash opens the guide and
        // later ones open the ad page.
        if (mShowGuidePage) {
            GuideActivity.show(this)
        } else {
            SplashAdActivity.show(this)
        }
        // Stored after the next page is started, then finish closes the splash so it is not
        // returned to.
        mShowGuidePage = false
        finish()
    }

    private fun showPrivacyAgreement() {
        if (mShowPrivacyAgreement) {
            mReadingPrivacyAgreementDialog.show()
        } else {
            initDefaultSplash()
        }
    }
}
