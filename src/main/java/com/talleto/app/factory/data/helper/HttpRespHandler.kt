/*
 * Turns a Retrofit response wrapped in RspModel into the caller's mapped value, throwing
 * DeepTechException when the HTTP status fails or the body's success() check is false.
 */
package com.talleto.app.factory.data.helper

import com.talleto.app.common.exception.DeepTechException
import com.talleto.app.factory.model.api.RspModel
import retrofit2.Response

/**
 * @Desc interface请求结果处理
 */
inline fun <T, P> handleHttpResp(response: Response<RspModel<T>>, block: (T?) -> P?): P? {
    if (!response.isSuccessful) {
        throw DeepTechException(response.code(), "网络请求出错")
    }

    // A successful status with a missing body throws NullPointerException here rather than
    // DeepTechException.
    response.body()!!.let {
        if (it.success()) {
            return block(it.data)
        } else {
            throw DeepTechException(response.code(), response.message())
        }
    }
}
