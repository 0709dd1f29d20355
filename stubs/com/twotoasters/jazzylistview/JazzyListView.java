package com.twotoasters.jazzylistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.twotoasters.jazzylistview.effects.ZipperEffect;

/**
 * Stands in for JazzyListView of the jazzylistview library, which no registry serves; own code
 * written from the project's callers. A plain ListView that, once an effect is set, hands each row
 * that a scroll brings into view to that effect. Rows shown without scrolling (as after
 * setAdapter) are not animated.
 */
public class JazzyListView extends ListView implements AbsListView.OnScrollListener {

    private ZipperEffect mEffect;
    private int mFirst = -1, mLast = -1;

    public JazzyListView(Context context) {
        super(context);
        setOnScrollListener(this);
    }

    public JazzyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public JazzyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnScrollListener(this);
    }

    public void setTransitionEffect(ZipperEffect effect) {
        mEffect = effect;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mFirst = -1;
        super.setAdapter(adapter);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int last = firstVisibleItem + visibleItemCount - 1;
        if (mEffect != null && mFirst >= 0 && visibleItemCount > 0) {
            for (int p = firstVisibleItem; p < mFirst && p <= last; p++) {
                mEffect.animateIn(getChildAt(p - firstVisibleItem), p);
            }
            for (int p = Math.max(mLast + 1, firstVisibleItem); p <= last; p++) {
                mEffect.animateIn(getChildAt(p - firstVisibleItem), p);
            }
        }
        mFirst = visibleItemCount > 0 ? firstVisibleItem : -1;
        mLast = last;
    }
}
