/*
 * Fragment that only supplies its content layout resource to BaseFragment.
 */
package com.talleto.app.page.article

import com.talleto.app.R
import com.talleto.app.common.app.BaseFragment

class ArticleListFragment: BaseFragment() {

    override val contentLayoutId = R.layout.fragment_article_list
}
