/*
 * Pairs a list presenter with a view listing News items; neither interface adds members beyond
 * ListContract.
 */
package com.talleto.app.factory.presenter.home

import com.talleto.app.factory.model.api.News
import com.talleto.app.factory.presenter.ListContract

interface HomeFocusContract{
    interface IPresenter : ListContract.IPresenter {

    }

    interface IView : ListContract.IView<News ,IPresenter> {

    }
}
