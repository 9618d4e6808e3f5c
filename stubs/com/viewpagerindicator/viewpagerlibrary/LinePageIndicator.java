// Stand-in for the ViewPagerIndicator library's LinePageIndicator (not served by a registry):
// a View that keeps its ViewPager and sets the pager's page.
package com.viewpagerindicator.viewpagerlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class LinePageIndicator extends View {

    private ViewPager viewPager;

    public LinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
    }

    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
    }
}
