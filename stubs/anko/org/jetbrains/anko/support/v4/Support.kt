// Stand-in for Anko 0.10 support-v4 (org.jetbrains.anko.support.v4, not served by the registry):
// Fragment helpers and a ViewPager listener builder.
package org.jetbrains.anko.support.v4

import android.content.Context
import android.support.annotation.IdRes
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.View

/** The hosting activity; throws when the fragment is not attached. */
val Fragment.ctx: Context
    get() = requireActivity()

@Suppress("UNCHECKED_CAST")
inline fun <reified T : View> Fragment.find(@IdRes id: Int): T = view?.findViewById<View>(id) as T

fun ViewPager.onPageChangeListener(init: __ViewPager_OnPageChangeListener.() -> Unit) {
    val listener = __ViewPager_OnPageChangeListener()
    listener.init()
    addOnPageChangeListener(listener)
}

@Suppress("ClassName")
class __ViewPager_OnPageChangeListener : ViewPager.OnPageChangeListener {

    private var _onPageSelected: ((Int) -> Unit)? = null

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {
        _onPageSelected?.invoke(position)
    }

    fun onPageSelected(listener: (Int) -> Unit) {
        _onPageSelected = listener
    }

    override fun onPageScrollStateChanged(state: Int) {}
}
