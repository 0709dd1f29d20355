/*
 * Single-method callback for reporting a back press handled inside a fragment.
 */
package com.dalvevel.tejarat.cal.calendardemo;

public interface UnfoldListener{
	public void onBackPressInFragment();
}
