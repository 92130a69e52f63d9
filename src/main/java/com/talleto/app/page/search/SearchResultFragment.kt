/*
 * Shows search results for one keyword as either a news list or a video list, chosen by the type
 * passed to instance. Presenter callbacks fill the chosen adapter: refresh replaces the rows,
 * load-more appends them, and isLast decides whether the adapter keeps asking for more. In video
 * mode, initVideoView builds one VideoView and one controller. Tapping a row moves that player
 * into the row's container, and the row is remembered so the replay button can restart it.
 * Playback is released when that row detaches from the window or the fragment pauses. Sharing
 * stores a ShareInfo and opens a dialog; the social targets then download the cover, shrink it and
 * pass it to a share helper.
 */
package com.talleto.app.page.search

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.talleto.app.R
import com.talleto.app.adapter.SearchResultNewsListAdapter
import com.talleto.app.common.app.BasePresenterFragment
import com.talleto.app.common.exception.DeepTechException
import com.talleto.app.common.tools.GlideApp
import com.talleto.app.ext.toGone
import com.talleto.app.ext.toVisible
import com.talleto.app.factory.model.api.News
import com.talleto.app.factory.model.api.VideoBean
import com.talleto.app.factory.presenter.search.SearchContract
import com.talleto.app.factory.presenter.search.SearchPresenter
import com.talleto.app.page.MainActivity
import com.talleto.app.page.article.ArticleDetailActivity
import com.talleto.app.page.video.CompleteView
import com.talleto.app.page.video.PrepareView
import com.talleto.app.page.video.VListAdapter
import com.talleto.app.page.video.VodControlView
import com.talleto.app.third.helper.wechat.WechatShareHelper
import com.talleto.app.third.helper.weibo.WeiboShareHelper
import com.talleto.app.dialog.ShareDialog
import com.talleto.app.utils.CopyUtil
import com.talleto.app.utils.UMengShareCallBack
import com.dueeeke.videocontroller.StandardVideoController
import com.dueeeke.videocontroller.component.ErrorView
import com.dueeeke.videocontroller.component.GestureView
import com.dueeeke.videocontroller.component.TitleView
import com.dueeeke.videoplayer.player.AbstractPlayer
import com.dueeeke.videoplayer.player.VideoView
import com.umeng.socialize.UMShareAPI
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import org.jetbrains.anko.dip

/**
 * Keyword and type are read only from arguments, so instances should come from instance() rather
 * than the bare constructor.
 */
class SearchResultFragment : BasePresenterFragment<SearchContract.IPresenter>(), SearchContract.IView {
    override val contentLayoutId = R.layout.fragment_search_result

    companion object {
        private const val KEY_KEYWORD = "KEY_KEYWORD"
        private const val KEY_TYPE = "KEY_TYPE"
        /**
         * Packs keyword and type into arguments, where the lazy type and mKeyword properties read
         * them back the first time they are used.
         */
        fun instance(keyword: String, type: SearchActivity.Type): SearchResultFragment {
            return SearchResultFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_KEYWORD, keyword)
                    putSerializable(KEY_TYPE, type)
                }

            }
        }
    }

    /**
     * Throws DeepTechException when arguments are missing or hold no SearchActivity.Type. The
     * first read happens in initWidget or onFirstInit, so a badly built fragment fails there.
     */
    private val type by lazy {
        arguments?.getSerializable(KEY_TYPE) as? SearchActivity.Type
                ?: throw DeepTechException("type不能为空")
    }


    /**
     * Falls back to an empty string when no keyword was stored; the value is handed to every
     * SearchPresenter built in initPresenter.
     */
    private val mKeyword by lazy {
        arguments?.getString(KEY_KEYWORD) ?: ""
    }


    /**
     * A tapped news row opens ArticleDetailActivity with the item's id as text. The tap is ignored
     * if the fragment is no longer attached to an activity.
     */
    private val mNewsListAdapter: SearchResultNewsListAdapter by lazy {
        val listAdapter = SearchResultNewsListAdapter()
        listAdapter.setOnItemClickListener { _, _, position ->
            activity?.let {
                //进入文章详情

                val news = listAdapter.getItem(position)
                ArticleDetailActivity.show(it, news?.id.toString())


            }
        }

        listAdapter
    }

    private val mVideoListAdapter: VListAdapter by lazy {
        VListAdapter(
                object : VListAdapter.Listener {
                    // Saves the tapped row so the replay button can call startPlay with the same
                    // arguments. The casts require view to be a FrameLayout and playNum a
                    // TextView, otherwise a ClassCastException is thrown.
                    override fun onItemChildClick(position: Int, viewBean: VideoBean, view: View, playNum: View) {
                        rposition = position
                        rvideoBean = viewBean
                        rview = view as FrameLayout
                        rplayNum = playNum as TextView
                        startPlay(position, viewBean, view, playNum)
                        // Each play click replaces the previous click's listener. When a row is
                        // detached while it still hosts the shared player, playback is released so
                        // it does not keep running off screen.
                        this@SearchResultFragment.view!!.findViewById<RecyclerView>(R.id.mDataRv).clearOnChildAttachStateChangeListeners()
                        this@SearchResultFragment.view!!.findViewById<RecyclerView>(R.id.mDataRv).addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
                            override fun onChildViewDetachedFromWindow(view: View) {
                                // Rows without a player container return early here and are never
                                // checked.
                                val layout = view.findViewById<FrameLayout>(R.id.f_player_container)
                                        ?: return
                                val child = layout.getChildAt(0)
                                // The check compares identity against the shared mVideoView, so
                                // rows that never hosted it are ignored. A full-screen player
                                // keeps running even when its row detaches.
                                if (child != null && child === mVideoView && !mVideoView!!.isFullScreen) {
                                    releaseVideoView()
                                }
                            }

                            override fun onChildViewAttachedToWindow(view: View) {}
                        })

                    }

                    // Goes through initPresenter(), which builds a new SearchPresenter each call
                    // rather than reusing mPresenter.
                    override fun onThumbUp(viewBean: VideoBean, view: View) {
                        initPresenter().thumbUpVideo(viewBean, view)
                    }

                    // mShareInfo must be filled before the dialog shows, because the share methods
                    // read the link, title and cover URL from it rather than from their VideoBean
                    // argument.
                    override fun onShareClick(viewBean: VideoBean) {
                        mShareInfo = ShareInfo(
                                h5 = viewBean.address,
                                title = viewBean.title,
                                summary = viewBean.title,
                                imageUrl = viewBean.img,
                                thumb = BitmapFactory.decodeResource(resources, R.drawable.ic_logo)
                        )
                        mShareDialog.replaceData(viewBean).show()
                    }

                }
        )
    }

    /**
     * Both icons load on first use from the host activity's resources, so the first thumb-up
     * result must arrive while the fragment is attached.
     */
    private val collectionIconSelected by lazy {
        activity!!.resources.getDrawable(R.drawable.video_collected)
    }
    private val collectionIconNormal by lazy {
        activity!!.resources.getDrawable(R.drawable.video_uncollect)
    }

    /**
     * Replaces all news rows, then schedules the loading overlay to hide. If isLast is true,
     * loadMoreEnd stops further load-more requests; otherwise loadMoreComplete re-arms them.
     */
    override fun onGotRefreshNewsData(data: List<News>, isLast: Boolean) {
        mNewsListAdapter.setNewData(data)
        toggleLoading(enable = false)
        if (isLast) {
            mNewsListAdapter.loadMoreEnd()

        } else {
            mNewsListAdapter.loadMoreComplete()
        }
    }

    /**
     * Appends a page to the existing rows and does not touch the loading overlay; isLast works as
     * in the refresh case.
     */
    override fun onGotMoreNewsData(data: List<News>, isLast: Boolean) {
        mNewsListAdapter.addData(data)
        if (isLast) {
            mNewsListAdapter.loadMoreEnd()
        } else {
            mNewsListAdapter.loadMoreComplete()
        }
    }

    /**
     * Same flow as the news refresh, applied to the video adapter.
     */
    override fun onGotRefreshVideoData(data: List<VideoBean>, isLast: Boolean) {
        mVideoListAdapter.setNewData(data)
        toggleLoading(enable = false)
        if (isLast) {
            mVideoListAdapter.loadMoreEnd()
        } else {
            mVideoListAdapter.loadMoreComplete()
        }
    }

    override fun onGotMoreVideoData(data: List<VideoBean>, isLast: Boolean) {
        mVideoListAdapter.addData(data)
        if (isLast) {
            mVideoListAdapter.loadMoreEnd()
        } else {
            mVideoListAdapter.loadMoreComplete()
        }
    }

    /**
     * Starts only the first load for the chosen type; any other Type value loads nothing.
     */
    override fun onFirstInit() {
        if (type == SearchActivity.Type.NEWS) {
            mPresenter?.refreshNewsData()
        } else if (type == SearchActivity.Type.VIDEO) {
            mPresenter?.refreshVideoData()
        }
    }


    override fun initWidget() {
        super.initWidget()

        // Hides the soft keyboard if a view in the host activity still has focus. The cast needs a
        // non-null context.
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.let {
            if (it.isActive && activity?.currentFocus != null) {
                if (activity?.currentFocus != null) {
                    it.hideSoftInputFromWindow(activity!!.currentFocus!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                }
            }
        }
        // Inflated with the RecyclerView as parent only for layout params (attach is false); the
        // adapter shows it while its list is empty.
        val emptyView = layoutInflater.inflate(R.layout.empty_search_result, view!!.findViewById(R.id.mDataRv), false)

        val textView = emptyView.findViewById<TextView>(R.id.tv_empty_emmpty_tip)
        if (type == SearchActivity.Type.NEWS) {

            view!!.findViewById<RecyclerView>(R.id.mDataRv).adapter = mNewsListAdapter
            textView.text = "试着简化词组，再搜索"
            mNewsListAdapter.setEmptyView(emptyView)
            // Adds a divider 0.5 dip thick with 12 dip margins between news rows.
            view!!.findViewById<RecyclerView>(R.id.mDataRv).addItemDecoration(HorizontalDividerItemDecoration.Builder(context).color(resources.getColor(R.color.item_news_4_divider)).size(activity!!.dip(0.5f)).margin(activity!!.dip(12)).build())
            // Passing the RecyclerView lets the adapter detect when the end of the list is reached
            // and then call loadMoreNewsData.
            mNewsListAdapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
                mPresenter?.loadMoreNewsData()

            }, view!!.findViewById(R.id.mDataRv))
        } else if (type == SearchActivity.Type.VIDEO) {
            // Must run before the replay listener is set, since mCompleteView is created inside
            // initVideoView.
            initVideoView()
            mCompleteView!!.findViewById<ImageView>(R.id.iv_replay).setOnClickListener {
                // Replays the last tapped row. Before any tap, rview is null, so startPlay finds
                // no container and the player is not placed in any row.
                startPlay(rposition, rvideoBean, rview, rplayNum)
            }
            view!!.findViewById<RecyclerView>(R.id.mDataRv).adapter = mVideoListAdapter
            textView.text = "试着简化词组，再搜索"
            mVideoListAdapter.setEmptyView(emptyView)
            view!!.findViewById<RecyclerView>(R.id.mDataRv).addItemDecoration(HorizontalDividerItemDecoration.Builder(context).color(resources.getColor(R.color.search_result_meeting_divider)).size(activity!!.dip(0.5f)).margin(activity!!.dip(12)).build())
            mVideoListAdapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
                mPresenter?.loadMoreVideoData()
            }, view!!.findViewById(R.id.mDataRv))
        }

    }


//<editor-fold defaultstate="collapsed" desc="视频实现">
    protected var mController: StandardVideoController? = null
    protected var mErrorView: ErrorView? = null
    protected var mCompleteView: CompleteView? = null
    protected var mTitleView: TitleView? = null
    /**
     * Adapter position of the row that is playing, or -1 when nothing plays. startPlay sets it;
     * release and the idle state reset it.
     */
    protected var mCurPos = -1
    protected var mCurIndex = -1
    /**
     * Starts at -1 and receives the previous mCurPos each time the player goes idle.
     */
    protected var mLastPos = mCurPos
    /**
     * The single player shared by every video row; it is moved between row containers rather than
     * created per row.
     */
    private var mVideoView: VideoView<*>? = null

    //最近一次点击播放的条目，用于重播
    private var rposition = -1
    private var rvideoBean: VideoBean? = null
    private var rview: FrameLayout? = null
    private var rplayNum: TextView? = null

    /**
     * Builds the player and stacks the error, complete, title, VOD and gesture components on one
     * controller. Runs once from initWidget, in video mode only.
     */
    protected fun initVideoView() {
        mVideoView = VideoView<AbstractPlayer>(activity!!)
        mVideoView!!.setOnStateChangeListener(object : VideoView.SimpleOnStateChangeListener() {
            override fun onPlayStateChanged(playState: Int) {
                // When the player returns to idle, it is pulled out of its row and its position is
                // moved into mLastPos.
                if (playState == VideoView.STATE_IDLE) {
                    removeViewFromParent(mVideoView)
                    mLastPos = mCurPos
                    mCurPos = -1
                }
            }
        })

        mController = StandardVideoController(activity!!)
        mErrorView = ErrorView(activity)
        mController!!.addControlComponent(mErrorView)
        mCompleteView = CompleteView(activity!!)
        mController!!.addControlComponent(mCompleteView)

        mTitleView = TitleView(activity!!)
        mController!!.addControlComponent(mTitleView)
        mController!!.addControlComponent(VodControlView(activity!!))
        mController!!.addControlComponent(GestureView(activity!!))
        mController!!.setEnableOrientation(true)
        mVideoView!!.setVideoController(mController)
    }

    //停止播放，退出全屏并恢复竖屏
    internal fun releaseVideoView() {
        // Uses !! on mVideoView, so this must run only after initVideoView. onPause calls it only
        // in video mode, where initWidget has built the player. It also leaves full screen and
        // forces portrait orientation.
        mVideoView!!.release()
        if (mVideoView!!.isFullScreen) {
            mVideoView!!.stopFullScreen()
        }
        if (activity!!.requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            activity!!.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        mCurPos = -1
    }

    /**
     * Detaches only from FrameLayout parents, which is what the row containers are; under any
     * other parent the view stays attached.
     */
    fun removeViewFromParent(v: View?) {
        if (v == null) {
            return
        }
        val parent = v.parent
        if (parent is FrameLayout) {
            parent.removeView(v)
        }
    }

    /**
     * Stops playback fully rather than pausing it, so after returning the user must tap a row
     * again.
     */
    override fun onPause() {
        super.onPause()
        if (type == SearchActivity.Type.VIDEO) {
            pause()
        }
    }

    protected fun pause() {
        releaseVideoView()
    }

    protected fun startPlay(position: Int, videoBean: VideoBean?, view: FrameLayout?, playNum: TextView?) {
        // Any playback already running is released first, so at most one row plays at a time.
        if (mCurPos != -1) {
            releaseVideoView()
        }
        mVideoView!!.setUrl(videoBean?.address) //设置视频地址
        mTitleView!!.setTitle(videoBean?.title) //设置视频标题

        val mPlayerContainer = view?.findViewById<FrameLayout>(R.id.f_player_container)
        val mPrepareView = view?.findViewById<PrepareView>(R.id.prepare_view)
        // The tapped row's PrepareView joins the shared controller each time that row is played.
        mController!!.addControlComponent(mPrepareView, true)

        // A view can have only one parent, so the player is removed from its previous row before
        // it is added to the new container at index 0.
        removeViewFromParent(mVideoView)
        mPlayerContainer?.addView(mVideoView, 0)
        val mainActivity = activity as? MainActivity
        // The player is registered under the tag "list" only when the host is MainActivity; in any
        // other host this step is skipped.
        mainActivity?.getVideoViewManager()?.add(mVideoView, "list")
        mVideoView!!.start()

        // Set after start so the next startPlay knows it has to release this playback.
        mCurPos = position
        //上报一次播放，回调中刷新播放次数
        initPresenter().lookVideo(videoBean?.id, playNum)

    }
//</editor-fold>

    private fun toggleLoading(enable: Boolean) {
        if (enable) {

            view!!.findViewById<FrameLayout>(R.id.mLoadingVg).toVisible()
        } else {
            // Hiding is delayed by 500 ms, so a fast result does not make the overlay flash on and
            // off.
            view!!.findViewById<FrameLayout>(R.id.mLoadingVg)
                    .postDelayed({
                        // The page may have left in the meantime, taking its view with it.
                        view?.findViewById<FrameLayout>(R.id.mLoadingVg)?.toGone()
                    }, 500)

        }
    }

    /**
     * Each call creates a new presenter bound to this view and the stored keyword.
     */
    override fun initPresenter(): SearchContract.IPresenter {
        return SearchPresenter(this@SearchResultFragment, mKeyword)
    }


    /**
     * Flips the like state locally instead of rereading it. For example, is_like 1 with
     * like_number 5 becomes 4 with is_like 0 and the normal icon; is_like 0 with 5 becomes 6 with
     * is_like 1 and the selected icon.
     */
    override fun onThumbUpVideoSuccess(videoBean: VideoBean, view: View) {
        super<SearchContract.IView>.onThumbUpVideoSuccess(videoBean, view)
        // Both views are looked up inside the row view that onThumbUp received, not in the
        // fragment layout.
        val mThumbUpVideoBtn = view.findViewById<ImageView>(R.id.mThumbUptVideoBtn)
        val mThumbUpVideoNumber = view.findViewById<TextView>(R.id.mThumbUpVideoNumber)

        if (videoBean.is_like == 1) { //如果点过赞了
            //点赞人数减1
            videoBean.like_number = videoBean.like_number - 1
            mThumbUpVideoNumber.text = videoBean.like_number.toString()
            videoBean.is_like = 0
            mThumbUpVideoBtn.setImageDrawable(collectionIconNormal)
        } else {  //未点过赞
            videoBean.like_number = videoBean.like_number + 1
            mThumbUpVideoNumber.text = videoBean.like_number.toString()
            videoBean.is_like = 1
            mThumbUpVideoBtn.setImageDrawable(collectionIconSelected)
        }
    }

    /**
     * view must be the play-count TextView handed to lookVideo in startPlay; a null view makes the
     * cast throw. A count of "12" becomes "12次播放".
     */
    override fun onLookVideoSuccess(num: String?, view: View?) {
        super<SearchContract.IView>.onLookVideoSuccess(num, view)
        val mPlayNum = view as TextView
        mPlayNum.text = "$num" + "次播放"
    }


    /**
     * Remains null until the first share click; while it is null, all three share methods do
     * nothing.
     */
    private var mShareInfo: ShareInfo? = null


    /**
     * Built once and reused; replaceData swaps in the current video before each show. Copying the
     * link uses movie_url, whereas the social shares use ShareInfo.h5, which comes from address.
     */
    private val mShareDialog by lazy {
        object : ShareDialog<VideoBean>(activity!!) {
            override fun onShareToWeixin(data: VideoBean) {
                shareToFriend(data)
            }

            override fun onShareToWeixinQuan(data: VideoBean) {
                shareToFriendQuan(data)
            }

            override fun onShareToWeibo(data: VideoBean) {
                shareToWeibo(data)
            }

            override fun onShareUrl(data: VideoBean) {
                CopyUtil.copy(data.movie_url, activity!!)
            }
        }
    }

    /**
     * One callback instance serves every share made from this fragment.
     */
    private val shareListener: UMengShareCallBack by lazy {
        UMengShareCallBack()
    }

    //微信分享
    internal fun shareToFriend(videoBean: VideoBean) {

        // Reads its content from mShareInfo, which onShareClick filled just before the dialog
        // opened, and sends it only once the cover bitmap is ready.
        mShareInfo?.let { shareInfo ->
            obtainNewsCoverImage { bitMap ->
                WechatShareHelper.shareVideoToFriend(activity!!, shareInfo.h5, shareInfo.title, shareInfo.summary, bitMap, shareListener)
            }
        }
    }

    //分享微信朋友圈
    internal fun shareToFriendQuan(videoBean: VideoBean) {
        // Same flow as shareToFriend, with a different share helper call.
        mShareInfo?.let { shareInfo ->
            obtainNewsCoverImage { bitMap ->
                WechatShareHelper.shareVideoToFriendQuan(activity!!, shareInfo.h5, shareInfo.title, shareInfo.summary, bitMap, shareListener)
            }
        }
    }


    /**
     * Forwards results to UMShareAPI so the share library receives the outcome of screens it
     * launched.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //友盟分享
        UMShareAPI.get(activity!!).onActivityResult(requestCode, resultCode, data)
    }


    internal fun shareToWeibo(videoBean: VideoBean) {
        // Same flow as the other shares, sent through WeiboShareHelper.
        mShareInfo?.let { shareInfo ->
            obtainNewsCoverImage { bitMap ->
                WeiboShareHelper.shareVideo(activity!!, shareInfo.h5, shareInfo.title, shareInfo.summary, bitMap, shareListener)
            }

        }
    }

    /**
     * With an empty cover URL it shows an error and never calls back, so no share is sent.
     * Otherwise Glide loads a center-cropped bitmap: on success the callback gets it shrunk by
     * createBitmapThumbnail, and on failure it gets the logo decoded at full size.
     */
    private fun obtainNewsCoverImage(callback: (bitmap: Bitmap) -> Unit) {
        val imageUrl = mShareInfo?.imageUrl
        if (imageUrl.isNullOrEmpty()) {
            showError("正在加载视频")
        } else {
            GlideApp.with(this)
                    .asBitmap()
                    .load(imageUrl)
                    .error(R.drawable.ic_logo)
                    .centerCrop()
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            callback.invoke(createBitmapThumbnail(resource))
                        }

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            /**
                             * 默认给一个缩略图
                             */
                            callback.invoke(BitmapFactory.decodeResource(resources, R.drawable.ic_logo))
                        }
                    })
        }
    }

    /**
     * Scales to exactly 110 by 99 regardless of aspect ratio. For example, 440x396 gives a factor
     * of 0.25 on both axes, while 1000x500 gives 0.11 and 0.198, which stretches the picture to
     * the same 110x99.
     */
    fun createBitmapThumbnail(bitMap: Bitmap): Bitmap {
        val WIDTH = 110
        val HEIGHT = 99

        val width = bitMap.width
        val height = bitMap.height
        val matrix = Matrix()
        val scaleWidth = WIDTH.toFloat() / width
        val scaleHeight = HEIGHT.toFloat() / height
        matrix.postScale(scaleWidth, scaleHeight)
        return Bitmap.createBitmap(bitMap, 0, 0, width, height, matrix, true)
    }


    /**
     * h5 holds the video address used as the share link, and imageUrl is the cover downloaded by
     * obtainNewsCoverImage.
     */
    data class ShareInfo(var h5: String, val title: String, val summary: String, val thumb: Bitmap, val imageUrl: String)
}
