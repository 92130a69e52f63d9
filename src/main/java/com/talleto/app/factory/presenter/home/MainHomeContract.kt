/*
 * Defines the home screen contract between presenter and view. IPresenter lists the requests for
 * channels and for tag focus changes, and IView receives each result through a callback. Every
 * IView callback has an empty default body, so a view overrides only the ones it needs.
 */
package com.talleto.app.factory.presenter.home

import com.talleto.app.factory.model.api.Channel
import com.talleto.app.factory.model.api.Tag
import com.talleto.app.factory.presenter.IContract

interface MainHomeContract {

    interface IView : IContract.IView<IPresenter> {
        fun onRequestChannelListSuccess(channels: List<Channel>) {

        }

        fun onRequestFocusTagsSuccess(tags: List<Tag>) {

        }

        fun onRequestNotFocusTagsSuccess(tags: List<Tag>) {

        }
        fun onRequestMoreFocusTagsSuccess(tags: List<Tag>){

        }

        fun onFocusTagSuccess(tag: Tag) {

        }

        fun onUnfocusTagSuccess(tag: Tag) {

        }

        fun onBatchFocusTagsSuccess(){

        }
    }

    interface IPresenter : IContract.IPresenter {
        fun requestChannelList()
        fun requestFocusTags()
        fun requestNotFocusTags()
        fun focusTag(tag: Tag)
        fun unfocusTag(tag: Tag)
        /**
         * Its result arrives through onBatchFocusTagsSuccess, which carries no tags back.
         */
        fun batchFocusTags(tags: List<Tag>)
    }

}
