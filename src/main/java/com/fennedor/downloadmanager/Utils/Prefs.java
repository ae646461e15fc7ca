/*
 * Mirrors the search choice and homepage from the app's private preferences into static fields.
 * loadPrefs must run first, because it opens the store, creates the shared editor that both
 * setters use, and reads both values. Each setter updates its field and then commits
 * synchronously.
 */
package com.fennedor.downloadmanager.Utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {
    static SharedPreferences setting;
    static SharedPreferences.Editor editor;
    public static String Search;
    public static String homepage;
    public static void loadPrefs(Context context){
    	setting = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        editor = setting.edit();
        // When a key has never been stored, the built-in default is used.
        Search=setting.getString("SearchKey", "Google");
        homepage=setting.getString("homepageKey", "https://www.google.com");
    }
    public static void setSearch(String value){
    	Search=value;
    	editor.putString("SearchKey", value);
        editor.commit();
    }
    public static void sethomepage(String value){
    	homepage = value;
    	editor.putString("homepageKey", value);
        editor.commit();
    }
}
