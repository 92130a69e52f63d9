package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.igexin.sdk.message.GTTransmitMessage;

import java.util.UUID;

/**
 * Stand-in for the Getui push SDK (not served by the registry). There is no push server: the
 * client id is made up on first initialize and kept in the app's preferences, and transparent
 * messages come from {@link #deliverMessage(Context, byte[])} (called by a test or a backend
 * stand-in). Events go to an instance of the class given to registerPushIntentService, on the
 * main thread.
 */
public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private static final String PREFS = "getui_stand_in";
    private static final String KEY_CLIENT_ID = "client_id";

    public static PushManager getInstance() {
        return INSTANCE;
    }

    private Context context;
    private String clientId;
    private GTIntentService receiver;

    private PushManager() {
    }

    /** Creates (or reloads) the client id and hands it to the registered service, if any. */
    public synchronized void initialize(Context context) {
        this.context = applicationContext(context);
        SharedPreferences prefs = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        clientId = prefs.getString(KEY_CLIENT_ID, null);
        if (clientId == null) {
            clientId = newId();
            prefs.edit().putString(KEY_CLIENT_ID, clientId).apply();
        }
        deliverClientId();
    }

    /** Instantiates serviceClass as the event receiver; after initialize it gets the client id. */
    public synchronized void registerPushIntentService(Context context, Class<? extends GTIntentService> serviceClass) {
        try {
            receiver = serviceClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot instantiate " + serviceClass.getName(), e);
        }
        deliverClientId();
    }

    /**
     * Hands a transparent message with the given payload to the registered service's
     * onReceiveMessageData. Returns false, delivering nothing, before initialize or without a
     * registered service.
     */
    public synchronized boolean deliverMessage(Context context, byte[] payload) {
        if (clientId == null || receiver == null) {
            return false;
        }
        final Context appContext = applicationContext(context);
        final GTIntentService target = receiver;
        final GTTransmitMessage msg = new GTTransmitMessage(appId(appContext), newId(), newId(), payload,
                appContext.getPackageName(), clientId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onReceiveMessageData(appContext, msg);
            }
        });
        return true;
    }

    private void deliverClientId() {
        if (clientId == null || receiver == null) {
            return;
        }
        final Context appContext = context;
        final GTIntentService target = receiver;
        final String cid = clientId;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onReceiveClientId(appContext, cid);
                target.onReceiveOnlineState(appContext, true);
            }
        });
    }

    /** The PUSH_APPID meta-data of the app's manifest, as the real SDK reads it; "" when absent. */
    private static String appId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            String appId = meta == null ? null : meta.getString("PUSH_APPID");
            return appId == null ? "" : appId;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    private static Context applicationContext(Context context) {
        Context app = context.getApplicationContext();
        return app != null ? app : context;
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
