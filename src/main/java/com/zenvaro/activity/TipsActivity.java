/*
 * Shows a horizontally scrolling, looping carousel of tips fetched from the web service, with
 * previous, next and back buttons. Initialization builds a non-cancelable loading dialog, picks
 * which request to send from the "home" intent extra, and configures the pager. The chosen request
 * runs asynchronously and, on a successful non-empty result, installs an UltraPagerAdapter over
 * the returned list. Both request callbacks share the dialog and the arraysize field, and every
 * outcome of a started request dismisses the dialog. Leaving the screen plays a slide-out
 * transition.
 */
package com.zenvaro.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.zenvaro.R;
import com.zenvaro.adapter.UltraPagerAdapter;
import com.zenvaro.custom.BaseActivity;
import com.zenvaro.webservice.MentalHealthWebService;
import com.zenvaro.webservice.RetrofitClientInstance;
import com.zenvaro.webservice.responsepojo.TipsResp;
import com.pixplicity.easyprefs.library.Prefs;
import com.tmall.ultraviewpager.UltraViewPager;
import com.tmall.ultraviewpager.transformer.UltraDepthScaleTransformer;

import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TipsActivity extends BaseActivity {

    private ImageView imgBack;
    private CardView cardPrevious, cardNext;
    private UltraViewPager ultraViewpager;
    PagerAdapter adapter;
    /**
     * Loader shown while a request runs; the user cannot cancel it, so each callback path has to
     * dismiss it.
     */
    private Dialog dialog;
    int position = 0;
    /**
     * Size of the last successful result list; it is only logged here.
     */
    int arraysize = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because a window feature cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_tips);
        Initialization();
    }

    public void Initialization() {
        dialog = new Dialog(this, R.style.mytheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.loader);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        imgBack = findViewById(R.id.imgBack);
        cardPrevious = findViewById(R.id.cardPrevious);
        cardNext = findViewById(R.id.cardNext);
        ultraViewpager = findViewById(R.id.ultraViewpager);

        // When offline, only a toast is shown and no request is made, so the pager never gets an
        // adapter.
        if (isOnline(this)) {
            dialog.show();
            // Objects.equals tolerates a missing extra (null), in which case neither request is
            // sent.
            if(Objects.equals(getIntent().getStringExtra("home"), "home")) {
                CallService();
            }else if(Objects.equals(getIntent().getStringExtra("home"), "premium")){
                // Premium tips are requested for the user id kept in Prefs, which defaults to an
                // empty string when none is stored.
                CallPremium();
            }
        } else {
            showToast("Please Check Your Internet Connection.");
        }
        // The pager is configured synchronously while the request is still in flight, so these
        // settings are in place before a callback attaches the adapter.
        ultraViewpager.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);
        // scrollLastPage moves one page back; with the infinite loop on, both buttons wrap around
        // instead of stopping at the ends.
        ultraViewpager.setInfiniteLoop(true);
        // A multiScreen value of 0.7 gives each page 70% of the pager width, so the neighbouring
        // tips show at the sides.
        ultraViewpager.setMultiScreen(0.7f);
        ultraViewpager.setItemRatio(1.0f);
        ultraViewpager.setRatio(2.0f);
        ultraViewpager.setPageTransformer(false, new UltraDepthScaleTransformer());
        cardPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ultraViewpager.scrollLastPage();
            }
        });

        cardNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ultraViewpager.scrollNextPage();
            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private int getItem(int i) {
        return ultraViewpager.getCurrentItem() + i;
    }

    public void CallService() {
        // The callback runs after Initialization has returned; response.body() is read several
        // times, but it returns the same parsed object each time.
        RetrofitClientInstance.createService(MentalHealthWebService.class).getTips().enqueue(new Callback<TipsResp>() {
            @Override
            public void onResponse(Call<TipsResp> call, Response<TipsResp> response) {
                // A null body, such as on an HTTP error, or a false status only dismisses the
                // loader and shows no message.
                if (response.body() != null && response.body().getStatus()) {
                    dialog.dismiss();
                    arraysize = response.body().getResult().size();
                    Log.v("XX","arr "+arraysize);
                    // An empty list leaves the pager without an adapter, so nothing is shown.
                    if (response.body().getResult().size() > 0) {
                        adapter = new UltraPagerAdapter(true, response.body().getResult());
                        ultraViewpager.setAdapter(adapter);
                    }

                } else {
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<TipsResp> call, Throwable t) {
                // This handles network or parsing failures; appending "" turns a null message into
                // the text "null", so showToast never receives null.
                dialog.dismiss();
                Log.v("XXX", "" + t.getMessage());
                showToast(t.getMessage() + "");
            }
        });
    }

    private void CallPremium() {
        RetrofitClientInstance.createService(MentalHealthWebService.class).get_PreimiumTips(Prefs.getString("UserId", "")).enqueue(new Callback<TipsResp>() {
            @Override
            public void onResponse(Call<TipsResp> call, Response<TipsResp> response) {
                // Same handling as CallService; the two methods differ only in the request they
                // send.
                if (response.body() != null && response.body().getStatus()) {
                    dialog.dismiss();
                    arraysize = response.body().getResult().size();
                    Log.v("XX","arr "+arraysize);
                    if (response.body().getResult().size() > 0) {
                        adapter = new UltraPagerAdapter(true, response.body().getResult());
                        ultraViewpager.setAdapter(adapter);
                    }
                } else {
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<TipsResp> call, Throwable t) {
                dialog.dismiss();
                Log.v("XXX", "" + t.getMessage());
                showToast(t.getMessage() + "");
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed has finished the activity, replacing the default exit
        // animation.
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_in_right);
    }
}
