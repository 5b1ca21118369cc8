/*
 * Shows a list of introduction questions, each as a card with a randomly coloured marker and a
 * status label chosen by whether the item already has a video file. setData replaces the backing
 * list and refreshes the whole view, and onBindViewHolder reads that list by position. Tapping a
 * card with no video yet asks for confirmation and then opens CameraActivity with the question's
 * id and time as string extras. Tapping an answered card does nothing.
 */
package com.zenvaro.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvaro.R;
import com.zenvaro.activity.CameraActivity;
import com.zenvaro.webservice.responsepojo.IntroduceModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class IntroduceListAdapter extends RecyclerView.Adapter<IntroduceListAdapter.MyViewHolder> {

    /**
     * The adapter owns this list: setData clears and refills it and does not keep the caller's
     * list, so later changes to the caller's list reach the adapter only when setData is called
     * again.
     */
    private List<IntroduceModel> introduceList = new ArrayList<>();
    Context context;
    Boolean videoFlag=false;

    public IntroduceListAdapter(Context context) {
        this.context = context;
    }

    public void setData(ArrayList<IntroduceModel> introduceList) {
        this.introduceList.clear();
        this.introduceList.addAll(introduceList);
        notifyDataSetChanged();

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_answer, tv_que;
        CardView cv_test_click, cv_color;
        LinearLayout priceLayout;

        public MyViewHolder(View view) {
            super(view);
            cv_test_click = view.findViewById(R.id.cv_test_click);
            cv_color = view.findViewById(R.id.cv_color);
            tv_answer = view.findViewById(R.id.tv_answer);
            tv_que = view.findViewById(R.id.tv_que);
            priceLayout = view.findViewById(R.id.priceLayout);
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.introduce_list_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final IntroduceModel introduceModel = introduceList.get(position);
        holder.tv_que.setText(introduceModel.getQuestion_title());
        // A fresh Random on each bind picks a new opaque colour (alpha 255, each channel 0–255),
        // so the same row can change colour whenever it is rebound, for example after scrolling or
        // a setData refresh.
        Random rnd = new Random();
        int color = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
        holder.cv_color.setCardBackgroundColor(color);

        // getVideo_file() is expected to return a non-null string; any non-empty value counts as
        // answered.
        if (!introduceModel.getVideo_file().isEmpty()) {
            Log.v("XXX", "True");
            holder.tv_answer.setText("Has\nReplied");

        } else {
            Log.v("XXX", "False");
            holder.tv_answer.setText("Give\nAnswer");

        }

        // The listener captures introduceModel from this bind, so a recycled holder acts on the
        // row it was last bound to.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (introduceModel.getVideo_file().isEmpty()) {
                AlertDialog builder = new AlertDialog.Builder(context).create();
                builder.setMessage("Start recording your video answer");
                builder.setButton(AlertDialog.BUTTON_NEUTRAL, "Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Both extras are built by concatenating with an empty string, so the
                        // receiving activity gets them as text whatever types getId and getTime
                        // return.
                        context.startActivity(new Intent(context, CameraActivity.class).putExtra("introduce_id", "" + introduceModel.getId()).putExtra("time",""+introduceModel.getTime()));
                        dialogInterface.dismiss();
                    }
                });
                builder.setButton(AlertDialog.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                builder.show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return introduceList == null ? 0 : introduceList.size();
    }
}
