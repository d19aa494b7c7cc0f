/*
 * Stand-in for the Android-PickerView library's CustomListener, which no registry here serves:
 * only the members this app calls.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    /** Receives the root of the layout given to setLayoutRes, once, when the picker is built. */
    void customLayout(View v);
}
