/*
 * Shows one title row for each skill demo. Tapping a row opens VideoPlayActivity with that demo's
 * video value and a slide-in transition.
 */
package com.zenvaro.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvaro.R;
import com.zenvaro.activity.VideoPlayActivity;
import com.zenvaro.webservice.responsepojo.SkilldemoResp;

import java.util.List;

public class SkillAdapter extends RecyclerView.Adapter<SkillAdapter.MyViewHolder> {

    private Activity activity;
    /**
     * Held by reference, so the row count follows the caller's list, and changes to it need a
     * notify call to appear.
     */
    private List<SkilldemoResp.Result> skillList;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView txtTitle;

        public MyViewHolder(View view) {
            super(view);
            txtTitle = view.findViewById(R.id.txtTitle);
        }
    }

    public SkillAdapter(Activity activity, List<SkilldemoResp.Result> skillList) {
        this.activity = activity;
        this.skillList = skillList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.skill_list_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The item is captured as final so the click listener opens the video of the row it was
        // bound with.
        final SkilldemoResp.Result skill = skillList.get(position);
        holder.txtTitle.setText(skill.getTitle());
        // A new listener is attached on each bind, replacing the one left from the view's previous
        // position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, VideoPlayActivity.class);
                intent.putExtra("VideoId", skill.getVideo());
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_in_left);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is not handled, so callers must pass a list, even an empty one.
        return skillList.size();
    }
}
