/*
 * Pairs a banners list of Ad with a topics list of SpecialSubject entries.
 */
package com.talleto.app.factory.model.api

data class VipBannerResp(val banners: List<Ad>,
                         val topics: List<SpecialSubject>)
