/*
 * Handles a follow toggle on an author button. It stops at the first failed check: the user id,
 * then a blank id, then a blank type. On a failed id or type check it passes the negated flag back
 * to the TextView. Only when every check passes is the presenter asked to change the follow state.
 */
package com.talleto.app.page.article

import android.widget.TextView
import com.talleto.app.ext.focusSelected
import com.talleto.app.ext.ifFalse
import com.talleto.app.factory.data.helper.checkUserId

internal class FocusBtnToggleListener(private val activity: ArticleDetailActivity) : (String, String, TextView, Boolean) -> Unit {
    override fun invoke(oId: String, type: String, followTv: TextView, isFocused: Boolean) {
        // The method returns here if checkUserId yields null; its lambda shows the error and flips
        // the button back.
        checkUserId {
            activity.showError(it)
            followTv.focusSelected(!isFocused)
        } ?: return
        // A blank id or type reverts the toggle and stops here
        oId.takeIf {
            it.isNotBlank().ifFalse {
                followTv.focusSelected(!isFocused)
            }
        } ?: return
        type.takeIf {
            it.isNotBlank().ifFalse {
                followTv.focusSelected(!isFocused)
            }
        } ?: return
        // The presenter gets the flag as received, so true asks to focus and false to unfocus.
        activity.mPresenter?.focusAuthor(oId, type, isFocused)
    }
}
