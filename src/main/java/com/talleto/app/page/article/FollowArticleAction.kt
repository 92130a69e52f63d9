/*
 * Asks the presenter to flip the article's follow state. The current state is read from the
 * collect button's selection, and the call only runs after the user id check passes.
 */
package com.talleto.app.page.article

import android.view.View
import android.widget.ImageView
import com.talleto.app.R
import com.talleto.app.factory.data.helper.checkUserId
import kotlinx.coroutines.experimental.CoroutineScope

internal class FollowArticleAction(private val activity: ArticleDetailActivity) : suspend CoroutineScope.(View?) -> Unit {
    override suspend fun invoke(scope: CoroutineScope, view: View?) {
        checkUserId {
            activity.showError(it)
        } ?: return
        val followBtn = activity.findViewById<ImageView>(R.id.mCollectArticleBtn)
        // The button's selection stands for the current follow state. If it is selected, the call
        // becomes followUpArticle(false, "1").
        val isFollowed = followBtn.isSelected
        activity.mPresenter?.followUpArticle(!isFollowed, "1")
    }
}
