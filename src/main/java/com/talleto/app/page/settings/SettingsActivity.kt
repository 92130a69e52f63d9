/*
 * Shows the settings screen: a push toggle stored in shared preferences, a logout row shown only
 * to signed-in non-visitor accounts, links to other pages, and a cache size readout with a clear
 * action. initWidget wires the controls and then starts calCacheSize. Both calCacheSize and
 * clearCache do their file work on an Anko background thread and touch views only inside uiThread.
 */
package com.talleto.app.page.settings

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import com.talleto.app.R
import com.talleto.app.common.app.Application
import com.talleto.app.common.app.BaseToolbarActivity
import com.talleto.app.ext.edit
import com.talleto.app.factory.data.helper.AccountHelper
import com.talleto.app.factory.persistence.Account
import com.talleto.app.deepTechApplication
import com.talleto.app.page.WebActivity
import com.talleto.app.page.base.CommonFragmentActivity
import com.talleto.app.utils.FileSizeUtil
import kotlinx.android.synthetic.main.activity_settings.*
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.uiThread

class SettingsActivity : BaseToolbarActivity() {
    companion object {
        /**
         * When given an Activity, it starts the screen for a result with a fixed request code. Any
         * other context has no caller to receive a result, so the screen is just started.
         */
        fun showWithResult(context: Context) {
            if (context is Activity) {
                context.startActivityForResult(Intent(context, SettingsActivity::class.java), 233)
            } else {
                context.startActivity(Intent(context, SettingsActivity::class.java))
            }
        }
    }

    override val activityName = "设置页面"
    override val contentLayoutId = R.layout.activity_settings

    /**
     * Backed by the APP_PUSH_ENABLE preference, which defaults to true when unset; each assignment
     * writes through the edit helper.
     */
    private var mEnableCache
        get() = deepTechApplication.sharedPreferences().getBoolean("APP_PUSH_ENABLE", true)
        set(newValue) {
            deepTechApplication.sharedPreferences().edit {
                putBoolean("APP_PUSH_ENABLE", newValue)
            }
        }

    override fun initWidget() {
        super.initWidget()
        mBackBtn.onClick { finish() }
        tv_title.text = "系统设置"

        // The logout row is hidden both when no user is loaded and when the account is a visitor.
        if (Account.user == null || Account.isVisitor) {
            mLogoutLayout.visibility = View.GONE
        } else {
            mLogoutLayout.visibility = View.VISIBLE
        }
        mLogoutBtn.onClick {
            AccountHelper.logout()
            // RESULT_OK only reaches a caller that opened this screen through the Activity branch
            // of showWithResult.
            setResult(Activity.RESULT_OK)
            finish()
        }

        mSwitchBtn.setOnCheckedChangeListener { buttonView, isChecked ->
            mEnableCache = isChecked
            if (isChecked) {
                mPushDescTv.visibility = View.INVISIBLE
            } else {
                mPushDescTv.visibility = View.VISIBLE
            }
        }
        // This is assigned after the listener is attached, so a change of state runs the listener
        // and syncs the description. If the stored value equals the switch's current state, the
        // listener does not fire.
        mSwitchBtn.isChecked = mEnableCache
        mAdviceVg.onClick {
            CommonFragmentActivity.show(this@SettingsActivity, CommonFragmentActivity.Type.ADVICE_REPORT)
        }

        mFaqVg.onClick {
            CommonFragmentActivity.show(this@SettingsActivity, CommonFragmentActivity.Type.FAQ)
        }
        mPrivacyAgreementVg.onClick {
            WebActivity.show(this@SettingsActivity, "https://api.example/agreement")
        }
        mAboutUsVg.onClick {
            CommonFragmentActivity.show(this@SettingsActivity, CommonFragmentActivity.Type.ABOUT_US)
        }
        mClearCacheVg.onClick {
            clearCache()
        }
        calCacheSize()
    }

    private fun calCacheSize() {
        doAsync {
            val context = baseContext
            val internalCache =
                    context.cacheDir.let {
                        FileSizeUtil.getFolderOrFileSizeNum(it.absolutePath)
                    }
            val internalCodeCache =
                    if (android.os.Build.VERSION.SDK_INT >= 21)
                        context.codeCacheDir.let {
                            FileSizeUtil.getFolderOrFileSizeNum(it.absolutePath)
                        }
                    else 0L

            // From API 19 every external cache volume is summed, and null entries for unavailable
            // volumes are dropped. Earlier, only the primary external cache counts, or 0 when it
            // is absent.
            val externalCache = if (android.os.Build.VERSION.SDK_INT >= 19)
                context.externalCacheDirs.filterNotNull().map {
                    FileSizeUtil.getFolderOrFileSizeNum(it.absolutePath)
                }.sum()
            else context.externalCacheDir?.let {
                FileSizeUtil.getFolderOrFileSizeNum(it.absolutePath)
            } ?: 0L
            uiThread {
                // The three byte counts are added before formatting; for example, 1 MB internal, 0
                // code cache and 2 MB external pass 3 MB to sizeToMB.
                mCacheSizeTv.text = FileSizeUtil.sizeToMB(internalCache + internalCodeCache + externalCache)
            }
        }
    }

    private fun clearCache() {
        doAsync {
            val context = baseContext
            // This deletes the contents but keeps the cache directory itself, whereas the code
            // cache directory below is removed whole.
            context.cacheDir.listFiles().forEach {
                it.deleteRecursively()
            }
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                context.codeCacheDir.deleteRecursively()
            }
            context.externalCacheDir?.listFiles()?.forEach {
                it.deleteRecursively()
            }
            if (android.os.Build.VERSION.SDK_INT >= 19) {
                // The primary external volume is part of this array too, so its contents may
                // already be gone by this point.
                context.externalCacheDirs.forEach {
                    it?.listFiles()?.forEach {
                        it.deleteRecursively()
                    }
                }
            }

            context.externalCacheDir?.listFiles()?.forEach {
                it.deleteRecursively()
            }
            uiThread {
                // The label is set to 0B directly instead of being recomputed through
                // calCacheSize.
                mCacheSizeTv.text = "0B"
                Application.showToast("缓存已清理")
            }
        }
    }
}
