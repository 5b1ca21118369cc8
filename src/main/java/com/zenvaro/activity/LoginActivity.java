/*
 * Signs a user in with email and password and saves the returned profile in preferences. Tapping
 * the login text validates the fields and shows a non-cancelable loader. It then calls the
 * Retrofit login service with the token stored under AppConstants.fcm_token and the platform
 * string "android". A true status saves email, name, phone, qualification, country, profile and
 * id, opens the dashboard and closes this screen. Other screens can close it by broadcasting the
 * "Finish" action, which the receiver registered in Initialization handles until onDestroy
 * unregisters it.
 */
package com.zenvaro.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvaro.R;
import com.zenvaro.custom.AppConstants;
import com.zenvaro.custom.BaseActivity;
import com.zenvaro.webservice.MentalHealthWebService;
import com.zenvaro.webservice.RetrofitClientInstance;
import com.zenvaro.webservice.responsepojo.LoginResp;
import com.pixplicity.easyprefs.library.Prefs;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class LoginActivity extends BaseActivity {
    private TextView txtForgotpassword, txtLogin, txtsignup;
    private Dialog dialog;
    private EditText edtEmail, edtPassword;

    private FinishReceiver finishReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login2);
        getWindow().setBackgroundDrawableResource(R.drawable.splashbg);
        Initialization();
    }

    public void Initialization() {

        finishReceiver = new FinishReceiver();
        // Stays registered for the whole life of the screen, and onDestroy unregisters it.
        registerReceiver(finishReceiver, new IntentFilter("Finish"));


        // A loader with a transparent background that back presses and outside taps can't dismiss,
        // so it closes only through the dismiss calls in the login callbacks.
        dialog = new Dialog(this, R.style.mytheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.loader);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);

        txtForgotpassword = findViewById(R.id.txtForgotpassword);
        txtLogin = findViewById(R.id.txtLogin);
        txtsignup = findViewById(R.id.txtsignup);
        edtEmail = findViewById(R.id.edtEmail);
        edtPassword = findViewById(R.id.edtPassword);


        txtForgotpassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, ForgotPasswordActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_in_left);
            }
        });

        txtLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkValidation();
            }
        });

        txtsignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, SignupActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_in_left);
            }
        });


        // Accepts an edit only if every inserted character is 7-bit ASCII. Typing "a" passes,
        // while "é" returns "" and is dropped. An empty source, as on deletion, comes back empty
        // either way.
        edtEmail.setFilters(new InputFilter[]{ new InputFilter() {
            public CharSequence filter(CharSequence src, int start, int end, Spanned dst, int dstart, int dend) {
                if (src.equals("")) { // for backspace
                    return src;
                }
                if (src.toString().matches("[\\x00-\\x7F]+")) {
                    return src;
                }
                return "";
            }
        }});
    }

    /**
     * Checks, in order, for an empty email, an email failing isEmailValid and an empty password;
     * only the first failure is shown, and focus moves to its field. Values are trimmed, so "  "
     * counts as empty. The service is called only when all checks pass and the device is online.
     */
    public void checkValidation() {
        if (edtEmail.getText().toString().trim().length() == 0) {
            showToast("Please Enter Email Address");
            edtEmail.getParent().requestChildFocus(edtEmail, edtEmail);
        } else if (edtEmail.getText().toString().trim().length() > 0 && !isEmailValid(edtEmail.getText().toString().trim())) {
            showToast("Email is Invalid");
            edtEmail.getParent().requestChildFocus(edtEmail, edtEmail);
        } else if (edtPassword.getText().toString().trim().length() == 0) {
            showToast("Please Enter Password");
            edtPassword.getParent().requestChildFocus(edtPassword, edtPassword);
        } else {
            if (isOnline(this)) {
                // Shown before the call; both Retrofit callbacks dismiss it.
                dialog.show();
                CallService();
            } else {
                showToast("Please Check Your Internet Connection.");
            }
        }
    }

    /**
     * Sends the trimmed email and password, plus the stored token, or an empty string when none is
     * stored.
     */
    public void CallService() {

        Log.v("XX",edtEmail.getText().toString()+"");
        RetrofitClientInstance.createService(MentalHealthWebService.class).login(
                edtEmail.getText().toString().trim() + "",
                edtPassword.getText().toString().trim() + "",
                Prefs.getString(AppConstants.fcm_token, "") + "",
                "android").enqueue(new Callback<LoginResp>() {
            @Override
            public void onResponse(Call<LoginResp> call, final Response<LoginResp> response) {
                // A missing body, as Retrofit gives for a non-2xx reply, is passed to onFailure as
                // an HttpException so the loader is dismissed and the message shown.
                if (response.body() == null) { onFailure(call, new HttpException(response)); return; }

                if (response.body().getStatus()) {
                    Log.v("XXX", response.body().getMessage() + "");
                    dialog.dismiss();
                    // Each value is joined with "", so a null field is stored as the text "null".
                    Prefs.putString("Email", response.body().getResult().getEmail() + "");
                    Prefs.putString("Name", response.body().getResult().getAccountName() + "");
                    Prefs.putString("Mobile", response.body().getResult().getPhone() + "");
                    Prefs.putString("Education", response.body().getResult().getQualification() + "");
                    Prefs.putString("Country", response.body().getResult().getCountryName() + "");
                    Prefs.putString("Profile", response.body().getResult().getProfile() + "");
                    // UserId is the key getIntroduceList and submitYourself read to identify the
                    // user.
                    Prefs.putString("UserId", response.body().getResult().getId() + "");

                    Intent intent = new Intent(LoginActivity.this, DashboardActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.enter_from_right, R.anim.exit_in_left);
                    // Finishing removes the login screen from the back stack once signed in.
                    finish();

                } else {

                    dialog.dismiss();
                    Log.v("XXX", response.body().getMessage() + "");
                    showToast(response.body().getMessage() + "");
                }

            }

            @Override
            public void onFailure(Call<LoginResp> call, Throwable t) {
                dialog.dismiss();
                Log.v("XXX", t.getMessage() + "");
                // Shows the throwable's message, or the text "null" when it has none.
                showToast(t.getMessage()+ "");
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(finishReceiver);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_in_right);
    }

    /**
     * Closes this screen when another component in the app broadcasts the "Finish" action.
     */
    private final class FinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("Finish")) {
                finish();
            }
        }
    }
}
