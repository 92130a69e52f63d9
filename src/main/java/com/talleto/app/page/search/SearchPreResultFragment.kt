/*
 * Shows a pre-search screen with two parts: hot keywords in a flow layout and the user's saved
 * search history in a list. On first init it hands the history list to its adapter and asks the
 * presenter for hot keywords. The search type comes from the fragment arguments and picks both the
 * hot-keyword type and the cache key. Tapping a hot tag or a history row saves that keyword as the
 * newest history entry and then passes it to onKeywordSearchListener. Every change to the history
 * is written straight back to ACache.
 */
package com.talleto.app.page.search

import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talleto.app.R
import com.talleto.app.base.ACache
import com.talleto.app.common.app.BasePresenterFragment
import com.talleto.app.ext.isGone
import com.talleto.app.ext.isVisible
import com.talleto.app.ext.toGone
import com.talleto.app.ext.toVisible
import com.talleto.app.factory.data.helper.SearchHelper
import com.talleto.app.factory.presenter.search.SearchContract
import com.talleto.app.factory.presenter.search.SearchPresenter
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import kotlinx.android.synthetic.main.fragment_search_pre_result.*
import org.jetbrains.anko.sdk25.coroutines.onClick

class SearchPreResultFragment : BasePresenterFragment<SearchContract.IPresenter>(), SearchContract.IView {

    override val contentLayoutId: Int = R.layout.fragment_search_pre_result

    override fun initPresenter(): SearchContract.IPresenter {
        return SearchPresenter(this)
    }

    /**
     * Each tag is inflated from item_search_hot and shows one string from mHotSearchData, the list
     * this adapter is built over.
     */
    private val mHotSearchAdapter by lazy {
        object : TagAdapter<String>(mHotSearchData) {
            override fun getView(parent: FlowLayout, position: Int, t: String): View {
                val view = layoutInflater.inflate(R.layout.item_search_hot, mHotSearchTfl.parent as ViewGroup, false)
                val tv = view.findViewById(R.id.mTagTv) as TextView
                tv.text = t
                return view
            }
        }
    }

    private val mSearchHistoryAdapter by lazy {
        object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_search_history) {
            override fun convert(helper: BaseViewHolder, item: String) {
                helper
                        .setText(R.id.mTagTv, item)
                        .addOnClickListener(R.id.mRemoveTagIv)
            }

        }.apply {
            // Tapping a row runs a new search with that entry. Tapping the remove icon, registered
            // as a child click in convert, deletes only that entry.
            onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                searchKeyword(mSearchHistoryData[position])
            }
            onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
                removeHistoryItem(position)
            }
        }
    }

    override fun initWidget() {
        super.initWidget()
        mHotSearchTfl.adapter = mHotSearchAdapter
        // Returning true marks the tag click as handled.
        mHotSearchTfl.setOnTagClickListener({ view: View, position: Int, parent: FlowLayout ->
            searchKeyword(mHotSearchData[position])
            true
        })

        mSearchHistoryRv.adapter = mSearchHistoryAdapter

        mRemoveAllHistoryBtn.onClick {
            removeAllHistoryItem()
        }
    }

    override fun initData() {
        super.initData()

        // Sets the starting visibility of the history block from the cached entries. Later changes
        // go through notifyHistoryDataSetChanged.
        if (mSearchHistoryData.size == 0) {
            mHistoryBlock.toGone()
        } else {
            mHistoryBlock.toVisible()
        }
    }

    private val mHotSearchData by lazy { ArrayList<String>() }

    override fun onFirstInit() {
        super.onFirstInit()

        mSearchHistoryAdapter.setNewData(mSearchHistoryData)

        // Only NEWS selects the news keyword type. Any other type, or a null mType, falls back to
        // video.
        val type = if (SearchActivity.Type.NEWS == mType) SearchHelper.KEYWORD_TYPE_NEWS else SearchHelper.KEYWORD_TYPE_VIDEO

        mPresenter?.requestHotSearch(type)
    }

    override fun onRequestHotSearchSuccess(keywords: List<String>) {
        // Clears and refills the same list the tag adapter was built over, instead of assigning a
        // new list, before telling the adapter to redraw.
        mHotSearchData.clear()
        mHotSearchData.addAll(keywords)
        mHotSearchAdapter.notifyDataChanged()
    }

    /**
     * Moves the keyword to the top of the history and persists the list.
     */
    fun saveHistoryItem(keyword: String) {
        // Removing first means a repeated keyword moves rather than duplicates. For example,
        // saving "b" into [a, b, c] gives [b, a, c].
        mSearchHistoryData.remove(keyword)
        mSearchHistoryData.add(0, keyword)
        notifyHistoryDataSetChanged()
        mCache.put(mCacheKey, mSearchHistoryData)
    }

    private fun removeHistoryItem(position: Int) {
        mSearchHistoryData.removeAt(position)
        notifyHistoryDataSetChanged()
        mCache.put(mCacheKey, mSearchHistoryData)
    }

    private fun removeAllHistoryItem() {
        mSearchHistoryData.clear()
        notifyHistoryDataSetChanged()
        mCache.put(mCacheKey, mSearchHistoryData)
    }

    var onKeywordSearchListener: ((String) -> Unit)? = null

    private fun searchKeyword(keyword: String) {
        // The keyword is saved to history before the listener runs.
        saveHistoryItem(keyword)
        onKeywordSearchListener?.invoke(keyword)
    }

    /**
     * Shows or hides the history block depending on whether there are entries.
     */
    private fun notifyHistoryDataSetChanged() {
        // Emptiness is read from the adapter's item count. The safe calls keep this from failing
        // when the history block view is null.
        if (mSearchHistoryAdapter.itemCount == 0) {
            if (mHistoryBlock?.isGone() == false) {
                mHistoryBlock.toGone()
            }
        } else {
            if (mHistoryBlock?.isVisible() == false) {
                mHistoryBlock.toVisible()
            }
        }
        mSearchHistoryAdapter.notifyDataSetChanged()
    }

    /**
     * Search type from the arguments; the host activity is finished when it is missing.
     */
    private val mType by lazy {
        // If the argument is missing or of another type, this logs an error, finishes the host
        // activity and leaves mType null.
        arguments?.getSerializable("type") as? SearchActivity.Type ?: run {
            Log.e(TAG, "$TAG 需要 指定 type")
            activity?.finish()
            null
        }
    }

    /**
     * Chooses which ACache entry holds the history, so news and video searches keep separate
     * lists.
     */
    private val mCacheKey by lazy {
        mType?.let { type ->
            when (type) {
                SearchActivity.Type.NEWS -> "search_news_history"
                else -> "search_video_history"
            }
        } ?: "search_video_history"
    }

    /**
     * Loads the list cached under mCacheKey. If nothing is stored, it starts with an empty list.
     */
    private val mSearchHistoryData by lazy { mCache.getAsObject(mCacheKey) as ArrayList<String>? ?: arrayListOf() }

    private val mCache by lazy { ACache.get(context) }

    private val TAG = javaClass.simpleName

    companion object {
        /**
         * Stores the type under the "type" key that mType reads back.
         */
        fun instance(type: SearchActivity.Type): SearchPreResultFragment {
            return SearchPreResultFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("type", type)
                }
            }
        }
    }
}
