// Stand-in for the VivaWallet payment sample: OnPaymentCompletedListener.
package com.example.vivawalletsample;

public interface OnPaymentCompletedListener {
    void onPaymentSuccess();
}
