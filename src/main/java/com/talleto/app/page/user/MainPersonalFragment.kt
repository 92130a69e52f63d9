/*
 * Builds the personal tab of the main screen. initWidget connects each row to the screen it opens,
 * and onResume asks UserPortalPresenter for the preview data and the user. The presenter answers
 * through onUser, which fills the header, and through onPreviewData, which drives the new-message
 * dots. The message, favorite, tag, mobile, password, third-party binding and email rows first
 * pass checkUserId. The user info, settings and seeking-coverage rows open without that check.
 */
package com.talleto.app.page.user

import com.talleto.app.R
import com.talleto.app.common.app.Application
import com.talleto.app.common.app.BasePresenterFragment
import com.talleto.app.common.ext.hideMobile
import com.talleto.app.common.ext.loadPortraitImg
import com.talleto.app.ext.toGone
import com.talleto.app.ext.toVisible
import com.talleto.app.factory.data.helper.checkUserId
import com.talleto.app.factory.model.api.user.UserPortalModel
import com.talleto.app.factory.model.db.User
import com.talleto.app.factory.persistence.Account
import com.talleto.app.factory.presenter.user.UserPortalContract
import com.talleto.app.factory.presenter.user.UserPortalPresenter
import com.talleto.app.page.MainActivity
import com.talleto.app.page.collection.CollectionActivity
import com.talleto.app.page.message.MessageActivity
import com.talleto.app.page.settings.SeekingCoverageActivity
import com.talleto.app.page.settings.SettingsActivity
import com.talleto.app.page.tag.TagActivity
import kotlinx.android.synthetic.main.fragment_main_personal.*
import org.jetbrains.anko.sdk25.coroutines.onClick

class MainPersonalFragment : BasePresenterFragment<UserPortalContract.IPresenter>(),
        UserPortalContract.IView {

    override val contentLayoutId: Int = R.layout.fragment_main_personal

    override fun initPresenter(): UserPortalContract.IPresenter = UserPortalPresenter(this)

    override fun initWidget() {
        super.initWidget()

        mUserInfoVg.onClick {
            UserInfoActivity.show(requireActivity())
        }

        mMyMessageVg.onClick {
            // checkUserId passes its error to the lambda, which calls showError. A null result
            // ends the handler, so nothing opens.
            checkUserId {
                showError(it)
            } ?: return@onClick
            MessageActivity.show(requireActivity())
        }

        mMyFavoriteVg.onClick {
            checkUserId {
                showError(it)
            } ?: return@onClick
            CollectionActivity.show(requireActivity())
        }

        mFocusVg.onClick {
            checkUserId {
                showError(it)
            } ?: return@onClick
            TagActivity.show(requireActivity())
        }

        mSettingsVg.onClick {
            // The screen is started from the host activity, so any result goes back to the
            // activity, not to this fragment.
            SettingsActivity.showWithResult(requireActivity())
        }

        mSeekingCoverageVg.onClick {
            SeekingCoverageActivity.show(requireActivity())
        }

        mBindMobileVg.onClick {
            checkUserId {
                showError(it)
            } ?: return@onClick
            // An account that already has a bound mobile opens the change-number flow instead of
            // the first-binding flow.
            if (Account.isBindMobile) {
                UpdateAccountActivity.show(requireActivity(), UpdateAccountActivity.Type.BIND_NEW_MOBILE)
            } else {
                UpdateAccountActivity.show(requireActivity(), UpdateAccountActivity.Type.BIND_MOBILE)
            }
        }

        mSetPasswordVg.onClick {
            checkUserId {
                showError(it)
            } ?: return@onClick
            // A password can only be set once a mobile is bound. Without one, a toast is shown and
            // the binding screen opens instead.
            if (Account.isBindMobile) {
                UpdateAccountActivity.show(requireActivity(), UpdateAccountActivity.Type.SET_PASSWORD)
            } else {
                Application.showToast("设置密码前需要先绑定手机")
                UpdateAccountActivity.show(requireActivity(), UpdateAccountActivity.Type.BIND_MOBILE)
            }
        }

        mBindThirdVg.onClick {
            checkUserId {
                showError(it)
            } ?: return@onClick
            BindThirdActivity.show(requireActivity())
        }

        mEmailVg.onClick {
            checkUserId {
                showError(it)
            } ?: return@onClick
            UserEmailActivity.show(requireActivity())
        }

    }

    override fun onUser(user: User) {
        // Failures while binding the user info are ignored
        try {
            loadPortraitImg(R.id.mPortraitImg, user.avatar)
            mUsernameTv.text = user.nickName
            // hideMobile masks the number. A null mobile sets null text, which leaves the field
            // empty.
            mMobileTv.text = user.mobile?.hideMobile()
            // A null or empty signature falls back to a fixed prompt. Either way the text is
            // wrapped in quotation marks.
            mIntroduceTv.text = if (user.sign.isNullOrEmpty())
                "“点击查看或编辑个人信息”"
            else
                "“${user.sign}”"
        } catch (e: Exception) {
        }
    }

    override fun onPreviewData(userPortalModel: UserPortalModel) {
        (requireActivity() as? MainActivity)?.showMineRedPoint(userPortalModel.hasNewMsg)
        if (Account.user == null || Account.isVisitor) {
            // The indicator view is reached with ?., so a null view is skipped.
            mHasNewMessageIv?.toGone()
        } else {
            if (userPortalModel.hasNewMsg) {
                mHasNewMessageIv?.toVisible()
            } else {
                mHasNewMessageIv?.toGone()
            }
        }
    }

    /**
     * Lets other code refresh only the preview data, without reloading the user.
     */
    fun requestUserPortal() {
        mPresenter?.requestPreviewData()
    }

    /**
     * Runs on every resume, so returning from any screen opened here reloads both the preview data
     * and the user.
     */
    override fun onResume() {
        super.onResume()
        mPresenter?.requestPreviewData()
        mPresenter?.requestUser()
    }
}
