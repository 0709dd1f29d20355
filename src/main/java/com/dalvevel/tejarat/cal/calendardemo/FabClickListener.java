/*
 * A single-method callback; implementers receive onFabClicked, with no arguments.
 */
package com.dalvevel.tejarat.cal.calendardemo;

//callback for when the fab is clicked
public interface FabClickListener
{
    void onFabClicked();
}
