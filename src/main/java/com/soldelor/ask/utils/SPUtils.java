package com.soldelor.ask.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.soldelor.ask.app.App;

/**
 * Wrapper of the app's SharedPreferences file. The preferences are looked up from App on each call,
 * so the singleton never holds a stale context.
 */
public class SPUtils {

    private static final String SP_NAME = "ask_sp";

    private static volatile SPUtils instance;

    private SPUtils() {
    }

    public static SPUtils getInstance() {
        if (instance == null) {
            synchronized (SPUtils.class) {
                if (instance == null) {
                    instance = new SPUtils();
                }
            }
        }
        return instance;
    }

    private SharedPreferences sp() {
        return App.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public void put(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public void put(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }
}
