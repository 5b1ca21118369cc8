/*
 * Lists support threads with subject, message and creation date, and opens NurseChatActivity for
 * the tapped thread with its id as the SupportId string extra. The constructor keeps the caller's
 * list as is and records the screen size in pixels from the activity's default display.
 */
package com.zenvaro.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvaro.R;
import com.zenvaro.activity.NurseChatActivity;
import com.zenvaro.webservice.responsepojo.GetSupportResp;

import java.util.List;

public class NurseEducatorAdapter extends RecyclerView.Adapter<NurseEducatorAdapter.DataObjectHolder>{

    private Activity context;
    List<GetSupportResp.Result> arrayList;
    private DisplayMetrics displaymetrics;
    int height;
    int width;


    public NurseEducatorAdapter(Activity context, List<GetSupportResp.Result> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
        displaymetrics = new DisplayMetrics();
        // An Activity is needed here, not a plain Context, because the window manager comes from
        // it. The size is read once, so it does not change on rotation.
        context.getWindowManager().getDefaultDisplay().getMetrics(this.displaymetrics);
        height = this.displaymetrics.heightPixels;
        width = this.displaymetrics.widthPixels;
    }

    public class DataObjectHolder extends RecyclerView.ViewHolder {

        TextView txtSubject, txtMessage, txtTime;
        LinearLayout rlMain;

        public DataObjectHolder(View view) {
            super(view);
            rlMain = view.findViewById(R.id.rlMain);
            txtSubject = view.findViewById(R.id.txtSubject);
            txtMessage = view.findViewById(R.id.txtMessage);
            txtTime = view.findViewById(R.id.txtTime);

        }
    }

    public DataObjectHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.nurse_educator_list, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, final int position) {

        holder.txtSubject.setText(arrayList.get(position).getSubject());
        holder.txtMessage.setText(arrayList.get(position).getMessage());
        holder.txtTime.setText(arrayList.get(position).getCreatedDate());

        // A new listener is set on every bind and captures this bind's position. It stays right
        // only while the list is not changed without rebinding; a stale position would open the
        // wrong thread or go out of bounds.
        holder.rlMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.v("XXX",""+arrayList.get(position).getId());
                context.startActivity(new Intent(context, NurseChatActivity.class)
                        .putExtra("SupportId",""+arrayList.get(position).getId()));
            }
        });

    }

    @Override
    public int getItemCount() {
        // The list must be non-null, because size is called on it directly.
        return arrayList.size();
    }
}
