/*
 * Handles a subscribe toggle for the article's column. It checks the user id, then takes mColumnId
 * from the activity and checks that it isn't blank. On a failed id or blank check it passes the
 * negated flag back to the TextView. Otherwise the presenter receives the column id and the new
 * flag.
 */
package com.talleto.app.page.article

import android.widget.TextView
import com.talleto.app.ext.ifFalse
import com.talleto.app.ext.subscriptionSelected
import com.talleto.app.factory.data.helper.checkUserId

internal class SubscribeColumnToggleListener(private val activity: ArticleDetailActivity) : (TextView, Boolean) -> Unit {
    override fun invoke(subscriptionTv: TextView, isSubscription: Boolean) {
        checkUserId {
            activity.showError(it)
            subscriptionTv.subscriptionSelected(!isSubscription)
        } ?: return
        // A null mColumnId returns here without calling subscriptionSelected.
        val columnId = activity.mColumnId ?: return
        // A blank column id reverts the toggle and stops here
        columnId.takeIf {
            it.isNotBlank().ifFalse {
                subscriptionTv.subscriptionSelected(!isSubscription)
            }
        } ?: return
        // isSubscription is the state the user just chose, passed unchanged.
        activity.mPresenter?.subscribeSpecialColumn(columnId, isSubscription)
    }
}
