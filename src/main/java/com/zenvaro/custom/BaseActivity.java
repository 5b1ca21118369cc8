/*
 * Base for the app's activities, giving the connectivity check, short toasts and email validation
 * that the screens call before sending requests.
 */
package com.zenvaro.custom;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.regex.Pattern;

public class BaseActivity extends AppCompatActivity {

    /**
     * A missing ConnectivityManager, or no active network, counts as offline.
     */
    public boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A connection that is still connecting counts as online, so a request may be sent before
        // the link is fully up.
        return info != null && info.isConnectedOrConnecting();
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    // static: MainActivity and PersonCoursesActivity declare their own static isEmailValid(String)
    public static boolean isEmailValid(String email) {
        return Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$",
                Pattern.CASE_INSENSITIVE).matcher(email).matches();
    }
}
