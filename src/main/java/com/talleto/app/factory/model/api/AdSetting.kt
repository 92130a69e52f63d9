/*
 * Carries both ad-placement numbers as one immutable data-class value.
 */
package com.talleto.app.factory.model.api

data class AdSetting(val number: Int, val begin: Int)//广告显示数量，第一条广告在第几条显示
