/*
 * Base Application that stores itself as a global instance in onCreate and registers a Logger
 * adapter. The companion uses that instance to show centered, custom-layout toasts from anywhere,
 * and subclasses supply the login page actions.
 */
package com.talleto.app.common.app

import android.support.annotation.StringRes
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import com.talleto.app.common.R
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import kotlin.properties.Delegates

/**
 * APP Application
 */
abstract class Application : android.app.Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this

        //开启一个日志打印
        Logger.addLogAdapter(AndroidLogAdapter())
    }

    abstract fun showLoginPage()
    abstract fun showLoginCommentPage()

    companion object {
        // Delegates.notNull throws if this is read before onCreate assigns it, so neither
        // showToast works earlier.
        var instance: Application by Delegates.notNull()

        fun showToast(@StringRes strRes: Int) {
            val string = instance.getString(strRes)
            showToast(string)
        }

        fun showToast(msg: String) {
            val context = instance.baseContext

            val toast = Toast(context)
            // The view is inflated with a null parent because the toast takes it over as its own
            // view.
            val view = LayoutInflater.from(context).inflate(R.layout.toast, null)
            (view.findViewById<TextView>(R.id.msg)).text = msg
            toast.setGravity(Gravity.CENTER, 0, 0)

            toast.view = view
            toast.show()
        }
    }

}
