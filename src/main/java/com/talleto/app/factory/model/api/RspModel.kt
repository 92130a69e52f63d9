/*
 * Wraps a server reply as a numeric code, an optional payload of type T and an optional message,
 * and reads meaning from the code through the nested CodeEnum table. success() and requestAgain()
 * compare code against fixed entries of that table. The companion lookups map any raw code to its
 * entry or to its Android string resource id, and fall back to RESPONSE_CODE_NOT_MATCH when
 * nothing matches. The only other state is the three fields, so the checks can be called in any
 * order and as often as needed.
 */
package com.talleto.app.factory.model.api

import com.talleto.app.factory.R

/**
 * Fields start as code 0, data null and message null. Code 0 matches no CodeEnum entry, so an
 * instance whose code was never set returns false from both success() and requestAgain().
 */
class RspModel<T> {

    /**
     * 具体请求码
     */
    var code: Int = 0

    /**
     * 具体数据
     */
    var data: T? = null

    /**
     * 错误数据
     */
    var message: String? = null

    /**
     * 请求是否成功
     *
     * @return true 成功，false 失败
     */
    fun success(): Boolean {
        // Only 10000 counts as success; any other value returns false, including the default 0 and
        // order status codes such as 40003. data is nullable either way, so a true result does not
        // by itself guarantee a payload.
        return code == CodeEnum.RESPONSE_SUCCESS.code
    }

    /**
     * 需要重新请求的接口
     *
     * @return 比如缺少验证码，又比如登录失效
     */
    fun requestAgain(): Boolean {
        // True for exactly two codes, 20001 and 20007, compared by number alone, so the entry
        // names and the string resources those entries carry do not affect the result. For every
        // other code both this and success() are false, so a response such as 10012 is neither
        // successful nor retryable.
        return code == CodeEnum.RESPONSE_TOKEN_NOT_EXIST_ERROR.code
                || code == CodeEnum.RESPONSE_USER_TRY_AGAIN_EXIST_ERROR.code
    }

    /**
     * 具体的错误类型
     */
    enum class CodeEnum private constructor(
            /**
             * 具体code
             */
            var code: Int,
            /**
             * 描述资源id
             */
            var strId: Int) {
        /**
         * OK
         */
        RESPONSE_SUCCESS(10000, R.string.response_success),
        /**
         * 系统错误
         */
        RESPONSE_SYSTEM_ERROR(10001, R.string.response_system_error),
        /**
         * 暂无服务
         */
        RESPONSE_SERVICE_UNAVAILABLE(10002, R.string.response_service_unavailable),
        /**
         * 非法请求
         */
        RESPONSE_ILLEGAL_REQUEST(10003, R.string.response_illegal_request),
        /**
         * 非法用户
         */
        RESPONSE_INVALID_WEIBO_USER(10004, R.string.response_invalid_weibo_user),
        /**
         * 请求接口不存在
         */
        RESPONSE_REQUEST_API_NOT_FOUND(10005, R.string.response_request_api_not_found),
        /**
         * 请求HTTP方法未被支持
         */
        RESPONSE_HTTP_METHOD_IS_NOT_SUPPORTED_FOR_THIS_REQUEST(10006, R.string.response_http_method_is_not_supported_for_this_request),
        /**
         * IP请求超过频率限制
         */
        RESPONSE_IP_REQUESTS_OUT_OF_RATE_LIMIT(10007, R.string.response_ip_requests_out_of_rate_limit),
        /**
         * 用户请求超过频率限制
         */
        RESPONSE_USER_REQUESTS_OUT_OF_RATE_LIMIT(10008, R.string.response_user_requests_out_of_rate_limit),
        /**
         * 内部错误
         */
        RESPONSE_INTERNAL_ERROR(10009, R.string.response_internal_error),
        /**
         * 版本不被支持
         */
        RESPONSE_VERSION_NOT_SUPPORT(10010, R.string.response_version_not_support),
        /**
         * 操作数据库出错
         */
        RESPONSE_SQL_OPERATION_FAILED(10011, R.string.response_sql_operation_failed),
        /**
         * 参数错误
         */
        RESPONSE_NULL_PARAMETER(10012, R.string.response_null_parameter),
        /**
         * 上传文件失败
         */
        RESPONSE_UPLOAD_FILE_ERROR(10013, R.string.response_upload_file_error),
        /**
         * 文件移动失败
         */
        RESPONSE_MOVE_FILE_ERROR(10014, R.string.response_move_file_error),
        /**
         * 文件删除失败
         */
        RESPONSE_DELETE_FILE_ERROR(10015, R.string.response_delete_file_error),
        /**
         * 参数校验失败
         */
        RESPONSE_PARAMETER_VALIDATION_ERROR(10016, R.string.response_parameter_validation_error),
        /**
         * 参数类型错误
         */
        RESPONSE_PARAMETER_TYPE_ERROR(10017, R.string.response_parameter_type_error),
        /**
         * 时间日期解析错误
         */
        RESPONSE_DATE_OR_TIME_PARSE_ERROR(10018, R.string.response_date_or_time_parse_error),
        /**
         * 消息发送错误
         */
        RESPONSE_MESSAGE_QUEUE_SEND_ERROR(11000, R.string.response_message_queue_send_error),
        /**
         * 消息接收错误
         */
        RESPONSE_MESSAGE_QUEUE_RECEIVE_ERROR(11001, R.string.response_message_queue_receive_error),
        /**
         * 消息主题错误
         */
        RESPONSE_MESSAGE_QUEUE_TOPIC_ERROR(11002, R.string.response_message_queue_topic_error),
        /**
         * 发送验证码错误
         */
        RESPONSE_SMS_SEND_ERROR(11100, R.string.response_sms_send_error),
        /**
         * 短信服务商没有配置对应发送短信的账号或密码
         */
        RESPONSE_SMS_NOT_EXIST(11101, R.string.response_sms_not_exist),
        /**
         * 发送邮件错误
         */
        RESPONSE_EMAIL_SENDING_FAILED(11200, R.string.response_email_sending_failed),
        /**
         * 邮件服务商没有配置对应发送的账号或密码
         */
        RESPONSE_EMAIL_NOT_EXIST(11201, R.string.response_email_not_exist),
        /**
         * 验证码错误
         */
        RESPONSE_CAPTCHA_INCORRECT(11300, R.string.response_captcha_incorrect),
        /**
         * 验证码过期
         */
        RESPONSE_CAPTCHA_EXPIRED(11301, R.string.response_captcha_expired),
        /**
         * 验证码不存在
         */
        RESPONSE_CAPTCHA_NOT_EXIST(11302, R.string.response_captcha_not_exist),
        /**
         * 模板不存在
         */
        RESPONSE_TEMPLATE_NOT_EXIST(11400, R.string.response_template_not_exist),
        /**
         * 模板解析出错
         */
        RESPONSE_TEMPLATE_PARSE_ERROR(11401, R.string.response_template_parse_error),
        /**
         * 用户手机号不存在
         */
        RESPONSE_TOKEN_NOT_EXIST_ERROR(20001, R.string.response_user_mobile_not_exist_error),
        /**
         * 用户Email不存在
         */
        RESPONSE_USER_EMAIL_NOT_EXIST_ERROR(20002, R.string.response_user_email_not_exist_error),
        /**
         * 用户手机号已存在
         */
        RESPONSE_USER_MOBILE_EXIST_ERROR(20003, R.string.response_user_mobile_exist_error),
        /**
         * 用户Email已存在
         */
        RESPONSE_USER_EMAIL_EXIST_ERROR(20004, R.string.response_user_email_exist_error),
        /**
         * 用户登录失败
         */
        RESPONSE_USER_LOGIN_ERROR(20005, R.string.response_user_login_error),
        /**
         * 用户验证码错误
         */
        RESPONSE_USER_MESSAGE_ERROR(20006, R.string.response_user_caption_error),
        /**
         * 用户不存在
         */
        RESPONSE_USER_TRY_AGAIN_EXIST_ERROR(20007, R.string.response_user_not_exist_error),
        /**
         * 用户手机号变更失败
         */
        RESPONSE_USER_MOBILE_CHANGE_ERROR(20008, R.string.response_user_mobile_change_error),
        /**
         * 用户Email变更失败
         */
        RESPONSE_USER_EMAIL_CHANGE_ERROR(20009, R.string.response_user_email_change_error),
        /**
         * 用户原密码错误
         */
        RESPONSE_USER_OLD_PASSWORD_ERROR(20010, R.string.response_user_old_password_error),
        /**
         * 用户绑定密码错误
         */
        RESPONSE_USER_BIND_PASSWORD_ERROR(20011, R.string.response_user_bind_password_error),
        /**
         * 用户绑定手机号失败
         */
        RESPONSE_USER_MOBILE_BIND_ERROR(20012, R.string.response_user_mobile_bind_error),
        /**
         * 用户绑定Email失败
         */
        RESPONSE_USER_EMAIL_BIND_ERROR(20013, R.string.response_user_email_bind_error),
        /**
         * 用户解绑失败
         */
        RESPONSE_USER_UNBIND_ERROR(20014, R.string.response_user_unbind_error),
        /**
         * 用户Email出错
         */
        RESPONSE_USER_EMAIL_ERROR(20016, R.string.response_user_email_error),
        /**
         * 用户微信登录出错
         */
        RESPONSE_USER_LOGIN_WECHAT_ERROR(20021, R.string.response_user_login_wechat_error),
        /**
         * 用户微信openid已存在
         */
        RESPONSE_USER_LOGIN_WECHAT_EXIST_ERROR(20022, R.string.response_user_login_wechat_exist_error),
        /**
         * 用户微信openid不存在
         */
        RESPONSE_USER_LOGIN_WECHAT_NOT_EXIST_ERROR(20023, R.string.response_user_login_wechat_not_exist_error),
        /**
         * 用户微博登录出错
         */
        RESPONSE_USER_LOGIN_WEIBO_ERROR(20024, R.string.response_user_login_weibo_error),
        /**
         * 用户微博账号已存在
         */
        RESPONSE_USER_LOGIN_WEIBO_EXIST_ERROR(20025, R.string.response_user_login_weibo_exist_error),
        /**
         * 用户微博账号不存在
         */
        RESPONSE_USER_LOGIN_WEIBO_NOT_EXIST_ERROR(20026, R.string.response_user_login_weibo_not_exist_error),
        /**
         * 文章不存在
         */
        RESPONSE_NEWS_NOT_EXIST_ERROR(30001, R.string.response_news_not_exist_error),
        /**
         * 收藏保存失败
         */
        RESPONSE_COLLECT_SAVE_ERROR(30011, R.string.response_collect_save_error),
        /**
         * 文章不存在
         */
        RESPONSE_VOLUME_NOT_EXIST_ERROR(30021, R.string.response_volume_not_exist_error),
        /**
         * 订单不存在
         */
        RESPONSE_ORDER_NOT_EXIST_ERROR(40001, R.string.response_order_not_exist_error),
        /**
         * 待支付
         */
        RESPONSE_ORDER_PENDING(40002, R.string.response_order_pending),
        /**
         * 支付成功
         */
        RESPONSE_ORDER_SUCCESS(40003, R.string.response_order_success),
        /**
         * 支付失败
         */
        RESPONSE_ORDER_FAILURE(40004, R.string.response_order_failure),
        /**
         * 订单关闭
         */
        RESPONSE_ORDER_CLOSE(40005, R.string.response_order_close),
        /**
         * 订单异常
         */
        RESPONSE_ORDER_EXCEPTION(40006, R.string.response_order_exception),
        /**
         * 订阅失败
         */
        RESPONSE_ORDER_SUBSCRIPTION_ERROR(40011, R.string.response_order_subscription_error),
        /**
         * 支付网关错误
         */
        RESPONSE_ORDER_PAYMENT_GATEWAY_ERROR(40012, R.string.response_order_payment_gateway_error),
        /**
         * 支付失败
         */
        RESPONSE_ORDER_PAYMENT_FAILED_ERROR(40013, R.string.response_order_payment_failed_error),
        /**
         * 支付宝回调失败
         */
        RESPONSE_ORDER_PAYMENT_ALIPAY_CALLBACK_ERROR(40021, R.string.response_order_payment_alipay_callback_error),
        /**
         * 查询支付状态失败
         */
        RESPONSE_ORDER_PAYMENT_ALIPAY_QUERY_ERROR(40022, R.string.response_order_payment_alipay_query_error),
        /**
         * 查询支付状态失败
         */
        RESPONSE_ORDER_PAYMENT_APPLEPAY_QUERY_ERROR(40041, R.string.response_order_payment_applepay_query_error),
        /**
         * 验证失败
         */
        RESPONSE_ORDER_PAYMENT_APPLEPAY_CHECK_ERROR(40041, R.string.response_order_payment_applepay_check_error),
        /**
         * 分享不存在
         */
        RESPONSE_SHARE_NOT_EXIST_ERROR(60001, R.string.response_share_not_exist_error),
        /**
         * 服务未授权，请升级vip
         */
        RESPONSE_REQUEST_MORE_ERROR(99999, R.string.response_request_more_error),
        /**
         * 返回码，不匹配
         */
        RESPONSE_CODE_NOT_MATCH(-1, R.string.response_code_not_match);



        /**
         * Both lookups search by numeric code and share the same declaration-order scan and the
         * same fallback entry.
         */
        companion object {

            /**
             * Returns the first entry, in declaration order, whose code equals the argument, so
             * with duplicate codes the earlier entry wins: 40041 yields
             * RESPONSE_ORDER_PAYMENT_APPLEPAY_QUERY_ERROR and never the APPLEPAY_CHECK entry.
             * Unknown codes such as 0 or 12345 fall back to RESPONSE_CODE_NOT_MATCH, so the result
             * is never null. This overload takes an Int and sits beside the enum's built-in
             * valueOf(String), which looks entries up by name instead.
             */
            fun valueOf(code: Int): CodeEnum {
                // values() builds a fresh array on each call, and the scan is linear over the
                // whole table.
                for (ce in CodeEnum.values()) {
                    // Only the numeric code is compared; neither the entry name nor strId plays a
                    // part.
                    if (ce.code == code) {
                        // Returning from inside the loop is what makes the first declared match
                        // win over any later entry with the same code.
                        return ce
                    }
                }
                // Reached only when no entry matched. Passing -1 also yields this entry through
                // the loop, so the caller cannot tell an explicit -1 from an unmatched code.
                return RESPONSE_CODE_NOT_MATCH
            }

            /**
             * Same scan and first-match rule as valueOf, but it returns the entry's string
             * resource id instead of the entry, so getCodeStrId(x) always equals valueOf(x).strId.
             * For example, 40041 gives R.string.response_order_payment_applepay_query_error.
             */
            fun getCodeStrId(code: Int): Int {
                for (ce in CodeEnum.values()) {
                    if (ce.code == code) {
                        // strId is an R.string id, meant to be resolved through Android resources
                        // rather than shown directly.
                        return ce.strId
                    }
                }
                // Unmatched codes resolve to the resource id of the RESPONSE_CODE_NOT_MATCH entry,
                // so callers always receive one of the table's resource ids and never a sentinel
                // such as 0.
                return RESPONSE_CODE_NOT_MATCH.strId
            }
        }
    }
}
