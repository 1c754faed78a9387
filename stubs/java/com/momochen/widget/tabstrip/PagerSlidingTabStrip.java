/*
 * Stands in for com.momochen.widget.tabstrip.PagerSlidingTabStrip of the outside widget library
 * com.momochen.widget (not served): the served com.astuetz.PagerSlidingTabStrip, whose title tabs are
 * TextViews in its first child, plus a colour for the selected tab's title.
 */
package com.momochen.widget.tabstrip;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PagerSlidingTabStrip extends com.astuetz.PagerSlidingTabStrip {

    private ViewPager pager;
    private int selectedTextColor = getTextColor();

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        super.setViewPager(pager);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateSelectedTextColor();
            }
        });
    }

    public void setSelectedTextColor(int color) {
        selectedTextColor = color;
        updateSelectedTextColor();
    }

    // The setters below restyle every tab with the plain text colour, so the selected one is
    // coloured again afterwards.
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        updateSelectedTextColor();
    }

    @Override
    public void setTextColor(int textColor) {
        super.setTextColor(textColor);
        updateSelectedTextColor();
    }

    @Override
    public void setTextSize(int textSizePx) {
        super.setTextSize(textSizePx);
        updateSelectedTextColor();
    }

    // The served strip applies padding and expansion to tabs added later only: the tabs shown are
    // added again.
    @Override
    public void setTabPaddingLeftRight(int paddingPx) {
        super.setTabPaddingLeftRight(paddingPx);
        notifyDataSetChanged();
    }

    @Override
    public void setShouldExpand(boolean shouldExpand) {
        super.setShouldExpand(shouldExpand);
        notifyDataSetChanged();
    }

    private void updateSelectedTextColor() {
        if (pager == null) {
            return;
        }
        LinearLayout tabs = (LinearLayout) getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View tab = tabs.getChildAt(i);
            if (tab instanceof TextView) {
                ((TextView) tab).setTextColor(i == pager.getCurrentItem() ? selectedTextColor : getTextColor());
            }
        }
    }
}
