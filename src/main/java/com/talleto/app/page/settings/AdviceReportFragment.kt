/*
 * Feedback form that enables its commit button only while the text field holds text, then sends
 * that text through SettingPresenter. The text watcher sets the button's selected state, and the
 * click handler reads it. The presenter's success callback then closes the host activity.
 */
package com.talleto.app.page.settings

import android.text.Editable
import android.text.TextWatcher
import com.talleto.app.R
import com.talleto.app.common.app.Application
import com.talleto.app.common.app.BasePresenterFragment
import com.talleto.app.factory.presenter.settings.SettingContract
import com.talleto.app.factory.presenter.settings.SettingPresenter
import kotlinx.android.synthetic.main.fragment_advice_report.*
import org.jetbrains.anko.sdk25.coroutines.onClick

class AdviceReportFragment : BasePresenterFragment<SettingContract.IPresenter>(),
        SettingContract.IView, TextWatcher {

    override val contentLayoutId = R.layout.fragment_advice_report

    override fun initPresenter(): SettingContract.IPresenter {
        return SettingPresenter(this)
    }

    override fun initWidget() {
        super.initWidget()

        // 监听文本变化
        mAdviceEt.addTextChangedListener(this)

        // 提交点击事件
        mCommitBtn.onClick {
            // The selected state doubles as the enabled flag, so taps on an empty form send
            // nothing.
            if (mCommitBtn.isSelected) {
                mPresenter?.reportAdvice(mAdviceEt.text.toString())
            }
        }
    }

    override fun afterTextChanged(s: Editable?) {}

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Any non-empty text, even only spaces, selects the button, and clearing the field
        // deselects it.
        mCommitBtn.isSelected = !s.toString().isNullOrEmpty()
    }

    override fun onReportAdviceSuccess() {
        Application.showToast("感谢您的反馈，我们将尽快处理")
        // Finishes the whole host activity, not just this fragment, after showing the thank-you
        // toast.
        activity?.finish()
    }
}
