/*
 * Shows a refreshable list of quick news grouped under section rows, and keeps a pinned section
 * header in step with scrolling. The scroll listener tracks which section row was passed and calls
 * sendTheFirstTime, which pushes or pops a stack of NewsTime entries shown in the header. Item
 * actions go from the adapter listener to ImageActivity, RouterHelper, the presenter or the share
 * dialog. Each share channel renders a bitmap with BitmapUtil before handing it to the WeChat or
 * Weibo helper. onActivityReenter holds back the return transition from ImageActivity until the
 * list has drawn, so the shared image can map back to its thumbnail.
 */
package com.talleto.app.page.user

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewTreeObserver

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseViewHolder
import com.talleto.app.R
import com.talleto.app.adapter.MainQuickNewsListAdapter
import com.talleto.app.common.tools.GlideApp
import com.talleto.app.dialog.QuickShareDialog
import com.talleto.app.factory.model.api.HomeQuickNews
import com.talleto.app.factory.model.api.QuickNewsImg
import com.talleto.app.factory.model.api.Rule
import com.talleto.app.factory.presenter.home.HomeNewsPresenter
import com.talleto.app.factory.presenter.home.MainNewsContract
import com.talleto.app.factory.presenter.home.NewsElement
import com.talleto.app.factory.presenter.home.NewsTime
import com.talleto.app.helper.RouterHelper
import com.talleto.app.page.article.ImageActivity
import com.talleto.app.page.base.BaseListPresenterFragment
import com.talleto.app.third.helper.wechat.WechatShareHelper
import com.talleto.app.third.helper.weibo.WeiboShareHelper
import com.talleto.app.utils.BitmapUtil
import com.talleto.app.utils.CopyUtil
import com.talleto.app.utils.ImageSharedElementCallback
import com.talleto.app.utils.UMengShareCallBack
import com.talleto.app.view.MyQuickNewsImageLayout
import kotlinx.android.synthetic.main.fragment_main_news.*

import java.text.SimpleDateFormat
import java.util.Date

class MainNewsFragment : BaseListPresenterFragment<NewsElement, MainNewsContract.IPresenter>(), MainNewsContract.IView {
    companion object {
        /**
         * Passed to ImageActivity.show when an image in a news item is tapped.
         */
        const val REQUEST_CODE_IMAGE = 10001
    }

    override val contentLayoutId: Int = R.layout.fragment_main_news

    override fun initPresenter(): HomeNewsPresenter {
        return HomeNewsPresenter(this)
    }

    override fun initWidget() {
        super.initWidget()
        // Rows whose news is null are section rows carrying a title and time. Scrolling down past
        // a section row stores the row after it in defaultPosition, and when that row becomes
        // first visible the section is pushed as the header. Example: a section at 5 is first
        // visible while scrolling down, so defaultPosition becomes 6; a later downward event with
        // 6 first pushes section 5 and resets defaultPosition to 0.
        mListRv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layout = recyclerView?.layoutManager as LinearLayoutManager
                val firstItem = layout.findFirstVisibleItemPosition()
                // Returns before any indexing when the adapter has no rows.
                if (mListAdapter.data.size <= 0) {
                    return
                }
                if (mListAdapter.data[firstItem]?.news == null) {
                    if (mListAdapter.data[firstItem]?.news != null) {
                        return
                    }
                    if (dy > 0) {
                        if ((firstItem + 1) < mListAdapter.data.size) {
                            defaultPosition = firstItem + 1
                        }
                    } else {
                        // A dy of zero also takes this branch. A section row with a null time
                        // throws NullPointerException here.
                        sendTheFirstTime(NewsTime(mListAdapter.data[firstItem]?.title,
                                mListAdapter.data[firstItem]?.time ?: throw NullPointerException()), false)
                    }
                } else {
                    // defaultPosition - 1 > 0 needs defaultPosition of at least 2, so 0 means no
                    // pending section, and a section row at position 0 (giving 1) is never pushed
                    // on this path.
                    if (dy > 0 && defaultPosition - 1 > 0 && firstItem == defaultPosition) {
                        if (mListAdapter.data[firstItem - 1]?.news == null) {
                            sendTheFirstTime(NewsTime(mListAdapter.data[firstItem - 1]?.title,
                                    mListAdapter.data[firstItem - 1]?.time
                                            ?: throw NullPointerException()), true)
                            // Cleared so later scroll events over the same row do not push the
                            // section again.
                            defaultPosition = 0
                        }
                    }
                }
            }
        })
    }

    private val mListAdapter: MainQuickNewsListAdapter by lazy {
        MainQuickNewsListAdapter(object : MainQuickNewsListAdapter.Listener {
            override fun onImageClick(list: List<QuickNewsImg>, position: Int, view: View, parentPosition: Int) {
                ImageActivity.show(this@MainNewsFragment.activity, position, REQUEST_CODE_IMAGE, list, view, parentPosition)
            }

            override fun onClickCompleteNews(rule: Rule) {
                RouterHelper.startActivity(activity, rule)
            }

            override fun onShareClick(news: HomeQuickNews) {
                // The news url fills both h5 and imageUrl, and the bundled logo is decoded as the
                // thumbnail. obtainNewsCoverImage later reads this stored value.
                mShareInfo = ShareInfo(news.url, news.name, news.content, BitmapFactory.decodeResource(resources, R.drawable.ic_logo), news.url)
                mShareDialog.replaceData(news).show()
            }

            override fun onLookNews(news: HomeQuickNews) {
                mPresenter?.lookTheNews(news.id.toString())
            }

        })
    }

    /**
     * The three image channels build the same share picture from the formatted push_time, name,
     * content and images, then pass it to the matching platform helper once BitmapUtil reports
     * success.
     */
    private val mShareDialog by lazy {
        object : QuickShareDialog<HomeQuickNews>(activity) {
            override fun onShareToWeixin(data: HomeQuickNews) {
                BitmapUtil().createShareImageToShare(activity, stampToDate(data.push_time), data.name, data.content, data.imgs, object : BitmapUtil.ISuccessListener {
                    override fun onSuccessToLoad(bitmap: Bitmap) {
                        shareToFriend(bitmap)
                    }
                })
            }

            override fun onShareToWeixinQuan(data: HomeQuickNews) {
                BitmapUtil().createShareImageToShare(activity, stampToDate(data.push_time), data.name, data.content, data.imgs, object : BitmapUtil.ISuccessListener {
                    override fun onSuccessToLoad(bitmap: Bitmap) {
                        shareToFriendQuan(bitmap)
                    }
                })
            }

            override fun onShareToWeibo(data: HomeQuickNews) {
                BitmapUtil().createShareImageToShare(activity, stampToDate(data.push_time), data.name, data.content, data.imgs, object : BitmapUtil.ISuccessListener {
                    override fun onSuccessToLoad(bitmap: Bitmap) {
                        shareToWeibo(bitmap)
                    }
                })
            }

            override fun onShareUrl(data: HomeQuickNews) {
                // Copies flash_url to the clipboard, not the url used in mShareInfo.
                CopyUtil.copy(data.flash_url, activity)
            }
        }
    }

    /**
     * One callback instance is shared by the WeChat friend, WeChat moments and Weibo share calls.
     */
    private val shareListener: UMengShareCallBack by lazy { UMengShareCallBack() }

    var mShareInfo: ShareInfo? = null

    override fun onFirstInit() {
        super.onFirstInit()
        mPresenter?.refreshData()
    }

    fun tapToRefresh() {
        // Any exception from scrolling is swallowed, so refreshData runs whether or not the list
        // could scroll to the top.
        try {
            if (mListAdapter.itemCount > 0) {
                mListRv.scrollToPosition(0)
            }
        } catch (e: Exception) {
        }

        mPresenter?.refreshData()
    }

    internal fun shareToFriend(shareBitmap: Bitmap) {
        WechatShareHelper.shareBitmapToFriend(activity, shareBitmap, shareListener)
    }

    internal fun shareToFriendQuan(shareBitmap: Bitmap) {
        WechatShareHelper.shareBitmapToFriendQuan(activity, shareBitmap, shareListener)
    }

    internal fun shareToWeibo(shareBitmap: Bitmap) {
        WeiboShareHelper.shareBitmap(activity, shareBitmap, shareListener)
    }

    /**
     * stack of section titles pinned in the header, the last one is shown
     */
    private var titleStack: MutableList<NewsTime>? = null

    /**
     * adapter position after the section header passed while scrolling down
     */
    private var defaultPosition: Int = 0
    /**
     * Keeps the pinned header as a stack: adding pushes the section and shows it, while removing
     * pops only when the incoming time matches the top entry and another entry stays below it, so
     * repeated upward scroll events over the same header pop it once and the header then shows
     * the new top.
     */
    override fun sendTheFirstTime(data: NewsTime, isAdd: Boolean) {
        // Leaves the stack untouched when either header view cannot be resolved.
        if (mTitleContent == null || mTitleTime == null) {
            return
        }
        if (isAdd) {
            if (titleStack == null) {
                titleStack = mutableListOf<NewsTime>()
            }
            // The first entry pushed can never be popped, because removal needs more than one
            // entry, so it stays as the base header.
            titleStack!!.add(data)
            mTitleContent.text = data.title
            mTitleTime.text = data.time
        } else if ((titleStack?.size ?: 0) > 1 && titleStack!![titleStack!!.size - 1].time == data.time) {
            titleStack!!.removeAt(titleStack!!.size - 1)
            mTitleContent.text = titleStack!!.last().title
            mTitleTime.text = titleStack!!.last().time
        }
    }

    override fun swipeView(): SwipeRefreshLayout = mSwipe

    override fun listView(): RecyclerView = mListRv

    override fun listAdapter(): MainQuickNewsListAdapter = mListAdapter

    /**
     * 是否添加列表分割线
     */
    override val enableAddListDivider: Boolean = false

    private var sharedElementCallback: ImageSharedElementCallback? = null
    /**
     * Installs a fresh shared element callback and postpones the enter transition. On the next
     * pre-draw of the list it points the callback at the image view that matches the returned page
     * position.
     */
    fun onActivityReenter(resultCode: Int, data: Intent?) {
        val pagePosition = ImageActivity.getPosition(resultCode, data)
        sharedElementCallback = ImageSharedElementCallback()
        activity!!.setExitSharedElementCallback(sharedElementCallback)
        activity!!.supportPostponeEnterTransition()

        mListRv.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // Removed first so the work runs for a single frame only.
                mListRv.viewTreeObserver.removeOnPreDrawListener(this)
                val parentPosition = data?.getIntExtra(ImageActivity.PARENT_POSITION, ImageActivity.NO_POSITION)
                // Reduces to the extra being present and not ImageActivity.NO_POSITION. If that
                // row is not laid out, findViewHolderForAdapterPosition gives no BaseViewHolder
                // and the shared views are left unset.
                if ((parentPosition == null || parentPosition != ImageActivity.NO_POSITION) && parentPosition != null) {
                    val viewHolder = mListRv.findViewHolderForAdapterPosition(parentPosition)
                    if (viewHolder is BaseViewHolder) {
                        val imageLayout = viewHolder.getView<MyQuickNewsImageLayout>(R.id.mImageLayout)
                        val cacheViews = imageLayout.getViewByPosition(pagePosition)
                        if (cacheViews != null) {
                            sharedElementCallback?.setSharedElementViews(cacheViews)
                        }
                    }
                    activity!!.supportStartPostponedEnterTransition()
                    return true
                }
                return true
            }
        })
    }

    @SuppressLint("SimpleDateFormat")
    fun stampToDate(time: String): String {
        //定义时间格式
        val formatTime = SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        // The stamp is read as seconds and scaled to milliseconds, for example "60" becomes 60000.
        // It is formatted in the device default time zone, and a non-numeric string throws
        // NumberFormatException from toLong.
        val date = Date(time.toLong() * 1000);
        return formatTime.format(date);
    }

    private fun obtainNewsCoverImage(callback: (bitmap: Bitmap) -> Unit) {

        // imageUrl is a non-null field, so this branch is taken only while no ShareInfo has been
        // stored by onShareClick.
        if (mShareInfo?.imageUrl == null) {
            showError("正在加载文章")
            return
        }
        val url = mShareInfo?.imageUrl
        val context = context!!
        // Glide delivers a center-cropped bitmap to the callback. The error drawable covers what
        // is displayed, while onLoadFailed hands the callback a decoded logo so the caller always
        // receives a bitmap.
        GlideApp.with(context).asBitmap()
                .load(url)
                .error(R.drawable.ic_quick_share_logo)
                .centerCrop()
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        callback.invoke(resource)
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        callback.invoke(BitmapFactory.decodeResource(resources, R.drawable.ic_quick_share_logo))
                    }
                })
    }

    /**
     * Holds the share target, where h5 is the page link and thumb is the preview image.
     */
    data class ShareInfo(var h5: String, val title: String, val summary: String, val thumb: Bitmap, val imageUrl: String)
}
