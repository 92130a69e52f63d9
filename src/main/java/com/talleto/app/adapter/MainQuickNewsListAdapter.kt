/*
 * Binds a list that mixes day-title rows (a label and a date) with quick-news rows that have a
 * headline, a time, an optional image strip, collapsible content and a share button. Each news row
 * keeps its expanded state in HomeQuickNews.isShow, so the state is restored whenever a recycled
 * view is bound again. The row's hide/show view and taps on the title both lead to
 * changeHideOrShowState, and that method reports each expansion to the listener through
 * onLookNews. When info_type is not TYPE_NONE, the content gets a trailing link. Tapping that link
 * builds a Rule from info_type and info_url and passes it to onClickCompleteNews.
 */
package com.talleto.app.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talleto.app.R
import com.talleto.app.factory.model.api.HomeQuickNews
import com.talleto.app.factory.model.api.QuickNewsImg
import com.talleto.app.factory.model.api.Rule
import com.talleto.app.factory.presenter.home.NewsElement
import com.talleto.app.factory.presenter.home.NewsElementType
import com.talleto.app.factory.presenter.home.NewsItemLineType
import com.talleto.app.utils.CenterAlignImageSpan
import com.talleto.app.view.MyQuickNewsImageLayout
import com.talleto.app.view.NewsHideShowView

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

class MainQuickNewsListAdapter(var listener: MainQuickNewsListAdapter.Listener) :
        BaseMultiItemQuickAdapter<NewsElement, BaseViewHolder>(ArrayList()) {

    /**
     * Rows handle no actions themselves and pass them all out through these callbacks. onLookNews
     * fires whenever an expanded row is bound, not only when the user expands it.
     */
    interface Listener {
        fun onClickCompleteNews(rule:Rule)
        fun onShareClick(news: HomeQuickNews)
        fun onImageClick(list:List<QuickNewsImg>, position:Int, view: View, parentPosition: Int)
        fun onLookNews(news: HomeQuickNews)
    }

    init {
        // convert tells rows apart by these same type values, so the two must stay in step.
        addItemType(NewsElementType.TYPE_NEWS.type, R.layout.item_news_content)
        addItemType(NewsElementType.TYPE_TITLE.type, R.layout.item_news_title)
    }

    override fun convert(helper: BaseViewHolder, item: NewsElement) {
        val type = item.itemType
        if(type == NewsElementType.TYPE_NEWS.type){
            // A news element with no news returns before any binding, so the recycled view keeps
            // whatever it showed last.
            val news:HomeQuickNews = item.news?:return
            initView(helper, news)

            // The divider is shown only for TYPE_ALL and TYPE_DOWN and is set in every branch so
            // that recycled rows do not keep a stale value.
            when(item.lineType){
                NewsItemLineType.TYPE_ALL, NewsItemLineType.TYPE_DOWN ->{
                    helper.getView<View>(R.id.mDivideLine).visibility = View.VISIBLE
                }
                NewsItemLineType.TYPE_NONE, NewsItemLineType.TYPE_UP ->{
                    helper.getView<View>(R.id.mDivideLine).visibility = View.GONE
                }
            }
        }else if(type == NewsElementType.TYPE_TITLE.type){
            helper.setText(R.id.mDayLabelTv, item.title)
                    .setText(R.id.mDayDateTv, item.time)
        }
    }

    /**
     * push_time is in seconds and is multiplied by 1000 for Date's milliseconds. For example, 3600
     * becomes Date(3_600_000), which is then formatted as HH:mm in the device time zone by the
     * shared companion formatter.
     */
    fun initView(helper: BaseViewHolder, item: HomeQuickNews){
        helper.setText(R.id.mTitleTv, item.name)
                .setText(R.id.mTimeTv,
                simpleDateFormat.format(Date(item.push_time.toLong() * 1000)).toString())
        val mTitleView = helper.getView<TextView>(R.id.mTitleTv)
        val mContentView = helper.getView<TextView>(R.id.mContentTv)
        val mContentLayout = helper.getView<ConstraintLayout>(R.id.mContentLayout)
        val mImageLayout = helper.getView<MyQuickNewsImageLayout>(R.id.mImageLayout)
        val mHideShowV = helper.getView<NewsHideShowView>(R.id.mHideShowV)

        // Only red == 1 gets the highlight color. Both branches set a color because views are
        // reused.
        if(item.red == 1) {
            mTitleView.setTextColor(Color.parseColor("#F92442"))
        }else{
            mTitleView.setTextColor(Color.parseColor("#161616"))
        }
        //图片
        if(item.imgs.isNotEmpty()) {
            mImageLayout.visibility = View.VISIBLE
            // helper.adapterPosition is read at click time, not at bind time, so it reflects where
            // the row currently sits.
            mImageLayout.setOnImageClickListener(object :MyQuickNewsImageLayout.OnImageClickListener{
                override fun onImageClick(list: List<QuickNewsImg>, position: Int, view: View) {
                    //层级，父view的position
                    listener.onImageClick(list, position, view, helper.adapterPosition)
                }
            })
            //由于求不出宽度，只能选择后期设置
            mTitleView.post{
                // post defers the call until after layout so that mTitleView.width holds a
                // measured value, which sizes the image strip.
                mImageLayout.setData(item.imgs, mTitleView.width)
            }
        }else{
            // Clearing the listener stops a recycled row from reporting a previous item's images.
            mImageLayout.setOnImageClickListener(null)
            mImageLayout.visibility = View.GONE
        }

        setContentText(item, mContentView)
        // Restores visibility from the stored state before the toggle view is synced on the next
        // line.
        changeHideOrShowState(item, item.isShow, mContentLayout)
        mHideShowV.setShow(item.isShow)

        helper.getView<TextView>(R.id.mTitleTv).setOnClickListener {
            // Routes title taps through the hide/show view so both ways of toggling share one
            // path.
            mHideShowV.perfromClick()
        }

        helper.getView<ImageView>(R.id.mShareIv).setOnClickListener {
            listener.onShareClick(item)
        }

        // The listener is replaced on every bind so that it captures the current item. Writing
        // isShow back into the model is what lets the state survive a rebind.
        mHideShowV.setListener(object : NewsHideShowView.NewsHideViewListener{
            override fun onClick(isShow: Boolean) {
                item.isShow = isShow
                changeHideOrShowState(item, isShow, mContentLayout)
            }
        })

    }

    /**
     * The link text clickContent is appended after content and styled by range. If content has
     * length 10 and clickContent has length 6, the color and click spans cover 10 to 16.
     */
    private fun setContentText(item: HomeQuickNews, mContentView: TextView){
        if(item.info_type == HomeQuickNews.TYPE_NONE){
            mContentView.text = item.content
        }else {
            val builder = SpannableStringBuilder()
            builder.append(item.content).append(clickContent)

            // info_type selects which kind of page the "read more" link opens
            val clickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View?) {
                    // Each of the three link types maps to a Rule with its own code and info_url.
                    // Any other info_type gives null, and the tap does nothing.
                    val rule: Rule? = when (item.info_type) {
                        HomeQuickNews.TYPE_NEWS -> {
                            Rule("1", item.info_url)
                        }
                        HomeQuickNews.TYPE_METING -> {
                            Rule("2", item.info_url)
                        }
                        HomeQuickNews.TYPE_OUTER -> {
                            Rule("5", item.info_url)
                        }
                        else -> {
                            null
                        }
                    }
                    rule?.apply {
                        listener.onClickCompleteNews(this)
                    }
                }

                override fun updateDrawState(ds: TextPaint?) {
                    //不给出下划线
                    ds?.isUnderlineText = false
                }

            }
            val imageSpan =
                    CenterAlignImageSpan(mContext, R.drawable.ic_quick_news_link, ImageSpan.ALIGN_BASELINE)
            builder.setSpan(ForegroundColorSpan(Color.parseColor("#f92442")), item.content.length, item.content.length + clickContent.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            // The icon covers only the first leading space of clickContent, in range 10 to 11 for
            // the example above, and is drawn in place of that space.
            builder.setSpan(imageSpan, item.content.length, item.content.length + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            builder.setSpan(clickableSpan, item.content.length, item.content.length + clickContent.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            // LinkMovementMethod is needed for the ClickableSpan to receive taps at all.
            mContentView.movementMethod = LinkMovementMethod.getInstance()
            mContentView.text = builder
        }
    }

    private fun changeHideOrShowState(item: HomeQuickNews, isShow:Boolean,
                                      mContentV: ConstraintLayout){
        // Only a change to shown calls onLookNews, and it does so every time, including on rebinds
        // of rows that are already expanded.
        mContentV.visibility = if(isShow) View.VISIBLE else View.GONE

        if(isShow){
            listener.onLookNews(item)
        }
    }

    companion object{
        @SuppressLint("SimpleDateFormat")
        val simpleDateFormat = SimpleDateFormat("HH:mm")

        /**
         * The span ranges are computed from this text's length, so editing the text moves them
         * with it.
         */
        const val clickContent = "  查看全文"
    }

}
