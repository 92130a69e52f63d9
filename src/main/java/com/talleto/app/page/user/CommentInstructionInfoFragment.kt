/*
 * Shows an instruction title and an HTML body delivered by the presenter, with back and continue
 * buttons that report -1 or +1 to an OnDoNextListener. initData asks the presenter to load, and
 * the presenter answers through onLoadUserInstructionInfo. That callback builds a fresh
 * non-interactive WebView around the content and swaps it into mNewsWv. The page's script colors
 * every paragraph according to a night flag read when the body loads.
 */
package com.talleto.app.page.user

import android.annotation.SuppressLint
import android.graphics.Color
import android.webkit.WebView

import com.talleto.app.R
import com.talleto.app.common.app.BasePresenterFragment
import com.talleto.app.ext.loadLocalUTF8Html
import com.talleto.app.factory.model.api.CommonInstruction
import com.talleto.app.factory.presenter.account.CommentInstructionPresenter
import com.talleto.app.factory.presenter.account.ILoginCommentContract

import kotlinx.android.synthetic.main.activity_comment_instruction_info.*
import org.jetbrains.anko.sdk25.coroutines.onClick

class CommentInstructionInfoFragment : BasePresenterFragment<ILoginCommentContract.IPresenter>(),
    ILoginCommentContract.IView {

    private var listener: OnDoNextListener? = null

    fun setListener(listener: OnDoNextListener) {
        this.listener = listener
    }

    override val contentLayoutId = R.layout.activity_comment_instruction_info

    override fun initPresenter(): ILoginCommentContract.IPresenter {
        return CommentInstructionPresenter(this)
    }

    /**
     * Neither button depends on the loaded content; each just reports a step offset, or nothing if
     * no listener is set.
     */
    override fun initWidget() {
        mBackBtn.onClick {
            listener?.doNext(-1)
        }

        mClickBtn.onClick {
            listener?.doNext(1)
        }
    }

    /**
     * The suppression covers the touch listener below, which consumes events without calling
     * performClick.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onLoadUserInstructionInfo(info: CommonInstruction) {
        mTitleTv.text = info.title

        // Each load creates a new WebView; removeAllViews below drops any earlier one so repeated
        // loads do not stack views.
        val webView = WebView(activity).apply {
            setBackgroundColor(Color.TRANSPARENT)
            isHorizontalScrollBarEnabled = false
            isVerticalScrollBarEnabled = false
            // consume all touches so the content can't be scrolled or clicked
            setOnTouchListener { _, _ -> true }

            // info.content is concatenated unescaped inside body, so its markup renders as is. On
            // load, isNightMode.value() is passed to changeTextColor: true paints every p element
            // #A8A8A8, and any other value paints it black.
            loadLocalUTF8Html(
                """<!DOCTYPE html>
<html>
<head>
    <meta charset="utf-8">
    <script>
        function changeTextColor(night) {
            var elements = document.getElementsByTagName('p');
            for (var i = 0; i < elements.length; i++) {
                if (night==true) {
                    elements[i].style.color = '#A8A8A8'
                } else {
                    elements[i].style.color = 'black'
                }
            }
        }    </script>
</head>
<body onload="changeTextColor(isNightMode.value())">"""
                        + info.content + "</body></html>"
            )
        }
        mNewsWv.removeAllViews()
        mNewsWv.addView(webView)
    }

    override fun initData() {
        super.initData()
        // The view callback fills the title and body once the presenter delivers the instruction.
        mPresenter?.loadCommentInstruction()
    }

}
