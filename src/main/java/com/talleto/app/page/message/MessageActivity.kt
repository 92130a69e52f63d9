/*
 * Hosts a three-tab message screen: a ViewPager of notice, system-message and push fragments, a
 * tab indicator bound to it, and an edit mode toggled from the toolbar's right menu. The activity
 * keeps no fragment references. It finds the current page through the FragmentManager tag that
 * FragmentPagerAdapter assigns and reaches it only through the IClearable and IDeleteable
 * interfaces. Each page switch resets edit state, select-all state and the delete bar, then asks
 * the new page whether the edit menu applies.
 */
package com.talleto.app.page.message

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.view.View

import com.talleto.app.R
import com.talleto.app.adapter.MagicIndicatorAdapter
import com.talleto.app.common.app.BaseToolbarActivity
import com.talleto.app.factory.persistence.Account
import com.talleto.app.page.IClearable
import com.talleto.app.page.IDeleteable
import com.talleto.app.page.account.LoginDefaultActivity

import kotlinx.android.synthetic.main.activity_message.*

import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.support.v4.onPageChangeListener

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

class MessageActivity : BaseToolbarActivity() {

    companion object {
        fun show(context: Context) {
            // Visitors are sent to the login page instead, and the message page is not opened.
            if (Account.isVisitor) {
                LoginDefaultActivity.show(context)
                return
            }
            // A push tap starts this page from a receiver's Context, which needs a new task.
            context.startActivity(Intent(context, MessageActivity::class.java).apply {
                if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
        }
    }

    override val activityName = "我的消息页面"

    override fun initWidget() {
        super.initWidget()
        mBackBtn.onClick {
            finish()
        }
        val mAdapter = MyContentPagerAdapter(supportFragmentManager)
        mContentVp.adapter = mAdapter
        //keep all pages in memory
        mContentVp.offscreenPageLimit = 3
        mContentVp.onPageChangeListener {
            onPageSelected {
                // By the time onPageSelected runs, currentItem already points at the new page, so
                // this reset and the queries below act on the newly shown fragment.
                resetFragmentData()
                findCurrentPagerFragment()?.isClearable()?.let {
                    toggleClearText(it)
                }

                // Pages that do not implement IDeleteable leave the right menu as it was.
                findCurrentPagerDeleteFragment()?.isDeleteable()?.let {
                    toggleRightMenu(it)
                }

            }
        }

        mIndicator.navigator = CommonNavigator(this).apply {
            // Tapping a tab moves the pager. The bind call further down does the reverse, keeping
            // the indicator in step with swipes.
            adapter = MagicIndicatorAdapter(listOf("提醒", "系统消息", "推送"), {
                mContentVp.currentItem = it
            }).configIndicatorWidth(dip(15).toFloat()).apply {
                isSelectedBold = true
                textNormalColor = resources.getColor(R.color.author_login_tab_indicator_font_normal)
                textSelectedColor = resources.getColor(R.color.author_login_tab_indicator_font_selected)
            }
            isAdjustMode = true
        }
        ViewPagerHelper.bind(mIndicator, mContentVp)

        toggleClearText(false)

        mDeleteBtn.setOnClickListener {
            //删除选中项
            findCurrentPagerFragment()?.removeSelected()
        }

        mSelectBtn.setOnClickListener {
            // The button's isSelected flag records the select-all state. Its text names the action
            // the next tap will perform.
            if (mSelectBtn.isSelected) {
                //取消全选中
                mAdapter.toggleCheckAll(false)
                mSelectBtn.text = getString(R.string.message_select_all)
                mSelectBtn.isSelected = false
            } else {
                //全选中
                mAdapter.toggleCheckAll(true)
                mSelectBtn.text = getString(R.string.message_select_not_all)
                mSelectBtn.isSelected = true
            }
        }
        tv_rightMenu.setOnClickListener {
            // The menu's isSelected flag doubles as the edit-mode flag, set through
            // toggleClearText. For example, from false a tap shows Cancel, calls
            // toggleClearable(true) on the page and shows the delete bar if that page is
            // deleteable.
            val isSelected = tv_rightMenu.isSelected
            toggleClearText(!isSelected)
            mAdapter.toggleEdit(!isSelected)
            findCurrentPagerDeleteFragment()?.let {
                if (it.isDeleteable()) {
                    if (!isSelected)
                        mDeleteLayout.visibility = View.VISIBLE
                    else
                        mDeleteLayout.visibility = View.GONE
                }
            }
        }
    }

    override val contentLayoutId: Int = R.layout.activity_message

    private inner class MyContentPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        /**
         * Positions past 2 give null. Because getCount is 3, the pager never asks for them.
         */
        override fun getItem(position: Int): BaseMessageFragment? {
            return when (position) {
                0 -> {
                    NoticeFragment()
                }
                1 -> {
                    SysMsgFragment()
                }
                2 -> {
                    PushFragment()
                }
                else -> {
                    null
                }
            }
        }

        override fun getCount(): Int = 3

        override fun getPageTitle(position: Int): CharSequence? {
            return when (position) {
                0 -> {
                    "提醒"
                }
                1 -> {
                    "系统消息"
                }
                2 -> {
                    "推送"
                }
                else -> {
                    null
                }
            }
        }

        /**
         * Both helpers act on whichever fragment is currently shown, not on a fixed position.
         */
        fun toggleEdit(enable: Boolean) {
            findCurrentPagerFragment()?.toggleClearable(enable)
        }

        fun toggleCheckAll(enable: Boolean) {
            findCurrentPagerDeleteFragment()?.toggleCheckAll(enable)
        }
    }

    fun resetFragmentData() {

        // The cast relies on initWidget having set the adapter. Calling this any earlier throws.
        val mAdapter = mContentVp.adapter as MyContentPagerAdapter
        //reset current fragment of list item clearable
        findCurrentPagerFragment()?.let {
            it.setClearable(false)
        }
        //hide delete layout
        mDeleteLayout.visibility = View.GONE
        //reset list item selected
        mAdapter.toggleEdit(false)
        //reset mSelectBtn text and state
        mSelectBtn.text = getString(R.string.message_select_all)
        mSelectBtn.isSelected = false
        toggleClearText(false)
        mAdapter.toggleCheckAll(false)
    }

    /**
     * Hides the menu entirely for pages that report they cannot delete.
     */
    fun toggleRightMenu(enable: Boolean) {
        if (enable) {
            tv_rightMenu.visibility = View.VISIBLE
        } else {
            tv_rightMenu.visibility = View.GONE
        }
    }

    private fun toggleClearText(enable: Boolean) {
        tv_rightMenu.isSelected = enable
        if (enable)
            tv_rightMenu.text = getString(R.string.cancel)
        else
            tv_rightMenu.text = getString(R.string.edit)
    }

    private fun findCurrentPagerFragment(): IClearable? {
        // FragmentPagerAdapter tags each page "android:switcher:<viewId>:<position>". The result
        // is null if the page is not yet created or does not implement the interface.
        return supportFragmentManager.findFragmentByTag("android:switcher:" + mContentVp.id + ":" + mContentVp.currentItem) as? IClearable
    }

    private fun findCurrentPagerDeleteFragment(): IDeleteable? {
        return supportFragmentManager.findFragmentByTag("android:switcher:" + mContentVp.id + ":" + mContentVp.currentItem) as? IDeleteable
    }

}
