/*
 * A TabLayout whose tabs use the typeface named by the dimo_font XML attribute. The typeface is
 * loaded once in the constructor and kept in customTypeface. Each addTab overload calls the
 * superclass first, so the tab's views exist, and then setCustomFont restyles that tab's text.
 */
package com.mivivel.PayByQR.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import sdk.payment.core.StyleableRes;
import app.ui.TypefaceCache;
import com.google.android.material.tabs.TabLayout;

public class DIMOTabLayout extends TabLayout {

    private Typeface customTypeface;

    public DIMOTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableRes.com_mivivel_view_DIMOTabLayout);
        // The attribute may be absent; whatever TypefaceCache returns, null included, is stored
        // and later passed as is to setTypeface.
        customTypeface = TypefaceCache.loadTypeface(a.getString(StyleableRes.com_mivivel_view_DIMOTabLayout_dimo_font), context);
        a.recycle();
    }

    @Override
    public void addTab(TabLayout.Tab tab) {
        super.addTab(tab);
        setCustomFont(tab);
    }

    @Override
    public void addTab(TabLayout.Tab tab, int position, boolean updateIndicatorPosition) {
        super.addTab(tab, position, updateIndicatorPosition);
        setCustomFont(tab);
    }

    @Override
    public void addTab(TabLayout.Tab tab, boolean smooth) {
        super.addTab(tab, smooth);
        setCustomFont(tab);
    }

    /**
     * Finds the tab's view by its position under the first child, so the tab must already be
     * placed there; each TextView child gets the typeface in normal style and loses all-caps.
     */
    public void setCustomFont(TabLayout.Tab tab) {
        // The first child holds the tab views; apply the typeface to the text views of this tab
        ViewGroup vg, vgTabs;
        vg = (ViewGroup) getChildAt(0);
        vgTabs = (ViewGroup) vg.getChildAt(tab.getPosition());
        int tabsCount = vgTabs.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            View tabViewChild = vgTabs.getChildAt(j);
            if (tabViewChild instanceof TextView) {
                ((TextView) tabViewChild).setTypeface(customTypeface, 0);
                // setAllCaps exists from API level 14 on, hence the version check.
                if (Build.VERSION.SDK_INT >= 14 ) {
                    ((TextView) tabViewChild).setAllCaps(false);
                }
            }
        }
    }
}
