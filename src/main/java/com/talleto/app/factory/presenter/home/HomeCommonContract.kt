/*
 * Pairs a list presenter with a view listing HomeElement rows; neither adds members.
 */
package com.talleto.app.factory.presenter.home

import com.talleto.app.factory.presenter.ListContract

interface HomeCommonContract{
    interface IPresenter : ListContract.IPresenter {

    }

    interface IView : ListContract.IView<HomeElement , IPresenter>
}
