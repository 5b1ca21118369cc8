/*
 * Collects registration details, validates them and registers the account through the web service.
 * onCreate sets the layout and splash background, then Initialization builds the loader, binds
 * fields, restricts name, email and country to ASCII, and wires the buttons. setSpinnerData then
 * fills the qualification spinner, whose listener keeps the qualification field current. Register
 * runs checkValidation, which stops at the first failing rule; only when all rules pass and the
 * device is online does it show the loader and call CallService. A successful reply saves the
 * returned profile into Prefs, opens the dashboard, broadcasts "Finish" and closes this screen.
 */
package com.zenvaro.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvaro.R;
import com.zenvaro.custom.AppConstants;
import com.zenvaro.custom.BaseActivity;
import com.zenvaro.webservice.MentalHealthWebService;
import com.zenvaro.webservice.RetrofitClientInstance;
import com.zenvaro.webservice.responsepojo.RegisterResp;
import com.pixplicity.easyprefs.library.Prefs;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class SignupActivity extends BaseActivity implements AdapterView.OnItemSelectedListener{

    private ImageView imgBack;
    private EditText edtName, edtMobile, edtEmail, edtPassword, edtCountry;
    private TextView txtRegister;
    private Dialog dialog;
    Spinner spinner;
    /**
     * Last qualification reported by the spinner. It starts empty and is set by onItemSelected, so
     * validation rejects signup until the spinner has reported a selection.
     */
    String qualification = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_signup);
        // Set after the content view so the splash image sits behind the signup layout.
        getWindow().setBackgroundDrawableResource(R.drawable.splashbg);
        Initialization();
        // Runs after Initialization because the spinner view must already be bound there.
        setSpinnerData();
    }

    public void Initialization()
    {
        dialog = new Dialog(this, R.style.mytheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.loader);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setCancelable(false);

        edtName=findViewById(R.id.edtName);
        edtMobile=findViewById(R.id.edtMobile);
        edtEmail=findViewById(R.id.edtEmail);
        edtPassword=findViewById(R.id.edtPassword);
        edtCountry=findViewById(R.id.edtCountry);
        txtRegister=findViewById(R.id.txtRegister);
        imgBack=findViewById(R.id.imgBack);
        spinner=findViewById(R.id.spinner);
        spinner.setOnItemSelectedListener(this);

        // Each inserted chunk is kept only if every character is in the 7-bit ASCII range;
        // otherwise the whole chunk is dropped. Typing "a" passes, while pasting "café" inserts
        // nothing because é falls outside the range.
        edtEmail.setFilters(new InputFilter[]{

                new InputFilter() {
                    public CharSequence filter(CharSequence src, int start, int end, Spanned dst, int dstart, int dend) {
                        if (src.equals("")) { // for backspace
                            return src;
                        }
                        if (src.toString().matches("[\\x00-\\x7F]+")) {
                            return src;
                        }
                        return "";
                    }
                }
        });

        // Same ASCII-only rule as the email field, so names accept only 7-bit characters.
        edtName.setFilters(new InputFilter[]{

                new InputFilter() {
                    public CharSequence filter(CharSequence src, int start, int end, Spanned dst, int dstart, int dend) {
                        if (src.equals("")) { // for backspace
                            return src;
                        }
                        if (src.toString().matches("[\\x00-\\x7F]+")) {
                            return src;
                        }
                        return "";
                    }
                }
        });

        // Same ASCII-only rule again, applied to the country text.
        edtCountry.setFilters(new InputFilter[]{

                new InputFilter() {
                    public CharSequence filter(CharSequence src, int start, int end, Spanned dst, int dstart, int dend) {
                        if (src.equals("")) { // for backspace
                            return src;
                        }
                        if (src.toString().matches("[\\x00-\\x7F]+")) {
                            return src;
                        }
                        return "";
                    }
                }
        });

        txtRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkValidation();
            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void setSpinnerData()
    {
        // Fixed list of choices; the spinner shows the first item initially.
        List<String> categories = new ArrayList<String>();
        categories.add("Bsc");
        categories.add("Diploma");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, categories);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner.setAdapter(dataAdapter);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        // Stores the displayed text of the chosen row, for example "Diploma" at position 1.
        qualification = parent.getItemAtPosition(position).toString();
    }

    /**
     * Left empty, so the previous qualification value is kept.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {

    }

    public void checkValidation()
    {
        // Rules run in order and only the first failure is reported; requestChildFocus asks the
        // parent to bring the offending field into view.
        if (edtName.getText().toString().trim().length() == 0) {
            showToast("Please Enter Name");
            edtName.getParent().requestChildFocus(edtName, edtName);

        }
        else if (edtMobile.getText().toString().trim().length() > 0 && edtMobile.getText().toString().trim().length() != 10) {
            // Mobile is optional: an empty trimmed value passes, and anything else must be exactly
            // 10 characters. For example, "98765" is rejected and "9876543210" passes.
            showToast("Please Enter Proper Mobile Number");
            edtMobile.getParent().requestChildFocus(edtMobile, edtMobile);
        }
        else if (edtEmail.getText().toString().trim().length() == 0) {
            showToast("Please Enter Email Address");
            edtEmail.getParent().requestChildFocus(edtEmail, edtEmail);

        }
        else if (edtEmail.getText().toString().trim().length() > 0  && !isEmailValid(edtEmail.getText().toString().trim()))
        {
            // Reached only with a non-empty email; the format itself is judged by the inherited
            // isEmailValid.
            showToast("Email is Invalid");
            edtEmail.getParent().requestChildFocus(edtEmail, edtEmail);
        }
        else if (edtPassword.getText().toString().trim().length() == 0) {
            showToast("Please Enter Password");
            edtPassword.getParent().requestChildFocus(edtPassword, edtPassword);
        }
        else if (qualification.trim().length() == 0) {
            // There is no text field to focus for the spinner, so only a toast is shown.
            showToast("Please Select Qualification");
        }
        else
        {
            if (isOnline(this))
            {
                // Shown before the request so each callback branch can dismiss it.
                dialog.show();

                CallService();
            }
            else
            {
                showToast("Please Check Your Internet Connection.");
            }
        }
    }

    public void CallService()
    {
        MentalHealthWebService webServiceClient = RetrofitClientInstance.createService(MentalHealthWebService.class);

        // Arguments are positional: name, email, password, mobile, qualification, country, then
        // the push token stored under AppConstants.fcm_token (empty if none), and finally the
        // fixed platform string "android". All typed values are trimmed first.
        Call<RegisterResp> registerCall = webServiceClient.register("" + edtName.getText().toString().trim(), "" + edtEmail.getText().toString().trim(),
                edtPassword.getText().toString().trim(), edtMobile.getText().toString().trim(),qualification.trim(),edtCountry.getText().toString().trim(),
                ""+ Prefs.getString(AppConstants.fcm_token,""),"android");
        registerCall.enqueue(new Callback<RegisterResp>() {
            @Override
            public void onResponse(Call<RegisterResp> call, Response<RegisterResp> response)
            {
                // A non-2xx or empty reply becomes an HttpException and takes the onFailure path.
                if (response.body() == null) { onFailure(call, new HttpException(response)); return; }
                if (response.body().getStatus())
                {
                    Log.v("XXX", ""+response.body().getMessage());
                    dialog.dismiss();
                    showToast(""+response.body().getMessage());

                    // Profile fields from the reply are stored as strings under fixed keys;
                    // "UserId" is the key that QuizResultActivity and SkillActivity read for later
                    // requests. A null field is stored as the text "null" because of the "" +
                    // concatenation.
                    Prefs.putString("Email", "" + response.body().getResult().getEmail());
                    Prefs.putString("Name", "" + response.body().getResult().getAccountName());
                    Prefs.putString("Mobile", "" + response.body().getResult().getPhone());
                    Prefs.putString("Education", "" + response.body().getResult().getQualification());
                    Prefs.putString("Country", "" + response.body().getResult().getCountryName());
                    Prefs.putString("Profile", "" + response.body().getResult().getProfile());
                    Prefs.putString("UserId", "" + response.body().getResult().getId());

                    // Opens the dashboard with a right-to-left slide, then sends a "Finish"
                    // broadcast to any receiver registered for that action before this screen
                    // finishes.
                    startActivity(new Intent(SignupActivity.this, DashboardActivity.class));
                    overridePendingTransition(R.anim.enter_from_right,R.anim.exit_in_left);

                    Intent intent = new Intent();
                    intent.setAction("Finish");
                    sendBroadcast(intent);
                    finish();

                } else {
                    // A false status shows the server's message and leaves the form filled for
                    // another attempt.
                    dialog.dismiss();
                    Log.v("XXX", ""+response.body().getMessage());
                    showToast(""+response.body().getMessage());
                }
            }
            @Override
            public void onFailure(Call<RegisterResp> call, Throwable t) {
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
        // Reverses the forward slide so the closing screen exits left-to-right.
        overridePendingTransition(R.anim.enter_from_left,R.anim.exit_in_right);
    }
}
