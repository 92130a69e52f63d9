/*
 * Toolbar activity base that creates its presenter in initBefore and destroys it in onDestroy. It
 * maps error, loading and finished states onto the placeholder view, and uses a toast for errors
 * when there is no placeholder.
 */
package com.talleto.app.common.app

import com.talleto.app.factory.presenter.IContract

/**
 * 泛型的基础Presenter Activity
 */
abstract class BasePresenterToolbarActivity<Presenter : IContract.IPresenter> : BaseToolbarActivity(), IContract.IView<Presenter> {

    var mPresenter: Presenter? = null
        protected set

    override fun initBefore() {
        super.initBefore()
        mPresenter = initPresenter()
    }

    protected abstract fun initPresenter(): Presenter

    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.destroy()
    }

    override fun showError(msg: String) {
        if (mPlaceHolderView != null) {
            mPlaceHolderView!!.triggerError(msg)
        } else
            Application.showToast(msg)
    }

    override fun showLoading() {
        if (mPlaceHolderView != null) {
            mPlaceHolderView!!.triggerLoading()
        }
    }

    /**
     * Marks the placeholder as finished, and does nothing when there is no placeholder view.
     */
    protected fun hideLoading() {
        if (mPlaceHolderView != null) {
            mPlaceHolderView!!.triggerOk()
        }
    }

    override fun putPresenter(p: Presenter?) {
        this.mPresenter = p
    }
}
