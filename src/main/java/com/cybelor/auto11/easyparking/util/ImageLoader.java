/*
 * Loads remote images into ImageViews at normal priority. The two Context-based methods go through
 * GlideImageLoader, while the fragment variant calls Glide directly so the request is bound to
 * that fragment.
 */
package com.cybelor.auto11.easyparking.util;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cybelor.auto11.utlis.GlideImageLoader;

/**
 * 易停车的网络图片加载，普通优先级，经由GlideImageLoader。
 */
public class ImageLoader {

    public static void loadImage(Context context, String url, ImageView view) {
        GlideImageLoader.loadImage(context, url, view, Priority.NORMAL);
    }

    /**
     * 加载时显示res
     */
    public static void loadImageWithPlaceholder(Context context, String url, int res,
                                                ImageView view) {
        GlideImageLoader.loadImageWithPlaceholder(context, url, res, view, Priority.NORMAL);
    }

    /**
     * 请求跟随fragment的生命周期（fragment须已附着到界面）；res为占位和失败时的图片
     */
    public static void loadImageForFragment(Fragment fragment, String url, int res,
                                            ImageView view) {
        // SOURCE disk caching keeps the downloaded original. The same res serves as both
        // placeholder and error image, and crossFade animates the change when the image arrives.
        Glide.with(fragment).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(res)
                .error(res).crossFade().priority(Priority.NORMAL).into(view);
    }
}
