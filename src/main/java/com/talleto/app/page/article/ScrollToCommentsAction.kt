/*
 * Smoothly scrolls the article page so the latest comment list sits just under the top edge. The
 * scroll is queued on the scroll view rather than run at once.
 */
package com.talleto.app.page.article

import android.support.v4.widget.NestedScrollView
import android.view.View
import android.widget.LinearLayout
import com.talleto.app.R
import kotlinx.coroutines.experimental.CoroutineScope
import org.jetbrains.anko.dip

internal class ScrollToCommentsAction(private val activity: ArticleDetailActivity) : suspend CoroutineScope.(View?) -> Unit {
    override suspend fun invoke(scope: CoroutineScope, view: View?) {
        // Posting defers the scroll until queued layout has run, so the list's top is measured.
        activity.findViewById<NestedScrollView>(R.id.mScrollVg).post {
            // The target leaves 48dp above the list. For example, a top of 1200px at density 2
            // gives 1200 - 96 = 1104.
            activity.findViewById<NestedScrollView>(R.id.mScrollVg).smoothScrollTo(0, activity.findViewById<LinearLayout>(R.id.mLatestCommentListVg).top - activity.dip(48))
        }
    }
}
