/*
 * Lists a paid game item, sells it through Google Play Billing, and opens GameActivity once it is
 * owned. Ownership is a single app-wide flag: the "purchased" string in Prefs, which is empty
 * until Gameactivity writes "1", and both binding and row clicks read it. The caller must call
 * setData with GameModel items that carry SkuDetails, and setBillingClient, before a buy tap can
 * start a purchase. When this adapter is the client's listener, results come back through
 * onPurchasesUpdated, which acknowledges completed purchases and records ownership. The titles and
 * price shown are fixed text, not read from the data.
 */
package com.zenvaro.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.zenvaro.R;
import com.zenvaro.activity.GameActivity;
import com.zenvaro.webservice.responsepojo.GameModel;
import com.pixplicity.easyprefs.library.Prefs;

import java.util.List;

public class GameListAdapter extends RecyclerView.Adapter<GameListAdapter.DataObjectHolder> implements PurchasesUpdatedListener {

    /**
     * Set through setBillingClient; while it is null, the buy button does nothing.
     */
    BillingClient billingClient;
    private Activity context;
    List<GameModel> arrayList;
    int pos;
    GameModel gm = new GameModel();
    Boolean purchased = false;
    private Dialog dialog;

    public GameListAdapter(Activity context, Dialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    /**
     * Replaces the list reference and redraws every row; each position that can open the pay
     * dialog needs SkuDetails in its item.
     */
    public void setData(List<GameModel> arrayList) {
        this.arrayList = arrayList;
        notifyDataSetChanged();
    }

    public void setBillingClient(BillingClient billingClient) {
        this.billingClient = billingClient;
    }

    /**
     * Returns true only when an active network reports connected or connecting; a missing network
     * or any exception yields false.
     */
    public boolean isOnline(Context ctx) {
        try {
            ConnectivityManager conMgr = (ConnectivityManager) ctx
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnectedOrConnecting()) {

                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.exam_list, parent, false);

        final DataObjectHolder dataObjectHolder = new DataObjectHolder(view);
        // The position is read at click time rather than bind time, so it matches the row's
        // current item after recycling.
        dataObjectHolder.rlMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the item is not yet owned, the purchase dialog is offered; if it is owned,
                // the game opens directly.
                if (Prefs.getString("purchased", "").isEmpty()) {
                    pos = dataObjectHolder.getAdapterPosition();
                    PaynowDialog(dataObjectHolder.getAdapterPosition());
                } else {
                    context.startActivity(new Intent(context, GameActivity.class));
                }
            }
        });
        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, final int position) {
        holder.txtTitle.setText("Lets Talk OSCE");
        holder.txtAmount.setText("£4.99");
        holder.txtSubTitle.setText("Lets Talk OSCE Game");
        // Owned items hide the price block with INVISIBLE, so the row keeps its height.
        if (Prefs.getString("purchased", "").isEmpty()) {
            holder.layoutPayment.setVisibility(View.VISIBLE);

        } else {
            holder.layoutPayment.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Builds a new cancelable dialog on each call; position selects the SkuDetails that are passed
     * to the billing flow.
     */
    public void PaynowDialog(final int position) {
        final Dialog dd = new Dialog(context);
        dd.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dd.setCancelable(true);
        dd.setContentView(R.layout.paynow_dialog);
        CardView cardBuy = dd.findViewById(R.id.cardBuy);
        TextView txtTitle = dd.findViewById(R.id.txtTitle);
        TextView txtSubtitle = dd.findViewById(R.id.txtSubtitle);
        TextView txtCurrency = dd.findViewById(R.id.txtCurrency);

        txtTitle.setText("Lets Talk OSCE");
        txtSubtitle.setText("Lets Talk OSCE Game");
        txtCurrency.setText("£4.99");
        cardBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no billing client, the tap is ignored and the dialog stays open.
                if (billingClient != null) {
                    BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                            .setSkuDetails(arrayList.get(position).getSkuDetails())
                            .build();
                    // launchBillingFlow only opens the Play purchase screen; the outcome arrives
                    // later in onPurchasesUpdated, so the dialog is closed right away.
                    billingClient.launchBillingFlow(context, flowParams);
                    dd.dismiss();
                }
            }
        });
        dd.show();

    }

    public void showToast(String msg) {
        // trim strips surrounding whitespace, so msg must not be null.
        Toast.makeText(context, msg.trim(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public int getItemCount() {
        // Returns zero before setData is called, so the adapter can be attached while empty.
        return arrayList == null ? 0 : arrayList.size();
    }

    boolean isConnected = false;
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> list) {
        // Only an OK result with a non-null list is processed, and each purchase in it is handled
        // in turn.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            for (Purchase purchase : list) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // nothing to do when the user cancels
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // The item is already owned on the Play account, so ownership is recorded locally and
            // the game opens; this also restores the flag after local prefs have been cleared.
            Gameactivity();
        }
    }

    void handlePurchase(Purchase purchases) {
        try {

            // Pending or unspecified purchases are skipped, so ownership is recorded only once
            // payment has completed.
            if (purchases.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                // Play Billing refunds purchases that are not acknowledged in time, so new
                // purchases are acknowledged here; already acknowledged ones skip this step.
                if (!purchases.isAcknowledged()) {
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchases.getPurchaseToken())
                                    .build();

                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
                }

                // The game opens without waiting for the acknowledgement result.
                Gameactivity();


            }
        } catch (Exception ex) {
            // An exception here is only logged; if it is thrown before Gameactivity runs, the
            // ownership flag stays unchanged.
            ex.printStackTrace();
        }
    }

    AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

        }
    };

    private void Gameactivity() {
        // Writing "1" makes the flag non-empty, which later binds and clicks treat as owned; rows
        // already on screen are not rebound here.
        Prefs.putString("purchased", "1");
        context.startActivity(new Intent(context, GameActivity.class));
    }

    /**
     * Holds the views of one exam_list row; rlMain is the click target.
     */
    public class DataObjectHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlMain;
        TextView txtTitle, txtSubTitle, txtAmount;
        CardView cardView;
        LinearLayout layoutPayment;

        public DataObjectHolder(View itemView) {
            super(itemView);
            rlMain = itemView.findViewById(R.id.rlMain);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtSubTitle = itemView.findViewById(R.id.txtSubTitle);
            txtAmount = itemView.findViewById(R.id.txtAmount);
            cardView = itemView.findViewById(R.id.cardView);
            layoutPayment = itemView.findViewById(R.id.layoutPayment);
        }

    }
}
