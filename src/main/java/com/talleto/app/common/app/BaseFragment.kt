package com.talleto.app.common.app

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.talleto.app.common.widget.convention.PlaceHolderView

/**
 * 所有 Fragment 的基类
 *
 * The root view is inflated from contentLayoutId once and kept for the fragment's lifetime, so a
 * fragment whose view is destroyed and created again (ViewPager, detach/attach) gets the same
 * views back. initWidget and initData run once, after the first onCreateView, when view is set;
 * onFirstInit runs once, the first time the fragment is shown to the user.
 */
abstract class BaseFragment : Fragment() {

    /**
     * Loading/error/empty placeholder of the page, if it has one.
     */
    protected var mPlaceHolderView: PlaceHolderView? = null

    /**
     * 页面布局
     */
    abstract val contentLayoutId: Int

    private var mRoot: View? = null
    private var mWidgetReady = false
    private var mFirstInitDone = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = mRoot ?: inflater.inflate(contentLayoutId, container, false).also { mRoot = it }
        // A kept root is still attached to the container of its previous view.
        (root.parent as? ViewGroup)?.removeView(root)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!mWidgetReady) {
            mWidgetReady = true
            initWidget()
            initData()
        }
        checkFirstInit()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) checkFirstInit()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) checkFirstInit()
    }

    /**
     * Fires onFirstInit once the view exists and the fragment is shown: a ViewPager page when it
     * becomes the current page, a hidden fragment when it is shown.
     */
    private fun checkFirstInit() {
        if (mFirstInitDone || !mWidgetReady || view == null || !userVisibleHint || isHidden) return
        mFirstInitDone = true
        onFirstInit()
    }

    /**
     * Runs once the root view exists; views can be looked up here.
     */
    protected open fun initWidget() {
    }

    /**
     * Runs after initWidget.
     */
    protected open fun initData() {
    }

    /**
     * Runs once, the first time the fragment is shown (after initWidget and initData).
     */
    protected open fun onFirstInit() {
    }

    /**
     * Back key hook, called by BaseActivity while this fragment is visible.
     *
     * @return true if the press was handled here, so the activity does nothing more
     */
    open fun onBackPressed(): Boolean = false
}
