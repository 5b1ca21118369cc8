/*
 * Lists skills in a RecyclerView, fetching them from one of two endpoints chosen by the "home"
 * string extra of the launching intent. Initialization builds the loader, binds views and the list
 * layout, then, if online, shows the loader. It calls CallService when the extra is "home" or
 * CallPremium when it is "premium". Both calls return the same SkilldemoResp shape and fill
 * SkillAdapter the same way; only the premium call sends the stored "UserId". Each callback branch
 * dismisses the shared loader.
 */
package com.zenvaro.activity;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvaro.R;
import com.zenvaro.adapter.SkillAdapter;
import com.zenvaro.custom.BaseActivity;
import com.zenvaro.webservice.MentalHealthWebService;
import com.zenvaro.webservice.RetrofitClientInstance;
import com.zenvaro.webservice.responsepojo.SkilldemoResp;
import com.pixplicity.easyprefs.library.Prefs;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class SkillActivity extends BaseActivity
{
    private Dialog dialog;
    private ImageView imgBack;
    private RecyclerView rvSkills;
    private SkillAdapter adapter;
    private LinearLayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_skill);
        Initialization();
    }

    public void Initialization()
    {
        dialog = new Dialog(this, R.style.mytheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.loader);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setCancelable(false);

        rvSkills=findViewById(R.id.rvSkills);
        imgBack=findViewById(R.id.imgBack);

        setupRecyclerView();

        // The loader is shown only on this path, so offline launches just show a toast with an
        // empty list.
        if (isOnline(this))
        {
            dialog.show();

            // The launching intent must carry the "home" extra. Its value picks the endpoint:
            // "home" for the general skill list, "premium" for the user-specific one.
            if (getIntent().getStringExtra("home").equals("home"))
            {
                CallService();
            }
            else if (getIntent().getStringExtra("home").equals("premium"))
            {
                CallPremium();
            }
        }
        else
        {
            showToast("Please Check Your Internet Connection.");
        }

        // Attached after the request starts; going back does not wait for the reply.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public void setupRecyclerView()
    {
        layoutManager = new LinearLayoutManager(this);
        // The list's size is independent of its contents, so item changes need no full relayout.
        rvSkills.setHasFixedSize(true);
        rvSkills.setLayoutManager(layoutManager);
    }

    public void CallService()
    {
        MentalHealthWebService webServiceClient = RetrofitClientInstance.createService(MentalHealthWebService.class);

        webServiceClient.getSkills().enqueue(new Callback<SkilldemoResp>() {
            @Override
            public void onResponse(Call<SkilldemoResp> call, Response<SkilldemoResp> response)
            {
                // A missing body is wrapped in HttpException and handled by onFailure, which
                // dismisses the loader.
                if (response.body() == null) { onFailure(call, new HttpException(response)); return; }
                if (response.body().getStatus())
                {
                    Log.v("XXX", ""+response.body().getMessage());
                    dialog.dismiss();

                    // An empty result sets no adapter, so the list stays blank with no message.
                    if (response.body().getResult().size()>0)
                    {
                        adapter=new SkillAdapter(SkillActivity.this,response.body().getResult());
                        rvSkills.setAdapter(adapter);
                    }
                }
                else
                {
                    // A false status dismisses the loader and shows the server message as a toast.
                    dialog.dismiss();
                    Log.v("XXX", ""+response.body().getMessage());
                    showToast(""+response.body().getMessage());
                }
            }
            @Override
            public void onFailure(Call<SkilldemoResp> call, Throwable t) {
                dialog.dismiss();
                Log.v("XXX", "" + t.getMessage());
                showToast("" + t.getMessage());
            }
        });
    }


    public void CallPremium()
    {
        MentalHealthWebService webServiceClient = RetrofitClientInstance.createService(MentalHealthWebService.class);

        // Handled exactly like CallService; only the endpoint differs, and it takes the stored
        // user id, which is empty if none is saved.
        webServiceClient.get_premium_skilldemo( Prefs.getString("UserId","") ).enqueue(new Callback<SkilldemoResp>() {
            @Override
            public void onResponse(Call<SkilldemoResp> call, Response<SkilldemoResp> response)
            {
                if (response.body() == null) { onFailure(call, new HttpException(response)); return; }
                if (response.body().getStatus())
                {
                    Log.v("XXX", ""+response.body().getMessage());
                    dialog.dismiss();

                    if (response.body().getResult().size()>0)
                    {
                        adapter=new SkillAdapter(SkillActivity.this,response.body().getResult());
                        rvSkills.setAdapter(adapter);
                    }
                }
                else
                {
                    dialog.dismiss();
                    Log.v("XXX", ""+response.body().getMessage());
                    showToast(""+response.body().getMessage());
                }
            }
            @Override
            public void onFailure(Call<SkilldemoResp> call, Throwable t) {
                // A network error or wrapped HTTP error ends here; its message is logged and
                // shown.
                dialog.dismiss();
                Log.v("XXX", "" + t.getMessage());
                showToast("" + t.getMessage());
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Reverses the forward slide so this screen exits left-to-right.
        overridePendingTransition(R.anim.enter_from_left,R.anim.exit_in_right);
    }
}
