/*
 * Fetches leaderboard rows for the saved user id and lists them in a RecyclerView. onCreateView
 * inflates the layout and hands it to findViewById, which builds a progress dialog and the list,
 * then starts the request only when a network is present and otherwise shows a toast. The
 * JSONHelper callbacks show the dialog in onStart, dismiss it in onStop and, in onResult, parse
 * the response into leaderBoardModelList and set a new adapter over it.
 */
package com.zenvaro.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvaro.Helper.JSONHelper;
import com.zenvaro.Helper.OnAsyncLoader;
import com.zenvaro.R;
import com.zenvaro.adapter.LeaderboardAdapter;
import com.zenvaro.webservice.responsepojo.LeaderBoardModel;
import com.pixplicity.easyprefs.library.Prefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaderBoardFragment extends Fragment {
    RecyclerView rvLeaderboard;
    Context context;
    LeaderboardAdapter adapter;
    ProgressDialog dialog;
    /**
     * Shared between the request and the adapter; it is cleared before each new request so rows
     * from one load are not appended to the previous ones.
     */
    private List<LeaderBoardModel> leaderBoardModelList = new ArrayList<>();


    public LeaderBoardFragment() {
    }

    public LeaderBoardFragment(Context context) {
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_leader_board, container, false);
        findViewById(view);

        return view;
    }

    private void findViewById(View view) {

        // Built before the request so onStart can show it; the user cannot cancel it and it shows
        // no specific progress value.
        dialog=new ProgressDialog(getContext());
        dialog.setCancelable(false);
        dialog.setIndeterminate(true);
        rvLeaderboard = view.findViewById(R.id.rvLeaderboard);
        RecyclerView.LayoutManager layoutManager= new LinearLayoutManager(getActivity());
        rvLeaderboard.setLayoutManager(layoutManager);
        rvLeaderboard.setItemAnimator(new DefaultItemAnimator());


        if(isOnline(getActivity())) {
            leaderBoardModelList.clear();
            getLeaderBoard();
        } else {
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_SHORT).show();

        }
    }

    void getLeaderBoard() {
        // An empty string is sent when no user id is stored.
        String userId = Prefs.getString("UserId", "");
        HashMap<String, String> params = new HashMap<>();
        Log.v("XXX","userId: "+ userId);
        params.put("user_id", userId);

        new JSONHelper(getActivity(), "https://www.appserver.example/webservice/getleaderboard", params, new OnAsyncLoader() {
            @Override
            public void onResult(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // Rows are read only when status exists and is true and result exists; any
                    // other shape leaves the list empty, since it was cleared before the request,
                    // and an empty adapter is set below.
                    if (jsonObject.has("status"))
                        if (jsonObject.getBoolean("status"))
                            if (jsonObject.has("result")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("result");

                                // Each entry becomes one model in response order; absent keys
                                // leave that model field unset, and getString turns a numeric
                                // value into text, for example 10 becomes "10".
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);

                                    LeaderBoardModel leaderBoardModel = new LeaderBoardModel();


                                    if (object.has("name"))
                                        leaderBoardModel.setName(object.getString("name"));

                                    if (object.has("total_question"))
                                        leaderBoardModel.setTotal_question(object.getString("total_question"));

                                    if (object.has("currect_ans"))
                                        leaderBoardModel.setCurrect_ans(object.getString("currect_ans"));

                                    if (object.has("title"))
                                        leaderBoardModel.setTitle(object.getString("title"));

                                    if (object.has("time"))
                                        leaderBoardModel.setTime(object.getString("time"));

                                    leaderBoardModelList.add(leaderBoardModel);


                                }
                            }
                } catch (JSONException e) {
                    // On a parse error, rows added before it stay in the list and the adapter
                    // below is still set.
                    e.printStackTrace();
                }

                // A new adapter over the same list replaces any previous one each time a result
                // arrives.
                adapter =new LeaderboardAdapter(leaderBoardModelList,getActivity());

                rvLeaderboard.setAdapter(adapter);
            }

            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onStop() {

                dialog.dismiss();
            }
        });
    }

    public boolean isOnline(Context ctx) {
        try {
            ConnectivityManager connMgr =
                    (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

            // A network that is still connecting counts as online; no active network, or any
            // exception during the lookup, gives false.
            if ((networkInfo != null) && networkInfo.isConnectedOrConnecting())
                return true;
        } catch (Exception e) {

            e.printStackTrace();
        }
        return false;
    }
}
