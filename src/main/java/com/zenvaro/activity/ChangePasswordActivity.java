/*
 * Changes the signed-in user's password. Input is checked locally and then sent with the stored
 * "UserId" through Retrofit. The server's message is always shown, and the screen closes only when
 * the server reports success.
 */
package com.zenvaro.activity;

import android.os.Bundle;
import android.widget.EditText;

import com.pixplicity.easyprefs.library.Prefs;
import com.zenvaro.R;
import com.zenvaro.custom.BaseActivity;
import com.zenvaro.webservice.MentalHealthWebService;
import com.zenvaro.webservice.RetrofitClientInstance;
import com.zenvaro.webservice.responsepojo.ForgotPassResp;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class ChangePasswordActivity extends BaseActivity {
    private EditText edtOldPassword, edtNewPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        edtOldPassword = findViewById(R.id.edtOldPassword);
        edtNewPassword = findViewById(R.id.edtNewPassword);
        findViewById(R.id.txtSubmit).setOnClickListener(v -> checkValidation());
    }

    /**
     * Checks run in order: old password present, new password present, then connectivity. Only the
     * first failing check shows its toast. Both fields are trimmed, so input that is only spaces
     * counts as empty.
     */
    public void checkValidation() {
        String oldPassword = edtOldPassword.getText().toString().trim();
        String newPassword = edtNewPassword.getText().toString().trim();
        if (oldPassword.length() == 0) {
            showToast("Please Enter Old Password");
        } else if (newPassword.length() == 0) {
            showToast("Please Enter New Password");
        } else if (isOnline(this)) {
            CallService(oldPassword, newPassword);
        } else {
            showToast("Please Check Your Internet Connection.");
        }
    }

    public void CallService(String oldPassword, String newPassword) {
        // The user id defaults to "" when none is stored. The new password is passed before the
        // old one.
        RetrofitClientInstance.createService(MentalHealthWebService.class).changepassword(Prefs.getString("UserId", ""), newPassword, oldPassword).enqueue(new Callback<ForgotPassResp>() {
            @Override
            public void onResponse(Call<ForgotPassResp> call, Response<ForgotPassResp> response) {
                // An empty body, for example from a non-2xx reply, is routed to onFailure so that
                // the HTTP error text is shown.
                if (response.body() == null) { onFailure(call, new HttpException(response)); return; }
                showToast(response.body().getMessage() + "");
                // When the status is false, for example a wrong old password, the message is shown
                // but the screen stays open for another try.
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
