/*
 * Renders a mixed home feed in which each HomeElement's itemType selects one of the layouts
 * registered in init, and convert hands the element to a binder for that type. Column, author and
 * special-subject rows hold nested horizontal RecyclerViews with their own small adapters, while
 * hot-news rows are built by inflating cells into a LinearLayout. Every click path, including
 * those inside nested lists and inflated cells, ends in the one OnClickListener holder that the
 * caller fills through the constructor lambda. When the adapter is attached, it adds a divider
 * decoration that picks each row's divider by comparing that row's type with the row before it.
 */
package com.talleto.app.adapter

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talleto.app.R
import com.talleto.app.common.tools.GlideApp
import com.talleto.app.factory.model.api.Ad
import com.talleto.app.factory.model.api.AdExpand
import com.talleto.app.factory.model.api.ExpandItem
import com.talleto.app.factory.model.api.HomeAuthor
import com.talleto.app.factory.model.api.HomeColumn
import com.talleto.app.factory.model.api.HomeHotNewsListResp
import com.talleto.app.factory.model.api.News
import com.talleto.app.factory.presenter.home.HomeElement
import com.talleto.app.factory.presenter.home.HomeElementType
import com.talleto.app.helper.AdItemHelper
import com.talleto.app.helper.NewsItemHelper
import com.itheima.roundedimageview.RoundedImageView
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

/**
 * The listener lambda runs once with the handler holder as its receiver, so callers assign only
 * the handlers they need, and isCommon is passed on to the news binder as noShowSource.
 */
class MainNewsListAdapter(listener: (OnClickListener.() -> Unit), private var isCommon: Boolean) :
    BaseMultiItemQuickAdapter<HomeElement, BaseViewHolder>(ArrayList()) {

    /**
     * One holder is shared by outer row clicks, child clicks, nested adapters and hot-news cells,
     * and each handler left null is skipped through ?.invoke.
     */
    private val onClickListener: OnClickListener = OnClickListener()


    init {
        // Handlers are read from the holder only when a click happens, so this call just has to
        // fill it before the list is used.
        listener.invoke(onClickListener)

        // 单条新闻
        this.addItemType(HomeElementType.TYPE_NEWS.type, R.layout.item_news_1)
        // 单条广告
        this.addItemType(HomeElementType.TYPE_AD.type, R.layout.item_ad)
        // 单条专题
        this.addItemType(HomeElementType.TYPE_OTHER_COLUMN.type, R.layout.item_special_subject)
        // 栏目列表
        this.addItemType(HomeElementType.TYPE_COLUMN.type, R.layout.item_news_home_column)
        // 热点推荐
        this.addItemType(HomeElementType.TYPE_HOT.type, R.layout.item_news_home_hot)
        // 签约作者列表
        this.addItemType(HomeElementType.TYPE_AUTHOR.type, R.layout.item_news_home_author)


        // 列表点击
        setOnItemClickListener { _, _, position ->
            val data = getItem(position) ?: return@setOnItemClickListener
            // Only news and ad rows react to a whole-row click, and a row of those types whose
            // payload is null is ignored; the other types take clicks through nested lists, cells
            // or child views.
            when (data.itemType) {
                HomeElementType.TYPE_NEWS.type -> {
                    data.news?.let {
                        onClickListener.onNewsClick?.invoke(it)
                    }
                }
                HomeElementType.TYPE_AD.type ->{
                    data.ad?.let {
                        onClickListener.onAdClick?.invoke(it)
                    }
                }
            }
        }

        // 列表内部点击
        setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                // mCheckMoreBtn is registered as a child-click view only in convertOtherColumn, so
                // this fires for special-subject rows and passes the same ad.expand object those
                // rows render.
                R.id.mCheckMoreBtn -> {
                    getItem(position)?.ad?.expand?.let {
                        onClickListener.onSubjectMoreClick?.invoke(it)
                    }
                }
            }
        }


    }


    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)

        // The three drawables are loaded once per attach and shared by every position the provider
        // is asked about.
        val noneDivider = recyclerView.resources.getDrawable(R.drawable.divider_main_home_none)
        val listDivider = recyclerView.resources.getDrawable(R.drawable.divider_main_home_line)
        val linearDivider = recyclerView.resources.getDrawable(R.drawable.divider_main_home_10dp)

        recyclerView.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(recyclerView.context)
                .drawableProvider { position, parent ->
                    val adapter = parent.adapter as MainNewsListAdapter
                    val curElement = adapter.getItem(position)
                    // For position 0 this is index -1, but the value is never used there because
                    // the first branch returns noneDivider.
                    val preElement = adapter.getItem(position - 1)

                    // For example, a news row after a news row gets listDivider, while a news row
                    // after a column-list or hot row gets the 10dp gap.
                    when {

                        // 第一个
                        position == 0 -> noneDivider
                        // 最后一个
                        position == adapter.itemCount - 1 -> listDivider
                        // 正常情况
                        else -> {
                            when {
                                // 当前是 新闻 item
                                curElement != null && curElement.itemType == HomeElementType.TYPE_NEWS.type -> {
                                    when {
                                        // 上一个也是 新闻
                                        preElement != null && preElement.itemType == HomeElementType.TYPE_NEWS.type -> {
                                            listDivider
                                        }

                                        // 上一个是 广告 素材
                                        (preElement != null && preElement.ad != null&& preElement.ad?.expand == null) -> {
                                            listDivider
                                        }

                                        // 上一个是 其它
                                        else -> {
                                            linearDivider
                                        }
                                    }
                                }

                                // 当前是 其它资料item
                                curElement != null && curElement.itemType == HomeElementType.TYPE_OTHER_COLUMN.type -> {
                                    when {
                                        // 上一个没有 专题素材
                                        preElement?.ad?.expand == null -> {
                                            listDivider
                                        }
                                        // 上一个是 其它
                                        else -> {
                                            linearDivider
                                        }
                                    }
                                }

                                // 其它
                                else -> {
                                    // Rows in the middle of the list that are ads, hot lists,
                                    // column lists or author lists always get the 10dp gap.
                                    linearDivider
                                }
                            }
                        }
                    }
                }
                .build()
        )

    }


    /**
     * A row whose payload is null returns without binding anything, so its views keep whatever
     * content they already had.
     */
    override fun convert(helper: BaseViewHolder, item: HomeElement) {
        when (item.itemType) {
            HomeElementType.TYPE_NEWS.type -> {
                val news = item.news ?: return
                NewsItemHelper.initMainView(
                    context = mContext,
                    helper = helper, item = news, noShowSource = isCommon
                )
            }
            HomeElementType.TYPE_AD.type -> {
                val ad = item.ad ?: return
                AdItemHelper.initView(mContext, helper, ad)
            }
            HomeElementType.TYPE_OTHER_COLUMN.type -> {
                // Special-subject rows take their data from ad.expand, the same field the divider
                // logic and the "more" button use.
                convertOtherColumn(helper, item.ad?.expand ?: return)
            }
            HomeElementType.TYPE_HOT.type -> {
                convertHot(helper, item.hotNews?: return)
            }
            HomeElementType.TYPE_COLUMN.type -> {
                convertHomeColumn(helper, item.columnList?: return)
            }
            HomeElementType.TYPE_AUTHOR.type -> {
                convertHomeAuthor(helper, item.authorList?: return)
            }
        }

    }


    /**
     * Each bind sets a new horizontal layout manager and a new adapter, so a recycled row always
     * shows the author list of the element now being bound.
     */
    private fun convertHomeAuthor(helper: BaseViewHolder, author: List<HomeAuthor>) {
        val recyclerView = helper.getView<RecyclerView>(R.id.recyclerView)

        recyclerView.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        // Turning off focus in touch mode keeps the nested list from taking focus when it is
        // touched.
        recyclerView.isFocusableInTouchMode = false

        val adapter = HomeAuthorListAdapter(author)
        adapter.setOnItemClickListener { _, _, position ->
            adapter.getItem(position)?.let {
                // The tapped HomeAuthor object itself is passed on, not an index.
                onClickListener.onHomeAuthorClick?.invoke(it)
            }
        }
        recyclerView.adapter = adapter
    }

    /**
     * Binds one author cell, with a center-cropped avatar that shows a placeholder while loading,
     * the name and the sign text.
     */
    class HomeAuthorListAdapter(data: List<HomeAuthor>) :
        BaseQuickAdapter<HomeAuthor, BaseViewHolder>(R.layout.item_news_author, data) {
        override fun convert(helper: BaseViewHolder, item: HomeAuthor) {
            val imageView = helper.getView<ImageView>(R.id.mAuthorIv)
            GlideApp.with(mContext)
                .load(item.avatar)
                .placeholder(R.drawable.bg_default_img_news_list)
                .centerCrop()
                .into(imageView)
            helper.setText(R.id.mAuthorTv, item.name)
            helper.setText(R.id.mAuthorSubTv, item.sign)
        }
    }


    /**
     * Uses the same nested-list pattern as convertHomeAuthor, with taps routed to
     * onHomeColumnClick.
     */
    private fun convertHomeColumn(helper: BaseViewHolder, column: List<HomeColumn>) {
        val recyclerView = helper.getView<RecyclerView>(R.id.recyclerView)

        recyclerView.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.isFocusableInTouchMode = false

        val adapter = HomeColumnListAdapter(column)
        adapter.setOnItemClickListener { _, _, position ->
            adapter.getItem(position)?.let {
                onClickListener.onHomeColumnClick?.invoke(it)
            }
        }
        recyclerView.adapter = adapter
    }


    class HomeColumnListAdapter(data: List<HomeColumn>) :
        BaseQuickAdapter<HomeColumn, BaseViewHolder>(R.layout.item_news_column, data) {
        override fun convert(helper: BaseViewHolder, item: HomeColumn) {

            helper.setText(R.id.mTitleTv, item.name)
            helper.setText(R.id.mSubTitleTv, item.summary)

            val imageView = helper.getView<ImageView>(R.id.mCoverIv)

            // centerInside is used here instead of the centerCrop used elsewhere, so the whole
            // cover fits inside the view.
            GlideApp.with(mContext)
                .load(item.img)
                .placeholder(R.drawable.bg_default_img_news_list)
                .centerInside()
                .into(imageView)
        }
    }


    /**
     * A special-subject row shows its title, a "more" button and a horizontal strip of the
     * expand's items.
     */
    private fun convertOtherColumn(helper: BaseViewHolder, column: AdExpand) {
        helper.getView<LinearLayout>(R.id.linear_huayu).visibility = View.VISIBLE

        // setText returns the holder, which lets the "more" button be registered as a child-click
        // view in the same chain, and that registration is what makes the outer child-click
        // listener fire.
        helper.setText(R.id.mTitleTv, column.name)
            .addOnClickListener(R.id.mCheckMoreBtn)

        val recyclerView = helper.getView<RecyclerView>(R.id.recyclerView)

        recyclerView.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.isFocusableInTouchMode = false

        val adapter = SubjectListAdapter(column.items)
        adapter.setOnItemClickListener { _, _, position ->
            adapter.getItem(position)?.let {
                // Only the item's id reaches the handler, unlike the other nested lists, which
                // pass the whole object.
                onClickListener.onNewsItemClick?.invoke(it.id)
            }
        }
        recyclerView.adapter = adapter
    }


    /**
     * Binds one special-subject item as a center-cropped cover with a placeholder and its name.
     */
    class SubjectListAdapter(data: List<ExpandItem>) :
        BaseQuickAdapter<ExpandItem, BaseViewHolder>(R.layout.item_news_3, data) {
        override fun convert(helper: BaseViewHolder, item: ExpandItem) {


            val imageView = helper.getView<ImageView>(R.id.mCoverIv)

            GlideApp.with(mContext)
                .load(item.img)
                .placeholder(R.drawable.bg_default_img_news_list)
                .centerCrop()
                .into(imageView)

            helper.setText(R.id.mTitleTv, item.name)

        }
    }


    private fun convertHot(helper: BaseViewHolder, list: List<HomeHotNewsListResp>) {
        val linearLayout = helper.getView<LinearLayout>(R.id.mContentLayout)
        // Clearing the layout first stops a rebound recycled row from adding new cells after the
        // old ones.
        linearLayout.removeAllViews()
        // The first entry uses the large first-cell layout and every later entry uses the smaller
        // one, each cell's click passing its own entry; an empty list leaves the layout empty.
        for((index, item) in list.withIndex()){
            if (index == 0){   //第一个UI
                // The cell is inflated with no parent and only then added to linearLayout.
                val view = LayoutInflater.from(mContext).inflate(R.layout.cell_news_home_hot_first, null)
                view.setOnClickListener {
                    onClickListener.onHotNewsClick?.invoke(item)
                }
                val imageView = view.findViewById<RoundedImageView>(R.id.mImageView)
                GlideApp.with(mContext)
                    .load(item.img)
                    .placeholder(R.drawable.bg_default_img_news_list)
                    .centerCrop()
                    .into(imageView)
                val textView = view.findViewById<TextView>(R.id.mTextView)
                textView.setText(item.name)
                linearLayout.addView(view)
            }else{
                val view = LayoutInflater.from(mContext).inflate(R.layout.cell_news_home_hot_other, null)
                view.setOnClickListener {
                    onClickListener.onHotNewsClick?.invoke(item)
                }
                val imageView = view.findViewById<RoundedImageView>(R.id.mRoundIv)
                GlideApp.with(mContext)
                    .load(item.img)
                    .placeholder(R.drawable.bg_default_img_news_list)
                    .centerCrop()
                    .into(imageView)
                val textView = view.findViewById<TextView>(R.id.mContentTv)
                textView.setText(item.name)
                linearLayout.addView(view)
            }
        }

    }


    /**
     * Each handler is optional and fired from one source: onNewsClick and onAdClick from row
     * clicks, onSubjectMoreClick from the "more" button, onNewsItemClick with a subject item's id,
     * onHotNewsClick from hot cells, and onHomeColumnClick and onHomeAuthorClick from the nested
     * lists.
     */
    class OnClickListener {
        var onAdClick: ((Ad) -> Unit)? = null
        var onNewsClick: ((News) -> Unit)? = null
        var onNewsItemClick: ((Int) -> Unit)? = null
        var onHotNewsClick: ((HomeHotNewsListResp) -> Unit)? = null
        var onSubjectMoreClick: ((AdExpand) -> Unit)? = null
        var onHomeColumnClick: ((HomeColumn) -> Unit)? = null
        var onHomeAuthorClick: ((HomeAuthor) -> Unit)? = null
    }


}
