/*
 * A full-screen pager of zoomable images opens with a shared-element transition from the calling
 * activity and reports the page the user left on. The companion's show packs the image list and
 * start index into an Intent and starts it for a result. onCreate postpones the enter transition
 * until Glide finishes the first image. As pages change, the visible PhotoView is handed to the
 * shared element callback. Every exit path calls setResult, and the caller reads the page with
 * getPosition.
 */
package com.talleto.app.page.article

import android.annotation.TargetApi
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.app.ActivityOptionsCompat
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewCompat
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.talleto.app.R
import com.talleto.app.common.app.BaseActivity
import com.talleto.app.common.tools.GlideApp
import com.talleto.app.factory.model.api.QuickNewsImg
import com.talleto.app.utils.ImageSharedElementCallback
import com.github.chrisbanes.photoview.PhotoView
import com.github.chrisbanes.photoview.PhotoViewAttacher
import kotlinx.android.synthetic.main.activity_image_layout.mViewPager

import java.io.Serializable

class ImageActivity : BaseActivity() {
    companion object {
        const val IMG_POSITION = "IMG_POSITION"
        const val IMG_LIST = "IMG_LIST"
        const val PARENT_POSITION = "PARENT_POSITION"
        const val NO_POSITION = -1

        /**
         * The list is cast to Serializable, so its runtime type must be serializable or the cast
         * throws. The scene transition pairs v under its own transition name, and pages name their
         * PhotoView with the image's u value.
         */
        fun show(context: Activity, position: Int, requestCode: Int, data: List<QuickNewsImg>, v: View, parentPosition: Int? = null, flag: Int? = null) {

            val myIntent = Intent(
                    context,
                    ImageActivity::class.java)
                    .putExtra(IMG_POSITION, position)
                    .putExtra(IMG_LIST, data as Serializable)

            if (parentPosition != null)
                myIntent.putExtra(PARENT_POSITION, parentPosition)

            if (flag != null)
                myIntent.addFlags(flag)

            ActivityCompat.startActivityForResult(
                    context,
                    myIntent,
                    requestCode,
                    ActivityOptionsCompat.makeSceneTransitionAnimation(context, v, ViewCompat.getTransitionName(v)).toBundle())
        }

        /**
         * Cancelling or a missing extra both give NO_POSITION, so a caller only needs to compare
         * against -1.
         */
        fun getPosition(resultCode: Int, data: Intent?): Int {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.hasExtra(IMG_POSITION))
                    return data.getIntExtra(IMG_POSITION, NO_POSITION)
            }
            return NO_POSITION
        }
    }

    override val contentLayoutId: Int
        get() = R.layout.activity_image_layout
    override val activityName: String
        get() = "快讯大图"

    /**
     * Lazy, so the adapter is built on first use in onCreate, once the intent is available.
     */
    private val mViewPagerAdapter by lazy {
        object : PagerAdapter() {
            override fun getCount(): Int = mList.size

            override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)

            /**
             * ViewPager calls this for the page now shown, so the shared element follows swipes
             * and the return transition targets the visible image.
             */
            override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
                if (mSharedElementCallback != null)
                    mSharedElementCallback?.setSharedElementViews(obj as PhotoView)
            }

            /**
             * The inflated root is both added to the container and returned as the page key, which
             * is why isViewFromObject can compare by identity.
             */
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val view = layoutInflater
                        .inflate(R.layout.item_quick_image, container, false)
                val imageView = view.findViewById<PhotoView>(R.id.mPhotoView)
                ViewCompat.setTransitionName(imageView, mList[position].u)
                val attacher = PhotoViewAttacher(imageView)
                // Tapping the image leaves through finishAfterTransition, which also sets the
                // result.
                attacher.setOnClickListener { finishAfterTransition() }
                attacher.update()
                // The listener resumes the postponed enter transition once the image loads or fails
                GlideApp.with(this@ImageActivity)
                        .load(mList[position].u)
                        .listener(ImageLoadingCallback(position))
                        .into(imageView)
                container.addView(view)
                return view
            }
        }
    }

    /**
     * Each access deserializes the list from the intent again; nothing is cached.
     */
    @Suppress("UNCHECKED_CAST")
    val mList: List<QuickNewsImg>
        get() = intent.getSerializableExtra(IMG_LIST) as List<QuickNewsImg>

    /**
     * The start page falls back to 0 when the extra is absent.
     */
    private val mPosition: Int
        get() = intent.getIntExtra(IMG_POSITION, 0)

    private val mParentPosition: Int
        get() = intent.getIntExtra(PARENT_POSITION, NO_POSITION)


    private var mCurrentPosition = -1

    inner class ImageLoadingCallback(internal val mPosition: Int) : RequestListener<Drawable> {
        /**
         * Returning false lets Glide still apply its error handling to the target.
         */
        override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
            startPostponedEnterTransition(mPosition)
            return false
        }

        /**
         * Returning false lets Glide still set the drawable into the PhotoView.
         */
        override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
            startPostponedEnterTransition(mPosition)
            return false
        }
    }

    var mSharedElementCallback: ImageSharedElementCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Delay the enter transition until the first image is ready
        supportPostponeEnterTransition()
        mSharedElementCallback = ImageSharedElementCallback()
        setEnterSharedElementCallback(mSharedElementCallback)
        mViewPager.adapter = mViewPagerAdapter
        // The adapter is set first so the page at mPosition can be created and loaded, and its
        // listener releases the transition.
        mViewPager.currentItem = mPosition
    }

    /**
     * Overriding both finish paths means the caller gets a result whether the activity closes
     * normally or with a transition.
     */
    override fun finish() {
        setResult()
        super.finish()
    }

    @TargetApi(21)
    override fun finishAfterTransition() {
        setResult()
        super.finishAfterTransition()
    }

    /**
     * PARENT_POSITION is echoed back only when the launcher supplied one. For example, opening
     * with parentPosition 3 and swiping to page 2 returns IMG_POSITION 2 and PARENT_POSITION 3.
     */
    private fun setResult() {
        val position = mViewPager.currentItem
        val intent = Intent().putExtra(IMG_POSITION, position)
        if (mParentPosition != NO_POSITION)
            intent.putExtra(PARENT_POSITION, mParentPosition)
        setResult(RESULT_OK, intent)
    }

    /**
     * Back routes through the transitional finish so the image animates back to its source view.
     */
    override fun onBackPressed() {
        finishAfterTransition()
    }

    private fun startPostponedEnterTransition(position: Int) {
        supportStartPostponedEnterTransition()
    }
}
