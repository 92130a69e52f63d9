/*
 * Shows a non-cancelable privacy-agreement prompt that reports the user's button choice through
 * callbacks set in a configuration block. The dialog is built lazily on the first show(), and the
 * listener is built lazily on the first button press. Each button calls its callback and then
 * dismisses the dialog, and tapping the text opens the agreement page.
 */
package com.talleto.app.dialog

import android.content.Context
import android.text.Html
import android.view.ViewGroup
import android.widget.TextView
import com.talleto.app.R
import com.talleto.app.page.WebActivity
import com.talleto.app.utils.AppUtil
import com.talleto.app.view.dialog.AlertDialog

class ReadingPrivacyAgreementDialog(context: Context, listener: Listener.() -> Unit) {

    class Listener {
        var onSure: (() -> Unit)? = null

        var onLoginout: (() -> Unit)? = null
    }

    /**
     * Lazy, so the caller's configuration block runs on the first button press, not at
     * construction; a callback it leaves null is skipped.
     */
    private val mListener: Listener by lazy {
        Listener().also { listener(it) }
    }

    private val dialog: AlertDialog by lazy {
        AlertDialog.Builder(context)
            .setContentView(R.layout.reading_dialog_privacy_agreement)
            .setCancelable(false)
            .setWidthAndHeight((AppUtil.getScreenWidth(context)*0.85).toInt(),
                ViewGroup.LayoutParams.WRAP_CONTENT)
            .create()
            .apply {
                // The callback runs before dismiss(), so it still sees the dialog as showing.
                setOnClickListener(R.id.mLoginoutBtn) {
                    mListener.onLoginout?.invoke()
                    dismiss()
                }
                setOnClickListener(R.id.mSureBtn) {
                    mListener.onSure?.invoke()
                    dismiss()
                }

                (getView<TextView>(R.id.mReading)).text = Html.fromHtml("<font color='#000000'>欢迎使用晨阅！<br><br>在使用我们的产品和服务前，请您先阅读并了解</font><font color='#EC9443'>《晨阅隐私政策》</font><font color='#000000'>。<br><br>我们将严格按照上述协议为您提供服务，保护您的信息安全，" +
                        "点击“同意”即代表您已经阅读并同意全部条款</font>")
                // The whole text view is clickable, not only the colored title span.
                getView<TextView>(R.id.mReading).setOnClickListener{
                    WebActivity.show(context, "https://api.sample-app.example/agreement")
                }
            }

    }

    fun show() {
        dialog.show()
    }
}
