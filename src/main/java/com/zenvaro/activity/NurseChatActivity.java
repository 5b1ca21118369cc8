/*
 * Shows the message thread of one support ticket, whose id comes from the "SupportId" intent
 * extra, and lets the user add replies. The thread loads once on creation behind a non-cancelable
 * loader. Each successful reply reloads it, which rebuilds the ChatAdapter and scrolls to the
 * newest row. The message box accepts ASCII text only.
 */
package com.zenvaro.activity;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;

import com.zenvaro.Helper.MyInboxChatListHelper;
import com.zenvaro.R;
import com.zenvaro.adapter.ChatAdapter;
import com.zenvaro.custom.BaseActivity;
import com.zenvaro.webservice.MentalHealthWebService;
import com.zenvaro.webservice.RetrofitClientInstance;
import com.zenvaro.webservice.responsepojo.SubmitReplyResp;
import com.zenvaro.webservice.responsepojo.SupportReplyResp;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class NurseChatActivity extends BaseActivity {

    private Dialog dialog;
    private ImageView imgSend, imgBack ;
    private EditText edtMsg;
    private StickyListHeadersListView mListView;
    private ChatAdapter mChatAdapter;
    /**
     * Passed to every ChatAdapter built here, together with the server's reply list; this class
     * never adds to it.
     */
    private ArrayList<MyInboxChatListHelper> datachat = new ArrayList<>();

    Handler handler_permission=new Handler();
    /**
     * Each run first removes any pending copies of itself and then reposts itself one second
     * later, so at most one copy is queued. stopRepeatingTask removes it.
     */
    public Runnable permissionUpdater = new Runnable(){
        public void run() {
            stopRepeatingTask();
            handler_permission.postDelayed(permissionUpdater, 1000 );
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_nurse_chat);

        Initialization();

    }

    public void Initialization()
    {
        dialog = new Dialog(this, R.style.mytheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.loader);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setCancelable(false);
        mListView = findViewById(R.id.mListView);
        imgSend = findViewById(R.id.imgSend);
        edtMsg = findViewById(R.id.edtMsg);
        imgBack = findViewById(R.id.imgBack);

        edtMsg.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        // Only ASCII characters are accepted
        edtMsg.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Deletions arrive as an empty source and must pass so that the user can erase
                // text.
                if (source.equals("")){
                    return source;
                }
                // The whole inserted chunk must be ASCII. Typing "é" returns "" and the character
                // is dropped; pasting "café" drops all four characters.
                if (source.toString().matches("[\\x00-\\x7F]+"))
                {
                    return source;
                }
                return "";
            }
        }});

        imgSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input is ignored. The field is cleared as soon as the request is
                // queued, before the server answers, so the text is not kept if the send fails.
                if (edtMsg.getText().toString().trim().length()>0 ){
                    sendReply(""+edtMsg.getText().toString().trim());
                   edtMsg.setText("");
                }
            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        if (isOnline(this)){
            dialog.show();
            CallService();
        }else {
            showToast("Please Check Your Internet Connection.");
        }

    }

    void stopRepeatingTask()
    {
        handler_permission.removeCallbacks(permissionUpdater);
    }

    /**
     * Posts one check nine seconds later that only shows the offline toast; it does not reload the
     * thread.
     */
    public void timerChatApi()
    {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (!isOnline(NurseChatActivity.this)){
                    showToast("Please Check Your Internet Connection.");
                }


            }
        },9000);

    }

    private void scrollMyListViewToBottom() {
        // Posted to the list so that the selection is applied after the new adapter's rows are
        // laid out.
        mListView.post(new Runnable() {
            @Override
            public void run() {
                // Select the last row so it will scroll into view...
                mListView.setSelection(mChatAdapter.getCount() - 1);
            }
        });
    }

    /**
     * The extra is joined with "", so a missing SupportId is sent as the text "null". Each
     * successful response replaces the adapter rather than updating the old one.
     */
    public void CallService() {
        RetrofitClientInstance.createService(MentalHealthWebService.class).
                getSupportReply(getIntent().getStringExtra("SupportId")+"")
                .enqueue(new Callback<SupportReplyResp>() {
                    @Override
                    public void onResponse(Call<SupportReplyResp> call, Response<SupportReplyResp> response)
                    {
                        // A missing body, as with a non-2xx reply, goes to onFailure, so the
                        // loader closes and the error text is shown.
                        if (response.body() == null) { onFailure(call, new HttpException(response)); return; }
                        if (response.body().getStatus()) {
                            dialog.dismiss();
                            mChatAdapter = new ChatAdapter(NurseChatActivity.this,  datachat,response.body().getResult());
                            mListView.setAdapter(mChatAdapter);
                            scrollMyListViewToBottom();


                        }
                        else {
                            dialog.dismiss();
                            showToast(""+response.body().getMessage());

                        }
                    }
                    @Override
                    public void onFailure(Call<SupportReplyResp> call, Throwable t)
                    {
                        dialog.dismiss();
                        Log.v("XXX",""+t.getMessage());
                        showToast(""+t.getMessage());

                    }
                });

    }

    /**
     * No loader is shown while sending. On success the thread is fetched again so the new reply
     * appears; on failure only a toast is shown.
     */
    public void sendReply(String Message) {
        RetrofitClientInstance.createService(MentalHealthWebService.class).
                submitReply(getIntent().getStringExtra
                        ("SupportId")+"",Message+""  )
                .enqueue(new Callback<SubmitReplyResp>() {
                    @Override
                    public void onResponse(Call<SubmitReplyResp> call, Response<SubmitReplyResp> response)
                    {
                        if (response.body() == null) { onFailure(call, new HttpException(response)); return; }
                        if (response.body().getStatus()) {

                            Log.v("XXX",""+response.body().getMessage());
                            // This also erases anything typed while the request was pending.
                            edtMsg.setText("");
                            CallService();

                        }
                        else {
                            Log.v("XXX",""+response.body().getMessage());
                            showToast(""+response.body().getMessage());

                        }
                    }
                    @Override
                    public void onFailure(Call<SubmitReplyResp> call, Throwable t)
                    {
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
