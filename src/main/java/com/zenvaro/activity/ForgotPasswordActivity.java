/*
 * Sends a password reset request for an email address. The email must be non-empty and match
 * BaseActivity's pattern, and the device must be online. The server's message is shown, and the
 * screen closes only when the status is true.
 */
package com.zenvaro.activity;

import android.os.Bundle;
import android.widget.EditText;

import com.zenvaro.R;
import com.zenvaro.custom.BaseActivity;
import com.zenvaro.webservice.MentalHealthWebService;
import com.zenvaro.webservice.RetrofitClientInstance;
import com.zenvaro.webservice.responsepojo.ForgotPassResp;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class ForgotPasswordActivity extends BaseActivity {
    private EditText edtEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        edtEmail = findViewById(R.id.edtEmail);
        findViewById(R.id.txtSubmit).setOnClickListener(v -> checkValidation());
    }

    /**
     * The email is trimmed before both checks, so leading or trailing spaces neither fail the
     * pattern nor get sent.
     */
    public void checkValidation() {
        String email = edtEmail.getText().toString().trim();
        if (email.length() == 0) {
            showToast("Please Enter Email Address");
        } else if (!isEmailValid(email)) {
            showToast("Email is Invalid");
        } else if (isOnline(this)) {
            CallService(email);
        } else {
            showToast("Please Check Your Internet Connection.");
        }
    }

    public void CallService(String email) {
        RetrofitClientInstance.createService(MentalHealthWebService.class).forgotPassword(email).enqueue(new Callback<ForgotPassResp>() {
            @Override
            public void onResponse(Call<ForgotPassResp> call, Response<ForgotPassResp> response) {
                // An empty body is turned into an HttpException so that the failure toast shows
                // the HTTP error.
                if (response.body() == null) { onFailure(call, new HttpException(response)); return; }
                showToast(response.body().getMessage() + "");
                // When the status is false, the message is still shown and the form stays open.
                if (response.body().getStatus()) {
                    finish();
                }
            }

            @Override
            public void onFailure(Call<ForgotPassResp> call, Throwable t) {
                showToast(t.getMessage() + "");
            }
        });
    }
}
