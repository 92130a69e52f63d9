/*
 * Hosts the app's four-tab main screen: a TabLayout drives a ViewPager whose pages are the home,
 * news, video and personal fragments, and lastIndex holds the tab that was selected last. Setup
 * runs an update check against the update info stored on the application, routes any Rule passed
 * in the launching intent, then builds the pager and the tabs. Selecting a tab refreshes the
 * personal page or releases the list video players, and reselecting a tab asks its page to
 * refresh. Back presses go first to the video manager on the video tab, then to AppExit2Back.
 */
package com.talleto.app.page

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.view.View
import android.view.ViewGroup
import com.talleto.app.DeepTechApplication
import com.talleto.app.R
import com.talleto.app.common.app.BaseActivity
import com.talleto.app.ext.addCustomTabView
import com.talleto.app.ext.restored
import com.talleto.app.ext.toGone
import com.talleto.app.ext.toVisible
import com.talleto.app.factory.data.helper.AccountHelper
import com.talleto.app.factory.model.api.Rule
import com.talleto.app.factory.persistence.Account
import com.talleto.app.helper.RouterHelper
import com.talleto.app.page.home.MainHomeFragment
import com.talleto.app.page.user.MainNewsFragment
import com.talleto.app.page.user.MainPersonalFragment
import com.talleto.app.page.video.MainVFragment
import com.talleto.app.utils.AppExit2Back
import com.talleto.app.utils.AppUtil
import com.talleto.app.view.DisableScrollViewPager
import com.talleto.app.view.dialog.AlertDialog
import com.dueeeke.videoplayer.player.VideoViewManager
import com.gyf.immersionbar.ImmersionBar
import com.umeng.socialize.UMShareAPI
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : BaseActivity(), TabLayout.OnTabSelectedListener {

    // Position of the selected tab, written only by onTabSelected; it starts at 0, the pager's
    // first page, before any selection callback has run.
    private var lastIndex = 0

    override val activityName: String = "首页"

    // After a recreation each tab is the page the fragment manager restored into the pager.
    private val mMainHomeFragment by lazy { supportFragmentManager.restored<MainHomeFragment>() ?: MainHomeFragment() }
    private val mMainPersonalFragment by lazy { supportFragmentManager.restored<MainPersonalFragment>() ?: MainPersonalFragment() }
    private val mMainNewsFragment by lazy { supportFragmentManager.restored<MainNewsFragment>() ?: MainNewsFragment() }
    private val mMainVideoFragment by lazy { supportFragmentManager.restored<MainVFragment>() ?: MainVFragment() }

    override val contentLayoutId: Int = R.layout.activity_main

    // Built once on first use and then reused, so every FocusDialog.show replaces its text and its
    // confirm listener. It is built with setCancelable(false), and a cancel closes the whole
    // activity.
    private val focusDialog by lazy {

        AlertDialog.Builder(this)
                .setContentView(R.layout.dialog_app_update_focus)
                .setWidthAndHeight((AppUtil.getScreenWidth(this) * 0.85).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
                .setOnCancelListener {
                    finish()
                }
                .setCancelable(false)
                .create()
    }

    inner class FocusDialog {
        fun show(content: String, url: String) {
            focusDialog.setText(R.id.mContentTv, content)
            // The confirm button opens the update page, and nothing here dismisses this dialog.
            focusDialog.setOnClickListener(R.id.mSureBtn, View.OnClickListener {
                toUpdate(url)
            })
            focusDialog.show()
        }
    }

    // Shared by every NormalDialog.show call, which resets its text and both button listeners
    // before showing it.
    internal val normalDialog by lazy {

        AlertDialog.Builder(this)
                .setContentView(R.layout.dialog_app_update_normal)
                .setWidthAndHeight((AppUtil.getScreenWidth(this) * 0.85).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
                .create()
    }

    inner class NormalDialog {
        fun show(content: String, url: String) {
            normalDialog.setText(R.id.mContentTv, content)
            normalDialog.setOnClickListener(R.id.mSureBtn, View.OnClickListener {
                toUpdate(url)
            })
            normalDialog.setOnClickListener(R.id.mCancelBtn, View.OnClickListener {
                normalDialog.dismiss()
            })
            normalDialog.show()
        }
    }

    private fun initUpdate() {
        val application = application as DeepTechApplication
        // Prompts only when updateFocus is non-zero and the installed versionName differs from
        // updateVersion. A value of 2 picks the dialog with no cancel button, and any other
        // non-zero value picks the one that can be dismissed.
        if (application.appUpdate.updateFocus != 0 && AppUtil.versionName(this) != application.appUpdate.updateVersion) {
            if (application.appUpdate.updateFocus == 2) {
                FocusDialog().show(application.appUpdate.updateContent, application.appUpdate.updateUrl.toString())
            } else {
                NormalDialog().show(application.appUpdate.updateContent, application.appUpdate.updateUrl.toString())
            }
        }
    }

    override fun initWidget() {
        super.initWidget()

        ImmersionBar.with(this)
                .statusBarColor(R.color.background_top)
                .init()

        // 检查更新
        initUpdate()
        // 获取传递进来的信息
        intent.getSerializableExtra("rule")?.let {
            RouterHelper.startActivity(this, it as Rule)
        }

        mMainContentVp.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                // Positions follow the order in which the tab views are added below, and any
                // position above 2 gives the personal page.
                return when (position) {
                    0 -> mMainHomeFragment
                    1 -> mMainNewsFragment
                    2 -> mMainVideoFragment
                    else -> mMainPersonalFragment
                }
            }

            override fun getCount(): Int = 4
        }
        // All four tabs keep their views, so an answer that arrives after leaving a tab finds them.
        mMainContentVp.offscreenPageLimit = 3

        mMainTabVg.addCustomTabView("新闻", R.drawable.ic_main_tab_home)
        mMainTabVg.addCustomTabView("实时", R.drawable.ic_main_tab_news)
        mMainTabVg.addCustomTabView("视频", R.drawable.ic_main_tab_video)
        mMainTabVg.addCustomTabView("我的", R.drawable.ic_main_tab_personal)
        mMainTabVg.addOnTabSelectedListener(this@MainActivity)
    }

    override fun initData() {
        super.initData()
        AccountHelper.getUserPortal({
            showMineRedPoint(it.count > 0)
        }, null)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
        // Every result goes to the share library first. A successful result for request 233 moves
        // the personal tab back to the first tab and skips the base class handling.
        if (requestCode == 233 && resultCode == Activity.RESULT_OK) {
            if (mMainContentVp.currentItem == 3)
                mMainTabVg.getTabAt(0)?.select()

        } else super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onActivityReenter(resultCode: Int, data: Intent) {
        // Only the news page receives the reenter callback.
        mMainNewsFragment.onActivityReenter(resultCode, data)
    }

    override fun onTabReselected(tab: TabLayout.Tab) {
        // Reselecting a tab refreshes its page only when lastIndex already points at it, and the
        // personal tab has no reselect action.
        when (tab.position) {
            0 -> {
                if (lastIndex == 0)
                    mMainHomeFragment.refresh()
            }
            1 -> {
                if (lastIndex == 1)
                    mMainNewsFragment.tapToRefresh()
            }
            2 -> {
                if (lastIndex == 2)
                    mMainVideoFragment.tapToRefresh()
            }
            else -> {
            }
        }
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        // 设置当前页面
        mMainContentVp.setCurrentItem(tab.position, false)
        lastIndex = tab.position

        // 刷新个人信息
        if (tab.position == 3) {
            mMainPersonalFragment.requestUserPortal()
        }

        // Any tab other than video releases the players that are registered under the tag "list".
        if (tab.position != 2) {
            getVideoViewManager()?.releaseByTag("list")
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
    }

    fun showMineRedPoint(enable: Boolean) {
        // Returns quietly if the fourth tab or its custom view is missing. A signed-out user or a
        // visitor never sees the dot, whatever enable says.
        val customView = mMainTabVg.getTabAt(3)?.customView ?: return
        val ivMineTabHint = customView.findViewById<View>(R.id.mRedPoint)
        if (Account.user == null || Account.isVisitor) {
            ivMineTabHint.toGone()
        } else {
            if (enable) {
                ivMineTabHint.toVisible()
            } else {
                ivMineTabHint.toGone()
            }
        }
    }

    fun getTabPosition(): Int {
        return lastIndex
    }

    companion object {
        /**
         * Starts this screen from any context; rule defaults to null, which leaves initWidget with
         * nothing to route.
         */
        fun show(context: Context, rule: Rule? = null) {
            context.startActivity(Intent(context, MainActivity::class.java).apply {
                putExtra("rule", rule)
            })
        }
    }

    override fun onBackPressed() {
        if (lastIndex == 2) {
            // On the video tab the player manager gets the first chance to consume the press.
            if (getVideoViewManager()!!.onBackPress("list")) return
        }
        // If exitApp returns true the press is consumed; only otherwise does the default back
        // handling run.
        if (AppExit2Back.exitApp(this))
            return
        super.onBackPressed()
    }


    fun getVideoViewManager(): VideoViewManager? {
        return VideoViewManager.instance()
    }

    fun toUpdate(url: String) {
        WebActivity.show(this, url)
    }
}
