/*
 * Configures the Prefs library once when the process starts, so that later static Prefs reads and
 * writes, such as the "UserId" lookup, have a context to work with.
 */
package com.zenvaro;

import android.app.Application;
import android.content.ContextWrapper;

import com.pixplicity.easyprefs.library.Prefs;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // The settings use private mode, the package name, and the default shared preferences.
        new Prefs.Builder()
                .setContext(this)
                .setMode(ContextWrapper.MODE_PRIVATE)
                .setPrefsName(getPackageName())
                .setUseDefaultSharedPreference(true)
                .build();
    }
}
