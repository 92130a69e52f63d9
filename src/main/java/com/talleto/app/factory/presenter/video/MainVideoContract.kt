/*
 * Pairs a video-list view and presenter on top of the generic list contract, adding thumb-up and
 * look actions with their success callbacks; each added member has an empty default body.
 */
package com.talleto.app.factory.presenter.video

import android.view.View

import com.talleto.app.factory.model.api.VideoBean
import com.talleto.app.factory.presenter.ListContract

interface MainVideoContract {
    interface IView : ListContract.IView<VideoBean, IPresenter> {
        fun onThumbUpVideoSuccess(videoBean: VideoBean, view: View) {}
        fun onLookVideoSuccess(num: String?,view:View?) {}
    }

    interface IPresenter : ListContract.IPresenter {
        fun thumbUpVideo(video: VideoBean, view: View) {}
        fun lookVideo(id: Int?,view: View?) {}
    }
}
