/*
 * Fragment counterpart of BaseActivity with the same checks, for pages that need to validate input
 * or report errors.
 */
package com.zenvaro.custom;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {

    public boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnectedOrConnecting();
    }

    public void showToast(String msg) {
        // A detached fragment has no context, so the toast is silently skipped.
        if (getContext() != null) {
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean isEmailValid(String email) {
        // Delegates so that fragments and activities share one pattern and cannot drift apart.
        return BaseActivity.isEmailValid(email);
    }
}
