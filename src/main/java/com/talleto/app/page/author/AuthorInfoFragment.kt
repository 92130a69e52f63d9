/*
 * Shows an author's or institute's cover image and description text. The host calls initAuthorInfo
 * after the fragment's views exist, because it reads the synthetic view properties directly.
 */
package com.talleto.app.page.author

import com.talleto.app.R
import com.talleto.app.common.app.BaseFragment
import com.talleto.app.common.ext.isValidUrl
import com.talleto.app.common.tools.GlideApp
import com.talleto.app.ext.resizeHeight
import com.talleto.app.ext.toGone
import com.talleto.app.ext.toVisible
import kotlinx.android.synthetic.main.fragment_author_info.*

/**
 * 作者或研究所的描述、图片信息
 */
class AuthorInfoFragment : BaseFragment() {
    override val contentLayoutId = R.layout.fragment_author_info

    /**
     * 填充数据
     */
    fun initAuthorInfo(imageUrl: String?, desc: String) {
        val coverImage = mAuthorCoverImage
        coverImage.resizeHeight(coverImage.width, 702, 405) // 图片的比例
        // A null or invalid URL hides the image instead of loading into it, and the description is
        // set either way.
        if (imageUrl.isValidUrl()) {
            GlideApp.with(this).load(imageUrl).centerCrop().into(coverImage)
            coverImage.toVisible()
        } else {
            coverImage.toGone()
        }
        mAuthorDescTv.text = desc
    }

}
