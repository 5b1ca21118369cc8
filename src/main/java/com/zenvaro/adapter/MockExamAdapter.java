/*
 * Lists mock exams and gates each one behind a purchase, driving the Play Billing flow and then
 * reporting the payment to the server. A row tap opens the quiz or its result when the item is
 * paid or the premium preference is set. Otherwise the tap remembers the row in pos and opens a
 * pay dialog whose button launches billing. Purchase results arrive in onPurchasesUpdated, which
 * acknowledges completed purchases and calls CallService for the remembered row; a successful
 * server reply then opens QuizActivity. setBillingClient must be called before purchases can start
 * or be acknowledged.
 */
package com.zenvaro.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import com.zenvaro.activity.MockExamActivity;
import com.zenvaro.activity.QuizActivity;
import com.zenvaro.activity.QuizResultActivity;
import com.zenvaro.webservice.MentalHealthWebService;
import com.zenvaro.webservice.RetrofitClientInstance;
import com.zenvaro.webservice.responsepojo.ForgotPassResp;
import com.zenvaro.webservice.responsepojo.GetQuizResp;
import com.pixplicity.easyprefs.library.Prefs;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class MockExamAdapter extends RecyclerView.Adapter<MockExamAdapter.DataObjectHolder> implements PurchasesUpdatedListener {

    private Activity context;
    List<GetQuizResp.Result> arrayList;
    /**
     * Progress dialog supplied by the caller; CallService shows it, and both callback paths
     * dismiss it.
     */
    private Dialog dialog;
    BillingClient billingClient;
    /**
     * Index of the row whose purchase is in progress. It is set by a tap on a locked row and read
     * later in handlePurchase, so another locked tap before the purchase completes overwrites it.
     */
    int pos;
    AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

        }
    };
    boolean isConnected = false;

    public MockExamAdapter(Activity context, Dialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    public void setData(List<GetQuizResp.Result> arrayList) {
        this.arrayList = arrayList;
        notifyDataSetChanged();
    }

    public void setBillingClient(BillingClient billingClient) {
        this.billingClient = billingClient;
    }

    /**
     * Returns true only when an active network exists and is connected or connecting; a missing
     * service or any exception yields false.
     */
    public boolean isOnline(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public class DataObjectHolder extends RecyclerView.ViewHolder {

        TextView txtTitle, txtAmount, txtSubTitle;
        RelativeLayout rlMain;
        CardView cardView;
        LinearLayout layoutPayment;

        public DataObjectHolder(View view) {
            super(view);
            rlMain = view.findViewById(R.id.rlMain);
            txtTitle = view.findViewById(R.id.txtTitle);
            txtSubTitle = view.findViewById(R.id.txtSubTitle);
            txtAmount = view.findViewById(R.id.txtAmount);
            cardView = view.findViewById(R.id.cardView);
            layoutPayment = view.findViewById(R.id.layoutPayment);

        }
    }

    public DataObjectHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.exam_list, parent, false);
        final DataObjectHolder dataObjectHolder = new DataObjectHolder(view);
        // The listener is attached once per holder and looks up its row with getAdapterPosition at
        // tap time, so it stays correct after the holder is recycled for another row.
        dataObjectHolder.rlMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When no "is_premium" value is stored, the default true applies and every row is
                // unlocked.
                if (arrayList.get(dataObjectHolder.getAdapterPosition()).getPayment() || Prefs.getBoolean("is_premium", true)) {
                    // Shared static field on MockExamActivity, set to the row id (not the product
                    // id) on both branches before navigating.
                    MockExamActivity.ResetQuizId = "" + arrayList.get(dataObjectHolder.getAdapterPosition()).getId();
                    // Finished tests open the result screen and others open the quiz; both pass
                    // the product id, not the row id, as QuizId.
                    if (arrayList.get(dataObjectHolder.getAdapterPosition()).getEndMockTest()) {
                        context.startActivity(new Intent(context, QuizResultActivity.class)
                                .putExtra("QuizId", "" + arrayList.get(dataObjectHolder.getAdapterPosition()).getProductId()));
                    } else {
                        context.startActivity(new Intent(context, QuizActivity.class)
                                .putExtra("QuizId", "" + arrayList.get(dataObjectHolder.getAdapterPosition()).getProductId()));
                    }
                } else {
                    pos = dataObjectHolder.getAdapterPosition();
                    MockExamActivity.ResetQuizId = "" + arrayList.get(dataObjectHolder.getAdapterPosition()).getId();
                    PaynowDialog(dataObjectHolder.getAdapterPosition());
                }
            }
        });
        return dataObjectHolder;
    }

    public void onBindViewHolder(final DataObjectHolder holder, final int i) {
        holder.txtTitle.setText("" + arrayList.get(i).getTitle());
        // Each row must carry non-null SkuDetails, because the amount shown is read from its
        // original price.
        holder.txtAmount.setText("" + arrayList.get(i).getSkuDetails().getOriginalPrice());
        holder.txtSubTitle.setText("" + arrayList.get(i).getTitle());
        // The payment strip is hidden for free items (empty price or "0"), paid items and premium
        // users. Every bind sets the visibility one way or the other, so a recycled row never
        // keeps a stale state.
        if (arrayList.get(i).getPrice().isEmpty() || arrayList.get(i).getPrice().equalsIgnoreCase("0") || arrayList.get(i).getPayment() || Prefs.getBoolean("is_premium", true)) {
            holder.layoutPayment.setVisibility(View.GONE);
        } else {
            holder.layoutPayment.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a borderless dialog for the row at position, showing its title and price. cardBuy
     * starts the billing flow with that row's SkuDetails and closes the dialog, but only when a
     * billing client has been set; otherwise the tap does nothing.
     */
    public void PaynowDialog(final int position) {
        final Dialog payDialog = new Dialog(context);
        payDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        payDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        payDialog.setCancelable(true);
        payDialog.setContentView(R.layout.paynow_dialog);
        CardView cardBuy = payDialog.findViewById(R.id.cardBuy);
        TextView txtTitle = payDialog.findViewById(R.id.txtTitle);
        TextView txtSubtitle = payDialog.findViewById(R.id.txtSubtitle);
        TextView txtCurrency = payDialog.findViewById(R.id.txtCurrency);

        txtTitle.setText("" + arrayList.get(position).getTitle());
        txtSubtitle.setText("" + arrayList.get(position).getTitle());
        txtCurrency.setText("" + arrayList.get(position).getSkuDetails().getOriginalPrice());

        cardBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (billingClient != null) {
                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                            .setSkuDetails(arrayList.get(position).getSkuDetails())
                            .build();
                    billingClient.launchBillingFlow(context, billingFlowParams);
                    payDialog.dismiss();
                }
            }
        });

        payDialog.show();
    }

    /**
     * Reports the purchase to the server with the saved UserId and the row id. On a true status it
     * opens QuizActivity with that same id as QuizId; a false status or a failure only shows the
     * server or error message.
     */
    public void CallService(String id) {
        dialog.show();
        MentalHealthWebService mentalHealthWebService = RetrofitClientInstance.createService(MentalHealthWebService.class);
        Call<ForgotPassResp> call = mentalHealthWebService.payment("" + Prefs.getString("UserId", ""), "" + id);
        call.enqueue(new Callback<ForgotPassResp>() {
            @Override
            public void onResponse(Call<ForgotPassResp> call, Response<ForgotPassResp> response) {
                // A reply without a body is routed into onFailure with an HttpException, so the
                // progress dialog is dismissed and the error text is shown there.
                if (response.body() == null) { onFailure(call, new HttpException(response)); return; }
                dialog.dismiss();
                if (response.body().getStatus()) {
                    showToast("" + response.body().getMessage());
                    context.startActivity(new Intent(context, QuizActivity.class).putExtra("QuizId", "" + id));
                } else {
                    showToast("" + response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<ForgotPassResp> call, Throwable t) {
                dialog.dismiss();
                showToast("" + t.getMessage());
            }
        });
    }


    public void showToast(String msg) {
        // Callers build msg with "" + ..., which turns a null message into the text "null", so
        // trim never receives null.
        Toast.makeText(context, msg.trim(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int responseCode = billingResult.getResponseCode();

        // Only an OK result that comes with a purchase list is handled; cancellations and errors
        // are ignored without feedback.
        if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        }
    }

    void handlePurchase(Purchase purchase) {
        try {
            // Pending and other states are skipped. A purchased item is acknowledged only if it is
            // not already acknowledged, but the server call is made for every PURCHASED update
            // that arrives.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                if (!purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
                }
                // The row is found through pos, not through the purchase itself, so this relies on
                // the tap that started the flow.
                CallService("" + arrayList.get(pos).getId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return arrayList == null ? 0 : arrayList.size();
    }
}
