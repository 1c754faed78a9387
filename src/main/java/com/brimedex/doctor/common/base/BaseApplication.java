/*
 * Stores the running Application in a static field during onCreate, so the static helpers work
 * only after the framework has created the app. On top of SharedPreferences it offers string
 * key-value settings; the int, float and token accessors all go through getProperty and set, so
 * every value is stored as a string.
 */
package com.brimedex.doctor.common.base;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.annotation.StringRes;
import android.text.TextUtils;

import com.brimedex.doctor.common.Constant;
import com.brimedex.doctor.common.widget.ToastUtils;

import java.util.Properties;

/**
 * Base Application: global context and settings store. Settings live in SharedPreferences
 * (Constant.SP_INFO_FILE), so they survive a restart; an unsaved key reads as "".
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static Context context() {
        return instance;
    }

    public static Resources resources() {
        return instance.getResources();
    }

    public static String string(@StringRes int id) {
        return instance.getString(id);
    }

    public static void showToast(@StringRes int id) {
        ToastUtils.showToast(instance, id);
    }

    /**
     * Looked up on each call; the framework hands back the same cached file, and MODE_PRIVATE
     * limits it to this app.
     */
    private SharedPreferences preferences() {
        return getSharedPreferences(Constant.SP_INFO_FILE, Context.MODE_PRIVATE);
    }

    public String getProperty(String key) {
        return preferences().getString(key, "");
    }

    public int getPropertyInt(String key) {
        String value = getProperty(key);
        // An unsaved key reads as "" and becomes 0; stored text that is not an integer makes
        // parseInt throw NumberFormatException.
        return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value);
    }

    public float getPropertyFloat(String key) {
        String value = getProperty(key);
        return TextUtils.isEmpty(value) ? 0 : Float.parseFloat(value);
    }

    public void set(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        preferences().edit().putString(key, value).apply();
    }

    public void setProperty(String key, String value) {
        set(key, value);
    }

    /**
     * All keys go into one editor and one apply, so they land together; keys absent from the
     * Properties keep their old values.
     */
    public void setProperties(Properties properties) {
        SharedPreferences.Editor editor = preferences().edit();
        for (String key : properties.stringPropertyNames()) {
            editor.putString(key, properties.getProperty(key));
        }
        editor.apply();
    }

    /**
     * With no keys the editor applies no change.
     */
    public void removeProperty(String... keys) {
        SharedPreferences.Editor editor = preferences().edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }

    public String getToken() {
        return getProperty(Constant.TOKEN);
    }

    public void setToken(String token) {
        set(Constant.TOKEN, token);
    }
}
