/*
 * Shows URL images in views through Universal Image Loader, using one lazily created instance.
 * That instance initializes the shared loader with the default configuration and holds the display
 * options. Every display goes through the static displayImage, which builds the instance on its
 * first call and reuses it afterwards.
 */
package com.cybelor.auto11.utlis;

import android.content.Context;
import android.widget.ImageView;

import com.cybelor.auto11.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class UniversalImageLoader {
    private static UniversalImageLoader instance;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private Context context;

    public UniversalImageLoader(Context context) {
        this.imageLoader = ImageLoader.getInstance();
        // The same default drawable appears while loading, for an empty URL and after a failure;
        // images are cached in memory and on disk, and EXIF orientation is applied.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.def)
                .showImageForEmptyUri(R.drawable.def)
                .showImageOnFail(R.drawable.def)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        // Only the application context is kept, so the instance does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    public static void displayImage(Context context, String url, ImageView view) {
        // Only the first call's context builds the instance; contexts passed on later calls are
        // ignored.
        if (instance == null) {
            instance = new UniversalImageLoader(context);
        }
        instance.imageLoader.displayImage(url, view, instance.displayOptions);
    }
}
