package com.talleto.app.factory.presenter.account

import com.talleto.app.factory.presenter.IContract

/**
 * Pairs the view and presenter for mobile-number registration with a captcha.
 */
interface RegisterContract {

    interface IView : IContract.IView<IPresenter> {
        /**
         * Called after the captcha request succeeds; seconds is supplied by the presenter.
         */
        fun mobileCaptchaSendSuccess(seconds: Int)

        fun registerSuccess()
    }

    interface IPresenter : IContract.IPresenter {

        /**
         * 获取手机验证码
         * @param mobile
         */
        fun requestMobileCaptcha(mobile:String)

        /**
         * 注册用户
         * @param mobile String
         * @param captcha String
         * @param password String
         * @param nickname String
         */
        fun registerWithMobile(mobile:String,captcha:String,password:String,nickname:String)



    }

}
