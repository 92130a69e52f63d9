/*
 * Shows tags as two swipeable pages with matching tabs: the lazily built adapter gives position 0
 * a VIEW_TYPE_ALL TagListFragment and position 1 a VIEW_TYPE_MINE one, initWidget attaches it and
 * links the TabLayout to the same ViewPager, and show sends visitors to login instead.
 */
package com.talleto.app.page.label

import android.content.Context
import android.content.Intent
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.widget.TextView
import com.talleto.app.R
import com.talleto.app.common.app.BaseToolbarActivity
import com.talleto.app.factory.persistence.Account
import com.talleto.app.page.account.LoginDefaultActivity

/**
 * TagListActivity：所有标签与我关注的标签
 */
class TagListActivity : BaseToolbarActivity() {

    override val activityName: String = "我订阅的标签页"
    override val contentLayoutId: Int = R.layout.activity_tag_list

    /**
     * Lazy, so supportFragmentManager is first read when initWidget assigns the adapter, not while
     * the activity object is being constructed.
     */
    private val mViewPagerAdapter by lazy {
        object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return when (position) {
                    0 -> TagListFragment.newInstance(TagListFragment.VIEW_TYPE_ALL)
                    else -> TagListFragment.newInstance(TagListFragment.VIEW_TYPE_MINE)
                }
            }

            override fun getPageTitle(position: Int): CharSequence {
                return when (position) {
                    0 -> "所有标签"
                    else -> "我关注的标签"
                }
            }

            /**
             * Matches the when branches: every position past 0 falls to else, so raising this
             * would repeat the VIEW_TYPE_MINE page.
             */
            override fun getCount(): Int {
                return 2
            }
        }
    }

    override fun initWidget() {
        super.initWidget()

        findViewById<TextView>(R.id.tv_title).apply { text = "我订阅的标签" }

        findViewById<ViewPager>(R.id.mContentVp).adapter = mViewPagerAdapter

        // Tabs are built from getPageTitle, one per page.
        findViewById<TabLayout>(R.id.mTab).setupWithViewPager(findViewById(R.id.mContentVp))
    }

    companion object {

        fun show(context: Context) {
            // Visitor accounts never reach this activity; the login screen opens and nothing else
            // is started.
            if (Account.isVisitor) {
                LoginDefaultActivity.show(context)
                return
            }
            val intent = Intent(context, TagListActivity::class.java)
            context.startActivity(intent)
        }
    }
}
