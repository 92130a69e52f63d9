/*
 * Turns a TextView into a subscribe toggle whose selected state and label flip on each click. The
 * state lives only in the view's isSelected flag.
 */
package com.talleto.app.helper

import android.widget.TextView

object SubscriptionBtnHelper {

    /**
     * Sets isSelected and the label together, so the text always matches the state the click
     * listener reads.
     */
    internal fun selected(textView: TextView) {
        textView.isSelected = true
        textView.text = "取消"
    }

    internal fun unselected(textView: TextView) {
        textView.isSelected = false
        textView.text = "订阅"
    }

    fun initView(textView: TextView, selected: Boolean = false) {
        if (selected)
            selected(textView)
        else
            unselected(textView)

        // A click only flips the view itself and notifies nothing else.
        textView.setOnClickListener {
            if (it.isSelected)
                unselected(it as TextView)
            else
                selected(it as TextView)
        }
    }
}
