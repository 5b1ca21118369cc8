/*
 * Lists in-app products for games. A modal loader is shown while the game list is fetched from the
 * server. The Play billing client then connects and queries product details for each game's
 * product id. Games that match a returned product get their SkuDetails attached and are handed to
 * the adapter, which also receives purchase updates and the billing client. The loader is
 * dismissed at the end of every path, whether an error, an empty list, a disconnect or a completed
 * query.
 */
package com.zenvaro.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.zenvaro.R;
import com.zenvaro.adapter.GameListAdapter;
import com.zenvaro.custom.BaseActivity;
import com.zenvaro.webservice.MentalHealthWebService;
import com.zenvaro.webservice.RetrofitClientInstance;
import com.zenvaro.webservice.responsepojo.GameModel;
import com.zenvaro.webservice.responsepojo.GameResp;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class OSCEGameList extends BaseActivity {
    private Dialog dialog;
    private GameListAdapter adapter;
    private BillingClient billingClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_osce_game_list);
        dialog = new Dialog(this, R.style.mytheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.loader);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The loader cannot be cancelled by the user, so only the callbacks below close it.
        dialog.setCancelable(false);
        RecyclerView rvGame = findViewById(R.id.rvGame);
        rvGame.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives the loader so that it can show it during its own work.
        adapter = new GameListAdapter(this, dialog);
        rvGame.setAdapter(adapter);
        // When offline, no request is made and the list stays empty.
        if (isOnline(this)) {
            dialog.show();
            CallService();
        } else {
            showToast("Please Check Your Internet Connection.");
        }
    }

    public void CallService() {
        RetrofitClientInstance.createService(MentalHealthWebService.class).getGames().enqueue(new Callback<GameResp>() {
            @Override
            public void onResponse(Call<GameResp> call, Response<GameResp> response) {
                if (response.body() == null) { onFailure(call, new HttpException(response)); return; }
                // Billing is set up only when there is at least one game; otherwise the loader
                // closes and the server message is shown.
                if (response.body().getStatus() && response.body().getResult().size() > 0) {
                    setupBillingClient(response.body().getResult());
                } else {
                    dialog.dismiss();
                    showToast("" + response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<GameResp> call, Throwable t) {
                dialog.dismiss();
                showToast("" + t.getMessage());
            }
        });
    }

    public void setupBillingClient(List<GameModel> games) {
        // The adapter is the purchase listener, so purchase results go straight to it.
        billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(adapter).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Any setup result other than OK, such as billing being unavailable, just closes
                // the loader and leaves the list empty.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    dialog.dismiss();
                    return;
                }
                List<String> skuList = new ArrayList<>();
                for (GameModel game : games) {
                    // Product ids are lowercased for the query, so "Game_A" is queried as
                    // "game_a".
                    skuList.add(game.getProductId().toLowerCase());
                }
                billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(skuList).setType(BillingClient.SkuType.INAPP).build(),
                        (result, skuDetailsList) -> {
                            dialog.dismiss();
                            List<GameModel> matched = new ArrayList<>();
                            // Matching ignores case so that lowercased ids still pair with their
                            // games. The list order follows the order of the returned details, and
                            // a game appears once for each detail that matches it. Games without a
                            // returned product are left out.
                            for (SkuDetails skuDetails : skuDetailsList) {
                                for (GameModel game : games) {
                                    if (skuDetails.getSku().equalsIgnoreCase(game.getProductId())) {
                                        game.setSkuDetails(skuDetails);
                                        matched.add(game);
                                    }
                                }
                            }
                            // The adapter gets only priced games, together with the connected
                            // client it needs to launch purchases.
                            adapter.setData(matched);
                            adapter.setBillingClient(billingClient);
                        });
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A lost connection while setup is pending leaves the list empty; nothing
                // reconnects here.
                dialog.dismiss();
            }
        });
    }
}
