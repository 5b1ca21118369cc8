/*
 * Shows the home screen's entry tiles, each starting its own activity, and checks the user's
 * premium status every time the view is created. onCreateView finds the tiles, starts the premium
 * request and then shows a blocking loader. The asynchronous callback dismisses the loader,
 * toggles the premium tile and header image, and stores the flag under "is_premium" in Prefs. The
 * loader and the views are fields shared between onCreateView and that callback.
 */
package com.zenvaro.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zenvaro.R;
import com.zenvaro.activity.ApieListActivity;
import com.zenvaro.activity.IntroduceActivity;
import com.zenvaro.activity.MainActivity;
import com.zenvaro.activity.MockExamActivity;
import com.zenvaro.activity.NurseEducatorActivity;
import com.zenvaro.activity.OSCEGameList;
import com.zenvaro.activity.PremiumActivity;
import com.zenvaro.activity.SkillActivity;
import com.zenvaro.activity.TipsActivity;
import com.zenvaro.webservice.MentalHealthWebService;
import com.zenvaro.webservice.RetrofitClientInstance;
import com.zenvaro.webservice.responsepojo.PremiumuserResp;
import com.pixplicity.easyprefs.library.Prefs;

import retrofit2.Call;
import retrofit2.HttpException;

/**
 * Uses the host Activity for every startActivity and for the dialog; onCreateView takes it from
 * the host, since the system recreates the fragment through the no-argument constructor.
 */
public class HomeFragment extends Fragment {
    Activity context;
    private LinearLayout llApie, llEducator, llSkill, llTips, llQuiz, llPersonCourse, llIntroduce,lloscegame,llpremium;
    private Dialog dialog;
    ImageView imgtext;
    public HomeFragment() {
    }

    public HomeFragment(Activity context) {
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        context = getActivity();

        llApie = view.findViewById(R.id.llApie);
        llEducator = view.findViewById(R.id.llEducator);
        llSkill = view.findViewById(R.id.llSkill);
        llTips = view.findViewById(R.id.llTips);
        llQuiz = view.findViewById(R.id.llQuiz);
        llPersonCourse = view.findViewById(R.id.llPersonCourse);
        llIntroduce = view.findViewById(R.id.llIntroduce);
        lloscegame=view.findViewById(R.id.lloscegame);
        llpremium=view.findViewById(R.id.llpremium);
        imgtext=view.findViewById(R.id.img_txticon);
        // The request starts before the dialog exists, yet the callback can use it: Retrofit's
        // enqueue on Android delivers results on the main thread, which is still busy in this
        // method, so dialog is assigned before onResponse or onFailure runs.
        getPremiumuser();
         // Uncancellable loader closed only by the premium callbacks.
         dialog = new Dialog(context, R.style.mytheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.loader);
        // A transparent window background leaves only the loader layout's own content visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.show();

        llApie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, ApieListActivity.class));

            }
        });
        llEducator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, NurseEducatorActivity.class));

            }
        });
        llSkill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this tile and the tips tile send the "home" extra.
                context.startActivity(new Intent(context, SkillActivity.class).putExtra("home", "home"));

            }
        });
        llTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, TipsActivity.class).putExtra("home", "home"));


            }
        });
        llQuiz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, MockExamActivity.class));

            }
        });
        llPersonCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, MainActivity.class));

            }
        });
        llIntroduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, IntroduceActivity.class));

            }
        });

        lloscegame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, OSCEGameList.class));

            }
        });

        llpremium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The visibility of this tile is set by the premium check in getPremiumuser.
                context.startActivity(new Intent(context, PremiumActivity.class));

            }
        });

        return view;




    }

    private void getPremiumuser() {
        MentalHealthWebService service= RetrofitClientInstance.createService(MentalHealthWebService.class);
        // Sends the saved user id, or an empty string when none is stored.
        Call<PremiumuserResp> premium=service.getPremiumUser(Prefs.getString("UserId",""));
        premium.enqueue(new retrofit2.Callback<PremiumuserResp>() {
            @Override
            public void onResponse(Call<PremiumuserResp> call, retrofit2.Response<PremiumuserResp> response) {
                // A missing body, such as from an HTTP error response, goes to onFailure as an
                // HttpException so the loader is still dismissed and the message logged.
                if (response.body() == null) { onFailure(call, new HttpException(response)); return; }
                // A false status only dismisses the loader; the tile, image and stored flag keep
                // their previous values.
                if(response.body().getStatus()){
                    Log.v("XXX",response.body().getMessage()+"");
                    dialog.dismiss();
                    if(response.body().is_premium())
                    {
                        llpremium.setVisibility(View.VISIBLE);
                        imgtext.setImageResource(R.drawable.ic_premium);
                        // Stored for other screens to read; the value is refreshed on every
                        // response with status true.
                        Prefs.putBoolean("is_premium",true);


                    }
                    else{
                        // INVISIBLE keeps the tile's space in the layout, unlike GONE.
                        llpremium.setVisibility(View.INVISIBLE);
                        imgtext.setImageResource(R.drawable.splashtext);
                        Prefs.putBoolean("is_premium",false);

                    }

                    dialog.dismiss();


                } else {
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<PremiumuserResp> call, Throwable t) {
                // Dismisses the loader on network errors and on the null-body case routed from
                // onResponse.
                dialog.dismiss();
                Log.v("XXX",t.getMessage()+"");


            }
        });
    }


}
