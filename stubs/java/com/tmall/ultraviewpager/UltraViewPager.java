// Stand-in for UltraViewPager: androidx's ViewPager with the members TipsActivity calls; the looks settings are only kept.
package com.tmall.ultraviewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class UltraViewPager extends ViewPager {

    public enum ScrollMode { HORIZONTAL, VERTICAL }

    private boolean infiniteLoop;
    private ScrollMode scrollMode = ScrollMode.HORIZONTAL;
    private float multiScreen = 1f;
    private double itemRatio = Double.NaN;
    private float ratio = Float.NaN;

    public UltraViewPager(Context context) {
        super(context);
    }

    public UltraViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * VERTICAL is only stored; paging stays horizontal here, whereas the library switches to
     * vertical swiping.
     */
    public void setScrollMode(ScrollMode scrollMode) {
        this.scrollMode = scrollMode;
    }

    /**
     * Only the two scroll methods below wrap on this flag. Swiping by hand still stops at the
     * first and last page, unlike the library's endless paging.
     */
    public void setInfiniteLoop(boolean infiniteLoop) {
        this.infiniteLoop = infiniteLoop;
    }

    public void setMultiScreen(float multiScreen) {
        this.multiScreen = multiScreen;
    }

    public void setItemRatio(double itemRatio) {
        this.itemRatio = itemRatio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public boolean scrollLastPage() {
        PagerAdapter adapter = getAdapter();
        if (adapter == null || adapter.getCount() == 0) {
            return false;
        }
        int previous = getCurrentItem() - 1;
        if (previous < 0) {
            if (!infiniteLoop) {
                return false;
            }
            previous = adapter.getCount() - 1;
        }
        setCurrentItem(previous, true);
        return true;
    }

    public boolean scrollNextPage() {
        PagerAdapter adapter = getAdapter();
        if (adapter == null || adapter.getCount() == 0) {
            return false;
        }
        int next = getCurrentItem() + 1;
        if (next >= adapter.getCount()) {
            if (!infiniteLoop) {
                return false;
            }
            next = 0;
        }
        setCurrentItem(next, true);
        return true;
    }
}
