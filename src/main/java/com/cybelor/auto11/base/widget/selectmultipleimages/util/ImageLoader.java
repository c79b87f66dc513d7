/*
 * Shows image files in ImageViews without decoding on the main thread. A cached bitmap is shown at
 * once; otherwise the view is blanked and a pool of two threads decodes a downsampled bitmap,
 * caches it and posts it back to the main thread. The cache and the pool are static, so all
 * instances share them, and the first constructor call creates the cache.
 */
package com.cybelor.auto11.base.widget.selectmultipleimages.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本地图片缩略图的异步加载，带内存缓存。
 * 调用前由调用方把图片路径设为ImageView的tag，加载完成时tag已变（View被复用）则不再设置。
 */
public class ImageLoader {

	/** 缩略图边长上限 */
	private static final int THUMB_SIZE = 256;

	/**
	 * The limit is in bytes, one eighth of the heap limit, and each entry is counted as row bytes
	 * times height.
	 */
	private static LruCache<String, Bitmap> memoryCache;

	private static ExecutorService executor = Executors.newFixedThreadPool(2);

	private Handler mainHandler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
		synchronized (ImageLoader.class) {
			if (memoryCache == null) {
				int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
				memoryCache = new LruCache<String, Bitmap>(maxSize) {
					@Override
					protected int sizeOf(String key, Bitmap value) {
						return value.getRowBytes() * value.getHeight();
					}
				};
			}
		}
	}

	/**
	 * @param imageView  显示的View，其tag应为sourcePath
	 * @param thumbPath  缩略图路径，为空时从原图生成缩略图
	 * @param sourcePath 原图路径
	 */
	public void displayImage(final ImageView imageView, final String thumbPath,
			final String sourcePath) {
		// The thumbnail path, when given, is both the cache key and the file read; otherwise the
		// source path is used.
		final String path = !TextUtils.isEmpty(thumbPath) ? thumbPath : sourcePath;
		if (TextUtils.isEmpty(path)) {
			return;
		}
		Bitmap cached = memoryCache.get(path);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		// The view is cleared so that a reused view does not show an earlier image while decoding
		// runs.
		imageView.setImageBitmap(null);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = decodeThumbnail(path);
				if (bitmap == null) {
					return;
				}
				memoryCache.put(path, bitmap);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						Object tag = imageView.getTag();
						// The bitmap is set only if the view has no tag or its tag is still
						// sourcePath, so a view rebound to another image keeps the newer one.
						if (tag == null || sourcePath.equals(tag)) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private Bitmap decodeThumbnail(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This first pass only reads the dimensions into options.
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// The sample size doubles while both halved sides stay at least 256. A 3000×2000 image
		// goes to 2, then 4 (750×500); 8 would make the height 250, so the sample size stays 4.
		while (options.outWidth / (sampleSize * 2) >= THUMB_SIZE
				&& options.outHeight / (sampleSize * 2) >= THUMB_SIZE) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		// Returns null when the file cannot be decoded, and the task then ends without caching
		// anything.
		return BitmapFactory.decodeFile(path, options);
	}
}
