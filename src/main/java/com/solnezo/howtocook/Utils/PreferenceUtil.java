/*
 * Reads and writes two strings in the app's default SharedPreferences. A language choice takes a
 * call to both setters, since nothing here ties the two values together.
 */
package com.solnezo.howtocook.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.solnezo.howtocook.Constant;

/**
 * The saved language: its locale code and its search URL, kept as a pair (English until one is
 * picked).
 */
public class PreferenceUtil {
    private static final String KEY_LOCALE_CODE = "locale_code";
    private static final String KEY_CURRENT_SEARCH_URL = "current_search_url";

    private final SharedPreferences preferences;

    private PreferenceUtil(Context context) {
        // Uses the application context, so an Activity passed in is not kept by this object.
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static PreferenceUtil getInstance(Context context) {
        // Builds a new wrapper on every call; all of them read the same default preference file.
        return new PreferenceUtil(context);
    }

    public String getLocaleCode() {
        return preferences.getString(KEY_LOCALE_CODE, "en");
    }

    public void setLocaleCode(String localeCode) {
        // apply() writes to disk in the background, but later reads in this process already see
        // the new value.
        preferences.edit().putString(KEY_LOCALE_CODE, localeCode).apply();
    }

    public String getCurrentSearchUrl() {
        return preferences.getString(KEY_CURRENT_SEARCH_URL, Constant.URL_SEARCH_EN);
    }

    public void setCurrentSearchUrl(String searchUrl) {
        preferences.edit().putString(KEY_CURRENT_SEARCH_URL, searchUrl).apply();
    }
}
