/*
 * Shows the home recommendation feed: a list of HomeElement items loaded through
 * HomeRecommendPresenter, with a rotating banner placed above the list as the adapter's header.
 * initWidget builds the banner and attaches it to the adapter. onFirstInit and tapToRefresh both
 * call onRefresh. The presenter then hands banner data back through onRequestBannerSuccess, which
 * fills mBannerList and restarts the banner. Taps on list items, ads and banner slides each open a
 * page using the item's id or url. mBannerList feeds both the banner's images and its click
 * listener, so a tapped position finds the slide it shows.
 */
package com.talleto.app.page.home

import android.content.Context
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talleto.app.R
import com.talleto.app.adapter.MainNewsListAdapter
import com.talleto.app.common.tools.GlideApp
import com.talleto.app.ext.resizeHeight
import com.talleto.app.factory.model.api.HomeBanner
import com.talleto.app.factory.model.api.Rule
import com.talleto.app.factory.presenter.home.HomeElement
import com.talleto.app.factory.presenter.home.HomeRecommendContract
import com.talleto.app.factory.presenter.home.HomeRecommendPresenter
import com.talleto.app.helper.RouterHelper
import com.talleto.app.page.author.AuthorDetailActivity
import com.talleto.app.page.base.BaseListPresenterFragment
import com.talleto.app.page.vip.SpecialColumnActivity
import com.talleto.app.utils.BannerUtil
import com.youth.banner.Banner
import com.youth.banner.Transformer
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.loader.ImageLoaderInterface

/**
 * The base class runs loading and refresh, and this class supplies the adapter, views and
 * presenter. Dividers and the base class's item click binding are off because the adapter's own
 * callbacks handle clicks.
 */
class HomeRecommendFragment : BaseListPresenterFragment<HomeElement, HomeRecommendContract.IPresenter>(),
        HomeRecommendContract.IView{

    override val contentLayoutId = R.layout.fragment_home_common
    override var enableAddListDivider = false
    override var enableBindItemChildClick = false
    override var enableBindItemClick = false
    private lateinit var mBanner: Banner
    private val mListAdapter: MainNewsListAdapter by lazy {
        // Each callback turns a click into a page launch. News and hot news open route type "1"
        // with the item id. Ads route by their url_type with their url, and url types other than
        // 1–5 and 7 do nothing.
        MainNewsListAdapter({
            onNewsClick = {
                RouterHelper.startActivity(activity, Rule("1", it.id.toString()))
            }
            onNewsItemClick = {
                RouterHelper.startActivity(activity, Rule("1", it.toString()))
            }
            onAdClick = {
                when (it.url_type.toString()) {
                    "1" -> RouterHelper.startActivity(activity, Rule("1", it.url))
                    "2" -> RouterHelper.startActivity(activity, Rule("2", it.url))
                    "3" -> RouterHelper.startActivity(activity, Rule("3", it.url))
                    "4" -> RouterHelper.startActivity(activity, Rule("4", it.url))
                    "5" -> RouterHelper.startActivity(activity, Rule("5", it.url))
                    "7" -> RouterHelper.startActivity(activity, Rule("7", it.url))
                }
            }
            onSubjectMoreClick = {
                SpecialColumnActivity.show(activity, it.id.toString())
            }
            onHomeAuthorClick = {
                AuthorDetailActivity.show(activity, it.id.toString(), it.type.toString())
            }
            onHomeColumnClick = {
                SpecialColumnActivity.show(activity, it.id.toString())
            }
            onHotNewsClick = {
                RouterHelper.startActivity(activity, Rule("1", it.id.toString()))
            }
        },false)
    }
    /**
     * Holds the banners currently shown, so the click listener can look up the tapped entry by
     * position.
     */
    private val mBannerList = arrayListOf<HomeBanner>()


    override fun initPresenter(): HomeRecommendContract.IPresenter {
        return HomeRecommendPresenter(this)
    }

    override fun listAdapter(): BaseQuickAdapter<HomeElement, BaseViewHolder> {
        return mListAdapter
    }

    override fun listView(): RecyclerView {
        // view!! throws if this runs before the view is created or after it is destroyed.
        return view!!.findViewById(R.id.mListRv)
    }

    override fun swipeView(): SwipeRefreshLayout {
        return view!!.findViewById(R.id.mSwipe)
    }

    override fun onRequestBannerSuccess(banners: List<HomeBanner>) {
        // Clearing before adding makes each result replace the old banners rather than append to
        // them.
        mBannerList.clear()
        mBannerList.addAll(banners)
        // start() follows setImages so the new image set is shown and rotation begins.
        mBanner.setImages(mBannerList)
        mBanner.start()
    }

    override fun onFirstInit() {
        super.onFirstInit()
        onRefresh()
    }

    /**
     * Scrolls back to the top only when the list has items, then reloads. An exception from the
     * scroll is swallowed, so the refresh still runs.
     */
    fun tapToRefresh() {
        try {
            if (mListAdapter.data.size > 0) view!!.findViewById<RecyclerView>(R.id.mListRv).scrollToPosition(0)
        } catch (e: Exception) {
        }
        onRefresh()
    }

    override fun initWidget() {
        super.initWidget()
        // listView() is passed only for layout params and the view is not attached. It becomes the
        // adapter header at the end of this method.
        val bannerContainer = layoutInflater.inflate(R.layout.cell_home_recommend_banner_2, listView(), false)
        mBanner = bannerContainer.findViewById(R.id.mBanner) as Banner
        // Banner height follows a 75:42 ratio of the screen width
        mBanner.resizeHeight(mBanner.resources.displayMetrics.widthPixels,75,42)
        mBanner.apply {
            setImageLoader(BannerImageLoader())
            // Moves to the next slide every 4000 ms.
            setDelayTime(4000)
            BannerUtil.bringIndicatorToFront(this)
            setBannerAnimation(Transformer.ZoomOutSlide)
            setOnBannerListener(
                    OnBannerListener {
                        // The position indexes mBannerList, the same list given to setImages, so
                        // it matches the tapped slide.
                        val banner = mBannerList[it]
                        when (banner.url_type.toString()) {
                            "1" -> RouterHelper.startActivity(activity, Rule("1", banner.url))
                            "2" -> RouterHelper.startActivity(activity, Rule("2", banner.url))
                            "3" -> RouterHelper.startActivity(activity, Rule("3", banner.url))
                            "4" -> RouterHelper.startActivity(activity, Rule("4", banner.url))
                            "5" -> RouterHelper.startActivity(activity, Rule("5", banner.url))
                            "7" -> RouterHelper.startActivity(activity, Rule("7", banner.url))
                        }
                    })
        }
        mListAdapter.setHeaderView(bannerContainer)
    }


    /**
     * Inner so Glide loads can be tied to this fragment through this@HomeRecommendFragment.
     */
    inner class BannerImageLoader : ImageLoaderInterface<View> {
        val width: Int = resources.displayMetrics.widthPixels
        /**
         * 42/75 of the screen width, for example 1080 px wide gives 1080 * 42 / 75 = 604.8,
         * truncated to 604.
         */
        val height: Int = (width.toFloat() * 42 / 75).toInt()

        override fun createImageView(context: Context): View {
            return  (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.item_banner_image,null)
        }
        override fun displayImage(context: Context, path: Any, imageView: View) {
            // path is one element of the list given to setImages, so here always a HomeBanner.
            val banner = path as HomeBanner
            val mImg = imageView.findViewById(R.id.mBannerImgIv) as ImageView
            val mTitle = imageView.findViewById(R.id.mBannerTitleTv) as TextView
            GlideApp.with(this@HomeRecommendFragment)
                    .load(banner.img)
                    .placeholder(R.drawable.bg_default_img_news_list)
                    .into(mImg)
            mTitle.text = banner.name
        }
    }
}
