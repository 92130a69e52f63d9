/*
 * Declares the HTTP endpoints the app calls through Retrofit, each method binding a relative path
 * and its form, query or path parameters to a typed response. Retrofit generates the
 * implementation at runtime. Methods returning Call are run by the caller with execute or enqueue.
 * Methods returning Observable start a request on subscription, which needs an RxJava2 call
 * adapter registered on the Retrofit instance. Most payloads are wrapped in RspModel, whose type
 * argument tells the converter what to build. Several methods share one path and differ only in
 * the form keys the caller supplies or the response type they expect, so a server change to one
 * path reaches all of them.
 */
package com.talleto.app.factory.net

import com.talleto.app.factory.model.api.Ad
import com.talleto.app.factory.model.api.AppCheckVersion
import com.talleto.app.factory.model.api.AppUs
import com.talleto.app.factory.model.api.AreaProvinceRsp
import com.talleto.app.factory.model.api.Author
import com.talleto.app.factory.model.api.AuthorNews
import com.talleto.app.factory.model.api.AuthorPreview
import com.talleto.app.factory.model.api.Channel
import com.talleto.app.factory.model.api.CodeName
import com.talleto.app.factory.model.api.CollectionItem
import com.talleto.app.factory.model.api.CollectionQuickItem
import com.talleto.app.factory.model.api.CollectionVideoItem
import com.talleto.app.factory.model.api.Column
import com.talleto.app.factory.model.api.Comment
import com.talleto.app.factory.model.api.CommentDetail
import com.talleto.app.factory.model.api.CommonInstruction
import com.talleto.app.factory.model.api.CommonListResp
import com.talleto.app.factory.model.api.FaqItem
import com.talleto.app.factory.model.api.FollowTag
import com.talleto.app.factory.model.api.HomeAuthorResp
import com.talleto.app.factory.model.api.HomeColumnResp
import com.talleto.app.factory.model.api.HomeHotNewsListResp
import com.talleto.app.factory.model.api.HomeLabelResp
import com.talleto.app.factory.model.api.HomeNewsListResp
import com.talleto.app.factory.model.api.HomeQuickNews
import com.talleto.app.factory.model.api.Meeting
import com.talleto.app.factory.model.api.MeetingCityResp
import com.talleto.app.factory.model.api.MeetingCorrelationDetail
import com.talleto.app.factory.model.api.MeetingCover
import com.talleto.app.factory.model.api.MeetingDetail
import com.talleto.app.factory.model.api.MeetingHot
import com.talleto.app.factory.model.api.MeetingIndustryResp
import com.talleto.app.factory.model.api.Message
import com.talleto.app.factory.model.api.News
import com.talleto.app.factory.model.api.NewsDetail
import com.talleto.app.factory.model.api.OrderListResp
import com.talleto.app.factory.model.api.QuickNewsDetail
import com.talleto.app.factory.model.api.RspModel
import com.talleto.app.factory.model.api.SearchKeyword
import com.talleto.app.factory.model.api.SpecialDetail
import com.talleto.app.factory.model.api.SpecialSubject
import com.talleto.app.factory.model.api.SubscriptionRspModel
import com.talleto.app.factory.model.api.TagDetail
import com.talleto.app.factory.model.api.UserEdit
import com.talleto.app.factory.model.api.UserVocation
import com.talleto.app.factory.model.api.VideoBean
import com.talleto.app.factory.model.api.VideoLookBean
import com.talleto.app.factory.model.api.VipBannerResp
import com.talleto.app.factory.model.api.account.AccountRspModel
import com.talleto.app.factory.model.api.account.WbUserInfo
import com.talleto.app.factory.model.api.account.WxUserInfo
import com.talleto.app.factory.model.api.account.WxUserToken
import com.talleto.app.factory.model.api.payment.OrderResultRspModel
import com.talleto.app.factory.model.api.payment.OrderRspModel
import com.talleto.app.factory.model.api.user.UserPortalModel
import com.talleto.app.factory.model.db.User

import io.reactivex.Observable

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * 网络请求的发起
 */
interface RemoteService {

    /**
     * 一个简单的注册请求网络访问操作
     * @return 网络请求
     */
    @FormUrlEncoded
    @POST("register")
    fun visitorLogin(@FieldMap map: Map<String, String>): Call<RspModel<AccountRspModel>>

    /**
     * Same path and signature as visitorLogin, wxLogin and userLogin, so only the keys and values
     * the caller puts in the map set this request apart from those. Each map entry becomes one
     * form field, and an empty map sends an empty form body.
     */
    @FormUrlEncoded
    @POST("register")
    fun wbLogin(@FieldMap wbLoginModel: Map<String, String>): Call<RspModel<AccountRspModel>>

    /**
     * Sends the text as the single form field "content". The List<Void> type argument means no
     * usable element can be read from the payload, so callers can rely only on the wrapper's own
     * fields.
     */
    @FormUrlEncoded
    @POST("feedback")
    fun appsFeedback(@Field("content") content: String): Call<RspModel<List<Void>>>

    // 帮助列表
    @POST("help")
    fun faqsList(): Call<RspModel<List<FaqItem>>>

    @POST("qiniu")
    fun requestQiNiuToken(): Observable<RspModel<String>>

    @POST("user/getui")
    @FormUrlEncoded
    fun bindUserCid(@Field("cid") cid: String): Call<RspModel<List<Void>>>


    // ===================== 首页 ======================
    @POST("channel")
    fun channelsList(): Call<RspModel<List<Channel>>>

    // 文章列表
    @FormUrlEncoded
    @POST("article/list")
    fun articleListObservable(@Field("channel_id") channelId: String): Observable<RspModel<HomeNewsListResp?>>

    /**
     * Posts to the same path as articleListObservable and newsStream, but the caller builds every
     * form key itself. The three methods declare three payload types: nullable HomeNewsListResp,
     * non-null HomeNewsListResp and CommonListResp<News>. Each caller must therefore expect the
     * shape its own method names, or conversion of the body fails.
     */
    @FormUrlEncoded
    @POST("article/list")
    fun articleList(@FieldMap articleMap: Map<String, String>): Call<RspModel<HomeNewsListResp>>

    // 热门文章
    @FormUrlEncoded
    @POST("article/hot")
    fun hotArticleList(@Field("size") size: String, @Field("time") time: String): Observable<RspModel<List<HomeHotNewsListResp>?>>

    // 专栏列表
    @POST("special/list")
    fun columnList(): Observable<RspModel<HomeColumnResp?>>

    // 专栏详情
    @FormUrlEncoded
    @POST("special/detail")
    fun columnsDetail(@Field("id") id: String): Call<RspModel<SpecialDetail>>

    /**
     * Every form key for "special/article" comes from the caller's map. The payload is a plain
     * List<News> rather than the CommonListResp wrapper used by some other list endpoints, so no
     * wrapper-level list data is exposed.
     */
    @FormUrlEncoded
    @POST("special/article")
    fun columnsNewsList(@FieldMap map: Map<String, String>): Call<RspModel<List<News>>>

    // 标签列表
    @FormUrlEncoded
    @POST("label/list")
    fun labelList(@Field("type") type: String): Observable<RspModel<HomeLabelResp?>>

    // 学者列表
    @FormUrlEncoded
    @POST("author/list")
    fun authorList(@Field("type") type: String): Observable<RspModel<HomeAuthorResp?>>

    /*******************广告相关*******************/
    // app首页广告轮播图
    @POST("news/banners")
    fun newsBanners(): Call<RspModel<List<Ad>>>

    /**
     * Takes no parameters and so is not form-encoded. Unlike newsBanners, the payload is a single
     * Ad rather than a list, so an empty result cannot be expressed as an empty list here.
     */
    @POST("apps/screenAd")
    fun appsScreenAd(): Call<RspModel<Ad>>

    /**
     * Posts the caller's map as the form body. RspModel<Void> carries no data type, so success has
     * to be judged from the wrapper alone.
     */
    @POST("forgot/reset")
    @FormUrlEncoded
    fun forgotReset(@FieldMap resetPasswordModel: Map<String, String>): Call<RspModel<Void>>

    /**
     * Takes no arguments and sends no form body. Whatever identifies the user has to be attached
     * outside this declaration.
     */
    @POST("user/info")
    fun getUserInfo(): Call<RspModel<AccountRspModel>>

    /**
     * 找回密码时获取验证码
     *
     * @param mobile 手机号
     * @return Call<RspModel<String>>
     */
    @POST("forgot/send")
    @FormUrlEncoded
    fun forgotSend(@Field("mobile") mobile: String): Call<RspModel<String>>

    /**
     * Sends a bodiless POST to "logout". Any local clearing of the signed-in state has to be done
     * by the caller after the call returns.
     */
    @POST("logout")
    fun logout(): Call<RspModel<Void>>

    @POST("base")
    fun appsInfo(): Call<RspModel<AppUs>>

    /**
     * Uses the "login" path, while userLogin, visitorLogin, wbLogin and wxLogin all post to
     * "register". All five return AccountRspModel, so choosing between them changes only the
     * target path and the caller-built form.
     */
    @FormUrlEncoded
    @POST("login")
    fun login(@FieldMap loginModel: Map<String, String>): Call<RspModel<AccountRspModel>>

    /**
     * The newsId argument is sent under the form key "id", so renaming the Kotlin parameter has no
     * effect on the request.
     */
    @FormUrlEncoded
    @POST("article/detail")
    fun newsDetail(@Field("id") newsId: String): Call<RspModel<NewsDetail>>

    // 文章分享
    @FormUrlEncoded
    @POST("news/share")
    fun newsShare(@Field("url") url: String): Call<RspModel<String>>

    /**
     * Identical in path, parameter type and response to wbLogin, visitorLogin and userLogin. The
     * map contents alone decide what the server receives.
     */
    @FormUrlEncoded
    @POST("register")
    fun wxLogin(@FieldMap wxLoginModel: Map<String, String>): Call<RspModel<AccountRspModel>>

    /**
     * One of three methods posting to "user/edit", alongside usersUpdateAvatar and setPassword.
     * Here the caller supplies all fields, and the payload is List<Void> rather than the
     * List<UserEdit> that usersUpdateAvatar expects.
     */
    @FormUrlEncoded
    @POST("user/edit")
    fun usersUpdateUserInfo(@FieldMap userUpdateModel: Map<String, String>): Call<RspModel<List<Void>>>

    /**
     * A GET whose four arguments travel as URL query parameters (appid, secret, code, grant_type),
     * not as a form body. The result is a bare WxUserToken with no RspModel wrapper. Because the
     * path is relative, it resolves against the base URL of whichever Retrofit instance creates
     * this proxy.
     */
    @GET("sns/oauth2/access_token")
    fun getWxTokenAndId(@Query("appid") appid: String,
                        @Query("secret") secret: String,
                        @Query("code") code: String,
                        @Query("grant_type") type: String): Observable<WxUserToken>

    /**
     * Also a GET with query parameters and a bare WbUserInfo result. Like the other unwrapped
     * endpoints, it only works when the proxy was created with a base URL that serves
     * "users/show.json".
     */
    @GET("users/show.json")
    fun getWbUserInfo(@Query("access_token") access_token: String,
                      @Query("uid") uid: String): Observable<WbUserInfo>

    /**
     * Declared as POST but carries its two values as query parameters and has no form body. The
     * result is parsed directly into WxUserInfo without the RspModel envelope.
     */
    @POST("sns/userinfo")
    fun getWxUserInfo(@Query("access_token") access_token: String,
                      @Query("openid") openid: String): Observable<WxUserInfo>

    // 主页首页文章列表  文章列表请求
    @FormUrlEncoded
    @POST("news/items")
    fun newsList(@FieldMap map: Map<String, String>): Call<RspModel<HomeNewsListResp>>

    // 文章列表加载
    @FormUrlEncoded
    @POST("article/list")
    fun newsStream(@FieldMap articleMap: Map<String, String>): Call<RspModel<CommonListResp<News>>>

    // 文章收藏
    @FormUrlEncoded
    @POST("collect")
    fun newsCollect(@Field("id") id: String, @Field("type") type: String, @Field("stype") stype: String): Call<RspModel<List<Void>>>

    /**
     * Posts to the same "collect" path as newsCollect. Instead of three fixed fields (id, type,
     * stype), the caller supplies any set of form keys through the map.
     */
    @FormUrlEncoded
    @POST("collect")
    fun collect(@FieldMap map: Map<String, String>): Call<RspModel<List<Void>>>

    // 获取收藏
    @FormUrlEncoded
    @POST("collect/list")
    fun collectsList(@FieldMap map: Map<String, String>): Call<RspModel<List<CollectionItem>>>

    /**
     * Shares "collect/list" with collectsList and conferenceCollectsList, each parsing the same
     * endpoint into a different element type. The caller must send the form keys that make the
     * server return a body matching CollectionQuickItem.
     */
    @FormUrlEncoded
    @POST("collect/list")
    fun collectsQuickList(@FieldMap map: Map<String, String>): Call<RspModel<List<CollectionQuickItem>>>

    /**
     * Unlike the other collection lists, this one posts to "movie/getlike". It expects a
     * CommonListResp wrapper around CollectionVideoItem rather than a bare list.
     */
    @FormUrlEncoded
    @POST("movie/getlike")
    fun collectsVideoList(@FieldMap map: Map<String, String>): Call<RspModel<CommonListResp<CollectionVideoItem>>>

    /**
     * 获取视频列表
     */
    @FormUrlEncoded
    @POST("movie/index")
    fun videoList(@FieldMap map: Map<String, String>): Call<RspModel<CommonListResp<VideoBean>>>

    /**
     * 点赞
     */
    @FormUrlEncoded
    @POST("movie/like")
    fun videoThumbUp(@Field("id") id: String): Call<RspModel<List<Void>>>

    /**
     * 请求视频
     */
    @FormUrlEncoded
    @POST("movie/look")
    fun videoLook(@Field("id") id: String): Call<RspModel<VideoLookBean>>

    // 更新UserInfo
    @FormUrlEncoded
    @POST("user/edit")
    fun usersUpdateAvatar(@Field("avatar") avatar: String): Call<RspModel<List<UserEdit>>>

    // 修改登录密码
    @FormUrlEncoded
    @POST("users/updatePassword")
    fun usersUpdatePassword(@FieldMap updatePasswordModel: Map<String, String>): Call<RspModel<Void>>

    // /users/updateBind
    @FormUrlEncoded
    @POST("users/updateBind")
    fun usersUpdateBind(@FieldMap userInfoBindModel: Map<String, String>): Call<RspModel<Void>>

    // 获取验证码
    @FormUrlEncoded
    @POST("code")
    fun usersSend(@Field("mobile") mobile: String): Call<RspModel<String>>

    /**
     * Sends the number to "users/sendCurrent", whereas usersSend, usersSendNew,
     * usersSendForPassword and oneTimePassword all post the same "mobile" field to "code".
     */
    @FormUrlEncoded
    @POST("users/sendCurrent")
    fun usersSendCurrent(@Field("mobile") mobile: String): Call<RspModel<String>>

    // 修改手机号的第一步
    @FormUrlEncoded
    @POST("users/verifyCurrent")
    fun usersVerifyCurrent(@FieldMap mobileCaptchaModel: Map<String, String>): Call<RspModel<Void>>

    // 修改手机号的第二步
    @FormUrlEncoded
    @POST("user/bind")
    fun usersUpdateMobile(@FieldMap mobileCaptchaModel: Map<String, String>): Call<RspModel<List<Void>>>

    /**
     * 修改绑定第一步 忘记原密码，输入新密码修改绑定
     */
    @FormUrlEncoded
    @POST("code")
    fun usersSendNew(@Field("mobile") mobile: String): Call<RspModel<String>>

    // 忘记手机号的第二步 发送验证码
    @FormUrlEncoded
    @POST("code")
    fun usersSendForPassword(@Field("mobile") mobile: String): Call<RspModel<String>>

    /**
     * 发送验证码
     */
    @Deprecated("")
    @FormUrlEncoded
    @POST("register/send")
    fun registerSend(@Field("mobile") mobile: String): Call<RspModel<String>>

    // 普通注册
    @Deprecated("")
    @FormUrlEncoded
    @POST("register/apply")
    fun registerApply(@FieldMap registerModel: Map<String, String>): Call<RspModel<User>>

    // 老用户登录
    @FormUrlEncoded
    @POST("register")
    fun userLogin(@FieldMap loginModel: Map<String, String>): Call<RspModel<AccountRspModel>>

    // 用户个人页面获取未读消息数量
    @POST("message/unread")
    fun usersUserPortal(): Call<RspModel<UserPortalModel>>

    // 获取微信绑定解绑
    @FormUrlEncoded
    @POST("user/unbind")
    fun usersUpdateWxUnbind(@Field("openid") openid: String): Call<RspModel<List<Void>>>

    // 获取微信信息绑定
    @FormUrlEncoded
    @POST("user/bind")
    fun usersUpdateBindWx(@FieldMap wxBindModel: Map<String, String>): Call<RspModel<List<Void>>>

    // 获取微博绑定解绑
    @FormUrlEncoded
    @POST("user/unbind")
    fun usersUpdateWbUnbind(@Field("uid") uid: String): Call<RspModel<List<Void>>>

    // 获取微博信息绑定
    @FormUrlEncoded
    @POST("user/bind")
    fun usersUpdateBindWb(@FieldMap wbModel: Map<String, String>): Call<RspModel<List<Void>>>

    // 获取验证码绑定手机号
    @FormUrlEncoded
    @POST("user/bind")
    fun usersUpdateBindMobile(@FieldMap mobileCaptchaModel: Map<String, String>): Call<RspModel<List<Void>>>

    // 设置密码
    @FormUrlEncoded
    @POST("user/edit")
    fun setPassword(@FieldMap setPasswordModel: Map<String, String>): Call<RspModel<List<Void>>>

    // 获取关注列表
    @FormUrlEncoded
    @POST("users/followUpList")
    fun usersFollowUpList(@FieldMap map: Map<String, String>): Call<RspModel<CommonListResp<Author>>>

    // 订单列表
    @FormUrlEncoded
    @POST("orders/items")
    fun ordersList(@FieldMap orderListMap: Map<String, String>): Call<RspModel<OrderListResp>>

    /**
     * The payload type is nullable OrderRspModel, so a successful wrapper may still carry no order
     * data. Callers must check for null before reading it.
     */
    @FormUrlEncoded
    @POST("orders/create")
    fun ordersCreate(@FieldMap paymentModel: Map<String, String>): Call<RspModel<OrderRspModel?>>

    /**
     * 免费订单
     */
    @FormUrlEncoded
    @POST("orders/free")
    fun ordersFree(@FieldMap paymentModel: Map<String, String>): Call<RspModel<OrderResultRspModel>>

    /**
     * The Kotlin parameter is named orderId, but its value is sent under the form key
     * "transactionId". The nullable OrderResultRspModel payload must be null-checked just as in
     * ordersCreate.
     */
    @FormUrlEncoded
    @POST("orders/check")
    fun ordersCheck(@Field("transactionId") orderId: String): Call<RspModel<OrderResultRspModel?>>

    // 搜索关键字列表
    @FormUrlEncoded
    @POST("keyword")
    fun keywordsList(@Field("type") type: Int): Call<RspModel<List<SearchKeyword>>>

    // 地区列表
    @POST("address")
    fun areaList(): Call<RspModel<List<AreaProvinceRsp>>>

    /**
     * The Int argument is converted to its decimal string for the form field. The list payload
     * itself is declared nullable, so callers must handle both a null list and an empty one.
     */
    @FormUrlEncoded
    @POST("orders/subscriptionList")
    fun ordersSubscriptionList(@Field("subscriptionType") subscriptionType: Int): Call<RspModel<List<SubscriptionRspModel>?>>

    // 快讯列表
    @FormUrlEncoded
    @POST("flash")
    fun quickNewsList(@Field("lid") lid: String?): Call<RspModel<List<HomeQuickNews>>>

    // 快讯详情
    @FormUrlEncoded
    @POST("flash/detail")
    fun quickNewsDetail(@Field("id") newsId: String): Call<RspModel<QuickNewsDetail>>

    // 获取版本号
    @FormUrlEncoded
    @POST("version/check")
    fun check(@Field("versionName") versionName: String, @Field("appName") appName: Int): Call<RspModel<AppCheckVersion>>

    // 获取相关文章
    @FormUrlEncoded
    @POST("article/correlation")
    fun articleCorrelation(@Field("id") id: String): Call<RspModel<List<News>>>

    // 活动日历
    @FormUrlEncoded
    @POST("meeting/month")
    fun conferencesCalendar(@FieldMap map: Map<String, String>): Call<RspModel<List<String>>>

    // 活动城市列表
    @POST("meeting/city")
    fun cityList(): Call<RspModel<MeetingCityResp>>

    // 活动封面
    @POST("conferences/{id}/cover")
    fun conferencesCover(@Path("id") id: String): Call<RspModel<MeetingCover>>

    // 活动列表
    @FormUrlEncoded
    @POST("meeting/list")
    fun conferencesList(@FieldMap map: Map<String, String>): Call<RspModel<List<Meeting>>>

    /**
     * The Observable twin of conferencesList, with the same path and form map. Retrofit's RxJava2
     * adapter issues a fresh HTTP request for each subscription, so subscribing twice sends the
     * form twice.
     */
    @FormUrlEncoded
    @POST("meeting/list")
    fun conferencesListObservable(@FieldMap map: Map<String, String>): Observable<RspModel<List<Meeting>>>

    // 热点列表
    @POST("meeting/hot")
    fun conferencesHotListObservable(): Observable<RspModel<List<MeetingHot>>>

    // 活动详情
    @FormUrlEncoded
    @POST("meeting/detail")
    fun conferencesDetail(@Field("id") id: String): Call<RspModel<MeetingDetail>>

    // 相关活动
    @FormUrlEncoded
    @POST("meeting/correlation")
    fun correlationDetail(@Field("id") id: String): Call<RspModel<List<MeetingCorrelationDetail>>>

    // 获取活动行业列表
    @POST("meeting/vocation")
    fun industryList(): Call<RspModel<List<MeetingIndustryResp>>>

    // 获取日历通知
    @FormUrlEncoded
    @POST("meeting/calendar")
    fun conferenceNotifications(@Field("id") id: String, @Field("start") start: Long, @Field("end") end: Long): Call<RspModel<List<Void>>>

    /**
     * A third reader of "collect/list", here parsed as List<Meeting>. The map must ask for meeting
     * collections, or the body will not convert into Meeting elements.
     */
    @FormUrlEncoded
    @POST("collect/list")
    fun conferenceCollectsList(@FieldMap map: Map<String, String>): Call<RspModel<List<Meeting>>>

    // 删除收藏
    @FormUrlEncoded
    @POST("conferenceCollects/remove")
    fun conferenceCollectsRemove(@Field("conferenceIds") id: String): Call<RspModel<Void?>>

    /**
     * 保存收藏
     */
    @FormUrlEncoded
    @POST("conferenceCollects/save")
    fun conferenceCollectsSave(@Field("conferenceId") id: String): Call<RspModel<Void?>?>

    /**
     * 保存评论
     */
    @FormUrlEncoded
    @POST("conferenceComments/save")
    fun conferenceCommentsSave(@FieldMap map: Map<String, String>): Call<RspModel<Void>>

    /**
     * 点赞
     */
    @FormUrlEncoded
    @POST("conferenceComments/thumbUp")
    fun conferenceCommentsThumbUp(@FieldMap map: Map<String, String>): Call<RspModel<Void>>

    /**
     * 保存信息
     */
    @FormUrlEncoded
    @POST("conferenceReplies/save")
    fun conferenceRepliesSave(@FieldMap replies: Map<String, String>): Call<RspModel<Void>>

    /**
     * 点赞
     */
    @FormUrlEncoded
    @POST("conferenceReplies/thumbUp")
    fun conferenceRepliesThumbUp(@FieldMap replies: Map<String, String>): Call<RspModel<Void>>

    // 删除回复
    @FormUrlEncoded
    @POST("conferenceReplies/delete")
    fun conferenceRepliesDelete(@Field("replyId") replyId: String): Call<RspModel<Void>>

    /**
     * 获取评论
     */
    @FormUrlEncoded
    @POST("comment")
    fun conferenceCommentsList(@FieldMap map: Map<String, String>): Call<RspModel<CommentDetail>>

    // 删除评论
    @FormUrlEncoded
    @POST("conferenceComments/delete")
    fun conferenceCommentsDelete(@Field("commentId") commentId: String): Call<RspModel<Void>>

    // =================================== 活动专栏相关 ======================================
    // 我的专栏列表
    @FormUrlEncoded
    @POST("columns/myList")
    fun columnsMyList(@FieldMap req: Map<String, String>): Call<RspModel<CommonListResp<Column>>>

    // 新闻搜索关键字
    @FormUrlEncoded
    @POST("article/search")
    fun searchNewsList(@FieldMap map: Map<String, String>): Call<RspModel<List<News>>>

    // 作者搜索关键字
    @FormUrlEncoded
    @POST("authors/searchList")
    fun searchAuthorList(@FieldMap map: Map<String, String>): Call<RspModel<CommonListResp<Author>>>

    // 活动搜索关键字
    @FormUrlEncoded
    @POST("meeting/search")
    fun searchMeetingList(@FieldMap map: Map<String, String>): Call<RspModel<List<Meeting>>>

    // 获取评论说明
    @POST("comment/explain")
    fun getCommentInstruction(): Call<RspModel<CommonInstruction>>

    // 获取专栏封面
    @FormUrlEncoded
    @POST("columns/cover")
    fun columnsCover(@Field("columnId") columnId: String): Call<RspModel<SpecialSubject>>

    // 移除专栏
    @FormUrlEncoded
    @POST("columns/remove")
    fun columnRemove(@Field("columnId") columnId: String): Call<RspModel<Void>>

    // 保存专栏
    @FormUrlEncoded
    @POST("columns/save")
    fun columnSave(@Field("columnId") columnId: String): Call<RspModel<Void>>

    // 会员中心轮播图
    @POST("members/banners")
    fun membersBanners(): Call<RspModel<VipBannerResp>>

    // 会员内容列表
    @FormUrlEncoded
    @POST("members/items")
    fun membersList(@FieldMap map: Map<String, String>): Call<RspModel<CommonListResp<News>>>

    /**
     * A fourth method posting only "mobile" to "code", identical in shape to usersSend,
     * usersSendNew and usersSendForPassword. The String payload is whatever the server returns for
     * that request.
     */
    @FormUrlEncoded
    @POST("code")
    fun oneTimePassword(@Field("mobile") mobile: String): Call<RspModel<String>>

    /**
     * Sends category as a form field and parses the reply into a list of CodeName pairs. An empty
     * category string is still sent as a field with an empty value.
     */
    @FormUrlEncoded
    @POST("criteria/items")
    fun criteriaList(@Field("category") category: String): Call<RspModel<List<CodeName>>>

    // 职业列表
    @FormUrlEncoded
    @POST("job")
    fun userVocationList(@Field("type") type: String): Call<RspModel<MutableList<UserVocation>>>

    // 关联标签
    @FormUrlEncoded
    @POST("follow")
    fun follow(@FieldMap map: Map<String, String>): Call<RspModel<List<Void>>>

    // 发表评论
    @FormUrlEncoded
    @POST("comment/create")
    fun commentsSave(@FieldMap map: Map<String, String>): Call<RspModel<List<Void>>>

    /**
     * Same path and payload type as conferenceCommentsList. The two differ only in name, so the
     * map contents are what select the comments returned.
     */
    @FormUrlEncoded
    @POST("comment")
    fun commentsList(@FieldMap map: Map<String, String>): Call<RspModel<CommentDetail>>

    // 删除评论
    @FormUrlEncoded
    @POST("comment/delete")
    fun commentsDelete(@Field("oid") oid: String, @Field("id") id: String, @Field("user_id") user_id: String, @Field("type") type: Int): Call<RspModel<List<Void>>>

    /**
     * 获取消息列表
     */
    @FormUrlEncoded
    @POST("message")
    fun messagesList(@FieldMap messageReq: Map<String, String>): Call<RspModel<List<Message>>>

    /**
     * 点赞
     */
    @FormUrlEncoded
    @POST("comment/good")
    fun commentThumbUp(@FieldMap map: Map<String, String>): Call<RspModel<List<Void>>>

    /**
     * Posts to "comment/hot" yet expects a single Comment rather than a list. The newsId argument
     * is sent under the key "id", next to "type".
     */
    @FormUrlEncoded
    @POST("comment/hot")
    fun commentsTop(@Field("id") newsId: String, @Field("type") type: String): Call<RspModel<Comment>>

    /**
     * Shares "comment/create" and the List<Void> result with commentsSave. Whether the request
     * counts as a reply depends entirely on the keys in the replies map.
     */
    @FormUrlEncoded
    @POST("comment/create")
    fun repliesSave(@FieldMap replies: Map<String, String>): Call<RspModel<List<Void>>>

    /**
     * 删除回复
     *
     * @param replyId
     */
    @FormUrlEncoded
    @POST("replies/delete")
    fun repliesDelete(@Field("replyId") replyId: String): Call<RspModel<Void>>

    // 消息已读
    @FormUrlEncoded
    @POST("message/look")
    fun messagesRead(@Field("id") msgId: String): Call<RspModel<List<Void>>>

    /**
     * Whatever string the caller passes is sent as the single "id" field. The interface neither
     * joins nor splits multiple ids.
     */
    @FormUrlEncoded
    @POST("message/delete")
    fun messagesRemove(@Field("id") msgIds: String): Call<RspModel<List<Void>>>

    /**
     * The caller's map is posted to "comment/report". The RspModel<Void> result carries no data,
     * so only the wrapper reports the outcome.
     */
    @FormUrlEncoded
    @POST("comment/report")
    fun complaintsSave(@FieldMap req: Map<String, String>): Call<RspModel<Void>>

    // 查看
    @FormUrlEncoded
    @POST("flash/look")
    fun lookNews(@Field("id") id: String): Observable<RspModel<MutableList<Void>>>

    /**
     * 标签详情
     */
    @FormUrlEncoded
    @POST("label/detail")
    fun tagDetail(@Field("id") id: String): Call<RspModel<TagDetail>>

    // 标签文章列表
    @FormUrlEncoded
    @POST("label/article")
    fun tagsNewsList(@FieldMap map: Map<String, String>): Call<RspModel<List<News>>>

    // 关注标签列表
    @FormUrlEncoded
    @POST("follow/mine")
    fun tagFollowList(@Field("type") type: String): Observable<RspModel<List<FollowTag>?>>

    // 获取作者详情
    @FormUrlEncoded
    @POST("author/detail")
    fun authorsAuthorInfo(@Field("id") authorId: String, @Field("type") type: String): Call<RspModel<AuthorPreview>>

    // 获取作者文章列表
    @FormUrlEncoded
    @POST("author/article")
    fun authorsNewsList(@FieldMap map: Map<String, String>): Call<RspModel<List<AuthorNews>>>
}
