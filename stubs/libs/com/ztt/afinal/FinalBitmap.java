/*
 * Stand-in for the afinal library's FinalBitmap (com.ztt.afinal), which no package registry serves.
 * Written from the app's calls only: create(Context) at start-up; the app loads no image through it.
 */
package com.ztt.afinal;

import android.content.Context;

public class FinalBitmap {

    private FinalBitmap() {
    }

    public static FinalBitmap create(Context context) {
        return new FinalBitmap();
    }
}
