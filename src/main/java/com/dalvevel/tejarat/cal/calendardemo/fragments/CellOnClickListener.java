package com.dalvevel.tejarat.cal.calendardemo.fragments;

import android.view.View;

/**
 * A custom form of {@link android.view.View.OnClickListener} and {@link android.view.View.OnLongClickListener}.
 */
public interface CellOnClickListener extends View.OnClickListener, View.OnLongClickListener {
}
