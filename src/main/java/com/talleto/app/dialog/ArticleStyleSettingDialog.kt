/*
 * Builds a full-width settings sheet that slides up from the bottom for reading an article, and
 * passes the user's choices to callbacks the caller supplies. Both the listener and the dialog are
 * created lazily. The first config call or show() inflates the layout and wires the seek bar and
 * the three text-size radio buttons. The config methods return this, so they can be chained before
 * show().
 */
package com.talleto.app.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.SeekBar
import android.widget.TextView
import com.talleto.app.R
import com.talleto.app.ext.toGone
import com.talleto.app.ext.toVisible
import com.talleto.app.view.dialog.AlertDialog
import org.jetbrains.anko.sdk25.coroutines.onCheckedChange

class ArticleStyleSettingDialog(context: Context, init: Listener.() -> Unit) {

    class Listener {
        var onTextSizeChange: ((size: Int) -> Unit)? = null
        var onBrightnessBarChange: ((progress: Int) -> Unit)? = null
    }

    /**
     * The init block runs only when a widget callback first reads the listener, not when this
     * class is constructed.
     */
    private val listener by lazy {
        Listener().also { init.invoke(it) }
    }

    private val dialog by lazy {
        AlertDialog
            .Builder(context)
            .setContentView(R.layout.dialog_articledetail_article_style)
            .fromBottom(true).fullWidth()
            .setCancelable(true)
            .create()
            .also {
                // The style button starts in the selected state every time the dialog is built.
                it.getView<View>(R.id.mArticleStyleBtn).also {
                    it.isSelected = true
                }
                it.setOnClickListener(R.id.mCancelView) { _ ->
                    it.dismiss()
                }
                it.getView<SeekBar>(R.id.mBrightnessBar).also {
                    it.setOnSeekBarChangeListener(object: SeekBar.OnSeekBarChangeListener{
                        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                            // This also fires when configBrightness sets a different progress, so
                            // that value reaches onBrightnessBarChange too.
                            listener.onBrightnessBarChange?.invoke(progress)
                        }
                        override fun onStartTrackingTouch(seekBar: SeekBar?) {
                        }
                        override fun onStopTrackingTouch(seekBar: SeekBar?) {
                        }
                    })
                }
                // Uncheck events are ignored, so each selection reports exactly one size: 120, 100
                // or 90.
                it.getView<RadioButton>(R.id.mBigTextBtn).onCheckedChange { _, isChecked ->
                    if (isChecked) {
                        listener.onTextSizeChange?.invoke(120)
                    }
                }
                it.getView<RadioButton>(R.id.mMiddleTextBtn).onCheckedChange { _, isChecked ->
                    if (isChecked) {
                        listener.onTextSizeChange?.invoke(100)
                    }
                }
                it.getView<RadioButton>(R.id.mSmallTextBtn).onCheckedChange { _, isChecked ->
                    if (isChecked) {
                        listener.onTextSizeChange?.invoke(90)
                    }
                }
            }
    }

    /**
     * A count above zero shows the number and the comment icon; for example, 5 displays "5". Zero
     * or a negative count hides the label and uses the no-comment icon.
     */
    fun configCommentNum(commentNum: Int): ArticleStyleSettingDialog {
        var mCommentNumTv = dialog.getView<TextView>(R.id.mCommentNumTv)
        var mCommentBtn = dialog.getView<ImageView>(R.id.mCommentBtn)
        if (commentNum > 0) {
            mCommentNumTv.toVisible()
            mCommentBtn.setImageResource(R.drawable.ic_news_detail_comment)
            mCommentNumTv.text = commentNum.toString()
        } else {
            mCommentBtn.setImageResource(R.drawable.ic_news_detail_no_comment)
            mCommentNumTv.toGone()
        }
        return this
    }

    /**
     * Checking a button that was not already checked triggers its listener, so onTextSizeChange
     * also receives the size. Any unmatched value, such as 110, falls to the middle button and
     * reports 100.
     */
    fun configTextSize(textSize: Int): ArticleStyleSettingDialog {
        when (textSize) {
            120 -> dialog.getView<RadioButton>(R.id.mBigTextBtn).isChecked = true
            100 -> dialog.getView<RadioButton>(R.id.mMiddleTextBtn).isChecked = true
            90 -> dialog.getView<RadioButton>(R.id.mSmallTextBtn).isChecked = true
            else -> dialog.getView<RadioButton>(R.id.mMiddleTextBtn).isChecked = true
        }
        return this
    }

    fun configBrightness(progress: Int): ArticleStyleSettingDialog {
        dialog.getView<SeekBar>(R.id.mBrightnessBar).also {
            it.progress = progress
        }
        return this
    }

    fun show() {
        dialog.show()
    }
}
