/*
 * Android Application subclass that sets up the app when the process starts. In onCreate it runs,
 * in order: the data factory, the startup data requests, push, analytics and sharing, the
 * splash-ad fetch, the version check, and crash reporting. Push payloads come in through
 * GeTuiIntentService callbacks and become system notifications; tapping one sends a broadcast to
 * NewsDetailReceiver. Every stored value (the push switch, splash-ad fields and update fields)
 * lives in the one private "config" SharedPreferences file opened by sharedPreferences(). ScreenAd
 * and AppUpdate are inner classes, so they read and write that file through the enclosing
 * application, and AppHelper responses feed their setup methods.
 */
package com.talleto.app

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Environment
import android.support.multidex.MultiDex
import android.support.v4.app.NotificationCompat
import android.util.Log
import com.talleto.app.common.app.Application
import com.talleto.app.common.service.GeTuiIntentService
import com.talleto.app.ext.edit
import com.talleto.app.factory.Factory
import com.talleto.app.factory.data.helper.AccountHelper
import com.talleto.app.factory.data.helper.AddressHelper
import com.talleto.app.factory.data.helper.AppHelper
import com.talleto.app.factory.data.helper.MeetingHelper
import com.talleto.app.factory.model.api.AppCheckVersion
import com.talleto.app.factory.model.api.AppUs
import com.talleto.app.factory.persistence.Account
import com.talleto.app.page.account.LoginDefaultActivity
import com.talleto.app.page.user.UserLoginInstructionActivity
import com.talleto.app.third.ThirdPlatform
import com.talleto.app.utils.AppUtil
import com.talleto.app.utils.DeviceUtils
import com.igexin.sdk.PushManager
import com.tencent.bugly.crashreport.CrashReport
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.commonsdk.statistics.common.DataHelper
import com.umeng.socialize.PlatformConfig
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareConfig
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.notificationManager
import org.json.JSONObject

/**
 * Casts the activity's application, so it works only while DeepTechApplication is the process's
 * Application class; otherwise it throws ClassCastException.
 */
val Activity.deepTechApplication: DeepTechApplication
    get() = application as DeepTechApplication

class DeepTechApplication : Application() {
    /**
     * Both helpers are built lazily, on first access, which is normally the matching AppHelper
     * success callback.
     */
    val screenAd: ScreenAd by lazy { ScreenAd() }
    val appUpdate: AppUpdate by lazy { AppUpdate() }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // MultiDex must be installed here, before onCreate, so classes in secondary dex files can
        // be loaded.
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        Factory.setup()
        initData()
        initGetui()
        initUMeng()
        initAd()
        initCheckVersion()
        CrashReport.initCrashReport(applicationContext, "BUGLY_APP_ID", false)
    }


    private fun initUMeng() {
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null)
        //分享设置
        UMShareConfig()
                .apply { isNeedAuthOnGetUserInfo(true) }
                .let { UMShareAPI.get(this).setShareConfig(it) }

        PlatformConfig.setWeixin(ThirdPlatform.Wechat.KEY, ThirdPlatform.Wechat.SECRET)
        PlatformConfig.setSinaWeibo(ThirdPlatform.Weibo.KEY, ThirdPlatform.Weibo.SECRET, ThirdPlatform.Weibo.CALLBACK)
        UMConfigure.setEncryptEnabled(true)
        UMConfigure.setLogEnabled(true)

        //统计设置
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_DUM_NORMAL)
        // 自己处理 MobclickAgent 的异常
        MobclickAgent.setCatchUncaughtExceptions(false)
        //默认捕获异常之后的操作
        Thread.setDefaultUncaughtExceptionHandler { t, e ->
            Log.e(DeepTechApplication::class.java.simpleName, "发生位置错误：线程：" + t.name, e)
            // This default handler receives every uncaught exception from any thread. It logs and
            // reports the error, appends it to the local error file, waits five seconds and then
            // kills the process.
            MobclickAgent.reportError(this@DeepTechApplication, e)
            val errorInfo = DataHelper.convertExceptionToString(e)
            //保存到本地
            saveErrorInfo(errorInfo)

            try {
                Thread.sleep(5000)
            } catch (ex: InterruptedException) {
            }

            //退出程序
            android.os.Process.killProcess(android.os.Process.myPid())
            System.exit(10)
        }
    }

    private fun saveErrorInfo(errorInfo: String) {
        // The file sits at Deeptech/errorInfo.txt under the external storage root. Its folders and
        // the file are created on first use, and each later crash appends to it, so it keeps
        // growing.
        val file = File(Environment.getExternalStorageDirectory(), "Deeptech/errorInfo.txt")
        if (!file.exists()) {
            file.parentFile.mkdirs()
            file.createNewFile()
        }
        Log.e(DeepTechApplication::class.java.simpleName, "--------ERROR PATH: " + file.absolutePath)
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)

        // Each entry is a timestamp line, a "versionName_versionCode" line, the stack trace text,
        // and then a separator followed by blank lines.
        file.appendText("---------------" + sdf.format(Date()) + "---------------\n")
        file.appendText("---------------" + AppUtil.versionName(this) + "_" + AppUtil.versionCode(this) + "---------------\n")
        file.appendText("$errorInfo---------------------------------\n\n\n\n\n")
    }

    private fun initGetui() {
        // The payload is read as UTF-8 JSON and must have title, content, type, id and oid;
        // getString and getInt throw JSONException if any of them is missing.
        GeTuiIntentService.onReceiveMessageData = {
            // Reads the settings switch's value; it counts as enabled until the switch is first
            // turned off.
            if (sharedPreferences().getBoolean(ConfigKey.APP_PUSH_ENABLE, true)) {
                // Blank payloads are dropped without showing a notification.
                String(it.payload, Charsets.UTF_8)
                    .takeIf { s -> s.isNotBlank() }?.apply {
                        val obj = JSONObject(this)
                        showNotification(obj.getString("title"),
                                         obj.getString("content"),
                                         obj.getInt("type"),
                                         obj.getString("id"),
                                         obj.getString("oid"))
                    }
            }
        }
        // The listener sets itself to null after its first run, so only the first client id is
        // stored. The id is sent to the server only when a login token exists, and both result
        // callbacks are empty.
        GeTuiIntentService.onReceiveClientIdListener = { cid ->
            Account.cId = cid
            //用户登陆且更新cId，向服务器端传送cId
            if (!Account.token.isNullOrEmpty()) {
                AccountHelper.bindUserCid(Account.cId!!, {}, {})
            }
            GeTuiIntentService.onReceiveClientIdListener = null
        }
        // PushManager is initialized first, and only then is GeTuiIntentService registered to
        // receive its events.
        PushManager.getInstance().initialize(this)
        PushManager.getInstance().registerPushIntentService(this, GeTuiIntentService::class.java)
    }

    private fun showNotification(title: String, msg: String, type: Int, id: String, oId: String) {
        // On Android O and later, the channel id given here is replaced by the channel created
        // below.
        val mBuilder = NotificationCompat.Builder(this, "notify_001")
        mBuilder.setSmallIcon(R.drawable.ic_logo)
        mBuilder.setContentTitle(title)
        mBuilder.setContentText(msg)
        mBuilder.priority = 3
        val mNotificationManager = notificationManager

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val mChannel = NotificationChannel("YOUR_CHANNEL_ID", "Channel human readable title", importance)
            // Creating a channel whose id already exists adds nothing new, so calling this for
            // every notification still leaves one channel.
            mNotificationManager.createNotificationChannel(mChannel)
            mBuilder.setChannelId("YOUR_CHANNEL_ID")
        }
        val mNotification = mBuilder.setAutoCancel(true).build()
        val notificationIntent = Intent(this, NewsDetailReceiver::class.java)
        notificationIntent.putExtra("id", id)
        notificationIntent.putExtra("oid", oId)
        notificationIntent.putExtra("type", type)
        // The request code is the current time in whole seconds, so taps on notifications from
        // different seconds get separate PendingIntents. Within the same second,
        // FLAG_UPDATE_CURRENT overwrites the extras.
        val intent = PendingIntent.getBroadcast(this, (System.currentTimeMillis() / 1000).toInt(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        mNotification.contentIntent =  intent
        // The notification id is always 0, so each new push replaces the one already shown.
        mNotificationManager.notify(0, mNotification)

    }

    /**
     * Sends four startup requests with no callbacks here; each helper handles its own response.
     */
    private fun initData() {
        //第一次注册
        AccountHelper.getFirstUser(DeviceUtils.getUniqueId(this), AppUtil.versionName(this))
        //地址列表
        AddressHelper.requestChinaProvincesForUserInfo()
        //行业涉及领域
        MeetingHelper.requestTradeConditions()
        //城市列表
        MeetingHelper.requestCityConditions()
    }

    private fun initAd() {
        // Failure is ignored, so the previously stored splash-ad values remain in place.
        AppHelper.screenAd(success = { screenAd.setup(it) },
                           fail = null)
    }

    private fun initCheckVersion() {
        // On success, the server's update details are written to preferences through appUpdate.
        AppHelper.checkVersion(versionName = AppUtil.versionName(this),
                               appName = 2,
                               success = { it -> appUpdate.setup(it) },
                               fail = null)
    }

    /**
     * The flag is needed because the activity is started from the application context, not from an
     * Activity.
     */
    override fun showLoginPage() {
        startActivity(Intent(this, LoginDefaultActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    override fun showLoginCommentPage() {
        startActivity(Intent(this, UserLoginInstructionActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /**
     * Opens the file again on each call; every stored property in this class goes through it.
     */
    fun sharedPreferences(): SharedPreferences {
        return getSharedPreferences("config", Context.MODE_PRIVATE)
    }

    /**
     * Splash-ad settings. Each getter reads preferences every time, so values survive a restart.
     */
    inner class ScreenAd {
        /**
         * Only the path is defined here; nothing in this class writes the image.
         */
        val file: File
            get() = File(cacheDir, "screen.jpg")

        var fileReady: Boolean
            get() = sharedPreferences().getBoolean("ScreenAdFileReady", false)
            set(v) = sharedPreferences().edit { putBoolean("ScreenAdFileReady", v) }

        var url: String?
            get() = sharedPreferences().getString("ScreenAdUrl", null)
            set(v) = sharedPreferences().edit { putString("ScreenAdUrl", v) }

        var ruleType: String?
            get() = sharedPreferences().getString("ScreenAdRuleType", null)
            set(v) = sharedPreferences().edit { putString("ScreenAdRuleType", v) }

        var imgUrl: String?
            get() = sharedPreferences().getString("ScreenAdImgUrl", null)
            set(v) = sharedPreferences().edit { putString("ScreenAdImgUrl", v) }

        /**
         * With no "open" ad, fileReady is cleared at once. Otherwise the fields are written on a
         * background thread, with fileReady set last after url, imgUrl and ruleType.
         */
        fun setup(ad: AppUs) {
            if (ad.open == null) {
                fileReady = false
                return
            }

            doAsync {
                imgUrl = ad.open.img
                url = ad.open.url
                // ruleType is stored as the string form of url_type.
                ruleType = "${ad.open.url_type}"
                fileReady = true
            }
        }
    }

    /**
     * Update details from the version check, stored in the same preferences file.
     */
    inner class AppUpdate {

        var updateVersion: String
            get() = sharedPreferences().getString("AppUpdateVersion", "")
            set(v) = sharedPreferences().edit { putString("AppUpdateVersion", v) }

        var updateContent: String
            get() = sharedPreferences().getString("AppUpdateContent", "")
            set(v) = sharedPreferences().edit { putString("AppUpdateContent", v) }

        /**
         * Reads 1 when nothing has been stored yet; the setter throws if given null.
         */
        var updateFocus: Int?
            get() = sharedPreferences().getInt("AppUpdateFocus", 1)
            set(v) = sharedPreferences().edit { putInt("AppUpdateFocus", v!!) }

        var updateUrl: String?
            get() = sharedPreferences().getString("AppUpdateURL", null)
            set(v) = sharedPreferences().edit { putString("AppUpdateURL", v) }

        fun setup(ad: AppCheckVersion) {
            // The four fields are written one after another on a background thread.
            doAsync {
                updateVersion = ad.version_num
                updateFocus = ad.is_update
                updateContent = ad.msg
                updateUrl = ad.url
            }
        }
    }

}
