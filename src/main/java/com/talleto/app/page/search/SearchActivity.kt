/*
 * Runs a search screen for one search Type, which it reads from the intent extra that show() puts
 * under "type". initWidget first shows the lazily built history fragment in mContentVg. Pressing
 * Enter or picking a keyword from that fragment replaces it with a new result fragment for that
 * keyword. The activity finishes at once when the Type extra is absent, so every later use of type
 * can assume it is set.
 */
package com.talleto.app.page.search

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.talleto.app.R
import com.talleto.app.common.app.Application
import com.talleto.app.common.app.BaseToolbarActivity
import com.talleto.app.ext.replace
import kotlinx.android.synthetic.main.activity_search.*
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.sdk25.coroutines.textChangedListener

class SearchActivity : BaseToolbarActivity() {

    override val activityName: String = "搜索页面"

    /**
     * 能有多种类型，新闻搜索、视频搜索，所以把各自不同的参数传到下一层的各个fragment中
     * 具体的搜索实现由各个fragment来控制，SearchActivity只是搜索的公共部分
     */
    enum class Type {
        NEWS, VIDEO
    }

    /**
     * Built on first use, which initWidget reaches only after the null check on type, so the plain
     * cast here does not meet a missing extra. Picking a keyword fills the field, puts the cursor
     * at its end and shows results without saving history again.
     */
    private val mSearchHistoryFragment: SearchPreResultFragment by lazy {
        val fragment = SearchPreResultFragment.instance(intent.getSerializableExtra("type") as Type)
        fragment.onKeywordSearchListener = {
            mSearchEt.setText(it)
            mSearchEt.setSelection(it.length)
            showSearchResult(it)
        }
        fragment
    }

    override val contentLayoutId: Int = R.layout.activity_search

    /**
     * The as? cast gives null when the extra is missing or is not a Type.
     */
    private val type by lazy {
        intent.getSerializableExtra("type") as? Type
    }

    private val TAG = javaClass.simpleName

    override fun initWidget() {
        super.initWidget()
        // Leaving early here also keeps the history fragment from being built.
        if (type == null) {
            Log.e(TAG, "type = Null，cannot launch params")
            finish()
            return
        }
        mSearchEt.requestFocus()
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(mSearchEt, InputMethodManager.SHOW_IMPLICIT)

        // Each later search replaces the content of the same container.
        supportFragmentManager.replace(R.id.mContentVg, mSearchHistoryFragment)

        // The clear button is visible only while the field holds text.
        mSearchEt.textChangedListener {
            onTextChanged { text, start, before, count ->
                if (TextUtils.isEmpty(text)) {
                    mCloseBtn.visibility = View.GONE
                } else {
                    mCloseBtn.visibility = View.VISIBLE
                }
            }
        }
        mCloseBtn.onClick {
            // 按钮点击后，让EditText clear
            mSearchEt?.text?.clear()
        }

        // This button closes the screen and does not search.
        mSearchBtn.onClick {
            finish()
        }

        // 设置编辑框的回车监听
        mSearchEt.setOnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                // A press comes as a down and an up: only the down searches, the up is just consumed.
                if (event.action != KeyEvent.ACTION_DOWN) return@setOnKeyListener true
                // 隐藏软键盘
                val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                manager.hideSoftInputFromWindow(currentFocus.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                searchKeyword()
                return@setOnKeyListener true
            }
            return@setOnKeyListener false
        }
    }

    /**
     * The text is trimmed, so "  cat " is saved and searched as "cat", and blank input only shows
     * a toast.
     */
    private fun searchKeyword() {
        val keyword: String = mSearchEt.text.toString().trim()
        if (keyword.isEmpty()) {
            Application.showToast("请输入关键字")
            return
        }
        mSearchHistoryFragment.saveHistoryItem(keyword)
        showSearchResult(keyword)
    }

    /**
     * 当搜索执行后，需要显示搜索出来的结果，使用搜索结果的Fragment进行显示
     */
    fun showSearchResult(keyword: String) {
        // type!! holds because initWidget finishes the activity when type is null.
        supportFragmentManager.replace(R.id.mContentVg, SearchResultFragment.instance(keyword, type!!))
    }

    companion object {
        /**
         * 需要传入type的目的是获取搜索结果集时，对于视频的搜索或者是新闻的搜索是不一样的，所以需要传入type
         */
        fun show(context: Context, type: Type) {
            val intent = Intent(context, SearchActivity::class.java)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }
}
