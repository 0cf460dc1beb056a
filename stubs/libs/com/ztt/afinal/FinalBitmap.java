/*
 * Stand-in for the afinal library's FinalBitmap (com.ztt.afinal), which no package registry serves.
 * Written from the app's calls only: create(Context) at start-up, and display(ImageView, url), which
 * loads the image for real by handing on to Glide 3.7.0.
 */
package com.ztt.afinal;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class FinalBitmap {
    private final Context context;

    private FinalBitmap(Context context) {
        this.context = context.getApplicationContext();
    }

    public static FinalBitmap create(Context context) {
        return new FinalBitmap(context);
    }

    /** Loads the image at uri (http URL or local path) into the view. */
    public void display(ImageView imageView, String uri) {
        Glide.with(context).load(uri).into(imageView);
    }
}
