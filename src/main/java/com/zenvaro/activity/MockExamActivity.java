/*
 * Lists purchasable mock exams. On every resume, and whenever an "EndQuiz" broadcast arrives, it
 * fetches the user's quiz list, connects a new Play Billing client, queries in-app SKU details for
 * the quiz product ids, and then hands the matched quizzes and the client to MockExamAdapter. One
 * non-cancelable loader dialog is shown before a resume-triggered fetch. Each exit path dismisses
 * it, and on success the last one is the SKU response. The first quiz's time is kept in a public
 * static field.
 */
package com.zenvaro.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.zenvaro.R;
import com.zenvaro.adapter.MockExamAdapter;
import com.zenvaro.custom.BaseActivity;
import com.zenvaro.webservice.MentalHealthWebService;
import com.zenvaro.webservice.RetrofitClientInstance;
import com.zenvaro.webservice.responsepojo.GetQuizResp;
import com.pixplicity.easyprefs.library.Prefs;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class MockExamActivity extends BaseActivity {

    private Dialog dialog;
    private ImageView imgBack, imgRefresh;
    private RecyclerView rvExam;
    private LinearLayoutManager layoutManager;
    /**
     * Set from the first quiz's time string on each successful non-empty fetch. It keeps its
     * previous value when a fetch fails or returns no quizzes.
     */
    public static long time;
    /**
     * Recreated on every non-empty fetch and also given to that fetch's billing client as its
     * purchase listener, so each client reports purchases to the adapter built alongside it.
     */
    MockExamAdapter adapter ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_mock_exam);
        Initialization();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isOnline(this)){
            dialog.show();
            CallService();
        }else {
            showToast("Please Check Your Internet Connection.");
        }
    }

    public void Initialization()
    {
        // Registered here in onCreate and unregistered in onDestroy, so the broadcast can trigger
        // a reload for as long as the activity exists.
        endQuizReceiver = new EndQuizReceiver();
        registerReceiver(endQuizReceiver, new IntentFilter("EndQuiz"));
        dialog = new Dialog(this, R.style.mytheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.loader);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // The user cannot dismiss the loader; only the network and billing callbacks close it.
        dialog.setCancelable(false);
        imgBack = findViewById(R.id.imgBack);
        imgRefresh = findViewById(R.id.imgRefresh);
        rvExam = findViewById(R.id.rvExam);
        setupRecyclerView();

        // The default is true, so the refresh icon stays visible only when the preference has been
        // saved as false.
        if (Prefs.getBoolean("is_premium",true)){
            imgRefresh.setVisibility(View.GONE);
        }

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        imgRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Both fields are replaced on each fetch. billingClient must have been built by
     * setupBillingClient before consumePurchases can run.
     */
    BillingClient billingClient;
    SkuDetails skuDetails;

    /**
     * Connects a new billing client and, once setup reports OK, queries SKU details for the given
     * quizzes. The adapter receives only the quizzes that matched a SKU. The purchase listener is
     * the adapter field, which CallService sets to this same adapter just before calling.
     */
    public void setupBillingClient(MockExamAdapter adapter, List<GetQuizResp.Result> results){
        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(this.adapter).build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Any code other than OK closes the loader and leaves the adapter without data or
                // a billing client.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                    Log.v("XXX","Billinng Success");
                    List<String> skuList = new ArrayList<>();
                    // Either branch adds the lowercased product id, so the query holds one entry
                    // per quiz; for example, "OSCE_1" is queried as "osce_1".
                    for (int i = 0 ; i < results.size() ; i++){
                        if (results.get(i).getProductId().contains("OSCE")){
                            skuList.add(results.get(i).getProductId().toLowerCase());
                        }else {
                            skuList.add(results.get(i).getProductId().toLowerCase());
                        }
                    }

                    Log.v("XXX","skuList size "+skuList.size());

                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
                    billingClient.querySkuDetailsAsync(params.build(),
                            new SkuDetailsResponseListener() {
                                @Override
                                public void onSkuDetailsResponse(BillingResult billingResult,
                                                                 List<SkuDetails> skuDetailsList) {
                                    dialog.dismiss();
                                    // Process the result.
                                    List<SkuDetails> skuDetailsList1 = new ArrayList<>();
                                    Log.v("XXXX","skuDetailsList: "+skuDetailsList.size());
                                    List<GetQuizResp.Result> resultss = new ArrayList<>();

                                    // Match each SKU to its quiz, also accepting the product id with a "6" suffix
                                    for (SkuDetails skuDetails : skuDetailsList){
                                        for (GetQuizResp.Result result : results){
                                            // The match ignores case, so product id "Quiz1"
                                            // matches SKU "quiz1" or "quiz16". A quiz that matches
                                            // two SKUs is added twice, and each match overwrites
                                            // its SkuDetails. A quiz with no matching SKU is left
                                            // out of the list.
                                            if (skuDetails.getSku().equalsIgnoreCase(result.getProductId())
                                            || (result.getProductId()+"6").equalsIgnoreCase(skuDetails.getSku())){
                                                result.setSkuDetails(skuDetails);
                                                resultss.add(result);
                                            }
                                        }
                                    }

                                    // Data and billing client reach the adapter together and only
                                    // from this callback, so the list stays empty until the SKU
                                    // query returns.
                                    adapter.setData(resultss);
                                    adapter.setBillingClient(billingClient);

                                }
                            });

                }else {
                    dialog.dismiss();
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                // The connection is not retried here. The next resume or EndQuiz broadcast builds
                // a fresh client.
                dialog.dismiss();
                Log.v("XXX","Billing Client Disconnected");
            }
        });
    }

    public void setupRecyclerView()
    {
        layoutManager = new LinearLayoutManager(this);
        rvExam.setHasFixedSize(true);
        rvExam.setLayoutManager(layoutManager);
    }

    /**
     * Fetches the quiz list for the stored user id, which is empty when none has been saved. The
     * resume path shows the loader first; the broadcast path calls this without showing it,
     * although every outcome still dismisses it.
     */
    public void CallService() {
        RetrofitClientInstance.createService(MentalHealthWebService.class).
                getQuizList(Prefs.getString("UserId","")+"")
                .enqueue(new Callback<GetQuizResp>() {
            @Override
            public void onResponse(Call<GetQuizResp> call, Response<GetQuizResp> response)
            {
                // A missing body, as with a non-2xx reply, is routed to onFailure, so the loader
                // closes and the HttpException message is shown.
                if (response.body() == null) { onFailure(call, new HttpException(response)); return; }
                if (response.body().getStatus()) {
                    Log.v("XXX",""+response.body().getMessage());
                    if (response.body().getResult().size()>0){
                        // The loader stays open here; the callbacks in setupBillingClient dismiss
                        // it.
                        adapter = new MockExamAdapter(MockExamActivity.this,dialog);
                        rvExam.setAdapter(adapter);
                        setupBillingClient(adapter, response.body().getResult());
                        // Long.parseLong throws NumberFormatException unless the first quiz's time
                        // is a plain integer string such as "1800".
                        time = Long.parseLong(response.body().getResult().get(0).getTime());
                    }else {
                        dialog.dismiss();
                    }

                }
                else {
                    dialog.dismiss();
                    Log.v("XXX",""+response.body().getMessage());
                    showToast(""+response.body().getMessage());
                }
            }
            @Override
            public void onFailure(Call<GetQuizResp> call, Throwable t)
            {
                dialog.dismiss();
                Log.v("XXX",""+t.getMessage());
                showToast(""+t.getMessage());
            }

        });

    }

    public static String ResetQuizId = "";
    EndQuizReceiver endQuizReceiver;

    private final class EndQuizReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each matching broadcast starts a new fetch without first showing the loader.
            if (intent.getAction().equals("EndQuiz")){
                CallService();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(endQuizReceiver);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_in_right);
    }

    /**
     * Asks the billing client for its in-app purchases and consumes each one by its purchase
     * token, sending one asynchronous request per purchase. The consume callback ignores the
     * result. billingClient must already be built.
     */
    private void consumePurchases(){
        Purchase.PurchasesResult queryPurchases = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        if (queryPurchases.getPurchasesList()!=null) {
            for (Purchase sku : queryPurchases.getPurchasesList()) {
                ConsumeParams.Builder consumeParams = ConsumeParams.newBuilder();
                consumeParams.setPurchaseToken(sku.getPurchaseToken());
                billingClient.consumeAsync(consumeParams.build(), new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {

                    }
                });
            }
        }
    }


}
