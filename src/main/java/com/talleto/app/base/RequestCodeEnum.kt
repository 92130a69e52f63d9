/*
 * Assigns each listed activity screen a distinct integer code, from 1 to 7.
 */
package com.talleto.app.base

/**
 * 请求码枚举
 */
enum class RequestCodeEnum(val code: Int) {
    ACTIVITY_NICKNAME(0x1),
    ACTIVITY_INTRODUCE(0x02),
    ACTIVITY_COMPANY(0x03),
    ACTIVITY_POSITION(0x04),
    ACTIVITY_EMAIL(0x05),
    ACTIVITY_SET_PASSWORD(0x06),
    ACTIVITY_SETTINGS(0x07)
}
