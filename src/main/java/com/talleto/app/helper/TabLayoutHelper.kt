/*
 * Links a TabLayout to a fragment container so that selecting a tab swaps the fragment shown.
 * addItem adds a custom tab and records its Item at the next index, and showFirstTab displays the
 * first fragment. After that, onTabSelected optionally consults allowTabChange and then
 * performChange detaches the previous fragment and attaches or creates the new one in a single
 * transaction. oldItem tracks what is shown, and each Item keeps its fragment after first creation
 * so switching back reattaches it.
 */
package com.talleto.app.helper

import android.content.Context
import android.support.annotation.DrawableRes
import android.support.annotation.IdRes
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.util.SparseArray

import com.talleto.app.ext.addCustomTabView
import com.talleto.app.ext.detachIgnoreNull

class TabLayoutHelper(val context: Context,
                      @IdRes val containerId: Int,
                      val tabLayout: TabLayout,
                      val fragmentManager: FragmentManager)
    : TabLayout.OnTabSelectedListener {

    /**
     * Keys are tab positions 0 to n-1 in add order, which match the TabLayout indexes as long as
     * tabs are only added through addItem.
     */
    private val itemArray = SparseArray<Item>()
    /**
     * Item whose fragment is currently attached; it stays null until showFirstTab or a first
     * change.
     */
    private var oldItem: Item? = null

    /**
     * Returning true allows the change; false or null refuses it.
     */
    private var allowTabChange: ((position: Int, item: Item) -> Boolean?)? = null

    init {
        // Registered at construction, so tab selections made before showFirstTab already swap
        // fragments.
        tabLayout.addOnTabSelectedListener(this)
    }

    fun addItem(item: Item): TabLayoutHelper {
        tabLayout.addCustomTabView(item.tabName, item.iconRes)
        // The position is the count before appending, e.g. the third item added gets 2.
        val position = itemArray.size()
        itemArray.append(position, item)

        item.position = position

        return this
    }

    /**
     * Needs at least one added item.
     */
    fun showFirstTab() {
        val item = itemArray[0]
        // Passes null as the old item, so nothing is detached; this only fits the state where no
        // fragment is shown yet.
        changeItem(item, null)
        oldItem = item
    }

    fun allowChangeTab(allow: (position: Int, item: Item) -> Boolean?): TabLayoutHelper {
        allowTabChange = allow
        return this
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        tab?.run {
            val position = this.position
            if (allowTabChange==null)
                performChange(position)
            else {
                val allow=allowTabChange?.invoke(position, itemArray[position])
                // Comparing with true makes a null answer count as a refusal.
                if (true==allow) performChange(position)
                else {
                    // Change refused: reselect the previously shown tab
                    oldItem?.let { tabLayout.getTabAt(it.position)?.select() }
                }
            }
        }
    }

    fun performChange(position: Int) {
        // Positions past the added items are ignored, e.g. with 3 items position 3 fails because 3
        // >= 4 is false.
        if (itemArray.size() >= position + 1) {
            val item = itemArray[position]
            changeItem(item, oldItem)

            oldItem = item
        }
    }

    private fun changeItem(newItem: Item, oldItem: Item?) {
        val transaction = fragmentManager.beginTransaction()
        // Detaching keeps the fragment instance in the manager while its view is torn down, which
        // lets a later attach restore it.
        transaction.detachIgnoreNull(oldItem?.fragment)
        if (newItem.fragment == null) {
            // The fragment is created on first display and tagged with its class name.
            newItem.fragment = Fragment.instantiate(context, newItem.fragmentClass.name)
            transaction.add(containerId, newItem.fragment!!, newItem.fragmentClass.name)
        } else transaction.attach(newItem.fragment!!)

        // commit() schedules the transaction, so the swap takes effect on a later main-thread
        // pass, not immediately.
        transaction.commit()
    }

    class Item(val tabName: String,
               @DrawableRes val iconRes: Int,
               val fragmentClass: Class<out Fragment>) {
        /**
         * Set only by the helper: fragment on first display, position by addItem.
         */
        internal var fragment: Fragment? = null
        internal var position: Int = 0
    }
}
