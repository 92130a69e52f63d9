/*
 * Builds a day-grouped timeline of quick-news items. Each fetched page is wrapped in NewsElement,
 * and addTypeToList inserts a header element (news = null) whenever the day changes. The judge
 * methods then set each news item's lineType from whether its neighbours are news items or
 * headers. tagTime, lastId, isNews and lastPosition persist between pages, so a load-more page
 * continues the previous page's day grouping and line joins. refreshData resets lastPosition and
 * tagTime first, and on refresh a leading header is handed to the view separately instead of being
 * listed.
 */
package com.talleto.app.factory.presenter.home

import android.annotation.SuppressLint
import com.talleto.app.common.app.Application
import com.talleto.app.factory.Factory
import com.talleto.app.factory.R
import com.talleto.app.factory.data.helper.HomeHelper
import com.talleto.app.factory.model.api.HomeQuickNews
import com.talleto.app.factory.presenter.BaseListPresenter
import java.text.SimpleDateFormat
import java.util.Date

class HomeNewsPresenter(view: MainNewsContract.IView):
    BaseListPresenter<NewsElement, MainNewsContract.IView>(view),
    MainNewsContract.IPresenter {
    companion object {
        @SuppressLint("SimpleDateFormat")
        val simpleDateFormat = SimpleDateFormat("yyyy年MM月dd日")
    }

    /**
     * Count of elements shown in the adapter so far. judgeRefreshTheLine adds each page's size and
     * deleteFirstAndSend subtracts the header it removes, so lastPosition - 1 indexes the
     * adapter's last item.
     */
    private var lastPosition: Long = 0L
    /**
     * Whether the previous page ended with a news item. judgeLoadTheLine uses it to join that item
     * to the next page's first news item.
     */
    private var isNews: Boolean = false
    /**
     * Day string of the latest header emitted. The value "0" matches no formatted date, so the
     * first item after a refresh always gets a header.
     */
    private var tagTime: String = "0"
    private var lastId: String = "0"



    @SuppressLint("CheckResult")
    override fun lookTheNews(id: String) {
        // Both subscribe handlers are empty, so the result or error of this request is ignored.
        HomeHelper.requestLookQuickNews(id)
            .subscribe({

            }, {

            })
    }


    override fun refreshData() {
        lastPosition = 0L
        tagTime = "0"
        view?.showLoading()
        // Passes null where loadMoreData passes lastId.
        HomeHelper.requestQuickNewsList(null, { rsp ->
            saveLastId(rsp!!)
            if(rsp.isNotEmpty())
                listAdapter?.loadMoreComplete()
            else
                listAdapter?.loadMoreEnd()
            val display: MutableList<NewsElement> = rsp.mapTo(
                ArrayList(rsp.size)
            ) { NewsElement(news = it) }
            // The order matters. Headers must exist before line types are judged, and judging must
            // run before deleteFirstAndSend, whose decrement offsets the full page count that
            // judgeRefreshTheLine added to lastPosition.
            view?.onGotRefreshData(deleteFirstAndSend(judgeRefreshTheLine(addTypeToList(display))))
        }, {
            when {
                it == Factory.resourceString(R.string.data_network_error) -> Application.showToast("网络不给力")
                else -> view?.showError(it)
            }
        })
    }

    private fun deleteFirstAndSend(data: MutableList<NewsElement>): MutableList<NewsElement> {
        if(data.isNotEmpty()) {
            val first = data[0]
            if (first.news == null) {
                view?.sendTheFirstTime(NewsTime(first.title, first.time!!), true)
                // The removed header was counted by judgeRefreshTheLine, so lastPosition drops by
                // one to match what the adapter will hold.
                lastPosition -= 1L
                return data.subList(1, data.size)
            }
        }
        return data
    }

    override fun loadMoreData() {
        HomeHelper.requestQuickNewsList(lastId, { rsp ->
            saveLastId(rsp!!)
            if(rsp.isNotEmpty())
                listAdapter?.loadMoreComplete()
            else
                listAdapter?.loadMoreEnd()
            val display: MutableList<NewsElement> = rsp.mapTo(
                ArrayList(rsp.size)
            ) { NewsElement(news = it) }
            // Unlike refresh, a leading header stays in the page, and judgeLoadTheLine first links
            // this page to the items already shown.
            view?.onGotLoadMoreData(judgeLoadTheLine(addTypeToList(display)))
        }, {
            when {
                it == Factory.resourceString(R.string.data_network_error) -> Application.showToast("网络不给力")
                else -> view?.showError(it)
            }
        })
    }




    // 存储最新的id, 在加载更多时使用
    private fun saveLastId(resp: List<HomeQuickNews>) {
        // An empty page leaves the text "null" in lastId.
        lastId = resp.takeIf { it.isNotEmpty() }?.last()?.id.toString()
    }


    // 每一页的起点要考虑 当前页的位置 和前一页的位置, 前一页和当前页相接则起点截断, 前一页和当前页不相接则起点不截断
    // 保存上一页最后一个新闻, 以便于判断本页起点
    // 下一页要接收本页列表的最后一个
    private fun saveLastLineType(news: NewsElement) {
        isNews = news.news != null
    }


    // 加载分页脸判断. 需要考虑上一页和本页起点的是否相接, 以及本页内部的相接关系, 还有本页的最后一个尾巴的样子
    private fun judgeLoadTheLine(list: MutableList<NewsElement>): MutableList<NewsElement> {

            // Only a page that opens with a news item (same day as the previous header) needs
            // joining. A page opening with a header is left to judgeRefreshTheLine.
            if (list.size > 0 && list[0].news != null) {
                if (isNews) {
                    if(lastPosition > 0) {
                        // The last item already in the adapter now has a news item below it, so it
                        // becomes TYPE_ALL and the adapter is redrawn.
                        listAdapter!!.getItem(lastPosition.toInt()-1)!!.lineType = NewsItemLineType.TYPE_ALL
                        listAdapter!!.notifyDataSetChanged()
                    }
                    if (list.size > 1) {
                        if (list[1].news == null)
                            list[0].lineType = NewsItemLineType.TYPE_UP
                        else
                            list[0].lineType = NewsItemLineType.TYPE_ALL
                    }
                } else
                    list[0].lineType = NewsItemLineType.TYPE_DOWN
            }
        judgeRefreshTheLine(list)
        return list
    }





    // 刷新分页时调用, 考虑的是内部新闻的关系, 请保证保存索引和当前分页的索引对应
    // 本页最后一个新闻要跟下页首个联系起来
    // 每个Item 要考虑上下的关系
    private fun judgeRefreshTheLine(list: MutableList<NewsElement>): MutableList<NewsElement> {
        // For example, with [H, N1, N2, H, N3]: N1 (header before, news after) gets TYPE_DOWN, N2
        // gets TYPE_UP, and the last item N3, preceded by a header, gets TYPE_DOWN. isNews becomes
        // true and lastPosition grows by 5. The middle-item branch never sets index 0.
        list.forEachIndexed { index, it ->
            if(it.news != null) {
                if (index-1 >= 0 && index+1 < list.size) {
                    if(list[index-1].news == null && list[index+1].news == null)
                        list[index].lineType = NewsItemLineType.TYPE_NONE
                    else if(list[index-1].news == null)
                        list[index].lineType = NewsItemLineType.TYPE_DOWN
                    else if(list[index+1].news == null)
                        list[index].lineType = NewsItemLineType.TYPE_UP
                    else
                        list[index].lineType = NewsItemLineType.TYPE_ALL
                }
            }
            if(index == list.size-1) {
                // For a one-element page the index check fails, so isNews keeps its previous
                // value.
                if (index-1 >= 0)
                    saveLastLineType(list[index])
                lastPosition += list.size
                if(list[index].news != null) {
                    if (index-1 >= 0 && list[index-1].news == null)
                        list[index].lineType = NewsItemLineType.TYPE_DOWN
                    else
                        list[index].lineType = NewsItemLineType.TYPE_UP
                }
            }
        }
        return list
    }




    /**
     * Elements with a null news are dropped. Each kept item is preceded by a header when its day
     * differs from tagTime, which carries over between pages.
     */
    private fun addTypeToList(list: MutableList<NewsElement>): MutableList<NewsElement> {
        val mList: MutableList<NewsElement> = mutableListOf()
        val currentTimeStr = simpleDateFormat.format(Date())
        val currentTimeStamp = date2TimeStamp(currentTimeStr)
        list.forEach { ele ->
            val news = ele.news
            if(news != null) {
                // push_time is treated as seconds, converted to milliseconds, then reduced to a
                // day string.
                val dataTimeStr = simpleDateFormat.format(Date((news.push_time).toLong()*1000))
                if (dataTimeStr != tagTime) {
                    val dataTimeStamp = date2TimeStamp(dataTimeStr)
                    tagTime = dataTimeStr
                    // Both stamps are local midnights parsed from day strings, so 0 means the same
                    // day and 86400000 the previous day. An item pushed yesterday evening gives
                    // 86400000 and the second label; older days get a null label.
                    val timeDiff = currentTimeStamp.toLong() - dataTimeStamp.toLong()
                    if (timeDiff == 0L)
                        mList.add(NewsElement("今天", dataTimeStr, null))
                    else if (1L <= timeDiff && timeDiff <= 86400000L)
                        mList.add(NewsElement("昨天", dataTimeStr, null))
                    else
                        mList.add(NewsElement(null, dataTimeStr, null))
                }
                mList.add(ele)
            }
        }
        return mList
    }


    /**
     * Parses the formatted day back to that day's midnight in milliseconds, returned as a string.
     */
    private fun date2TimeStamp(dateStr: String): String {
        val date = simpleDateFormat.parse(dateStr)
        return date.time.toString()
    }


    override fun putPresenterToView() {
        view?.putPresenter(this)
    }

}
