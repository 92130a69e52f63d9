/*
 * Shows an author's news as a swipe-refreshable list whose rows have a cover image, title,
 * category and time, and opens a tapped item through RouterHelper. The fragment is built by
 * instance(), which stores the author id and type in its arguments. initPresenter passes these
 * values to AuthorDetailPresenter, and onFirstInit asks that presenter to refresh. The base list
 * fragment receives the adapter, RecyclerView and SwipeRefreshLayout through listAdapter, listView
 * and swipeView.
 */
package com.talleto.app.page.author

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talleto.app.R
import com.talleto.app.common.tools.GlideApp
import com.talleto.app.factory.model.api.AuthorNews
import com.talleto.app.factory.model.api.AuthorPreview
import com.talleto.app.factory.model.api.Rule
import com.talleto.app.factory.presenter.author.AuthorDetailContract
import com.talleto.app.factory.presenter.author.AuthorDetailPresenter
import com.talleto.app.helper.RouterHelper
import com.talleto.app.page.base.BaseListPresenterFragment
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

class AuthorNewsFragment: BaseListPresenterFragment<AuthorNews, AuthorDetailContract.IPresenter>(), AuthorDetailContract.IView {

    /**
     * Created on first use, so listAdapter and onItemClick both work with this same adapter
     * instance.
     */
    private val mListAdapter: BaseQuickAdapter<AuthorNews, BaseViewHolder> by lazy {
        object : BaseQuickAdapter<AuthorNews, BaseViewHolder>(R.layout.item_news_1) {
            override fun convert(helper: BaseViewHolder, item: AuthorNews) {
                helper.itemView
                        .apply {
                            // Loads item.img into the cover view, which shows the placeholder
                            // drawable until the image is set and is center-cropped to fill the
                            // view.
                            GlideApp.with(context)
                                    .load(item.img)
                                    .placeholder(R.drawable.bg_default_img_author_news_list)
                                    .centerCrop()
                                    .into(helper.getView<ImageView>(R.id.mNewsCoverIv))
                        }
                helper .setText(R.id.mTitleTv, item.name)
                        .setText(R.id.mCategoryTv, item.cname)
                        .setText(R.id.mTimeTv, item.start_time)
            }

            override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
                super.onAttachedToRecyclerView(recyclerView)
                // Loaded once for each attach and captured by the provider lambda, so every
                // position reuses this drawable instead of loading its own.
                val line = recyclerView.getResources().getDrawable(R.drawable.divider_main_home_line)
                // Every row uses the same divider drawable
                val divider = HorizontalDividerItemDecoration.Builder(recyclerView.context)
                        .drawableProvider { position, parent ->
                            line
                        }
                        .build()
                recyclerView.addItemDecoration(divider)
            }
        }
    }

    /**
     * Kept false because the adapter adds its own HorizontalDividerItemDecoration when it is
     * attached.
     */
    override val enableAddListDivider: Boolean
        get() = false

    override val contentLayoutId: Int
        get() = R.layout.fragment_author_news

    override fun onRequestAuthorPreviewSuccess(authorPreview: AuthorPreview) {
        super.onRequestAuthorPreviewSuccess(authorPreview)
    }

    override fun onFocusAuthorSuccess(success: Boolean) {
        super.onFocusAuthorSuccess(success)
    }

    /**
     * Does nothing when the fragment has no activity or the position has no item. Otherwise it
     * routes with a Rule built from the item id.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        activity?.let {
            mListAdapter.getItem(position)?.let { item ->
                RouterHelper.startActivity(it, Rule("1", item.id.toString()))
            }
        }
    }

    override fun onFirstInit() {
        super.onFirstInit()
        mPresenter?.refreshData()
    }

    /**
     * Read from arguments on every access. It throws a RuntimeException when the arguments or the
     * key are missing, so the fragment must be created through instance() before initPresenter
     * runs.
     */
    private val mAuthorId: String
        get() = arguments?.getString(KEY_AUTHOR_ID) ?: throw RuntimeException("authorId为空")
    private val mAuthorType: String
        get() = arguments?.getString(KEY_AUTHOR_TYPE) ?: throw RuntimeException("authorType为空")

    override fun initPresenter(): AuthorDetailPresenter = AuthorDetailPresenter(this, mAuthorId, mAuthorType)

    override fun listAdapter(): BaseQuickAdapter<AuthorNews, BaseViewHolder> = mListAdapter
    /**
     * The view!! call throws if this runs while the fragment has no view.
     */
    override fun listView(): RecyclerView = view!!.findViewById(R.id.mListRv)
    override fun swipeView(): SwipeRefreshLayout = view!!.findViewById(R.id.mSwipe)

    companion object {
        private const val KEY_AUTHOR_ID = "KEY_AUTHOR_ID"
        private const val KEY_AUTHOR_TYPE = "KEY_AUTHOR_TYPE"

        // Stores both values under the same keys that mAuthorId and mAuthorType read back.
        fun instance(authorId: String, authorType: String): AuthorNewsFragment = AuthorNewsFragment().apply {
            arguments = Bundle().apply {
                putString(KEY_AUTHOR_ID, authorId)
                putString(KEY_AUTHOR_TYPE, authorType)
            }
        }
    }
}
