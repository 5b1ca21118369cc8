/*
 * Lets the signed-in user edit their profile. onCreateView fills the form from values cached in
 * Prefs, checkValidation checks the text fields before CallService posts them, and a picked photo
 * is compressed in onActivityResult and then uploaded by UpdateImage. Both network calls show the
 * same non-cancelable loader dialog, and every callback path dismisses it. The spinner listener
 * writes the chosen item into qualification, which validation requires and the update call sends.
 * A successful profile update rewrites the Prefs keys the form reads, so the next onCreateView
 * shows the server's values.
 */
package com.zenvaro.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.zenvaro.R;
import com.zenvaro.custom.BaseFragment;
import com.zenvaro.custom.FileUtils;
import com.zenvaro.custom.Helpers;
import com.zenvaro.webservice.MentalHealthWebService;
import com.zenvaro.webservice.RetrofitClientInstance;
import com.zenvaro.webservice.responsepojo.ImageResp;
import com.zenvaro.webservice.responsepojo.ProfileResp;
import com.pixplicity.easyprefs.library.Prefs;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;
import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class ProfileFragment extends BaseFragment implements AdapterView.OnItemSelectedListener {
    /**
     * Loader dialog built in onCreateView. It is non-cancelable, so once shown only the dismiss
     * calls in the Retrofit callbacks remove it.
     */
    private Dialog dialog;
    private CardView cardProfile;
    private ImageView imgProfile;
    /**
     * Path of the compressed picked image that is waiting to be uploaded. UpdateImage sends
     * nothing while it is empty, and a successful upload resets it to empty.
     */
    private String Profile = "";
    /**
     * Request code matched in onRequestPermissionsResult.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    private String selectedFilePath = "";
    private EditText edtName, edtMobile, edtEmail, edtCountry;
    private TextView txtUpdate;
    Spinner spinner;
    /**
     * Text of the spinner item last reported to onItemSelected. It stays empty until the spinner
     * reports a selection, and checkValidation rejects the form while it is empty.
     */
    String qualification = "";
    List<String> categories = new ArrayList<String>();

    /**
     * Android recreates fragments through the public no-argument constructor, so this constructor
     * has to exist.
     */
    public ProfileFragment() {

    }

    public ProfileFragment(Context context) {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        // The transparent window background set below lets the loader layout show without the
        // dialog's own frame.
        dialog = new Dialog(getContext(), R.style.mytheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.loader);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setCancelable(false);
        Nammu.init(getContext());
        // Storage permission is requested up front. Both callbacks are empty, so the answer only
        // matters later, when the card click checks whether it can open the picker.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Nammu.askForPermission(ProfileFragment.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
                @Override
                public void permissionGranted() {
                }

                @Override
                public void permissionRefused() {
                }
            });

        }
        // Captured photos are copied into a public gallery folder and picked ones are not. Gallery
        // picking is limited to one image, which matches onImagesPicked reading only the first
        // file.
        EasyImage.configuration(getContext())
                .setImagesFolderName("OSCE")
                .setCopyTakenPhotosToPublicGalleryAppFolder(true)
                .setCopyPickedImagesToPublicGalleryAppFolder(false)
                .setAllowMultiplePickInGallery(false);
        spinner = view.findViewById(R.id.spinner);
        imgProfile = view.findViewById(R.id.imgProfile);
        edtName = view.findViewById(R.id.edtName);
        edtMobile = view.findViewById(R.id.edtMobile);
        edtEmail = view.findViewById(R.id.edtEmail);
        edtCountry = view.findViewById(R.id.edtCountry);
        txtUpdate = view.findViewById(R.id.txtUpdate);
        cardProfile = view.findViewById(R.id.cardProfile);
        // The spinner is filled and given its listener only when online. Offline, qualification
        // stays empty, so checkValidation rejects every save until the view is created again while
        // online.
        if (isOnline(getContext())) {
            setSpinnerData();
            spinner.setOnItemSelectedListener(this);
        } else {
            showToast("Please Check Your Internet Connection.");
        }
        // The fields start from the values cached by the last successful update; a missing key
        // gives an empty field.
        edtName.setText("" + Prefs.getString("Name", ""));
        edtMobile.setText("" + Prefs.getString("Mobile", ""));
        edtEmail.setText("" + Prefs.getString("Email", ""));
        edtCountry.setText("" + Prefs.getString("Country", ""));
        Log.v("XXX", "Edu: " + Prefs.getString("Education", ""));
        txtUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkValidation();
            }
        });

        // Glide is only called when a profile URL is cached; otherwise the layout's own image
        // stays.
        if (Prefs.getString("Profile", "").length() != 0) {
            LoadImage("" + Prefs.getString("Profile", ""), imgProfile);
        }
        // Keeps the country field to 7-bit ASCII. The filter receives each inserted chunk and
        // passes it only if every character is in the range 0x00–0x7F; otherwise it returns an
        // empty string, so nothing is inserted. For example, typing "é" inserts nothing, pasting
        // "Peru" passes, and pasting "Perú" is dropped whole.
        edtCountry.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Deletions arrive as an empty source. This check lets them through, because the
                // regex's + needs at least one character and would reject them.
                if (source.equals("")) { // for backspace
                    return source;
                }
                if (source.toString().matches("[\\x00-\\x7F]+")) {
                    return source;
                }
                return "";
            }
        }});
        // Applies the same ASCII-only filter as the country field to the name field.
        edtName.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source.equals("")) { // for backspace
                    return source;
                }
                if (source.toString().matches("[\\x00-\\x7F]+")) {
                    return source;
                }
                return "";
            }
        }});
        cardProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.v("XXX", "Clicked");
                // The picker opens only once storage permission is granted. Otherwise the click
                // just logs, and no new permission prompt is shown from here.
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    EasyImage.openChooserWithGallery(ProfileFragment.this, "Select Image", 0);
                } else {
                    Log.v("XXX", "Clicked 22222");
                }

            }
        });
        return view;
    }

    /**
     * Fills the field list anew, so a second call on the same instance lists each option once.
     */
    private void setSpinnerData() {
        categories.clear();
        categories.add("Bsc");
        categories.add("Diploma");

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, categories);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spinner.setAdapter(dataAdapter);
        // A saved Education value other than the two listed leaves the spinner at its default
        // first item.
        if (Prefs.getString("Education", "").equals("Bsc")) {
            spinner.setSelection(0);
        } else if (Prefs.getString("Education", "").equals("Diploma")) {
            spinner.setSelection(1);
        }
    }

    /**
     * Checks run in order and stop at the first failure: an empty name, then a mobile number that
     * is non-empty but not exactly 10 characters after trimming, then an empty qualification. For
     * example, a mobile of "  98765 " trims to 5 characters and is rejected, while an empty mobile
     * passes.
     */
    public void checkValidation() {

        Log.v("XXX", "uu: " + qualification);
        if (edtName.getText().toString().trim().length() == 0) {
            showToast("Please Enter Name");
            edtName.getParent().requestChildFocus(edtName, edtName);
        } else if (edtMobile.getText().toString().trim().length() > 0 && edtMobile.getText().toString().trim().length() != 10) {
            showToast("Please Enter Proper Mobile Number");
            edtMobile.getParent().requestChildFocus(edtMobile, edtMobile);
        } else if (qualification.trim().length() == 0) {
            showToast("Please select Qualification");
        } else {
            // The loader is shown before the call, so the non-cancelable dialog blocks input until
            // a callback dismisses it.
            if (isOnline(getContext())) {
                dialog.show();
                CallService();
            } else {
                showToast("Please Check Your Internet Connection.");
            }
        }
    }

    /**
     * Shows the placeholder drawable until Glide finishes loading the URL.
     */
    private void LoadImage(String url, ImageView imageView) {
        Glide.with(this)
                .load(url)
                .placeholder(R.drawable.placeholder)
                .into(imageView);
    }

    /**
     * Sends the user id from Prefs together with the trimmed name, mobile, qualification and
     * country.
     */
    public void CallService() {
        MentalHealthWebService service = RetrofitClientInstance.createService(MentalHealthWebService.class);
        Call<ProfileResp> responseCall = service.updateProfile("" + Prefs.getString("UserId", ""), "" + edtName.getText().toString().trim(), edtMobile.getText().toString().trim(), qualification.trim(), edtCountry.getText().toString().trim());
        responseCall.enqueue(new Callback<ProfileResp>() {
            @Override
            public void onResponse(Call<ProfileResp> call, Response<ProfileResp> response) {
                // A missing body, such as on a non-2xx reply, is routed through onFailure, so the
                // loader is still dismissed and the error is shown.
                if (response.body() == null) { onFailure(call, new HttpException(response)); return; }
                if (response.body().getStatus()) {
                    Log.v("XXX", "" + response.body().getMessage());
                    Log.v("XXX", "UserId" + response.body().getId());
                    ProfileFragment.this.dialog.dismiss();
                    showToast("" + response.body().getMessage());
                    // Server values overwrite the cache, including UserId, so later requests and
                    // the next form load use what the server returned.
                    Prefs.putString("Email", "" + response.body().getEmail());
                    Prefs.putString("Name", "" + response.body().getAccountName());
                    Prefs.putString("Mobile", "" + response.body().getPhone());
                    Prefs.putString("Education", "" + response.body().getQualification());
                    Prefs.putString("Country", "" + response.body().getCountryName());
                    Prefs.putString("Profile", "" + response.body().getProfile());
                    Prefs.putString("UserId", "" + response.body().getId());
                } else {
                    ProfileFragment.this.dialog.dismiss();
                    Log.v("XXX", "" + response.body().getMessage());
                    showToast("" + response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<ProfileResp> call, Throwable t) {
                // Network errors and the null-body case both end here.
                ProfileFragment.this.dialog.dismiss();
                Log.v("XXX", "" + t.getMessage());
                showToast("" + t.getMessage());
            }
        });
    }

    /**
     * Uploads Profile as a multipart request with a user_id form part and an "image" file part,
     * whose MIME type comes from Helpers.getMimeType. The caller has already shown the loader.
     */
    public void UpdateImage() {
        HashMap<String, RequestBody> map = generateEditProfileReqData();
        if (!Profile.isEmpty()) {
            // Profile holds a plain file path, so it is wrapped as a file URI for FileUtils and
            // the MIME lookup.
            Uri selectedFileUri = Uri.fromFile(new File(Profile));
            File file = FileUtils.getFile(getContext(), selectedFileUri);
            RequestBody requestFile = RequestBody.create(MediaType.parse(Helpers.getMimeType(getContext(), selectedFileUri)), file);
            MultipartBody.Part body = MultipartBody.Part.createFormData("image", file.getName(), requestFile);

            MentalHealthWebService service = RetrofitClientInstance.createService(MentalHealthWebService.class);
            Call<ImageResp> responseCall = service.updateImage(map, body);
            responseCall.enqueue(new Callback<ImageResp>() {
                @Override
                public void onResponse(@NonNull Call<ImageResp> call, @NonNull Response<ImageResp> response) {
                    if (response.body() == null) { onFailure(call, new HttpException(response)); return; }
                    if (response.body().getStatus()) {
                        // Clearing the path after success means a later call finds it empty and
                        // does not send the same file again.
                        Profile = "";
                        Log.v("XXX", "" + response.body().getMessage());
                        ProfileFragment.this.dialog.dismiss();
                        showToast("" + response.body().getMessage());
                        // Only the image URL is cached here; the other profile keys are left as
                        // they were.
                        Prefs.putString("Profile", "" + response.body().getProfile());
                    } else {
                        ProfileFragment.this.dialog.dismiss();
                        Log.v("XXX", "" + response.body().getMessage());
                        showToast("" + response.body().getMessage());
                    }
                }

                @Override
                public void onFailure(Call<ImageResp> call, Throwable t) {
                    ProfileFragment.this.dialog.dismiss();
                    Log.v("XXX", "" + t.getMessage());
                    showToast("" + t.getMessage());
                }
            });
        }
    }

    /**
     * Builds the text parts sent with the image, which is just user_id from Prefs; the value is
     * empty if no id was ever stored.
     */
    public HashMap<String, RequestBody> generateEditProfileReqData() {
        HashMap<String, RequestBody> map = new HashMap<>();
        map.put("user_id", createPartFromString(Prefs.getString("UserId", "")));
        return map;
    }

    /**
     * Wraps a string as a multipart/form-data body, so Retrofit sends it as a plain form field
     * inside the multipart map.
     */
    public static RequestBody createPartFromString(String descriptionString) {
        return RequestBody.create(MultipartBody.FORM, descriptionString);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.v("XX", "onActivity");
        // Hands the result to EasyImage, which reports it through the callbacks below.
        EasyImage.handleActivityResult(requestCode, resultCode, data, getActivity(), new DefaultCallback() {
            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                e.printStackTrace();
                Log.v("XXX", "" + e);
            }

            @Override
            public void onImagesPicked(List<File> imageFiles, EasyImage.ImageSource source, int type) {

                try {
                    // Only the first picked file is used. It is scaled to at most 1024 pixels wide
                    // and re-encoded as JPEG at quality 75 into a new file, which is both
                    // previewed and uploaded.
                    File compressedImageFile = new Compressor(getContext())
                            .setMaxWidth(1024)
                            .setQuality(75)
                            .setCompressFormat(Bitmap.CompressFormat.JPEG)
                            .compressToFile(imageFiles.get(0));
                    selectedFilePath = compressedImageFile.getPath();
                    Log.v("XXX", "" + selectedFilePath);
                    Profile = selectedFilePath;
                    imgProfile.setImageURI(Uri.fromFile(compressedImageFile));
                    // Offline, the preview still changes and Profile keeps the path, but nothing
                    // is uploaded and the loader is not shown.
                    if (isOnline(getContext())) {
                        dialog.show();
                        UpdateImage();
                    } else {
                        showToast("Please Check Your Internet Connection.");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.v("XXX", "" + e);
                    showToast("" + e.getMessage());
                }

            }

            @Override
            public void onCanceled(EasyImage.ImageSource source, int type) {

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result to Nammu lets it run the PermissionCallback registered in
        // onCreateView.
        Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // An empty grantResults array counts as denied and shows the toast.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (ContextCompat.checkSelfPermission(getContext(),
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {

                    }
                } else {

                    showToast("permission denied");
                }
                return;
            }

        }
    }
    //Dropdown

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // The item text ("Bsc" or "Diploma") becomes qualification, which CallService sends and
        // checkValidation requires.
        qualification = adapterView.getItemAtPosition(i).toString();
        Log.v("XXX", "qq:i " + i);
        Log.v("XXX", "qq: " + adapterView.getItemAtPosition(i));
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
