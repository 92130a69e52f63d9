package com.talleto.app.third.helper

/**
 * 付款第三方付款回调
 */
interface ThirdPayListener {
    /**
     * 付款成功
     *
     * @param aEnum  三方类型
     * @param map 付款结果
     */
    fun onPaySuccess(aEnum: ThirdPayEnum, map: Map<String, String>)

    /**
     * 付款失败
     *
     * @param aEnum 三方类型
     */
    fun onPayFail(aEnum: ThirdPayEnum)

    /**
     * 付款取消
     *
     * @param aEnum 三方类型
     */
    fun onPayCancel(aEnum: ThirdPayEnum)
}
