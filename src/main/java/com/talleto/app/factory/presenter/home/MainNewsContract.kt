/*
 * Pairs a list view of NewsElement rows with a presenter that also accepts a news id through
 * lookTheNews.
 */
package com.talleto.app.factory.presenter.home

import com.talleto.app.factory.presenter.ListContract

interface MainNewsContract {

    interface IView : ListContract.IView<NewsElement, IPresenter>{
        fun sendTheFirstTime(data: NewsTime, isAdd: Boolean)
    }

    interface IPresenter : ListContract.IPresenter{
        fun lookTheNews(id: String)
    }


}
