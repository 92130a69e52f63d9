package com.talleto.app.third.helper

/**
 * 三方授权回调
 */
interface ThirdAuthListener {
    /**
     * 授权成功
     * @param thirdPlatformEnum 三方平台类型
     * @param map 授权参数列表
     */
    fun onAuthSuccess(thirdPlatformEnum: ThirdAuthEnum, map: Map<String, String>)

    /**
     * 授权失败
     * @param thirdPlatformEnum 三方平台类型
     */
    fun onAuthFail(thirdPlatformEnum: ThirdAuthEnum)

    /**
     * 授权取消
     * @param thirdPlatformEnum 三方平台类型
     */
    fun onAuthCancel(thirdPlatformEnum: ThirdAuthEnum)
}
