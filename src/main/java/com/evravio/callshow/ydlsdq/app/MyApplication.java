/*
 * Sets up process-wide state at start: keeps the application as the static Context behind
 * getContext(), opens MMKV, then stores an asset-page address under each of the four agreement
 * keys.
 */
package com.evravio.callshow.ydlsdq.app;

import android.app.Application;
import android.content.Context;

import com.tencent.mmkv.MMKV;

import unnamed.AppUtils;
import unnamed.MmkvKt;

public class MyApplication extends Application {

    private static Context context;

    /**
     * Returns null until onCreate has run.
     */
    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        // MMKV has to be initialized before the setMmkv calls below; each start writes the four
        // addresses again, replacing whatever those keys held.
        MMKV.initialize(this);
        // WebAgreeActivity loads each agreement from the address stored under its key.
        for (String key : new String[]{AppUtils.AGREEMENT_USER, AppUtils.AGREEMENT_PRIVACY,
                AppUtils.AGREEMENT_SDK_LIST, AppUtils.AGREEMENT_DETAILED_LIST}) {
            MmkvKt.setMmkv(key, "file:///android_asset/" + key + ".html");
        }
    }
}
