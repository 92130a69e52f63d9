/*
 * About page that fills its version label once data setup runs.
 */
package com.talleto.app.page.settings

import android.annotation.SuppressLint
import com.talleto.app.R
import com.talleto.app.common.app.BaseFragment
import com.talleto.app.utils.AppUtil
import kotlinx.android.synthetic.main.fragment_about_us.*

class AboutUsFragment : BaseFragment() {

    override val contentLayoutId = R.layout.fragment_about_us

    @SuppressLint("SetTextI18n")
    override fun initData() {
        super.initData()

        // Prefixes what AppUtil.versionName returns with v, so 1.2.0 shows as v1.2.0.
        mVersionTv.text = "v${AppUtil.versionName(activity)}"
    }

}
