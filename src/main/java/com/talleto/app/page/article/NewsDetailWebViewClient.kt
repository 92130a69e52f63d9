/*
 * Fills the article detail screen's native widgets once the WebView finishes loading: image click
 * hooks, the linked column panel, the collect button, the loading indicator and an ad banner. It
 * reads and writes views and the mSpecial field on the given ArticleDetailActivity, so that
 * activity's layout must contain every view id it looks up. A content height of zero is treated as
 * a failed load and reloads the supplied HTML.
 */
package com.talleto.app.page.article

import android.app.Activity
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.talleto.app.R
import com.talleto.app.common.ext.addQiNiuCropParams
import com.talleto.app.common.tools.GlideApp
import com.talleto.app.ext.focusSelected
import com.talleto.app.ext.loadLocalUTF8Html
import com.talleto.app.ext.resizeHeight
import com.talleto.app.ext.toGone
import com.talleto.app.ext.toVisible
import com.talleto.app.factory.model.api.NewsDetail
import com.talleto.app.factory.model.api.Rule
import com.talleto.app.helper.RouterHelper

import org.jetbrains.anko.find
import org.jetbrains.anko.sdk25.coroutines.onClick

open class NewsDetailWebViewClient(private val activity: ArticleDetailActivity,private val news: NewsDetail,private val html: String) : WebViewClient() {

        /**
         * The else branch reloads the same HTML, so this callback runs again after that reload and
         * repeats the height check.
         */
        override fun onPageFinished(view: WebView,url: String) {
                super.onPageFinished(view,url)
                //加载完毕，判断网页加载是失败还是成功
                if (view.contentHeight!= 0) {
                        // Hands the loaded WebView to the activity before the column and ad setup
                        // below.
                        activity.addImageClickListener(view)
                        //如果是关联栏目,初始化栏目数据
                        if (news.specialInfo!= null) {
                                //标志已经关联了栏目
                                activity.mSpecial = news.specialInfo
                                //关联栏目显现
                                GlideApp.with(activity)
                                        .load(news.specialInfo?.avatar)
                                        .centerCrop()
                                        .into(activity.find<ImageView>(R.id.mColumnImageIv))
                                // The name and summary are read with safe calls, so a missing
                                // field sets a null text.
                                activity.find<TextView>(R.id.mColumnNameTv).text = news.specialInfo?.name
                                activity.find<TextView>(R.id.mColumnDescTv).text = news.specialInfo?.summary
                                //订阅按钮状态,is_follow为2时未订阅
                                activity.find<TextView>(R.id.mSubscriptionBtn).focusSelected(news.specialInfo?.is_follow!= 2)
                                // Shown here and hidden in the else branch, so the panel's
                                // visibility matches whether specialInfo is present.
                                activity.find<LinearLayout>(R.id.mColumnVg).toVisible()
                        } else
                                activity.find<LinearLayout>(R.id.mColumnVg).toGone()
                        //收藏显示
                        activity.find<ImageView>(R.id.mCollectArticleBtn).isSelected = news.collect!= 2
                        //结束加载动画
                        activity.toggleLoading(false)
                        //广告位
                        val newsDetailAdIv = activity.find<ImageView>(R.id.mNewsDetailAdIv)
                        val dm = activity.resources.displayMetrics
                        val adWidth = dm.widthPixels
                        // Banner height is the screen width scaled by 218/750. For a 1080 px wide
                        // screen, 1080 * 218 / 750 = 313.92, which is truncated to 313 px.
                        val adHeight = (adWidth * 218f / 750f).toInt()
                        // The container is resized before the show-or-hide decision, so it has
                        // this height in both cases.
                        activity.find<FrameLayout>(R.id.mNewsDetailAdVg).resizeHeight(adHeight)
                        val ad = news.ad
                        // The ad is shown only when it is present and its url_type is nonzero.
                        // Otherwise the container is set to gone.
                        if (ad != null && ad.url_type!= 0) {
                                // Requests an image cropped to the exact banner size through
                                // addQiNiuCropParams. centerCrop then fills the view.
                                GlideApp.with(activity as Activity).load(ad.img.addQiNiuCropParams(adWidth,adHeight)).centerCrop().into(newsDetailAdIv)
                                activity.find<FrameLayout>(R.id.mNewsDetailAdVg).toVisible()
                                // A tap routes through RouterHelper with a Rule built from
                                // url_type as a string and the ad URL.
                                activity.find<FrameLayout>(R.id.mNewsDetailAdVg).onClick {
                                        RouterHelper.startActivity(activity,Rule(ad.url_type.toString(),ad.url))
                                }
                        } else {
                                activity.find<FrameLayout>(R.id.mNewsDetailAdVg).toGone()
                        }
                } else {
                        //内容高度为0时重新加载本地html
                        activity.find<WebView>(R.id.mNewsWv).loadLocalUTF8Html(html)
                }
        }
}
