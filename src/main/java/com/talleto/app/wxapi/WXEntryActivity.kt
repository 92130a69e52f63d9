/*
 * Empty subclass, so all WeChat callback handling comes from the Umeng WXCallbackActivity.
 */
package com.talleto.app.wxapi

import com.umeng.socialize.weixin.view.WXCallbackActivity

class WXEntryActivity : WXCallbackActivity()
