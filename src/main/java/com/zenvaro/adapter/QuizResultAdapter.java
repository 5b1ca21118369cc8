/*
 * Shows each answered quiz question with its four options and colours them to mark the right
 * answer and the user's pick. onBindViewHolder first paints all four options black, then makes the
 * correct option from getAns green. It then colours the option from getSelectedAns green or red
 * depending on getStringvalue. Option codes are the strings "1" to "4"; any other value leaves
 * those options black.
 */
package com.zenvaro.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvaro.R;
import com.zenvaro.webservice.responsepojo.GetResultResp;

import java.util.List;

public class QuizResultAdapter extends RecyclerView.Adapter<QuizResultAdapter.DataObjectHolder>{

    private Activity context;
    List<GetResultResp.Result> arrayList;
    private DisplayMetrics displaymetrics;
    int height;
    int width;


    public QuizResultAdapter(Activity context, List<GetResultResp.Result> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
        // The screen size in pixels is captured once, at construction, from the activity's default
        // display.
        displaymetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(this.displaymetrics);
        height = this.displaymetrics.heightPixels;
        width = this.displaymetrics.widthPixels;
    }

    public class DataObjectHolder extends RecyclerView.ViewHolder {

        TextView txtQuestion, txtAnswerOne, txtAnswerTwo, txtAnswerThree, txtAnswerFour;

        public DataObjectHolder(View view) {
            super(view);
            txtQuestion = view.findViewById(R.id.txtQuestion);
            txtAnswerOne = view.findViewById(R.id.txtAnswerOne);
            txtAnswerTwo = view.findViewById(R.id.txtAnswerTwo);
            txtAnswerThree = view.findViewById(R.id.txtAnswerThree);
            txtAnswerFour = view.findViewById(R.id.txtAnswerFour);
        }
    }

    public DataObjectHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.result_list, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(QuizResultAdapter.DataObjectHolder holder, int position) {

        holder.txtQuestion.setText(""+arrayList.get(position).getQuestion());
        // The prefixes number each option to match the "1"–"4" codes compared below.
        holder.txtAnswerOne.setText("1) "+arrayList.get(position).getAns1());
        holder.txtAnswerTwo.setText("2) "+arrayList.get(position).getAns2());
        holder.txtAnswerThree.setText("3) "+arrayList.get(position).getAns3());
        holder.txtAnswerFour.setText("4) "+arrayList.get(position).getAns4());

        // Resetting to black is needed because holders are recycled; without it, a row could keep
        // green or red from a previous question.
        holder.txtAnswerOne.setTextColor(context.getResources().getColor(R.color.black));
        holder.txtAnswerTwo.setTextColor(context.getResources().getColor(R.color.black));
        holder.txtAnswerThree.setTextColor(context.getResources().getColor(R.color.black));
        holder.txtAnswerFour.setTextColor(context.getResources().getColor(R.color.black));

        // getAns must be non-null, because equals is called on it. It marks the correct option
        // green whatever the user picked.
        if(arrayList.get(position).getAns().equals("1"))
        {
            holder.txtAnswerOne.setTextColor(context.getResources().getColor(R.color.green));
        }
        else if (arrayList.get(position).getAns().equals("2"))
        {
            holder.txtAnswerTwo.setTextColor(context.getResources().getColor(R.color.green));
        }
        else if (arrayList.get(position).getAns().equals("3"))
        {
            holder.txtAnswerThree.setTextColor(context.getResources().getColor(R.color.green));
        }
        else if (arrayList.get(position).getAns().equals("4"))
        {
            holder.txtAnswerFour.setTextColor(context.getResources().getColor(R.color.green));
        }

        // Only the exact, case-sensitive string "currect" makes the selected option green; any
        // other value makes it red.
        if(arrayList.get(position).getStringvalue().equals("currect"))
        {
            if(arrayList.get(position).getSelectedAns().equals("1"))
            {
                holder.txtAnswerOne.setTextColor(context.getResources().getColor(R.color.green));
            }
            else if (arrayList.get(position).getSelectedAns().equals("2"))
            {
                holder.txtAnswerTwo.setTextColor(context.getResources().getColor(R.color.green));
            }
            else if (arrayList.get(position).getSelectedAns().equals("3"))
            {
                holder.txtAnswerThree.setTextColor(context.getResources().getColor(R.color.green));
            }
            else if (arrayList.get(position).getSelectedAns().equals("4"))
            {
                holder.txtAnswerFour.setTextColor(context.getResources().getColor(R.color.green));
            }
        }
        else
        {
            // This runs after the correct-answer colouring, so red wins on a shared option. With
            // getAns "2", getSelectedAns "3" and a value other than "currect", option 2 is green
            // and option 3 red; if both were "2", option 2 would end red.
            if(arrayList.get(position).getSelectedAns().equals("1"))
            {
                holder.txtAnswerOne.setTextColor(context.getResources().getColor(R.color.red));
            }
            else if (arrayList.get(position).getSelectedAns().equals("2"))
            {
                holder.txtAnswerTwo.setTextColor(context.getResources().getColor(R.color.red));
            }
            else if (arrayList.get(position).getSelectedAns().equals("3"))
            {
                holder.txtAnswerThree.setTextColor(context.getResources().getColor(R.color.red));
            }
            else if (arrayList.get(position).getSelectedAns().equals("4"))
            {
                holder.txtAnswerFour.setTextColor(context.getResources().getColor(R.color.red));
            }
        }

    }



    @Override
    public int getItemCount() {
        // The constructor's list must be non-null, and because it is used directly, changes to it
        // show only after a notify call.
        return arrayList.size();
    }
}
