/*
 * Static helpers that start Glide image requests for views, custom bitmap targets or drawable
 * resources, plus two blocking downloads that return a Bitmap or a saved file. Each asynchronous
 * loader first passes its context through canLoad, which stops the request when the context is
 * null or is an activity already destroyed. The request then caches source data on disk and uses
 * the caller's priority. URL-based requests attach one of two shared static listeners that only
 * log failures and return false, so Glide still applies its own error and result handling. Errors
 * in the blocking downloads are logged and become a null result.
 */
package com.cybelor.auto11.utlis;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.util.Util;
import com.cybelor.auto11.base.AppStorage;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

public class GlideImageLoader {
    /**
     * Shared by every drawable load from a URL; it keeps no per-request state, so one instance
     * serves all requests.
     */
    private static RequestListener<String, GlideDrawable> drawableListener = new RequestListener<String, GlideDrawable>() {

        @Override
        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
            return handleDrawableException(e, model, target, isFirstResource);
        }

        @Override
        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                       boolean isFromMemoryCache, boolean isFirstResource) {
            return handleDrawableResourceReady(resource, model, target, isFromMemoryCache, isFirstResource);
        }

        // Logs the failure, with a separate message when Glide passes no exception, and returns
        // false so Glide goes on to show any error drawable itself.
        public boolean handleDrawableException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
            if (e != null) {
                Log.e("ImageLoaderManager", "requestListener e = " + e.toString());
                e.printStackTrace();
            } else
                Log.e("ImageLoaderManager", "requestListener e = exception is null");
            return false;
        }

        public boolean handleDrawableResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                                   boolean isFromMemoryCache, boolean isFirstResource) {
            // Returning false leaves it to Glide to put the drawable into the target, cross-fade
            // included.
            return false;
        }
    };

    /**
     * Bitmap counterpart of drawableListener, used by the asBitmap loads; its handlers mirror the
     * drawable ones and differ only in the log text.
     */
    private static RequestListener<String, Bitmap> bitmapListener = new RequestListener<String, Bitmap>() {
        @Override
        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
            return handleBitmapException(e, model, target, isFirstResource);
        }

        @Override
        public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
            return handleBitmapResourceReady(resource, model, target, isFromMemoryCache, isFirstResource);
        }

        public boolean handleBitmapException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
            if (e != null) {
                Log.e("ImageLoaderManager", "requestListenerBmp e = " + e.toString());
                e.printStackTrace();
            } else
                Log.e("ImageLoaderManager", "requestListenerBmp e = exception is null");
            return false;
        }

        public boolean handleBitmapResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
            return false;
        }
    };

    public static void loadImage(Context context, String url, ImageView view, Priority priority) {
        if (!canLoad(context))
            return;
        // SOURCE keeps only the original downloaded data on disk, so a new view size is decoded
        // again from that cache instead of being fetched again.
        Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE).crossFade()
                .priority(priority)
                .listener(drawableListener).into(view);
    }

    public static void loadImageWithPlaceholder(Context context, String url, int res, ImageView view, Priority priority) {
        if (!canLoad(context))
            return;
        Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(res).crossFade()
                .priority(priority)
                .listener(drawableListener).into(view);
    }

    public static void loadBitmap(Context context, String url, SimpleTarget target, Priority priority) {
        if (!canLoad(context))
            return;
        // asBitmap makes Glide decode to a Bitmap and hand it to the target; no cross-fade is
        // requested here.
        Glide.with(context).load(url).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .priority(priority)
                .listener(bitmapListener).into(target);
    }

    public static void loadBitmapWithPlaceholder(Context context, String url, int res, SimpleTarget target, Priority priority) {
        if (!canLoad(context))
            return;
        // Unlike the other loaders, the same resource is both placeholder and error image, so the
        // target shows it while loading and again after a failure.
        Glide.with(context).load(url).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .priority(priority)
                .placeholder(res).error(res)
                .listener(bitmapListener).into(target);
    }

    public static void loadResourceImage(Context context, int res, ImageView view, Priority priority) {
        if (!canLoad(context))
            return;
        // Loads a drawable resource id rather than a URL, so no listener is attached and failures
        // are not logged.
        Glide.with(context).load(res).diskCacheStrategy(DiskCacheStrategy.SOURCE).crossFade()
                .priority(priority)
                .into(view);
    }

    /**
     * Downloads the image synchronously and saves it under the image directory,
     * as PNG when the URL ends in a png extension, otherwise as JPEG.
     */
    public static File downloadImageFile(Context context, String url) {
        try {
            // get() blocks the calling thread until the full-size bitmap is decoded, so this must
            // run off the main thread; SIZE_ORIGINAL in both dimensions asks Glide not to
            // downscale.
            Bitmap bitmap = Glide.with(context).load(url).asBitmap()
                    .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
            // The file name is the URL text after its last slash, e.g. ".../img/car.PNG" gives
            // IMAGES_DIR/car.PNG; an existing file of that name is overwritten.
            File f = new File(AppStorage.IMAGES_DIR + "/" + url.substring(url.lastIndexOf("/") + 1));
            BufferedOutputStream b = new BufferedOutputStream(new FileOutputStream(f));
            try {
                // The text from the last dot is lowercased, so "car.PNG" matches png; any other
                // extension, such as ".webp", is written as JPEG, both at quality 100.
                if (url.substring(url.lastIndexOf(".")).toLowerCase().contains("png"))
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, b);
                else
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);

                b.flush();
            } finally {
                // Closing in finally releases the file even when compress or flush throws; that
                // IOException then reaches the catch below and the method returns null.
                b.close();
            }
            return f;
        } catch (InterruptedException e) {
            Log.e("ImageLoaderManager", "downloadImageFile e:" + e.toString());
            e.printStackTrace();
        } catch (ExecutionException e) {
            Log.e("ImageLoaderManager", "downloadImageFile e:" + e.toString());
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            Log.e("ImageLoaderManager", "downloadImageFile e:" + e.toString());
            e.printStackTrace();
        } catch (IOException e) {
            Log.e("ImageLoaderManager", "downloadImageFile e:" + e.toString());
            e.printStackTrace();
        }
        return null;
    }

    public static Bitmap downloadBitmap(Context context, String url) {
        Bitmap bitmap = null;
        try {
            // Blocks like downloadImageFile; bitmap stays null when the wait is interrupted or the
            // load fails, so callers must check for null.
            bitmap = Glide.with(context).load(url).asBitmap()
                    .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
        } catch (InterruptedException e) {
            Log.e("ImageLoaderManager", "downloadBitmap e:" + e.toString());
            e.printStackTrace();
        } catch (ExecutionException e) {
            Log.e("ImageLoaderManager", "downloadBitmap e:" + e.toString());
            e.printStackTrace();
        }
        return bitmap;
    }

    // Skips loading when there is no context or its activity has already been destroyed.
    private static boolean canLoad(Context context) {
        if (context == null) {
            return false;
        }
        // Off the main thread, or for an Application context, no lifecycle check is made and
        // loading goes ahead.
        if (Util.isOnMainThread() && !(context instanceof Application)) {
            // FragmentActivity is tested before plain Activity; both branches run the same
            // destroyed check.
            if (context instanceof FragmentActivity) {
                if (isActivityDestroyed((FragmentActivity) context)) {
                    return false;
                }
            } else if (context instanceof Activity) {
                if (isActivityDestroyed((Activity) context)) {
                    return false;
                }
            }
        }
        return true;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private static boolean isActivityDestroyed(Activity activity) {
        // Below API 17 isDestroyed does not exist, so there an activity is never treated as
        // destroyed and canLoad lets the request through.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity
                .isDestroyed();
    }
}
