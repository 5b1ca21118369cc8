/*
 * Binds leaderboard entries to rows showing rank, name, marks and elapsed time. The constructor's
 * list is used directly, so the caller must call a notify method after changing it. Rank is
 * derived from position, so the list order is the ranking.
 */
package com.zenvaro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvaro.R;
import com.zenvaro.webservice.responsepojo.LeaderBoardModel;

import java.util.List;

public class LeaderboardAdapter extends RecyclerView.Adapter<LeaderboardAdapter.MyViewHolder> {

    private List<LeaderBoardModel> leaderBoardModelList;
    Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView  txtRank, txtName, txtMarks, txtTime;

        public MyViewHolder(View view) {
            super(view);
            txtRank = view.findViewById(R.id.txtRank);
            txtName = view.findViewById(R.id.txtName);
            txtMarks = view.findViewById(R.id.txtMarks);
            txtTime = view.findViewById(R.id.txtTime);
        }
    }


    public LeaderboardAdapter(List<LeaderBoardModel> leaderBoardModelList, Context context) {
        this.leaderBoardModelList = leaderBoardModelList;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.leader_board_list, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final LeaderBoardModel leaderBoardModel = leaderBoardModelList.get(position);
        holder.txtName.setText(leaderBoardModel.getName());
        // Rank is the 1-based position: the first row shows 1.
        holder.txtRank.setText("" + (position + 1));
        holder.txtMarks.setText(leaderBoardModel.getTotal_question() + "/180");
        // Time arrives as a string of whole seconds; a non-numeric value makes parseInt throw
        // NumberFormatException during binding.
        int seconds = Integer.parseInt(leaderBoardModel.getTime());
        int hours = seconds / 3600; // 1 hour = 3600 seconds
        int remainder = seconds % 3600;
        int minutes = remainder / 60; // 1 minute = 60 seconds
        seconds = remainder % 60;

        // Hours are folded back into minutes, which gives minutes:seconds. For example, 3725 s
        // gives hours 1, remainder 125, minutes 2 and seconds 5, shown as "62:05".
        holder.txtTime.setText("" + String.format("%02d:%02d", hours*60 + minutes, seconds));

    }

    @Override
    public int getItemCount() {
        return leaderBoardModelList.size();
    }
}
