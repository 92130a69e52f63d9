/*
 * Fragment base that creates its presenter in onAttach and destroys it in onDetach. It routes
 * error and loading states to the placeholder view and falls back to a toast for errors.
 */
package com.talleto.app.common.app

import android.content.Context
import com.talleto.app.factory.presenter.IContract

/**
 * 泛型的基础Presenter Fragment
 */
abstract class BasePresenterFragment<Presenter : IContract.IPresenter> : BaseFragment(), IContract.IView<Presenter> {
    var mPresenter: Presenter? = null
        protected set

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        mPresenter = initPresenter()
    }

    protected abstract fun initPresenter(): Presenter

    override fun showError(msg: String) {
        if (mPlaceHolderView != null) {
            mPlaceHolderView!!.triggerError(msg)
        } else
            Application.showToast(msg)
    }

    override fun showLoading() {
        // Without a placeholder view, loading shows nothing, while errors still reach the user as
        // a toast.
        if (mPlaceHolderView != null) {
            mPlaceHolderView!!.triggerLoading()
        }
    }

    override fun putPresenter(p: Presenter?) {
        this.mPresenter = p
    }

    override fun onDetach() {
        if (mPresenter != null)
            mPresenter!!.destroy()
        super.onDetach()
    }
}
