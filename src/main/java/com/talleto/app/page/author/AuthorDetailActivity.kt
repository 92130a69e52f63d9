/*
 * Shows one author's profile: a header with avatar, cover, name and sign drawn twice (expanded and
 * collapsed copies), two follow buttons, and a two-tab pager of the author's posts and intro. The
 * author id and type come from the launching intent and are passed to both the presenter and the
 * posts fragment. initData asks the presenter for the preview, which comes back through
 * onRequestAuthorPreviewSuccess and fills the header and the intro fragment. The follow buttons
 * mirror each other, and a toggle reaches the presenter only after the login check passes. App bar
 * scrolling sets the status bar style and the toolbar's opacity.
 */
package com.talleto.app.page.author

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.support.design.widget.AppBarLayout
import android.support.v4.app.FragmentPagerAdapter

import com.talleto.app.R
import com.talleto.app.adapter.MagicIndicatorAdapter
import com.talleto.app.common.app.BasePresenterToolbarActivity
import com.talleto.app.common.tools.GlideApp
import com.talleto.app.ext.focusSelected
import com.talleto.app.ext.restored
import com.talleto.app.ext.setToggleFocusListener
import com.talleto.app.factory.data.helper.checkUserId
import com.talleto.app.factory.model.api.AuthorPreview
import com.talleto.app.factory.presenter.author.AuthorDetailContract
import com.talleto.app.factory.presenter.author.AuthorDetailPresenter
import com.gyf.immersionbar.ImmersionBar

import kotlinx.android.synthetic.main.activity_author_detail.*

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk25.coroutines.onClick

class AuthorDetailActivity : BasePresenterToolbarActivity<AuthorDetailContract.IPresenter>(), AuthorDetailContract.IView {
    override val enableShowHomeButton: Boolean = false
    private var mAuthorPreview: AuthorPreview? = null
    override val contentLayoutId: Int = R.layout.activity_author_detail
    override val activityName: String = "作者详情页"
    /**
     * Built on the first getItem(0), which is also when mAuthorId and mAuthorType are first read,
     * unless initPresenter read them earlier.
     */
    private val mAuthorNewsFragment by lazy {
        AuthorNewsFragment.instance(mAuthorId, mAuthorType)
    }
    /**
     * The same instance is filled in by initAuthorInfo once the preview arrives; after a recreation
     * it is the one the fragment manager restored into the pager.
     */
    private val mAuthorInfoFragment by lazy {
        supportFragmentManager.restored<AuthorInfoFragment>() ?: AuthorInfoFragment()
    }
    /**
     * Throws as soon as it is first read if the extra is missing, so this screen must be started
     * through show(), which writes both keys.
     */
    private val mAuthorId: String
            by lazy { intent.getStringExtra(KEY_AUTHOR_ID) ?: throw RuntimeException("authorId为空") }
    /**
     * The key string differs from its constant's name, but show() writes through the same
     * constant, so the two always match.
     */
    private val mAuthorType: String
            by lazy { intent.getStringExtra(KEY_AUTHOR_TYPE) ?: throw RuntimeException("authorType为空") }

    /**
     * Creating the presenter reads both intent extras, so a missing extra fails here, before any
     * view work.
     */
    override fun initPresenter()
            = AuthorDetailPresenter(this, mAuthorId, mAuthorType)

    @SuppressLint("SetTextI18n")
    override fun onFocusAuthorSuccess(isFocus: Boolean) {
        mFocusBtn2.focusSelected(isFocus)
        mFocusBtn.focusSelected(isFocus)
    }

    override fun onBackPressed() {
        // Result code 200 is also what both header back buttons return, so callers see the same
        // code however the page is left.
        setResult(200)
        finish()
    }


    @SuppressLint("SetTextI18n")
    override fun onRequestAuthorPreviewSuccess(authorPreview: AuthorPreview) {
        mAuthorPreview = authorPreview
        with(this@AuthorDetailActivity) {
            GlideApp
                    .with(this)
                    .load(authorPreview.avatar)
                    .placeholder(R.drawable.ic_default_avatar)
                    .centerCrop()
                    .into(mAuthorAvatarIv)
            GlideApp
                    .with(this)
                    .load(authorPreview.avatar)
                    .placeholder(R.drawable.ic_default_avatar)
                    .centerCrop()
                    .into(mAuthorAvatarIv2)
            GlideApp
                    .with(this)
                    .load(authorPreview.cover)
                    .placeholder(R.drawable.ic_default_image)
                    .centerCrop()
                    .into(mCoverImg)
            mAuthorNameTv.text = authorPreview.name
            mAuthorNameTv2.text = authorPreview.name
            mAuthorTitleTv.text = authorPreview.sign
            mAuthorTitleTv2.text = authorPreview.sign
            mFocusBtn.focusSelected(authorPreview.is_follow == 1)
            mFocusBtn2.focusSelected(authorPreview.is_follow == 1)
            // This is the same lazily created fragment the pager shows at position 1, so the intro
            // receives the cover and summary even if that tab is not open yet.
            mAuthorInfoFragment.initAuthorInfo(authorPreview.cover, authorPreview.summary)
        }
    }


    @SuppressLint("Recycle")
    private fun initOrRefreshContent() {
        // Page 0 is the posts fragment and page 1 the intro, in the same order as titleList, so
        // tab index and page index line up.
        mContentVp.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int) = if (position == 0) mAuthorNewsFragment else mAuthorInfoFragment

            override fun getCount() = 2
        }
        val commonNavigator = CommonNavigator(applicationContext)
        val titleList = listOf("发表", "简介")
        val adapter = MagicIndicatorAdapter(titleList) { index ->
            mContentVp.setCurrentItem(index)
        }
                .configIndicatorWidth(commonNavigator.context.dip(15).toFloat())
        adapter.isSelectedBold = true
        adapter.run {
            val normalColor = commonNavigator.resources.getColor(R.color.author_login_tab_indicator_font_normal)
            val selectedColor = commonNavigator.resources.getColor(R.color.author_login_tab_indicator_font_selected)
            textNormalColor = normalColor
            textSelectedColor = selectedColor
        }
        commonNavigator.adapter = adapter
        // Adjust mode spreads the two tabs evenly across the indicator's width instead of letting
        // them scroll.
        commonNavigator.isAdjustMode = true
        mIndicator.navigator = commonNavigator
        // Binding keeps the indicator in step with swipes, while the tab click lambda above covers
        // the other direction.
        ViewPagerHelper.bind(mIndicator, mContentVp)
    }


    override fun initData() {
        super.initData()
        // If the base class has not set a presenter, nothing is requested and the header keeps its
        // placeholders.
        mPresenter?.requestAuthorPreview()
    }

    @SuppressLint("CheckResult")
    override fun initWidget() {
        super.initWidget()
        mBackBtn.onClick {
            setResult(200)
            finish()
        }
        mBackBtn2.onClick {
            setResult(200)
            finish()
        }
        // Both buttons start unfollowed until the preview reports the real state.
        mFocusBtn.focusSelected(false)
        mFocusBtn.setToggleFocusListener { view, isFocus ->
            // 登录校验失败时，将按钮恢复为取反的状态
            val isLogin = checkUserId {
                showError(it)
                view.focusSelected(!isFocus)
            }
            // A non-null result means a user is logged in, so the other button is mirrored and the
            // request is sent.
            if (isLogin != null) {
                mFocusBtn2.focusSelected(isFocus)
                mPresenter?.focusAuthor(isFocus)
            }
        }
        mFocusBtn2.focusSelected(false)
        mFocusBtn2.setToggleFocusListener { view, isFocus ->
            // 登录校验失败时，将按钮恢复为取反的状态
            val isLogin = checkUserId {
                showError(it)
                view.focusSelected(!isFocus)
            }
            if (isLogin != null) {
                mFocusBtn.focusSelected(isFocus)
                mPresenter?.focusAuthor(isFocus)
            }
        }
        // 初始化或刷新内容区域
        initOrRefreshContent()

        initAppBar()
    }


    private fun initAppBar() {
        // The expanded and in-between states both use a transparent full-screen bar with light
        // icons, and only the fully collapsed state switches to a white bar with dark icons.
        appbar.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout, state: State) {
                when {
                    state === State.EXPANDED -> {
                        // 展开状态
                        ImmersionBar
                                .with(this@AuthorDetailActivity)
                                .fullScreen(true)
                                .statusBarColor(R.color.trans)
                                .statusBarDarkFont(false)
                                .init()
                    }
                    state === State.COLLAPSED -> {
                        // 折叠状态
                        ImmersionBar
                                .with(this@AuthorDetailActivity)
                                .statusBarColor(R.color.white)
                                .statusBarDarkFont(true)
                                .init()

                    }
                    else -> {
                        // 中间状态
                        ImmersionBar
                                .with(this@AuthorDetailActivity)
                                .fullScreen(true)
                                .statusBarColor(R.color.trans)
                                .statusBarDarkFont(false)
                                .init()
                    }
                }
            }
        })
        appbar.addOnOffsetChangedListener { appBarLayout, verticalOffset ->
            //verticalOffset这个值是负数
            val absOffset = Math.abs(verticalOffset) * 1F
            //范围：0~1
            val offsetRate = absOffset / appBarLayout.totalScrollRange
            toolbar.alpha = offsetRate
        }
    }

    companion object {
        const val KEY_AUTHOR_ID = "KEY_AUTHOR_ID"
        const val KEY_AUTHOR_TYPE = "KET_AUTHOR_TYPE"
        /**
         * Starts the screen with both extras that mAuthorId and mAuthorType require.
         */
        fun show(context: Context, authorId: String, type: String) {
            context.startActivity(
                    Intent(context, AuthorDetailActivity::class.java)
                            .putExtra(KEY_AUTHOR_ID, authorId)
                            .putExtra(KEY_AUTHOR_TYPE, type)
            )
        }
    }

}
