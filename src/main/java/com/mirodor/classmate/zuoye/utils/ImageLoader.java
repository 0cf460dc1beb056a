/*
 * Puts images into ImageView widgets, using a local file cache kept by LocalStorage. Each display
 * variant asks storage for a cached file path. On a hit it sets a bitmap built by the matching
 * BitmapUtil call. On a miss it asks storage to fetch the path and passes a
 * StorageCacheWriteListener that sets the image once the write finishes. displayNoCompress looks
 * up the cache on a pool thread and posts the final setImageURI to the main thread. The
 * FinalBitmap instance is separate: it is created by initial and only handed out by
 * getFinalBitmap.
 */
package com.mirodor.classmate.zuoye.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.mirodor.classmate.zuoye.storage.LocalStorage;
import com.ztt.afinal.FinalBitmap;

import java.io.File;

/**
 * 图片下载类<br>
 */
public final class ImageLoader {

    /**
     * Null until initial runs; getFinalBitmap returns whatever was last set.
     */
    private static FinalBitmap finalBitmap;

    /**
     * Every display method shares this instance, which is fetched when the class loads.
     */
    protected static LocalStorage storage = LocalStorage.getInstance();

    private ImageLoader() {
    }

    public static void initial(Context context) {
        finalBitmap = FinalBitmap.create(context);
    }

    public static FinalBitmap getFinalBitmap() {
        return finalBitmap;
    }

    /**
     * A null or empty path does nothing, so the view keeps its current image.
     */
    public static void display(ImageView img, String path) {
        if (!TextUtils.isEmpty(path)) {
            String cachePath = storage.getCachePath(path);
            if (null == cachePath) {
                // On a miss the view stays as it is until the listener's onWriteFinish sets the
                // fetched file.
                storage.putCache(path, new StorageCacheWriteListener(img));
            } else {
                img.setImageBitmap(BitmapUtil.comparess(cachePath));
            }
        }
    }

    public static void displaySmall(ImageView img, String path) {
        if (!TextUtils.isEmpty(path)) {
            String cachePath = storage.getCachePath(path);
            if (null == cachePath) {
                storage.putCache(path, new StorageCacheWriteListener(img));
            } else {
                img.setImageBitmap(BitmapUtil.comparessSmall(cachePath));
            }
        }
    }

    public static void displayBig(ImageView img, String path) {
        if ((!TextUtils.isEmpty(path))) {
            String cachePath = storage.getCachePath(path);
            if (null == cachePath) {
                storage.putCache(path, new StorageCacheWriteListener(img));
            } else {
                img.setImageBitmap(BitmapUtil.comparessBig(cachePath));
            }
        }
    }

    public static void displayNoCompress(final ImageView img, final String path) {
        if (!TextUtils.isEmpty(path)) {
            ThreadUtil.runInThreadPool(new Runnable() {
                @Override
                public void run() {
                    String imagePath = path;
                    if (path.startsWith("http://")) {
                        imagePath = storage.getCachePath(path);
                        // On a miss the listener fills the view later, so this run stops here and
                        // posts nothing.
                        if (imagePath == null) {
                            storage.putCache(path, new StorageCacheWriteListener(img));
                            return;
                        }
                    }
                    final Uri uri = Uri.fromFile(new File(imagePath));
                    // The view must be touched on the main thread, so only the URI is built on the
                    // pool thread.
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            img.setImageURI(uri);
                        }
                    });
                }
            });
        }
    }


    /**
     * Only onWriteFinish acts. Progress and error callbacks do nothing, so a failed fetch leaves
     * the view unchanged.
     */
    static class StorageCacheWriteListener implements LocalStorage.WriteListener {

        ImageView img_display;

        public StorageCacheWriteListener(ImageView img_display) {
            this.img_display = img_display;
        }

        @Override
        public void onWriteProgress(int progress, long readSize, long totalSize) {
        }

        @Override
        public void onWriteFinish(String path) {
            if (null != img_display) {
                if (img_display instanceof ImageView) {
                    ImageView img = img_display;
                    // The cached file is decoded at full size here, with none of the BitmapUtil
                    // scaling used on a cache hit.
                    img.setImageDrawable(Drawable.createFromPath(path));
                } else {
                    img_display.setBackgroundDrawable(Drawable.createFromPath(path));
                }

            }

        }

        @Override
        public void onWriteError(int code, String message) {
        }
    }
}
