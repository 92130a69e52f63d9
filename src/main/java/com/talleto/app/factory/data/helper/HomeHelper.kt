/*
 * Wraps the home-screen and news endpoints in one of two forms. Callback methods enqueue a
 * Retrofit call whose result reaches success or fail through HelperCallback. The other methods
 * return an Observable already set to subscribe on the io scheduler, so callers choose where to
 * observe. requestHomeNews zips four of these observables into one ordered list of HomeElement
 * rows: news items first, then hot news, authors and columns at fixed positions, ads at their own
 * offsets, and banners on top. No state is kept between calls; each method fetches the service
 * from Network.remote().
 */
package com.talleto.app.factory.data.helper

import com.talleto.app.factory.model.api.Ad
import com.talleto.app.factory.model.api.Channel
import com.talleto.app.factory.model.api.CommonListResp
import com.talleto.app.factory.model.api.FollowTag
import com.talleto.app.factory.model.api.HomeAuthor
import com.talleto.app.factory.model.api.HomeAuthorResp
import com.talleto.app.factory.model.api.HomeBanner
import com.talleto.app.factory.model.api.HomeColumn
import com.talleto.app.factory.model.api.HomeColumnResp
import com.talleto.app.factory.model.api.HomeHotNewsListResp
import com.talleto.app.factory.model.api.HomeLabelResp
import com.talleto.app.factory.model.api.HomeNewsListResp
import com.talleto.app.factory.model.api.HomeQuickNews
import com.talleto.app.factory.model.api.News
import com.talleto.app.factory.model.api.NewsDetail
import com.talleto.app.factory.model.api.NewsListReq
import com.talleto.app.factory.model.api.RspModel
import com.talleto.app.factory.net.Network
import com.talleto.app.factory.presenter.home.HomeElement
import com.talleto.app.utils.MapUtil

import io.reactivex.Observable
import io.reactivex.functions.Function4
import io.reactivex.schedulers.Schedulers

object HomeHelper {

    // 关注流
    fun requestFocusList(req: NewsListReq, success: ((data: CommonListResp<News>) -> Unit)?,
            fail: ((String) -> Unit)?) {


        val remote = Network.remote()
        val call = remote.newsStream(MapUtil.toStringMap(req))
        call.enqueue(HelperCallback(success, fail))
    }

    // 按组合依次请求下列数据，组合后返回
    fun requestHomeNews(newsId: String, authorId: String): Observable<MutableList<HomeElement>> {

        // zip waits for one emission from each of the four sources before merging. An error from
        // any source ends the combined stream with that error, so one failed request loses the
        // whole feed.
        return Observable.zip(requestNewsList(newsId),
                requestAuthorList(authorId),
                requestColumnList(),
                requestHotNews(),
                Function4 { newsRsp: RspModel<HomeNewsListResp?>, authorRsp: RspModel<HomeAuthorResp?>, columnRsp: RspModel<HomeColumnResp?>,
                        hotNewsRsp: RspModel<List<HomeHotNewsListResp>?> ->


                    val data: MutableList<HomeElement> = mutableListOf()
                    // News rows put the item in HomeElement's second argument. Hot news, authors
                    // and columns use the fourth, fifth and sixth arguments, ads the third, and
                    // banners the first.
                    val newsListResp: HomeNewsListResp? = newsRsp.data
                    val newsList: List<News> = newsListResp?.items.orEmpty()
                    // 不为空且有长度的才加入列表
                    if (newsList.isNotEmpty()) {
                        data.addAll(newsList.map { HomeElement(null, it) })
                    }
                    val homeHotNewsList: List<HomeHotNewsListResp> = hotNewsRsp.data.orEmpty()
                    if (homeHotNewsList.isNotEmpty()) {
                        // Fixed slots are tried in order as the list grows. With 10 news items,
                        // hot news goes in at index 3 (size 11) and authors at index 8 (size 12).
                        // Columns are then appended at index 12, since 12 is not above 13. A
                        // shorter list gets each block appended instead.
                        if (data.size > 3) {
                            data.add(3, HomeElement(null, null, null, homeHotNewsList))
                        } else {
                            data.add(HomeElement(null, null, null, homeHotNewsList))
                        }
                    }


                    val authorList: List<HomeAuthor> = authorRsp.data?.items.orEmpty()
                    // 不为空且有长度的才加入列表
                    if (authorList.isNotEmpty()) {
                        if (data.size > 8) {
                            data.add(8, HomeElement(null, null, null, null, authorList))
                        } else {
                            data.add(HomeElement(null, null, null, null, authorList))
                        }
                    }

                    val columnList: List<HomeColumn> = columnRsp.data?.items.orEmpty()
                    // 不为空且有长度的才加入列表
                    if (columnList.isNotEmpty()) {
                        if (data.size > 13) {
                            data.add(13, HomeElement(null, null, null, null, null, columnList))
                        } else {
                            data.add(HomeElement(null, null, null, null, null, columnList))
                        }
                    }


                    val adList: List<Ad> = newsListResp?.ad.orEmpty()
                    if (adList.size > 0) {
                        for (element in adList) {
                            // Ads go in one by one in response order, so each offset counts the
                            // blocks and earlier ads already inserted. An offset at or past the
                            // end appends the ad.
                            if (data.size > element.offset) {
                                data.add(element.offset, HomeElement(null, null, element))
                            } else {
                                data.add(HomeElement(null, null, element))
                            }
                        }
                    }


                    val bannerList: List<HomeBanner> = newsListResp?.banner.orEmpty()
                    if (bannerList.isNotEmpty()) {
                        // Banners are inserted last at index 0, which shifts every earlier
                        // position down by one, including the ad offsets.
                        data.add(0, HomeElement(bannerList))
                    }


                    data
                })
    }

    /**
     * These methods return the stream without subscribing. Nothing is requested until a subscriber
     * arrives, and subscribeOn moves the request onto the io scheduler.
     */
    fun requestHotNews(): Observable<RspModel<List<HomeHotNewsListResp>?>> {
        val remote = Network.remote()

        return remote.hotArticleList("4", "7")
                .subscribeOn(Schedulers.io())
    }

    fun requestNewsList(id: String): Observable<RspModel<HomeNewsListResp?>> {
        val remote = Network.remote()
        val call = remote.articleListObservable(id)
        return call.subscribeOn(Schedulers.io())
    }

    /**
     * Callback form of the news list request: it takes a full NewsListReq flattened to a map
     * instead of an id, and delivers HomeNewsListResp through HelperCallback.
     */
    fun requestNewsList(req: NewsListReq, success: ((data: HomeNewsListResp?) -> Unit)?,
            fail: ((String) -> Unit)?) {
        val remote = Network.remote()
        val call = remote.articleList(MapUtil.toStringMap(req))
        call.enqueue(HelperCallback(success, fail))
    }

    fun requestQuickNewsList(lid: String?, success: ((data: List<HomeQuickNews>?) -> Unit)?,
            fail: ((String) -> Unit)?) {
        val remote = Network.remote()
        // lid is nullable and is forwarded as is to quickNewsList.
        val call = remote.quickNewsList(lid)
        call.enqueue(HelperCallback(success, fail))
    }

    fun requestAuthorList(id: String): Observable<RspModel<HomeAuthorResp?>> {
        return Network.remote().authorList(id).subscribeOn(Schedulers.io())
    }

    fun requestColumnList(): Observable<RspModel<HomeColumnResp?>> {
        return Network.remote().columnList().subscribeOn(Schedulers.io())
    }

    /**
     * The data type is a list of Void, so only the RspModel wrapper carries information for
     * subscribers.
     */
    fun requestLookQuickNews(id: String): Observable<RspModel<MutableList<Void>>> {
        val remote = Network.remote()
        val call = remote.lookNews(id)
        return call.subscribeOn(Schedulers.io())
    }

    fun requestLabelList(id: String): Observable<RspModel<HomeLabelResp?>> {
        val remote = Network.remote()
        val call = remote.labelList(id)
        return call.subscribeOn(Schedulers.io())
    }

    fun requestChannelList(success: ((data: List<Channel>?) -> Unit)?,
            fail: ((String) -> Unit)?) {
        val remote = Network.remote()
        val call = remote.channelsList()
        call.enqueue(HelperCallback(success, fail))
    }

    fun requestTagLabelList(id: String): Observable<RspModel<List<FollowTag>?>> {
        val remote = Network.remote()

        return remote.tagFollowList(id)
                .subscribeOn(Schedulers.io())
    }

    fun requestNewsDetail(newsId: String, success: ((data: NewsDetail?) -> Unit)?,
            fail: ((String) -> Unit)?) {
        val remote = Network.remote()
        val call = remote.newsDetail(newsId)
        call.enqueue(HelperCallback(success, fail))
    }
}
