package com.talleto.app.utils

import android.app.SharedElementCallback
import android.support.v4.view.ViewCompat
import android.view.View

/**
 * Shared element callback for the image pager transition: the shared element is mapped to the
 * view last given to setSharedElementViews (the image currently shown), under that view's
 * transition name, so entering and returning animate the right image after paging.
 */
class ImageSharedElementCallback : SharedElementCallback() {

    private var mSharedElementView: View? = null

    fun setSharedElementViews(view: View) {
        mSharedElementView = view
    }

    override fun onMapSharedElements(names: MutableList<String>, sharedElements: MutableMap<String, View>) {
        val view = mSharedElementView ?: return
        val name = ViewCompat.getTransitionName(view) ?: return
        names.clear()
        sharedElements.clear()
        names.add(name)
        sharedElements[name] = view
    }
}
