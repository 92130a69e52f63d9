/*
 * Handles taps on push notifications: reads id, oid and type from the broadcast and opens the
 * matching screen. If either id or oid is missing, nothing opens, even for type 1, which uses
 * neither. Types 1, 3/21 and 5/23 each open a screen; a missing type (default 0) or any other
 * value does nothing.
 */
package com.talleto.app

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.talleto.app.page.article.ArticleDetailActivity
import com.talleto.app.page.article.QuickNewsDetailActivity
import com.talleto.app.page.message.MessageActivity

class NewsDetailReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        intent ?: return
        val id = intent.getStringExtra("id") ?: return
        val type = intent.getIntExtra("type", 0)
        val oid = intent.getStringExtra("oid") ?: return
        when (type) {
            // type=1，消息
            1 -> {
                // The context is force-unwrapped, so a null context throws here.
                MessageActivity.show(context!!)
            }
            // 文章详情
            3, 21 -> {
                // NEW_TASK is required because the activity is started from a receiver, not from
                // an Activity.
                ArticleDetailActivity.show(context!!, newsId = id, flag = Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // 速递新闻详情
            5, 23 -> {
                QuickNewsDetailActivity.show(context!!, id, Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        }
    }
}
