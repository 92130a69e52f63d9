/*
 * Base presenter that holds a nullable view: start shows the view's loading state, and destroy
 * clears the view's presenter before dropping the view.
 */
package com.talleto.app.factory.presenter

/**
 * 最基础的Presenter功能
 *
 * @param <V> view
 */
abstract class BasePresenter<V : IContract.IView<*>>(view: V?) : IContract.IPresenter {
    /**
     * The initializer skips the setter, so putPresenterToView runs only when destroy sets view to
     * null.
     */
    var view: V? = view
        private set(value) {
            field = value
            putPresenterToView()
        }

    abstract fun putPresenterToView()

    override fun start() {
        view?.showLoading()
    }

    override fun destroy() {
        view?.putPresenter(null)
        view = null
    }
}
