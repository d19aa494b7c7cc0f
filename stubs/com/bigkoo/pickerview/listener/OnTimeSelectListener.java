/*
 * Stand-in for the Android-PickerView library's OnTimeSelectListener, which no registry here
 * serves: only the members this app calls.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    /** The picked day as a solar (Gregorian) date at local midnight; v is the picker's layout. */
    void onTimeSelect(Date date, View v);
}
