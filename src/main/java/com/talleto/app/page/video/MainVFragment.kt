/*
 * Shows a refreshable list of videos in which only one row plays at a time, and shares items to
 * WeChat or Weibo. All rows share a single VideoView and controller built once in initVideoView. A
 * row tap runs startPlay, which moves that player into the row's container, and the player is
 * released again when the row scrolls off, when the screen pauses or before another row starts. A
 * share tap stores mShareInfo first. The dialog callbacks then read it, load the cover image
 * through Glide, shrink it and pass the bitmap to the share helper. Thumb-up and view counts go
 * through a presenter, and its success callbacks update the row's views in place.
 */
package com.talleto.app.page.video

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talleto.app.R
import com.talleto.app.common.tools.GlideApp
import com.talleto.app.dialog.ShareDialog
import com.talleto.app.factory.model.api.VideoBean
import com.talleto.app.factory.model.api.VideosListReq
import com.talleto.app.factory.presenter.video.MainVideoContract
import com.talleto.app.factory.presenter.video.MainVideoPresenter
import com.talleto.app.page.MainActivity
import com.talleto.app.page.base.BaseListPresenterFragment
import com.talleto.app.page.search.SearchActivity
import com.talleto.app.third.helper.wechat.WechatShareHelper
import com.talleto.app.third.helper.weibo.WeiboShareHelper
import com.talleto.app.utils.CopyUtil
import com.talleto.app.utils.UMengShareCallBack
import com.dueeeke.videocontroller.StandardVideoController
import com.dueeeke.videocontroller.component.ErrorView
import com.dueeeke.videocontroller.component.GestureView
import com.dueeeke.videocontroller.component.TitleView
import com.dueeeke.videoplayer.player.AbstractPlayer
import com.dueeeke.videoplayer.player.VideoView
import com.umeng.socialize.UMShareAPI

import java.text.SimpleDateFormat
import java.util.Date

class MainVFragment : BaseListPresenterFragment<VideoBean, MainVideoContract.IPresenter>(), MainVideoContract.IView {

    /**
     * Both lookups use view!!, so they only work once the fragment's view has been created.
     */
    override fun swipeView(): SwipeRefreshLayout = view!!.findViewById(R.id.mSwipe)
    override fun listView(): RecyclerView = view!!.findViewById(R.id.myRv)
    override fun listAdapter(): BaseQuickAdapter<VideoBean, BaseViewHolder> =
        mListAdapter

    /**
     * Each call builds a new presenter with this fragment as its view and the lazily made request
     * that starts at page "1". onThumbUp and startPlay also call it directly.
     */
    override fun initPresenter(): MainVideoPresenter {
        return MainVideoPresenter(this, videosListReq)
    }

    override val enableAddListDivider: Boolean = false

    override val contentLayoutId: Int = R.layout.fragment_home_video
    /**
     * initVideoView has to run before the replay listener is set, because mCompleteView is only
     * created there and is read with !!.
     */
    override fun initWidget() {
        super.initWidget()
        initVideoView()
        view!!.findViewById<ImageView>(R.id.img_search).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                SearchActivity.show(activity!!, SearchActivity.Type.VIDEO)
            }
        })
        mCompleteView!!.findViewById<ImageView>(R.id.iv_replay).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Replays whatever the last row click stored in the r-fields. Before any click,
                // rview is null, so the player starts without being put into any row.
                startPlay(rposition, rvideoBean, rview, rplayNum)
            }
        })
    }

    private val videosListReq: VideosListReq by lazy { VideosListReq(page = "1") }

    private var defaultPosition: Int = 0

    private var mVideoView: VideoView<*>? = null

    protected var mController: StandardVideoController? = null

    protected var mErrorView: ErrorView? = null

    protected var mCompleteView: CompleteView? = null
    protected var mTitleView: TitleView? = null
    /**
     * mCurPos is -1 while nothing plays and holds the playing row's position otherwise. mLastPos
     * keeps the previous value when the player goes idle.
     */
    protected var mCurPos: Int = -1
    protected var mCurIndex : Int  = -1
    protected var mLastPos = mCurPos;
    /**
     * These fields are filled by each row click so that the complete view's replay button can
     * restart the same item in the same row.
     */
    internal var rvideoBean: VideoBean? = null
    internal var rposition: Int = -1
    internal var rview: FrameLayout? = null
    internal var rplayNum: TextView? = null

    private val mListAdapter: VListAdapter by lazy {

        VListAdapter(object : VListAdapter.Listener {
            override fun onItemChildClick(position: Int, viewBean: VideoBean,view: View,playNum: View) {
                rposition = position
                rvideoBean = viewBean
                rview = view as FrameLayout
                rplayNum = playNum as TextView
                startPlay(position,viewBean,rview, rplayNum)
              val recyclerView= this@MainVFragment.view!!.findViewById<RecyclerView>(R.id.myRv)

                // The previous click's listener is replaced, not kept alongside this one.
                recyclerView.clearOnChildAttachStateChangeListeners()
                recyclerView.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener{
                    // Runs for every row that leaves the window. The player is released only when
                    // it is the first child of that row's player container and is not in
                    // fullscreen, so fullscreen playback continues after its row is recycled.
                    override fun onChildViewDetachedFromWindow(view: View) {
                        val container = view.findViewById<FrameLayout>(R.id.f_player_container)
                        if (container == null)
                            return
                        val child = container.getChildAt(0)
                        if (child != null && child == mVideoView) {
                            if (!mVideoView!!.isFullScreen())
                                releaseVideoView()
                        }
                    }

                    override fun onChildViewAttachedToWindow(view: View) {

                    }

                })


            }

            override fun onThumbUp(viewBean: VideoBean,view: View) {
                initPresenter().thumbUpVideo(viewBean,view)
            }

            override fun onShareClick(viewBean: VideoBean) {
                // Built from the clicked item: address becomes the link, img the cover URL and the
                // logo the thumb, with a fixed summary. It must be set before the dialog opens,
                // because each share method returns early while mShareInfo is null.
                this@MainVFragment.mShareInfo =ShareInfo(viewBean.address, viewBean.title, "生辉——探索生命科学创新的商业路径", BitmapFactory.decodeResource(resources,R.drawable.ic_logo), viewBean.img)
                mShareDialog.replaceData(viewBean).show()
            }
        })
    }

    private val collectionIconSelected: Drawable by lazy {
        // Loaded on the first thumb-up result, so the activity must be attached by then.
        activity!!.resources.getDrawable(R.drawable.video_collected)
    }
    private val collectionIconNormal: Drawable by lazy {
        activity!!.resources.getDrawable(R.drawable.video_uncollect)
    }

    /**
     * Flips the like state locally without re-reading it. For example, is_like 1 with like_number
     * 10 becomes is_like 0 with 9 and the normal icon, and the reverse adds one and shows the
     * selected icon.
     */
    override fun onThumbUpVideoSuccess(videoBean: VideoBean,view: View) {
        super.onThumbUpVideoSuccess(videoBean,view)
        val mThumbUpVideoBtn = view.findViewById(R.id.mThumbUptVideoBtn) as ImageView
        val mThumbUpVideoNumber = view.findViewById(R.id.mThumbUpVideoNumber) as TextView
        if (videoBean.is_like ==1) {//已点赞
            videoBean.like_number -=1
            mThumbUpVideoNumber.text =videoBean.like_number.toString()
            videoBean.is_like =0
            mThumbUpVideoBtn.setImageDrawable(collectionIconNormal)
        } else {
            videoBean.like_number+=1
            mThumbUpVideoNumber.text =videoBean.like_number.toString()
            videoBean.is_like =1
            mThumbUpVideoBtn.setImageDrawable(collectionIconSelected)
        }
    }


    override fun onLookVideoSuccess(num: String?, view: View?) {
        super.onLookVideoSuccess(num, view)
        (view as TextView).text = num + "次播放"
    }

    protected fun initVideoView() {
        // Created once and reused for every row. When the player returns to idle, it is detached
        // from its row, and the current position is moved into mLastPos.
        mVideoView = VideoView<AbstractPlayer>(activity!!)
        mVideoView!!.setOnStateChangeListener(
            object : VideoView.SimpleOnStateChangeListener() {
                override fun onPlayStateChanged(playState: Int) {
                    if (playState == VideoView.STATE_IDLE) {
                        removeViewFromParent(mVideoView)
                        mLastPos = mCurPos;
                        mCurPos = -1;
                    }
                }
            })
        mController = StandardVideoController(activity!!)
        mErrorView =  ErrorView(activity)
        mController!!.addControlComponent(mErrorView)
        mCompleteView = CompleteView(activity!!)
        mController!!.addControlComponent(mCompleteView)
        mTitleView = TitleView(activity!!)
        mController!!.addControlComponent(mTitleView)
        mController!!.addControlComponent(VodControlView(activity!!))
        mController!!.addControlComponent(GestureView(activity!!))
        // Orientation is allowed to follow the device, which is why releaseVideoView forces
        // portrait back.
        mController!!.setEnableOrientation(true)
        mVideoView!!.setVideoController(mController)
    }
    /**
     * Stops the player, leaves fullscreen, restores portrait and marks nothing as playing. Unlike
     * the idle listener, it leaves mLastPos unchanged.
     */
    fun releaseVideoView() {
        mVideoView!!.release()
        if (mVideoView!!.isFullScreen()) {
            mVideoView!!.stopFullScreen()
        }
        if (activity!!.getRequestedOrientation() !== ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            activity!!.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        }
        mCurPos = -1
    }


    /**
     * Only a FrameLayout parent is detached, which is the container type each row provides.
     */
    fun removeViewFromParent(v: View?) {
        if (v == null) {
            return
        }
        val parent = v.getParent()
        if (parent is FrameLayout) {
            parent.removeView(v)
        }
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen releases the player fully instead of pausing it, so resume has
        // nothing to restore and the user must tap the row again.
        pause()
    }

    override fun onResume() {
        super.onResume()
        resume()
    }

    protected fun pause() {
        releaseVideoView()
    }

    protected fun resume() {
    }

    protected fun startPlay(position: Int,videoBean: VideoBean?,view: FrameLayout?, playNum: TextView?) {
        // Any running video is released first, so at most one row plays.
        if (mCurPos !== -1) {
            releaseVideoView()
        }
        mVideoView!!.setUrl(videoBean?.address)
        mTitleView!!.setTitle(videoBean?.title)
        val container = view?.findViewById<FrameLayout>(R.id.f_player_container)
        val prepareView = view?.findViewById<PrepareView>(R.id.prepare_view)
        // The tapped row's PrepareView is attached to the shared controller for this playback.
        mController!!.addControlComponent(prepareView,true)
        removeViewFromParent(mVideoView)
        // The player is inserted at index 0 because the detach listener only checks the
        // container's first child to decide whether to release.
        container?.addView(mVideoView, 0)
        (activity!! as? MainActivity)?.getVideoViewManager()?.add(mVideoView!!, "list")
        mVideoView!!.start()
        // Set after start, so a release earlier in this call cannot clear the new position.
        mCurPos = position

        // Reports the view to a new presenter and hands over the row's play-count view for
        // onLookVideoSuccess to fill.
        initPresenter().lookVideo(videoBean?.id,playNum)
    }

    override fun onFirstInit() {
        super.onFirstInit()
        this.mPresenter?.refreshData()
    }

    /**
     * Any failure while scrolling to the top is ignored, and the refresh is requested either way.
     */
    fun tapToRefresh() {
        try {
            if (mListAdapter.itemCount > 0) {
                view!!.findViewById<RecyclerView>(R.id.myRv).scrollToPosition(0)
            }
        } catch (e: Exception) {
        }
        this.mPresenter?.refreshData()
    }

    /**
     * 分享对话框
     */
    internal val mShareDialog by lazy {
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
                // Copies movie_url, whereas the other three targets share address through
                // ShareInfo.h5.
                CopyUtil.copy(data.movie_url, activity!!)
            }
        }
    }

    /**
     * One callback object is shared by all three share paths and is created on first use.
     */
    private val shareListener: UMengShareCallBack by lazy { UMengShareCallBack()  }

    /**
     * 分享到微信好友
     */
    internal fun shareToFriend(videoBean: VideoBean) {
        // The text comes from mShareInfo, not from the passed item, so it reflects the latest
        // share click.
        val shareInfo = mShareInfo ?: return
        obtainNewsCoverImage {
            WechatShareHelper.shareVideoToFriend(activity!!,
                shareInfo.h5,
                shareInfo.title,
                shareInfo.summary,
                it,
                shareListener)
        }
    }

    /**
     * 分享到微信朋友圈
     */
    internal fun shareToFriendQuan(videoBean: VideoBean) {
        val shareInfo = mShareInfo ?: return
        obtainNewsCoverImage {
            WechatShareHelper.shareVideoToFriendQuan(activity!!,
                shareInfo.h5,
                shareInfo.title,
                shareInfo.summary,
                it,
                shareListener)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards results to UMShareAPI so the share SDK gets the outcome when the third-party
        // app returns.
        UMShareAPI.get(activity!!).onActivityResult(requestCode, resultCode, data)
    }

    /**
     * 分享到微博
     */
    internal fun shareToWeibo(videoBean: VideoBean) {
        val shareInfo = mShareInfo ?: return
        obtainNewsCoverImage {
            WeiboShareHelper.shareVideo(activity!!,
                shareInfo.h5,
                shareInfo.title,
                shareInfo.summary,
                it,
                shareListener)
        }
    }

    /**
     * 下载分享新闻的封面图片
     * @param callback 下载成功
     */
    private fun obtainNewsCoverImage(callback: (Bitmap) -> Unit) {
        // With no cover URL, an error message is shown, the callback never runs and nothing is
        // shared.
        val imageUrl = mShareInfo?.imageUrl
        if (imageUrl == null || imageUrl.isEmpty()) {
            showError("正在加载视频")
            return
        }

        // Whether the load succeeds or fails, the callback receives one bitmap: the scaled cover,
        // or the logo decoded from resources.
        GlideApp.with(this).asBitmap().load(imageUrl)
            .error(R.drawable.ic_logo)//默认图片
            .centerCrop().into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    callback(createBitmapThumbnail(resource))
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    callback(BitmapFactory.decodeResource(resources,R.drawable.ic_logo))
                }
            })
    }

    /**
     * Scales to exactly 110×99 whatever the source aspect ratio is. For example, 220×198 scales by
     * 0.5 both ways, while 440×99 scales width by 0.25 and height by 1.0, squeezing the image.
     */
    fun createBitmapThumbnail(bitMap: Bitmap): Bitmap {
        val width = bitMap.width
        val height = bitMap.height
        // 设置想要的大小  
        val newWidth = 110
        val newHeight = 99
        // 计算缩放比例  
        val scaleWidth = (newWidth.toFloat() / width)
        val scaleHeight = (newHeight.toFloat() / height)
        // 取得想要缩放的matrix参数  
        val matrix = Matrix()
        matrix.postScale(scaleWidth, scaleHeight)
        // 得到新的图片  
        return Bitmap.createBitmap(bitMap, 0, 0, width, height, matrix, true)
    }

    @SuppressLint("SimpleDateFormat")
    fun stampToDate(s: String): String {
        val simpleDateFormat = SimpleDateFormat("yyyy年MM月dd日 HH:mm")
        //时间戳转换成时间
        val date = Date(s.toLong() * 1000)
        return simpleDateFormat.format(date)
    }

    /**
     * 分享信息
     * @param summary 内容摘要
     */
    data class ShareInfo(var h5: String,
                         val title: String,
                         val summary: String,
                         val thumb: Bitmap,
                         val imageUrl: String)

    /**
     * Stays null until the first share click and then always holds the most recently clicked item.
     */
    private var mShareInfo: ShareInfo? = null
}
