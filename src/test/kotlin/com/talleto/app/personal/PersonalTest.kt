/*
 * Drives the personal screens under Robolectric: the personal tab for a logged-in user and for a
 * visitor, the profile and professional-info editors, avatar changes through gallery, camera and
 * crop, and the four-step wizard that commenting opens for an incomplete profile. The top-level
 * helpers find and click views by their text, fetch the latest dialog, pick fragments, pop started
 * intents and tap wheel rows. Each test taps, then idles or waits, then checks the screen, the
 * started-intent queue or the requests the test server received.
 */
package com.talleto.app.personal

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.aigestudio.wheelpicker.WheelPicker
import com.soundcloud.android.crop.Crop
import com.talleto.app.AppTest
import com.talleto.app.R
import com.talleto.app.factory.model.db.User
import com.talleto.app.factory.persistence.Account
import com.talleto.app.page.MainActivity
import com.talleto.app.page.account.LoginDefaultActivity
import com.talleto.app.page.article.QuickNewsDetailActivity
import com.talleto.app.page.settings.SeekingCoverageActivity
import com.talleto.app.page.user.CommentInstructionEmailFragment
import com.talleto.app.page.user.CommentInstructionInfoFragment
import com.talleto.app.page.user.CommentInstructionJobFragment
import com.talleto.app.page.user.CommentInstructionSummaryFragment
import com.talleto.app.page.user.MainPersonalFragment
import com.talleto.app.page.user.UpdateUserActivity
import com.talleto.app.page.user.UserEmailActivity
import com.talleto.app.page.user.UserInfoActivity
import com.talleto.app.page.user.UserLoginInstructionActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO

// ---- helpers shared by the personal tests ----

internal fun findText(v: View, text: String): TextView? {
    // Searches depth-first, checking a view before its children, and returns the first TextView
    // whose whole text equals [text] exactly. It returns null when no view in the tree matches,
    // and a partial match never counts.
    if (v is TextView && v.text.toString() == text) return v
    // Children are searched in index order and the search stops at the first hit, so when two
    // views match, the one in the earlier child's subtree wins.
    if (v is ViewGroup) for (i in 0 until v.childCount) findText(v.getChildAt(i), text)?.let { return it }
    return null
}

/** Clicks the view showing [text], or its nearest ancestor that handles clicks. */
internal fun clickText(root: View, text: String) {
    // Fails the test at once when no view shows the text, instead of clicking something else.
    var v: View = findText(root, text) ?: throw AssertionError("nothing shows $text")
    // Climbs to the nearest ancestor with a click listener, as needed when a row's label is a
    // plain TextView; the cast requires such an ancestor to exist inside the view tree.
    while (!v.hasOnClickListeners()) v = v.parent as View
    v.performClick()
}

/**
 * Requires the latest dialog to be an android.app.Dialog with a window; its decor view lets
 * findViewById and findText reach the dialog's whole content.
 */
internal fun latestDialogView(): View = (ShadowDialog.getLatestDialog() as Dialog).window!!.decorView

/**
 * Returns the first attached fragment of type T and throws NoSuchElementException when none is
 * attached yet, so callers idle or wait first.
 */
internal inline fun <reified T : Fragment> FragmentActivity.fragment(): T =
        supportFragmentManager.fragments.filterIsInstance<T>().first()

internal fun RecyclerView.clickItem(position: Int) {
    // The row must already be bound: a position without a view holder makes the !! fail.
    findViewHolderForAdapterPosition(position)!!.itemView.performClick()
}

/**
 * Robolectric removes the intent it returns, so each call consumes one started activity, and a
 * second call returns null when only one was started.
 */
internal fun Activity.nextStarted(): Intent? = shadowOf(this).nextStartedActivity

/** Taps the row [rows] below (or above) the wheel's middle, as a finger picks an item, and lets it settle. */
internal fun WheelPicker.tapRow(rows: Int) {
    // Reads the wheel's private row height by reflection, because the tap's offset is counted in
    // rows.
    val item = WheelPicker::class.java.getDeclaredField("mItemHeight").apply { isAccessible = true }.getInt(this)
    // A down and an up at the same point, with no move between them, is read as a tap on that row
    // rather than a fling.
    for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
        // x is the wheel's centre and y is the centre plus rows row heights: with a row height of
        // 40 and rows = 2, the tap lands 80 px below the middle and picks the item two below the
        // current one; a negative count taps above it.
        dispatchTouchEvent(MotionEvent.obtain(0, 0, action, width / 2f, height / 2f + rows * item, 0))
    }
    // Advances the main looper one second so the wheel's scroll ends and its selection is reported
    // before the caller reads or taps again.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
}

/**
 * Tests that need a signed-in user call login() first; those that only wait for Account.user run
 * with the visitor session.
 */
class PersonalTest : AppTest() {

    /**
     * Selects the tab at index 3, which holds MainPersonalFragment; idle lets the fragment be
     * created before its view is read.
     */
    private fun openPersonalTab(): Pair<MainActivity, View> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<TabLayout>(R.id.mMainTabVg).getTabAt(3)!!.select()
        idle()
        return main to main.fragment<MainPersonalFragment>().view!!
    }

    // J39
    @Test
    fun personalTabShowsUserMaskedMobileSignPromptAndUnreadBadge() {
        // login() returns the mobile number used to sign in, and both the expected name and the
        // masked number are derived from it.
        val mobile = login()
        val (main, page) = openPersonalTab()
        // The name is "User " plus the last four digits, so a number ending in 5678 shows "User
        // 5678". The profile loads asynchronously, hence the wait.
        waitUntil { page.findViewById<TextView>(R.id.mUsernameTv).text.toString() == "User " + mobile.takeLast(4) }
        // The mask keeps the first three and last four digits around four asterisks: an 11-digit
        // number starting 138 and ending 5678 shows 138****5678.
        assertEquals(mobile.take(3) + "****" + mobile.takeLast(4), page.findViewById<TextView>(R.id.mMobileTv).text.toString())
        assertEquals("“点击查看或编辑个人信息”", page.findViewById<TextView>(R.id.mIntroduceTv).text.toString())
        // a new user has three unread messages (welcome and two pushes)
        waitUntil { page.findViewById<View>(R.id.mHasNewMessageIv).visibility == View.VISIBLE }

        // With a user signed in, these entries open their own screens instead of the login page.
        page.findViewById<View>(R.id.mUserInfoVg).performClick()
        idle()
        assertEquals(UserInfoActivity::class.java.name, main.nextStarted()!!.component!!.className)
        page.findViewById<View>(R.id.mEmailVg).performClick()
        idle()
        assertEquals(UserEmailActivity::class.java.name, main.nextStarted()!!.component!!.className)
    }

    // J39
    @Test
    fun visitorIsSentToLoginByEntriesThatNeedAUser() {
        // There is no login here, so the session is the visitor's, whose name starts with
        // "Visitor".
        waitUntil { Account.user != null }
        val (main, page) = openPersonalTab()
        waitUntil { page.findViewById<TextView>(R.id.mUsernameTv).text.startsWith("Visitor") }
        // Every one of these entries must send a visitor to login.
        for (id in listOf(R.id.mUserInfoVg, R.id.mMyMessageVg, R.id.mMyFavoriteVg, R.id.mFocusVg, R.id.mEmailVg)) {
            page.findViewById<View>(id).performClick()
            idle()
            assertEquals(LoginDefaultActivity::class.java.name, main.nextStarted()!!.component!!.className)
            // The second pop must be empty, which proves that one click started exactly one
            // activity.
            assertNull(main.nextStarted())
        }
        // A visitor gets no unread badge.
        assertEquals(View.GONE, page.findViewById<View>(R.id.mHasNewMessageIv).visibility)
    }

    // J40
    @Test
    fun editProfileNicknameGenderBirthdayAndCityReachServerAndShow() {
        login()
        // The controller is kept so the page can be paused and resumed after the editor closes.
        val controller = Robolectric.buildActivity(UserInfoActivity::class.java).setup()
        val info = controller.get()
        fun text(id: Int) = info.findViewById<TextView>(id).text.toString()

        // nickname through UpdateUserActivity
        info.findViewById<View>(R.id.mNicknameVg).performClick()
        idle()
        // Builds the editor from the intent that UserInfoActivity started, so it opens for the
        // nickname, titled 昵称.
        val edit = Robolectric.buildActivity(UpdateUserActivity::class.java, info.nextStarted()).setup().get()
        assertEquals("昵称", edit.findViewById<TextView>(R.id.tv_title).text.toString())
        edit.findViewById<EditText>(R.id.mNicknameTv).setText("Neo")
        // The right menu item saves, and the wait on isFinishing marks the end of that save.
        edit.findViewById<View>(R.id.tv_rightMenu).performClick()
        waitUntil { edit.isFinishing }
        // Returning to the info page goes through pause and resume, as it does when the editor
        // closes; after that the new nickname must show.
        controller.pause().resume()
        waitUntil { text(R.id.mNicknameTv) == "Neo" }

        // gender from the action dialog
        info.findViewById<View>(R.id.mGenderVg).performClick()
        idle()
        // Choosing 女 leads to an edit request carrying gender "2", which is checked at the end.
        clickText(latestDialogView(), "女")
        waitUntil { text(R.id.mGenderTv) == "女" }

        // birthday from the wheel picker
        info.findViewById<View>(R.id.mBirthdayVg).performClick()
        idle()
        // Confirming without turning the wheels takes the preselected date; only its yyyy-MM-dd
        // shape is checked, not its value.
        latestDialogView().findViewById<View>(R.id.mConfirmBtn).performClick()
        waitUntil { text(R.id.mBirthdayTv).matches(Regex("\\d{4}-\\d{2}-\\d{2}")) }

        // city from the picker fed by `address`: the first province and its first city
        info.findViewById<View>(R.id.mCityVg).performClick()
        idle()
        // Confirming at once keeps the first province and its first city, and the row then shows
        // the pair of values the wait expects.
        latestDialogView().findViewById<View>(R.id.mOKBtn).performClick()
        waitUntil { text(R.id.mCityTv) == "110000 110100" }
        // Guangdong's third city, then Zhejiang without touching the city wheel: Zhejiang's first city
        info.findViewById<View>(R.id.mCityVg).performClick()
        idle()
        // The wheels are looked up once and reused below, which relies on the same dialog being
        // shown again each time the city row is tapped.
        val wheels = latestDialogView()
        val provinces = wheels.findViewById<WheelPicker>(R.id.mProvincePicker)
        val cities = wheels.findViewById<WheelPicker>(R.id.mCityPicker)
        // Two rows below the current province, then two rows below the current city.
        provinces.tapRow(2)
        cities.tapRow(2)
        // Moving the province wheel one more row resets the city wheel to that province's first
        // city, so the city picked just before is dropped.
        provinces.tapRow(1)
        wheels.findViewById<View>(R.id.mOKBtn).performClick()
        waitUntil { text(R.id.mCityTv) == "330000 330100" }
        // turned to another province and cancelled, the picker opens again on the saved city's list
        info.findViewById<View>(R.id.mCityVg).performClick()
        idle()
        // Turns the province wheel one row up from the saved province and then cancels, so the
        // change must not stick.
        provinces.tapRow(-1)
        wheels.findViewById<View>(R.id.mCancelBtn).performClick()
        info.findViewById<View>(R.id.mCityVg).performClick()
        idle()
        // The city wheel again lists the saved province's cities, not those of the province it was
        // turned to before cancelling.
        assertEquals(listOf("Hangzhou", "Ningbo"), cities.data)

        // Only this user's edits count; requests from other sessions carry a different token.
        val edits = server.requests("user/edit").filter { it["token"] == Account.token }
        // Each field appears in exactly one edit: one nickname, one gender and one birthday. City
        // changes are not counted here.
        assertEquals(listOf("Neo"), edits.mapNotNull { it["nick_name"] })
        assertEquals(listOf("2"), edits.mapNotNull { it["gender"] })
        assertEquals(1, edits.mapNotNull { it["birthday"] }.size)
        // The saved nickname also reaches the stored account.
        assertEquals("Neo", Account.user!!.nickName)
    }

    // J40
    @Test
    fun avatarPickedFromGalleryIsCroppedUploadedAndSaved() {
        login()
        val info = Robolectric.buildActivity(UserInfoActivity::class.java).setup().get()
        info.findViewById<View>(R.id.mPortraitVg).performClick()
        idle()
        clickText(latestDialogView(), "从相册选取")
        idle()

        // The gallery choice starts an activity for a result with android-crop's pick request
        // code.
        val pick = shadowOf(info).nextStartedActivityForResult
        assertEquals(Crop.REQUEST_PICK, pick.requestCode)
        val picked = File(info.cacheDir, "picked.png")
        // Writes a real 400 by 300 PNG so the picked Uri points at a file that decodes.
        ImageIO.write(BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", picked)
        // Returning the file's Uri as the pick result makes the page start the crop.
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        idle()

        // android-crop's screen writes the square crop to the output Uri
        val crop = shadowOf(info).nextStartedActivityForResult
        assertEquals(Crop.REQUEST_CROP, crop.requestCode)
        // The crop intent names where its result must be written.
        val output = crop.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // Writes a 300 by 300 square to that path, as the crop screen would, and then reports
        // success.
        ImageIO.write(BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB), "png", File(output.path!!))
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, Intent().putExtra(MediaStore.EXTRA_OUTPUT, output))

        // Uploading and saving take longer, so a larger limit is passed to waitUntil.
        waitUntil(20_000) { lastToast() == "修改头像成功" }
        // The key sent in the last edit request names the uploaded file; the stored avatar must be
        // the server's base URL plus "files/" plus that key.
        val key = server.requests("user/edit").last { it["token"] == Account.token }["avatar"]!!
        waitUntil { Account.user!!.avatar == server.baseUrl() + "files/" + key }
        // without a network the same crop reports the failed upload
        backend(NO_NETWORK)
        // Delivering the same crop result again with no network repeats the upload, which must now
        // end with 上传失败.
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, Intent().putExtra(MediaStore.EXTRA_OUTPUT, output))
        waitUntil { lastToast() == "上传失败" }
    }

    // J40
    @Test
    fun cameraAvatarWantsThePermissionThenShootsThroughTheFileProviderIntoTheCrop() {
        login()
        val info = Robolectric.buildActivity(UserInfoActivity::class.java).setup().get()
        // Runs the whole permission round once with the given answer; only PERMISSION_DENIED and
        // PERMISSION_GRANTED are passed.
        fun tapCamera(granted: Int) {
            info.findViewById<View>(R.id.mPortraitVg).performClick()
            idle()
            clickText(latestDialogView(), "拍照")
            idle()
            // the system's permission screen and its answer
            val ask = shadowOf(info).nextStartedActivityForResult
            // The camera choice starts the platform's permission request, asking for CAMERA alone.
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, ask.intent.action)
            val perms = ask.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)!!
            assertEquals(listOf(Manifest.permission.CAMERA), perms.toList())
            // Only a granted answer also grants the permission in the shadow, so later permission
            // checks agree with the result.
            if (granted == PackageManager.PERMISSION_GRANTED) shadowOf(info).grantPermissions(*perms)
            // Sends the answer in the shape the permission screen returns: the names, plus one
            // result for each name.
            shadowOf(info).receiveResult(ask.intent, Activity.RESULT_OK, Intent()
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, perms)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, intArrayOf(granted)))
            idle()
        }
        tapCamera(PackageManager.PERMISSION_DENIED)
        assertEquals("没有相机权限", lastToast())
        // A refusal shows 没有相机权限 and starts nothing further.
        assertNull(shadowOf(info).nextStartedActivityForResult)

        // On a second attempt the permission is granted, which leads straight to the camera.
        tapCamera(PackageManager.PERMISSION_GRANTED)
        val shot = shadowOf(info).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.action)
        val target = shot.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // The output Uri goes through the app's FileProvider authority.
        assertEquals("com.talleto.app.fileprovider", target.authority)
        // The Uri's last segment names a file in the external Pictures directory, and that file
        // must exist before the camera is launched.
        val photo = File(info.getExternalFilesDir(Environment.DIRECTORY_PICTURES), target.lastPathSegment!!)
        assertTrue(photo.exists())
        // The camera returns no data, so the page must use the file it created itself.
        shadowOf(info).receiveResult(shot.intent, Activity.RESULT_OK, null)
        val crop = shadowOf(info).nextStartedActivityForResult
        assertEquals(Crop.REQUEST_CROP, crop.requestCode)
        // The crop is given the photo's file Uri.
        assertEquals(Uri.fromFile(photo), crop.intent.data)
    }

    // J41
    @Test
    fun professionalInfoEmailVocationAndJobReachServerAndShow() {
        login()
        val controller = Robolectric.buildActivity(UserEmailActivity::class.java).setup()
        val page = controller.get()
        fun text(id: Int) = page.findViewById<TextView>(id).text.toString()

        page.findViewById<View>(R.id.mEmailVg).performClick()
        idle()
        // The editor opens for the email, from the intent the page started.
        val edit = Robolectric.buildActivity(UpdateUserActivity::class.java, page.nextStarted()).setup().get()
        edit.findViewById<EditText>(R.id.mEmailTv).setText("neo@example.com")
        edit.findViewById<View>(R.id.tv_rightMenu).performClick()
        waitUntil { edit.isFinishing }
        // Pauses and resumes as happens after the editor closes, then waits for the new email to
        // show.
        controller.pause().resume()
        waitUntil { text(R.id.mEmailTv) == "neo@example.com" }

        // the pickers' lists come from `job` (type 1 vocations, type 2 jobs); confirm takes the first
        page.findViewById<View>(R.id.mVocationVg).performClick()
        idle()
        // Confirming without turning the wheel keeps the first entry of each list: Internet for
        // vocation and Engineer for job.
        latestDialogView().findViewById<View>(R.id.mConfirmBtn).performClick()
        waitUntil { text(R.id.mVocationTv) == "Internet" }
        page.findViewById<View>(R.id.mJobVg).performClick()
        idle()
        latestDialogView().findViewById<View>(R.id.mConfirmBtn).performClick()
        waitUntil { text(R.id.mJobTv) == "Engineer" }
        // The job also reaches the stored account.
        assertEquals("Engineer", Account.user!!.job)
    }

    // J40 J41
    @Test
    fun blankNicknameAndMalformedEmailAreRefusedWithoutSaving() {
        login()
        val info = Robolectric.buildActivity(UserInfoActivity::class.java).setup().get()
        info.findViewById<View>(R.id.mNicknameVg).performClick()
        idle()
        val nick = Robolectric.buildActivity(UpdateUserActivity::class.java, info.nextStarted()).setup().get()
        // A nickname made only of spaces counts as blank: it is refused with 请输入昵称 and the editor
        // stays open.
        nick.findViewById<EditText>(R.id.mNicknameTv).setText("   ")
        nick.findViewById<View>(R.id.tv_rightMenu).performClick()
        idle()
        assertEquals("请输入昵称", lastToast())
        assertFalse(nick.isFinishing)

        val page = Robolectric.buildActivity(UserEmailActivity::class.java).setup().get()
        page.findViewById<View>(R.id.mEmailVg).performClick()
        idle()
        val email = Robolectric.buildActivity(UpdateUserActivity::class.java, page.nextStarted()).setup().get()
        // neo@example, which has no domain suffix, is refused with the format error string and the
        // editor stays open.
        email.findViewById<EditText>(R.id.mEmailTv).setText("neo@example")
        email.findViewById<View>(R.id.tv_rightMenu).performClick()
        idle()
        assertEquals(email.getString(R.string.prompt_error_email_format_error), lastToast())
        assertFalse(email.isFinishing)
        // Neither refusal sent any edit for this user.
        assertTrue(server.requests("user/edit").none { it["token"] == Account.token })
    }

    // J41
    @Test
    fun professionalInfoPageSaysTheNetworkIsWeakWithoutOne() {
        login()
        // The backend is switched to no network before the page is built, so loading the page
        // shows 网络不给力.
        backend(NO_NETWORK)
        Robolectric.buildActivity(UserEmailActivity::class.java).setup()
        waitUntil { lastToast() == "网络不给力" }
    }

    // J49
    @Test
    fun seekingCoverageOpensFromPersonalPageAndGoesBack() {
        // No login is needed: the visitor session can open this entry.
        waitUntil { Account.user != null }
        val (main, page) = openPersonalTab()
        page.findViewById<View>(R.id.mSeekingCoverageVg).performClick()
        idle()
        val started = main.nextStarted()!!
        assertEquals(SeekingCoverageActivity::class.java.name, started.component!!.className)
        // Builds the coverage screen from the started intent; its back button must finish it.
        val screen = Robolectric.buildActivity(SeekingCoverageActivity::class.java, started).setup().get()
        screen.findViewById<View>(R.id.mBackBtn).performClick()
        idle()
        assertTrue(screen.isFinishing)
    }

    // J50
    @Test
    fun incompleteProfileIsCompletedInFourStepsBeforeCommenting() {
        login()
        // Opens quick news "6" and taps the comment button; the freshly signed-in profile is
        // incomplete, so the wizard starts instead.
        val detail = Robolectric.buildActivity(QuickNewsDetailActivity::class.java,
                Intent().putExtra(QuickNewsDetailActivity.KEY_NEWS_ID, "6")).setup().get()
        detail.findViewById<View>(R.id.mShowInputCommentDialogBtn).performClick()
        idle()
        val started = detail.nextStarted()!!
        assertEquals(UserLoginInstructionActivity::class.java.name, started.component!!.className)

        val controller = Robolectric.buildActivity(UserLoginInstructionActivity::class.java, started).setup()
        val wizard = controller.get()
        // 1: the explanation from `comment/explain`
        val info = wizard.fragment<CommentInstructionInfoFragment>().view!!
        // The explanation's title comes from comment/explain, hence the wait.
        waitUntil { info.findViewById<TextView>(R.id.mTitleTv).text.toString() == "Before you comment" }
        info.findViewById<View>(R.id.mClickBtn).performClick()
        idle()
        // 2: name and email
        val email = wizard.fragment<CommentInstructionEmailFragment>().view!!
        email.findViewById<EditText>(R.id.mNameEt).setText("Neo Li")
        email.findViewById<EditText>(R.id.mEmailEt).setText("neo@example.com")
        email.findViewById<View>(R.id.mNextBtn).performClick()
        // The job step is pager page 2; the wait covers both its view existing and the pager
        // having moved there.
        waitUntil { wizard.fragment<CommentInstructionJobFragment>().view != null && currentPage(wizard) == 2 }
        // the page fills its fields from the stored user once it is built; its answer comes before typing
        settle()
        // 3: company, vocation and job from the pickers
        val job = wizard.fragment<CommentInstructionJobFragment>().view!!
        job.findViewById<EditText>(R.id.mCompanyEt).setText("Acme")
        // leaving the app for a moment keeps what was typed
        controller.pause().resume()
        settle()
        job.findViewById<View>(R.id.mVocationEt).performClick()
        idle()
        // Confirming at once picks the first vocation, and on the next dialog the first job.
        latestDialogView().findViewById<View>(R.id.mConfirmBtn).performClick()
        waitUntil { job.findViewById<TextView>(R.id.mVocationEt).text.toString() == "Internet" }
        job.findViewById<View>(R.id.mJobEt).performClick()
        idle()
        latestDialogView().findViewById<View>(R.id.mConfirmBtn).performClick()
        waitUntil { job.findViewById<TextView>(R.id.mJobEt).text.toString() == "Engineer" }
        job.findViewById<View>(R.id.mNextBtn).performClick()
        // Next moves to page 3, the summary.
        waitUntil { currentPage(wizard) == 3 }
        // 4: summary, then the wizard closes
        val summary = wizard.fragment<CommentInstructionSummaryFragment>().view!!
        summary.findViewById<EditText>(R.id.mSummaryEt).setText("Builds things.")
        summary.findViewById<View>(R.id.mCompleteBtn).performClick()
        // Completing the summary closes the wizard.
        waitUntil { wizard.isFinishing }

        // The account updates asynchronously; once the summary matches, all five fields entered
        // across the steps must be stored.
        waitUntil { Account.user!!.summary == "Builds things." }
        val u = Account.user!!
        assertEquals(listOf("Neo Li", "neo@example.com", "Acme", "Internet", "Engineer"),
                listOf(u.name, u.email, u.company, u.vocation, u.job))
        // a step's own show() opens the wizard that hosts it
        for (show in listOf(CommentInstructionEmailFragment.Companion::show, CommentInstructionJobFragment.Companion::show, CommentInstructionSummaryFragment.Companion::show)) {
            show(detail)
            // nextStarted() consumes the intent, so each pass checks only its own start.
            assertEquals(UserLoginInstructionActivity::class.java.name, detail.nextStarted()!!.component!!.className)
        }
    }

    /**
     * The pager's current item is 0-based: 2 is the company and job step and 3 is the summary.
     */
    private fun currentPage(wizard: UserLoginInstructionActivity): Int =
            wizard.findViewById<android.support.v4.view.ViewPager>(R.id.noScrollVp).currentItem
}
