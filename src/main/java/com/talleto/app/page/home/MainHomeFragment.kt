/*
 * The home screen builds one pager page per channel from the presenter: position 0 is the
 * recommend page, 1 is the focus page, and each later position makes a common page from that
 * channel's id. onFirstInit asks the presenter for channels and tags. The channel callback refills
 * the shared mChannels list, rebuilds the top indicator and refreshes the adapter. The category
 * popup reads the same list and reports picks back through onColumnClick, which moves the pager.
 */
package com.talleto.app.page.home

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.util.Log
import com.talleto.app.R
import com.talleto.app.common.app.BasePresenterFragment
import com.talleto.app.ext.setupWithViewPager
import com.talleto.app.factory.model.api.Channel
import com.talleto.app.factory.presenter.home.MainHomeContract
import com.talleto.app.factory.presenter.home.MainHomePresenter
import com.talleto.app.page.search.SearchActivity
import com.talleto.app.view.CategoryPopupWindow
import kotlinx.android.synthetic.main.fragment_main_home.*
import net.lucode.hackware.magicindicator.MagicIndicator
import org.jetbrains.anko.support.v4.find

class MainHomeFragment : BasePresenterFragment<MainHomeContract.IPresenter>(), MainHomeContract.IView, CategoryPopupWindow.OnColumnClickListener {
    /**
     * Lazy, so getItem hands out this same instance whenever position 1 is built.
     */
    internal val mFocusFragment by lazy { HomeFocusFragment() }

    internal val mHomeRecommendFragment by lazy { HomeRecommendFragment() }

    /**
     * 栏目数据源
     */
    internal val mChannels by lazy { arrayListOf<Channel>() }

    private val mPagerAdapter by lazy {
        object : FragmentPagerAdapter(childFragmentManager) {
            override fun getItem(position: Int): Fragment {
                val fragment: Fragment
                when (position) {
                    0 -> {
                        fragment = mHomeRecommendFragment
                    }
                    1 -> {
                        fragment = mFocusFragment
                    }
                    else -> fragment = HomeCommonFragment.instance(getChannel(position).id)
                }
                return fragment
            }

            override fun getCount(): Int {
                // The count follows mChannels, so the pager has no pages until the channel list
                // arrives, and positions 0 and 1 still take their titles from the first two
                // channels.
                return mChannels.size
            }

            override fun getPageTitle(position: Int) = getChannel(position).name

            private fun getChannel(position: Int) = mChannels[position]
        }
    }

    /**
     * 分类弹窗
     */
    private val mCategoryPopupWindow by lazy { CategoryPopupWindow(activity) }

    override val contentLayoutId = R.layout.fragment_main_home

    override fun onColumnClick(channel: Channel?) {
        var position = 0
        // The counter advances for every element, so it matches each element's index; a null or
        // absent channel leaves the page unchanged, and a channel listed twice ends on its last
        // index.
        mChannels.forEach { if (it == channel) mContentVp.setCurrentItem(position, false);position++ }
    }

    override fun onRequestChannelListSuccess(channels: List<Channel>) {
        val indicator = find<MagicIndicator>(R.id.mTopIndicator)

        mChannels.clear()
        // The list must be filled before notifyDataSetChanged, or getCount would report the old
        // size.
        mChannels.addAll(channels)
        indicator.setupWithViewPager(mContentVp, channels.map { it.name }, false, true)
        mPagerAdapter.notifyDataSetChanged()

        // failures while resetting the page are logged and not rethrown
        try {
            mContentVp.setCurrentItem(0, false)
        } catch (e: Exception) {
            Log.e("TryCatchExt", "代码块执行有异常时不向上抛出", e)
        }

    }

    override fun onFirstInit() {
        super.onFirstInit()
        mPresenter?.requestChannelList()
        mPresenter?.requestFocusTags()
        mPresenter?.requestNotFocusTags()

    }

    override fun initWidget() {
        super.initWidget()
        mContentVp.adapter = mPagerAdapter
        img_leftMenu.setOnClickListener { SearchActivity.show(activity!!, SearchActivity.Type.NEWS) }
        img_rightMenu.setOnClickListener {
            // The popup gets the live list and the current page on each open, so it reflects the
            // latest channel response.
            mCategoryPopupWindow.setChannels(mChannels)
            mCategoryPopupWindow.showCategoryView(mContentVp.currentItem, mContentVp)
            mCategoryPopupWindow.setOnColumnClickListener(this)

        }
    }

    override fun initPresenter(): MainHomePresenter = MainHomePresenter(this)

    fun refresh() {
        val currentItem = find<ViewPager>(R.id.mContentVp).currentItem
        // The page the pager shows, which after a restore is the restored one rather than the
        // instance getItem would build.
        val fragment = mPagerAdapter.instantiateItem(mContentVp, currentItem)
        // Commits whatever transaction the instantiateItem call above started on the child
        // fragment manager.
        mPagerAdapter.finishUpdate(mContentVp)
        // Only the two fixed pages refresh. The casts hold because positions 0 and 1 always hold
        // those two page types, and other positions do nothing.
        when (currentItem) {
            // For example, with the pager on position 2 neither branch runs and nothing refreshes.
            0 -> (fragment as HomeRecommendFragment).tapToRefresh()
            1 -> (fragment as HomeFocusFragment).tapToRefresh()
        }
    }
}
