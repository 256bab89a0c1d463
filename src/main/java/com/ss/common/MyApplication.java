/*
 * Sets the debug flag before anything else, then asks AppOpenManager to load an app-open ad.
 */
package com.ss.common;

import android.app.Application;

import com.ss.berris.impl.DebugUtil;

import galvinex.com.news.ads.openAd.AppOpenManager;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        DebugUtil.init(this);
        new AppOpenManager(this).loadAd();
    }
}
