/*
 * Shows experience items in RecyclerView rows, each with an image loaded by Glide and a name, and
 * reports taps to a ReferFragment.OnItemClickListener. The listener receives the item's button
 * name, not its position or model, so the caller identifies the choice by that text.
 */
package com.zenvaro.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenvaro.R;
import com.zenvaro.fragment.ReferFragment;
import com.zenvaro.webservice.responsepojo.ExperienceModel;

import java.util.ArrayList;

public class ExperienceAdapter extends RecyclerView.Adapter<ExperienceAdapter.ViewHolder> {
    private ArrayList<ExperienceModel> data;
    private ReferFragment.OnItemClickListener onItemClickListener;


    public ExperienceAdapter(ArrayList<ExperienceModel> data, ReferFragment.OnItemClickListener onItemClickListener) {
        this.data = data;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_experience, parent,false);
        final ViewHolder viewHolder = new ViewHolder(view);
        // The click listener is attached once per holder and resolves the item through
        // getAdapterPosition at tap time, so it stays correct after the holder is rebound to
        // another row.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.onItemClicked(data.get(viewHolder.getAdapterPosition()).getButton_name());
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Loading with the application context ties the request to the app's lifecycle rather than
        // to this row's screen; centerCrop fills the image view by cropping.
        Glide.with(holder.itemView.getContext().getApplicationContext())
                .load(data.get(position).getImage_url())
                .centerCrop()
                .into(holder.imgExp);
        holder.txtName.setText(data.get(position).getButton_name());
    }

    @Override
    public int getItemCount() {
        // The list passed to the constructor is read directly, so changes to it appear only after
        // the caller notifies the adapter.
        return data.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtName;
        private ImageView imgExp;


        public ViewHolder(View itemView) {
            super(itemView);
            txtName =itemView.findViewById(R.id.txtName);
            imgExp =itemView.findViewById(R.id.imgExp);

        }

    }
}
