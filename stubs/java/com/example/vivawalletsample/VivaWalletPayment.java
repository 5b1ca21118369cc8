// Stand-in for the VivaWallet payment sample: answers unpaid (dismisses the loader, no success) unless a test called approveNextPayment(true).
package com.example.vivawalletsample;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

public class VivaWalletPayment {

    private static volatile boolean approveNext;

    /** Test switch: the next payment flow reports success. */
    public static void approveNextPayment(boolean approve) {
        approveNext = approve;
    }

    public static void initPaymentFlow(FragmentManager fragmentManager, Double amount, String email,
                                       ArrayList<String> tags, Dialog dialog, OnPaymentCompletedListener listener) {
        boolean approved = approveNext;
        approveNext = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (approved) {
                listener.onPaymentSuccess();
            } else if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        });
    }
}
