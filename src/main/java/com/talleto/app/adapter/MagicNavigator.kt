/*
 * Extends the magic-indicator CommonNavigator, keeping a title list and a position callback
 * alongside the context.
 */
package com.talleto.app.adapter

import android.content.Context

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

class MagicNavigator(
        context: Context,
        private val data: List<String>,
        private val onItemClick: (position: Int) -> Unit
) : CommonNavigator(context) {

}
