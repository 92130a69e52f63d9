package com.talleto.app.factory.model.db

/**
 * gender, type, vipStartTime, vipEndTime and isPush have no defaults, so every construction must
 * pass them. The strings default to empty rather than null, yet still accept null.
 */
class User(

        //手机
        var mobile: String? = "",

        //邮箱
        var email: String? = "",

        //用户名
        var nickName: String? = "",

        //用户id
        var userId:String = "",

        //用户地址
        var address: String? = "",

        //用户性别
        var gender:Int,

        //头像
        var avatar: String? = "",

        //账号类型
        var type: Int,

        //是否访客 1是 0否
        var is_visitor: Int = 1,

        //所属公司
        var company:String? = "",

        //生日
        var birthday: String? = "",

        //个人签名
        var sign:String? = "",

        //微信号
        var wechat: String? = "",

        //微博
        var weibo: String? = "",

        //voc兴趣
        var vocation:String? = "",

        //职务
        var job:String? = "",

        //VIP开始时间
        var vipStartTime:Long,

        //VIP时间
        var vipEndTime:Long,

        //是否接受推送 0否
        var isPush:Int,

        //省id
        var provinceId: String? = "",

        //市id
        var cityId: String? = "",

        var summary:String? = "",

        //姓名
        var name: String? = "",

        //用户称呼
        var callName:String? = "",

        //封面图
        val cover: String? = "",

        var token: String? = ""
) {

    /**
     * Values for gender; nothing here rejects any other number.
     */
    companion object {
        val GENDER_MAN = 1
        val GENDER_WOMAN = 2
        val GENDER_SECRET = 3
    }
}
