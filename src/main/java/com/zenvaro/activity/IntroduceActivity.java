/*
 * Shows the stored user's list of introduce-yourself questions and uploads a recorded video for
 * one of them. On create, the screen sets up the list and its empty adapter and registers a
 * broadcast receiver for the "Filepath" action. It then fetches the list if online and asks for
 * camera, audio and storage permissions, closing if they are refused. When a broadcast carries a
 * file path, the file is read into memory and posted as a multipart video, along with the user id
 * and the question id held in CameraActivity.YourselfID. A successful upload fetches the list
 * again so the adapter shows the new state. The receiver registered in Initialization is
 * unregistered in onDestroy.
 */
package com.zenvaro.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.zenvaro.Helper.JSONHelper;
import com.zenvaro.Helper.OnAsyncLoader;
import com.zenvaro.Helper.VolleyMultipartRequest;
import com.zenvaro.R;
import com.zenvaro.adapter.IntroduceListAdapter;
import com.zenvaro.custom.BaseActivity;
import com.zenvaro.webservice.responsepojo.IntroduceModel;
import com.mikhaellopez.circularfillableloaders.CircularFillableLoaders;
import com.pixplicity.easyprefs.library.Prefs;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntroduceActivity extends BaseActivity {
    ImageView imgBack;
    Toolbar toolBar;
    RecyclerView rcv_testRound;
    IntroduceListAdapter introduceListAdapter;
    ArrayList<IntroduceModel> introduceModelArrayList = new ArrayList<>();
    private FileReceiver fileReceiver;
    /**
     * Marks that a row in the current parse has already been flagged as the first one without a
     * video; getIntroduceList resets it after each parse.
     */
    Boolean isVideo=false;
    CircularFillableLoaders progressView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduce);
        Initialization();

        if(isOnline(IntroduceActivity.this)){
            getIntroduceList();
        }else{
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
        // All three permissions are requested together; RxPermissions emits true only when every
        // one is granted, and any refusal closes the screen.
        new RxPermissions(IntroduceActivity.this)
                .request(Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    if (granted) {
                    } else {
                        // Permission denied
                        finish();
                    }
                });

    }

    public void Initialization(){
        imgBack=findViewById(R.id.imgBack);
        fileReceiver = new FileReceiver();
        // Registered as not exported, so only broadcasts sent from within this app reach the
        // receiver.
        ContextCompat.registerReceiver(this, fileReceiver, new IntentFilter("Filepath"), ContextCompat.RECEIVER_NOT_EXPORTED);  // FileReceiver to get video path
        toolBar=findViewById(R.id.toolBar);
        rcv_testRound=findViewById(R.id.rcv_testRound);
        progressView=findViewById(R.id.progressView);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        rcv_testRound.setLayoutManager(layoutManager);
        rcv_testRound.setItemAnimator(new DefaultItemAnimator());
        // The adapter starts empty and is filled later by getIntroduceList through setData.
        setAdapter();

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the reverse slide, mirroring the enter_from_right animation other screens use when
        // opening.
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_in_right);
    }

    /**
     * Posts the stored user id to the list endpoint through JSONHelper; an empty string is sent
     * when no id is stored. The loader is shown in onStart and hidden in onStop or on a parse
     * error.
     */
    void getIntroduceList(){
        /*
        • user_id
        */
        String userId = Prefs.getString("UserId","");
        HashMap<String, String> params = new HashMap<>();
        Log.v("XXX","userId: "+userId);
        params.put("user_id", userId);

        new JSONHelper(IntroduceActivity.this, "https://www.app-backend.example/webservice/get_introduce_yourself", params, new OnAsyncLoader() {
            @Override
            public void onResult(String result) {
                Log.e("introduce_list",result);

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("status")) {
                        if(jsonObject.getBoolean("status")){
                            if(jsonObject.has("result") ){
                                // A fresh list replaces the old one so a refetch after an upload
                                // doesn't append duplicates; a row missing a key leaves that field
                                // unset.
                                introduceModelArrayList=new ArrayList<>();
                                JSONArray jsonArray = jsonObject.getJSONArray("result");
                                for(int i=0;i<jsonArray.length();i++){
                                    JSONObject subObject = jsonArray.getJSONObject(i);
                                    IntroduceModel introduceModel=new IntroduceModel();
                                    if(subObject.has("id"))
                                        introduceModel.setId(subObject.getString("id"));
                                    if(subObject.has("question_title"))
                                        introduceModel.setQuestion_title(subObject.getString("question_title"));
                                    if(subObject.has("time"))
                                        introduceModel.setTime(subObject.getString("time"));
                                    if(subObject.has("video_file"))
                                        introduceModel.setVideo_file(subObject.getString("video_file"));

                                    // Only the first row whose video_file is an empty string gets
                                    // setVideo(true); for files "a.mp4", "", "" only the second
                                    // row is flagged, because isVideo stays true for the rest of
                                    // the loop.
                                    if(isVideo==false){
                                        if(subObject.has("video_file")){
                                            if(subObject.getString("video_file").length()==0){
                                                isVideo=true;
                                                introduceModel.setVideo(true);
                                            }
                                        }
                                    }
                                    introduceModelArrayList.add(introduceModel);
                                }
                                // Reached only when status is true and result exists; otherwise
                                // the adapter keeps whatever list it already had.
                                introduceListAdapter.setData(introduceModelArrayList);
                                // Cleared so the next fetch can flag its own first empty row.
                                isVideo=false;
                            }
                        }
                    }
                } catch (JSONException e) {
                    progressView.setVisibility(View.GONE);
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
    @Override
    protected void onResume() {
        super.onResume();
        Log.v("XXXX","Resume");

    }

    /**
     * Binds one adapter instance for the life of the screen; later data arrives through setData
     * rather than a new adapter.
     */
    private void setAdapter() {

        introduceListAdapter = new IntroduceListAdapter(this);
        rcv_testRound.setAdapter(introduceListAdapter);
    }

    /**
     * Sizes the array from File.length() and reads the file into it. A missing file has length 0,
     * so an empty array comes back, which the receiver treats as nothing to upload. On an
     * IOException, the error is printed and the array is returned as it stands.
     */
    private static byte[] readBytesFromFile(String filePath) {

        FileInputStream fileInputStream = null;
        byte[] bytesArray = null;

        try {

            File file = new File(filePath);
            bytesArray = new byte[(int) file.length()];

            //read file into bytes[]
            fileInputStream = new FileInputStream(file);
            fileInputStream.read(bytesArray);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed whether or not opening or reading threw.
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bytesArray;
    }
    /**
     * Returns at once if read access is already granted; otherwise asks with request code 102,
     * which onRequestPermissionsResult matches.
     */
    private void requestStoragePermission() {

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return;
        }

        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
        }

        //And finally ask for the permission
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 102);
    }

    /**
     * For request code 102, an empty or denied result calls requestStoragePermission again, so the
     * prompt repeats until access is granted; other request codes get no extra handling here.
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //Checking the request code of our request
        if (requestCode == 102) {

            //If permission is granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            } else {

                // Ask again if permission is not granted
                requestStoragePermission();

            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in Initialization.
        unregisterReceiver(fileReceiver);
    }

    /**
     * onReceive runs on the main thread, so the file read and loader changes happen there, while
     * the upload itself is queued through Volley.
     */
    private final class FileReceiver extends BroadcastReceiver {     // Receives the recorded video path and uploads the file
        @Override
        public void onReceive(Context context, Intent intent) {
            // Matches the single action the receiver was registered for.
            if (intent.getAction().equals("Filepath")) {
                progressView.setVisibility(View.VISIBLE);
                Log.v("XXX", "Receive Intent");
                String path = intent.getStringExtra("filepath");

                byte[] fileBytes = readBytesFromFile(path);
                // An upload starts only when online and the file yielded at least one byte; either
                // failure shows the no-connection toast and hides the loader the receiver just
                // showed.
                if(isOnline(IntroduceActivity.this) && fileBytes.length!=0){
                    File f =new File(path);
                    // The file's own name becomes the file name of the multipart part.
                    String fileName=f.getName();
                    submitYourself(fileName,fileBytes);
                }
                else{
                    Toast.makeText(IntroduceActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                    progressView.setVisibility(View.GONE);
                }
                Log.v("XXX", "Receive Intent" + fileBytes);
            }
        }
    }

    /**
     * Sends a multipart POST with user_id and introduce_yourself_id as form fields and the bytes
     * as part video_file, typed video/mp4. The loader shown by the receiver stays up on success
     * while the list is refetched. It is hidden on a false status, an unparsable body or a network
     * error.
     */
    void submitYourself(final String  fileName,final byte[] bytes){
        /*
         • user_id
         • introduce_yourself_id
         • video_file
        */
        String userId = Prefs.getString("UserId","");
        Map<String, String> params = new HashMap<>();
        Log.v("XXX","userId: "+userId);
        Log.v("XXX","YourselfID: "+CameraActivity.YourselfID);

        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST, "https://www.app-backend.example/webservice/submit_introduce_yourself",
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        Log.d("ressssssoo",new String(response.data));
                        try {
                            JSONObject jsonObject = new JSONObject(new String(response.data));
                            // On success, the server message is shown and the list is refetched,
                            // and that fetch's onStop hides the loader.
                            if (jsonObject.has("status") && jsonObject.getBoolean("status")) {
                                // JSONObject.get throws when there is no message key, which lands
                                // in the catch below and hides the loader.
                                Toast.makeText(IntroduceActivity.this, jsonObject.get("message")+"", Toast.LENGTH_SHORT).show();
                                if(isOnline(IntroduceActivity.this)){
                                    getIntroduceList();
                                }else{
                                    Toast.makeText(IntroduceActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                                    progressView.setVisibility(View.GONE);
                                }
                            }
                            else{
                                Toast.makeText(IntroduceActivity.this, jsonObject.get("message")+"", Toast.LENGTH_SHORT).show();
                                progressView.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressView.setVisibility(View.GONE);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressView.setVisibility(View.GONE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The question id is read from the static field inside getParams, not captured
                // when submitYourself is called.
                params.put("introduce_yourself_id",CameraActivity.YourselfID);
                params.put("user_id", userId);
                Log.e("submit yourself",params.toString());

                return params;

            }

            /*
             *pass files using below method
             * */
            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();

                // Only one file part is sent, named video_file, whatever the recorded file's
                // actual format.
                params.put("video_file", new DataPart(fileName, bytes, "video/mp4"));

                return params;

            }
        };

        // Each call builds a new request queue for this single request.
        Volley.newRequestQueue(this).add(volleyMultipartRequest);
    }

    /**
     * Callback for a tapped row, handing over the view, its adapter position and the row's model.
     */
    public interface ItemClickListener{
        public void onItemClick(View v, int position, IntroduceModel introduceModel);
    }
}
