/*
 * Jumps the article scroll view back to its top.
 */
package com.talleto.app.page.article

import android.support.v4.widget.NestedScrollView
import android.view.View
import com.talleto.app.R
import kotlinx.coroutines.experimental.CoroutineScope

internal class ScrollToTopAction(private val activity: ArticleDetailActivity) : suspend CoroutineScope.(View?) -> Unit {
    override suspend fun invoke(scope: CoroutineScope, view: View?) {
        // Posting runs the scroll after pending layout, on the view's thread.
        activity.findViewById<NestedScrollView>(R.id.mScrollVg).post {
            // scrollTo moves at once, unlike the smooth scroll used for comments.
            activity.findViewById<NestedScrollView>(R.id.mScrollVg).scrollTo(0, 0)
        }
    }
}
