/*
 * Activity base that looks up the view with id toolbar during widget setup and installs it as the
 * support action bar if it is a Toolbar. It enables the back arrow unless a subclass overrides
 * enableShowHomeButton.
 */
package com.talleto.app.common.app

import android.support.v7.widget.Toolbar
import android.view.View
import com.talleto.app.common.R

/**
 * Toolbar Activity
 */
abstract class BaseToolbarActivity : BaseActivity() {

    protected var mToolbar: Toolbar? = null

    override fun initWidget() {
        super.initWidget()
        val toolbar = findViewById<View>(R.id.toolbar)
        if (toolbar is Toolbar) {
            initToolbar(toolbar)
        }
    }

    open fun initToolbar(toolbar: Toolbar?) {
        mToolbar = toolbar
        toolbar?.let { setSupportActionBar(it) }
        initTitleNeedBack()
    }

    protected open fun initTitleNeedBack() {
        val actionBar = supportActionBar
        if (enableShowHomeButton && actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setHomeButtonEnabled(true)
        }
        // The title is cleared in every case, whether or not the home button is enabled.
        title = ""
    }

    protected open val enableShowHomeButton: Boolean = true
}
