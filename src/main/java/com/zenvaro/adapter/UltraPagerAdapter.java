/*
 * Pager adapter that builds one page per tip, with its title and description. Each inflated page
 * view serves as the key that the pager uses to match and later remove it.
 */
package com.zenvaro.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.zenvaro.R;
import com.zenvaro.webservice.responsepojo.TipsResp;

import java.util.List;

/** One tip a page. */
public class UltraPagerAdapter extends PagerAdapter {

    private List<TipsResp.Result> tipsList;

    public UltraPagerAdapter(boolean isMultiScr, List<TipsResp.Result> tipsList) {
        this.tipsList = tipsList;
    }

    @Override
    public int getCount() {
        return tipsList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Identity check that works because instantiateItem returns the page view itself as the
        // key.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated without attaching, so that the addView call below adds the page exactly once.
        View page = LayoutInflater.from(container.getContext()).inflate(R.layout.tips_page, container, false);
        TipsResp.Result tip = tipsList.get(position);
        ((TextView) page.findViewById(R.id.txtTitle)).setText(tip.getTitle());
        ((TextView) page.findViewById(R.id.txtDescription)).setText(tip.getDescription());
        // The page must be added to the container here, because the pager does not add it itself.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The key is the view, so removing it undoes the add in instantiateItem.
        container.removeView((View) object);
    }
}
