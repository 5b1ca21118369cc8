/*
 * Lists the user's support conversations and lets the user start a new one. On creation it fetches
 * the conversations for the stored user id. A non-empty result fills the RecyclerView; an empty
 * list or a false status shows the ll_add_chat placeholder instead. The message icon and the start
 * button both open a form dialog that posts a subject and a message and, on success, fetches the
 * list again. The dialog field is the shared loader; the form uses its own local dialog.
 */
package com.zenvaro.activity;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvaro.R;
import com.zenvaro.adapter.NurseEducatorAdapter;
import com.zenvaro.custom.BaseActivity;
import com.zenvaro.webservice.MentalHealthWebService;
import com.zenvaro.webservice.RetrofitClientInstance;
import com.zenvaro.webservice.responsepojo.ForgotPassResp;
import com.zenvaro.webservice.responsepojo.GetSupportResp;
import com.pixplicity.easyprefs.library.Prefs;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class NurseEducatorActivity extends BaseActivity {

    private Dialog dialog;
    private ImageView imgBack, imgMessage;
    private RecyclerView rvEducator;
    private LinearLayoutManager layoutManager;
    private NurseEducatorAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_nurse_educator);

        Initialization();
    }

    public void Initialization()
    {
        dialog = new Dialog(this, R.style.mytheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.loader);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // The user cannot dismiss the loader; only the request callbacks close it.
        dialog.setCancelable(false);
        imgBack = findViewById(R.id.imgBack);
        imgMessage = findViewById(R.id.imgMessage);
        rvEducator = findViewById(R.id.rvEducator);
        // Looked up before CallService is queued, because its callback toggles this view.
        ll_add_chat = findViewById(R.id.ll_add_chat);
        setupRecyclerView();

        imgMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageDialog();
            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The list is fetched only here and after a successful submission. Coming back to this
        // screen does not refresh it.
        if (isOnline(this)){
            dialog.show();
            CallService();
        }else {
            showToast("Please Check Your Internet Connection.");
        }

        // Opens the same form as the message icon.
        btn_message_start = findViewById(R.id.btn_message_start);
        btn_message_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageDialog();
            }
        });
    }

    public void setupRecyclerView()
    {
        layoutManager = new LinearLayoutManager(this);
        rvEducator.setHasFixedSize(true);
        rvEducator.setLayoutManager(layoutManager);
    }

    Button btn_message_start;
    private LinearLayout ll_add_chat;
    /**
     * Builds a new form dialog on each call. The local dialog hides the loader field inside this
     * method, so the loader is reached as NurseEducatorActivity.this.dialog.
     */
    public void MessageDialog(){
        Dialog dialog = new Dialog(NurseEducatorActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.message_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setCancelable(false);
        ImageView imgClose = dialog.findViewById(R.id.imgClose);
        EditText edtMessage = dialog.findViewById(R.id.edtMessage);
        EditText edtSubject = dialog.findViewById(R.id.edtSubject);
        TextView txtSubmit = dialog.findViewById(R.id.txtSubmit);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        txtSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The subject is checked before the message, so when both are blank only the
                // subject toast appears.
                if (edtSubject.getText().toString().trim().length()==0){
                    showToast("Please Enter Subject");
                }else if (edtMessage.getText().toString().trim().length()==0){
                    showToast("Please Enter Message");
                }else {
                    // The form closes as soon as the request is queued, without waiting for the
                    // reply. The loader stays up until the SubmitSupport callback dismisses it,
                    // and the typed text is not kept if the submission fails.
                    NurseEducatorActivity.this.dialog.show();
                    SubmitSupport(""+edtSubject.getText().toString().trim(),
                            ""+edtMessage.getText().toString().trim());
                    dialog.dismiss();
                }
            }
        });

        dialog.show();
    }

    public void CallService() {
        RetrofitClientInstance.createService(MentalHealthWebService.class).
                getSupport(Prefs.getString("UserId","")+"")
                .enqueue(new Callback<GetSupportResp>() {
                    @Override
                    public void onResponse(Call<GetSupportResp> call, Response<GetSupportResp> response)
                    {
                        // A missing body, as with a non-2xx reply, goes to onFailure, so the
                        // loader closes and the error text is shown.
                        if (response.body() == null) { onFailure(call, new HttpException(response)); return; }
                        if (response.body().getStatus()) {
                            dialog.dismiss();
                            // A null or empty result is treated the same as an empty inbox.
                            if (response.body().getResult() != null && response.body().getResult().size()>0){
                                ll_add_chat.setVisibility(View.GONE);
                                rvEducator.setVisibility(View.VISIBLE);
                                adapter = new NurseEducatorAdapter(NurseEducatorActivity.this,response.body().getResult());
                                rvEducator.setAdapter(adapter);
                            }else {
                                ll_add_chat.setVisibility(View.VISIBLE);
                                rvEducator.setVisibility(View.GONE);
                            }


                        }
                        else {
                            // A false status shows the empty state without a toast, unlike a
                            // network failure.
                            dialog.dismiss();
                            ll_add_chat.setVisibility(View.VISIBLE);
                            rvEducator.setVisibility(View.GONE);


                        }
                    }
                    @Override
                    public void onFailure(Call<GetSupportResp> call, Throwable t)
                    {
                        // Visibility is left unchanged on failure, so whatever list or placeholder
                        // was showing stays on screen.
                        dialog.dismiss();
                        showToast(""+t.getMessage());

                    }
                });

    }

    /**
     * The call receives the user id, then the message, then the subject, the reverse of this
     * method's own parameter order. The callback dismisses the loader that MessageDialog showed.
     */
    public void SubmitSupport(String Subject, String Message) {
        RetrofitClientInstance.createService(MentalHealthWebService.class).
                submitSupport(Prefs.getString("UserId","")+"",
                        ""+Message,
                        ""+Subject)
                .enqueue(new Callback<ForgotPassResp>() {
                    @Override
                    public void onResponse(Call<ForgotPassResp> call, Response<ForgotPassResp> response)
                    {
                        if (response.body() == null) { onFailure(call, new HttpException(response)); return; }
                        if (response.body().getStatus()) {
                            dialog.dismiss();
                            showToast(""+response.body().getMessage());
                            // Reloads the list so the new conversation appears. The loader has
                            // already been dismissed, so this refresh runs without it.
                            CallService();

                         }
                        else {
                            dialog.dismiss();
                            showToast(""+response.body().getMessage());

                        }
                    }
                    @Override
                    public void onFailure(Call<ForgotPassResp> call, Throwable t)
                    {
                        dialog.dismiss();
                        Log.v("XXX",""+t.getMessage());
                        showToast(""+t.getMessage());

                    }
                });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_in_right);
    }
}
