/*
 * Shows referral options loaded from the server in a list and submits a friend's name, mobile and
 * optional email as a referral. The three fixed text buttons and every list item all lead to
 * submitReferral, each passing its label or value as the button name, so one form serves several
 * reward types. Each JSONHelper request shows progressView in its onStart and hides it in onStop.
 * isOnline is checked before each request.
 */
package com.zenvaro.fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvaro.Helper.JSONHelper;
import com.zenvaro.Helper.OnAsyncLoader;
import com.zenvaro.R;
import com.zenvaro.adapter.ExperienceAdapter;
import com.zenvaro.custom.BaseFragment;
import com.zenvaro.webservice.responsepojo.ExperienceModel;
import com.mikhaellopez.circularfillableloaders.CircularFillableLoaders;
import com.pixplicity.easyprefs.library.Prefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the click listener of the three reward text views only, which the cast in onClick
 * relies on.
 */
public class ReferFragment extends Fragment implements View.OnClickListener{
    String TAG = getClass().getSimpleName();
    Toolbar toolBar;
    ImageView imgBack;
    CircularFillableLoaders progressView;
    EditText edtName, edtMobile, edtEmail;
    TextView txtCash, txtVoucher, txtPrize;
    RecyclerView rvExperience;
    ExperienceAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_refer, container, false);
        toolBar = view.findViewById(R.id.toolBar);
        progressView = view.findViewById(R.id.progressView);

        edtName = view.findViewById(R.id.edtName);
        edtMobile = view.findViewById(R.id.edtMobile);
        edtEmail = view.findViewById(R.id.edtEmail);

        txtCash = view.findViewById(R.id.txtCash);
        txtVoucher = view.findViewById(R.id.txtVoucher);
        txtPrize = view.findViewById(R.id.txtPrize);

        rvExperience = view.findViewById(R.id.rvExperience);

        txtCash.setOnClickListener(this);
        txtVoucher.setOnClickListener(this);
        txtPrize.setOnClickListener(this);

        // The option list loads once each time the view is created. Offline, the list stays empty
        // until the view is created again.
        if (isOnline(getActivity())) {
            callGetExperiencesAPI();
        } else {
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }

        return view;
    }


    /**
     * Posts an empty parameter map. On a true "status", the "result" array is parsed by Gson into
     * ExperienceModel items and set as the list adapter; any other reply leaves the list as it
     * was.
     */
    void callGetExperiencesAPI() {
        HashMap hashMap = new HashMap();
        new JSONHelper(getActivity(), "https://app.example/webservice/get_refer_button", hashMap, new OnAsyncLoader() {
            @Override
            public void onResult(String result) throws JSONException {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.has("status") && object.getBoolean("status")) {
                        // Gson builds an ArrayList for a List type token, so the result can be
                        // assigned to an ArrayList.
                        ArrayList<ExperienceModel> list = new Gson().fromJson(object.getJSONArray("result").toString(), new TypeToken<List<ExperienceModel>>(){}.getType());
                        // Each item click hands its value to submitReferral, the same path the
                        // fixed buttons take.
                        rvExperience.setAdapter(new ExperienceAdapter(list, new OnItemClickListener() {
                            @Override
                            public void onItemClicked(String value) {
                                submitReferral(value);
                            }
                        }));
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only printed, and the list is left unchanged.
                    e.printStackTrace();
                }
            }
            @Override
            public void onStart() {
                progressView.setVisibility(View.VISIBLE);
            }
            @Override
            public void onStop() {
                progressView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Checks stop at the first failure, which shows a toast and focuses that field. Name and
     * mobile must be non-empty; email may be empty, but if given it must pass
     * BaseFragment.isEmailValid. For example, with name "Ana" and an empty mobile, the check fails
     * at mobile and email is never tested.
     */
    private boolean validate() {
        if (edtName.getText().toString().isEmpty()) {
            Toast.makeText(getActivity(), "Please enter Name", Toast.LENGTH_SHORT).show();
            edtName.requestFocus();
            return false;
        }
        if (edtMobile.getText().toString().isEmpty()) {
            Toast.makeText(getActivity(), "Please enter mobile", Toast.LENGTH_SHORT).show();
            edtMobile.requestFocus();
            return false;
        }
        if (!edtEmail.getText().toString().isEmpty()) {
            if (!BaseFragment.isEmailValid(edtEmail.getText().toString())) {
                Toast.makeText(getActivity(), "Please enter valid Customer Email", Toast.LENGTH_SHORT).show();
                edtEmail.requestFocus();
                return false;
            }
        }
        return true;
    }

    /**
     * Connectivity is checked before validation, so offline the connection toast appears even if
     * the form is invalid. The request carries user_id from Prefs, the three field texts as typed,
     * and the chosen label as button_name.
     */
    private void submitReferral(String msgType) {
        if (isOnline(getActivity())) {
            if (validate()) {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("user_id", Prefs.getString("UserId", ""));
                hashMap.put("name", edtName.getText().toString());
                hashMap.put("phone", edtMobile.getText().toString());
                hashMap.put("email", edtEmail.getText().toString());
                hashMap.put("button_name", msgType);
                new JSONHelper(getActivity(), "https://app.example/webservice/submit_refer_friend", hashMap, new OnAsyncLoader() {
                    @Override
                    public void onResult(String result) throws JSONException {
                        try {
                            JSONObject object = new JSONObject(result);
                            // Only a true status clears the form and shows the server message; a
                            // false status or a missing key leaves the form as typed.
                            if (object.has("status") && object.getBoolean("status")) {
                                clearData();
                                Toast.makeText(getActivity(), object.getString("message"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onStart() {
                        progressView.setVisibility(View.VISIBLE);
                    }
                    @Override
                    public void onStop() {
                        progressView.setVisibility(View.GONE);
                    }
                });
            }
        } else {
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    public void clearData() {
        edtName.setText("");
        edtMobile.setText("");
        edtEmail.setText("");
    }

    /**
     * Treats a network that is connected or still connecting as online. No active network, as in
     * airplane mode, or any exception gives false.
     */
    public boolean isOnline(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

            if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // The cast holds because only the three TextViews register this listener, and their
        // visible text becomes button_name.
        TextView view = (TextView) v;
        submitReferral(view.getText().toString());
    }

    /**
     * Callback handed to ExperienceAdapter; the string it receives is submitted as the referral's
     * button name.
     */
    public interface OnItemClickListener{
        void onItemClicked(String value);
    }
}
