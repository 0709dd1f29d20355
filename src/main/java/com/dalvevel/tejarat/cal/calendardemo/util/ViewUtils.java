package com.dalvevel.tejarat.cal.calendardemo.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ViewUtils {

    /**
     * Sets the list's height to the sum of all its rows plus dividers, so the list shows every row
     * without scrolling itself; with no adapter nothing changes.
     */
    public static void setListViewHeightBasedOnChildren(ListView lv) {
        int totalHeight = 0;
        ListAdapter adapter = lv.getAdapter();
        if (adapter != null) {
            // Rows wrap at the list's width once it has one; before its first layout they are
            // measured unbounded.
            int desiredWidth = View.MeasureSpec.makeMeasureSpec(lv.getWidth(),
                    lv.getWidth() > 0 ? View.MeasureSpec.AT_MOST : View.MeasureSpec.UNSPECIFIED);

            View v = null;
            for (int i = 0; i < adapter.getCount(); i++) {
                // The same view is recycled for every row, so rows are measured one after another.
                v = adapter.getView(i, v, lv);
                if (i == 0) {
                    v.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                v.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
                totalHeight += v.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = lv.getLayoutParams();
            // Between n rows there are n - 1 dividers, and none when there are no rows.
            params.height = totalHeight
                    + (lv.getDividerHeight() * Math.max(adapter.getCount() - 1, 0));
            lv.setLayoutParams(params);
            lv.requestLayout();
        }
    }
}
