/*
 * Adapts Retrofit responses wrapped in RspModel to a DataSource.Callback, which is either passed
 * in directly or built from success and fail lambdas. Each reply arrives through onResponse or
 * onFailure and is routed to onDataLoaded or onDataNotAvailable on that callback.
 */
package com.talleto.app.factory.data.helper

import android.util.Log

import com.talleto.app.factory.Factory
import com.talleto.app.factory.R
import com.talleto.app.factory.data.DataSource
import com.talleto.app.factory.model.api.RspModel
import com.google.gson.JsonSyntaxException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HelperCallback<T> : Callback<RspModel<T>> {

    private val dataCallback: DataSource.Callback<T>?

    constructor(dataCallback: DataSource.Callback<T>?) {
        this.dataCallback = dataCallback
    }

    constructor(success: ((t: T) -> Unit?)?, fail: ((String) -> Unit?)?) {
        dataCallback = object : DataSource.Callback<T> {
            override fun onDataLoaded(t: T?) {
                success?.invoke(t as T)
            }

            override fun onDataNotAvailable(errMsg: String) {
                fail?.invoke(errMsg)
            }
        }
    }

    /**
     * Used when the payload is not needed: success is invoked without the data, so callers such as
     * the follow and complaint requests learn only that the call completed.
     */
    constructor(success: (() -> Unit?)?, fail: ((String) -> Unit?)?) {
        dataCallback = object : DataSource.Callback<T> {
            override fun onDataLoaded(t: T?) {
                success?.invoke()
            }

            override fun onDataNotAvailable(errMsg: String) {
                fail?.invoke(errMsg)
            }
        }
    }

    override fun onResponse(call: Call<RspModel<T>>, response: Response<RspModel<T>>) {
        // 请求成功返回的Model

        val rspModel: RspModel<T>? = response.body()
        // 得到的Model是否为空
        if (rspModel == null) {
            callError(Factory.resourceString(R.string.data_network_error))
            return
        }

        if (rspModel.success()) {
            // 返回成功则通知成功
            callSuccess(rspModel.data)

        } else {
            // Non-success codes are left to Factory.decodeRspCode, which receives the callback and
            // decides what the caller is told.
            Factory.decodeRspCode(rspModel, dataCallback!!)
        }
    }

    override fun onFailure(call: Call<RspModel<T>>, t: Throwable) {
        Log.e(this::class.java.simpleName, "网络错误", t)
        // 网络请求错误

        if (t is JsonSyntaxException || t is IllegalStateException) {
            // Gson parse failures and IllegalStateException are reported with an empty message.
            // Other transport failures below get the network-error text instead.
            callError("")
            return
        } else {
            callError(Factory.resourceString(R.string.data_network_error))
        }
    }

    private fun callSuccess(data: T?) {
        dataCallback?.onDataLoaded(data)
    }

    private fun callError(errMsg: String) {
        dataCallback?.onDataNotAvailable(errMsg)
    }
}
