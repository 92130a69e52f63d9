/*
 * Opens a screen chosen by a Rule's ruleType string. The rule's value is passed to that activity's
 * show method as its argument.
 */
package com.talleto.app.helper

import android.app.Activity
import android.os.Bundle

import com.talleto.app.factory.model.api.Rule
import com.talleto.app.page.WebActivity
import com.talleto.app.page.article.ArticleDetailActivity
import com.talleto.app.page.article.QuickNewsDetailActivity
import com.talleto.app.page.home.SpecialSubjectActivity
import com.talleto.app.page.tag.TagDetailActivity
import com.talleto.app.page.vip.SpecialColumnActivity

object RouterHelper {

    fun startActivity(activity: Activity, rule: Rule, bundle: Bundle? = null) {
        // Matching is on exact strings; "2" and every other value match no branch, so nothing
        // opens and no error is raised.
        when(rule.ruleType){
            "1"-> ArticleDetailActivity.show(activity,rule.value)
            "3"-> SpecialColumnActivity.show(activity, rule.value)
            "4"-> QuickNewsDetailActivity.show(activity,rule.value)
            "5"-> WebActivity.show(activity,rule.value)
            "6"->SpecialSubjectActivity.show(activity,rule.value)
            "7"->TagDetailActivity.show(activity,rule.value)
        }
    }
}
