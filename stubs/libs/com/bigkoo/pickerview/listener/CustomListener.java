/*
 * Stand-in for the picker library com.bigkoo.pickerview (not served by any registry): only the
 * members the app calls. Gets the inflated custom layout of the picker, to bind its buttons.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
