/*
 * Lists the two payment channels that select pay helpers and tag pay results.
 */
package com.talleto.app.third.helper

/**
 * 三方付款类型
 */
enum class ThirdPayEnum {
    WECHAT_PAY,
    ALI_PAY
}
