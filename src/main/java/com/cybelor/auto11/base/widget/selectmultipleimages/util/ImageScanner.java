/*
 * Queries the media store for image file paths, newest first, and groups them by parent directory
 * into ImageFolder objects. The result is kept for later calls. It is a process-wide singleton,
 * and init must supply a Context before the first scan because the query uses that Context's
 * ContentResolver.
 */
package com.cybelor.auto11.base.widget.selectmultipleimages.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.cybelor.auto11.base.widget.selectmultipleimages.model.ImageFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 扫描媒体库里的图片，按所在文件夹分组。单例，使用前先 init。
 */
public class ImageScanner {

	private static ImageScanner instance;

	private ContentResolver contentResolver;

	/** 上次扫描的结果 */
	private List<ImageFolder> imageFolders = new ArrayList<ImageFolder>();

	/**
	 * Set after the first scan, even when the query returned no cursor, so later calls return the
	 * same, possibly empty, list until a refresh is requested.
	 */
	private boolean scanned = false;

	private ImageScanner() {
	}

	public static synchronized ImageScanner getInstance() {
		if (instance == null) {
			instance = new ImageScanner();
		}
		return instance;
	}

	public void init(Context context) {
		contentResolver = context.getContentResolver();
	}

	/**
	 * @param refresh true 时重新扫描，否则已扫描过就返回上次的结果
	 * @return 各文件夹，按其中最新一张图片的时间从新到旧；文件夹内的图片也从新到旧
	 */
	public List<ImageFolder> getImageFolders(boolean refresh) {
		if (refresh || !scanned) {
			scanImages();
		}
		// This returns the stored list itself; a later rescan builds a new list and leaves lists
		// already returned unchanged.
		return imageFolders;
	}

	private void scanImages() {
		// LinkedHashMap keeps folders in the order first seen; because rows arrive newest first, a
		// folder's position follows its newest image.
		Map<String, ImageFolder> folders = new LinkedHashMap<String, ImageFolder>();
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
				null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cursor != null) {
			try {
				int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				while (cursor.moveToNext()) {
					String path = cursor.getString(dataColumn);
					if (path == null) {
						continue;
					}
					File parent = new File(path).getParentFile();
					// A path without a parent directory is grouped under an empty key and an empty
					// name.
					String folderPath = parent == null ? "" : parent.getAbsolutePath();
					ImageFolder folder = folders.get(folderPath);
					if (folder == null) {
						folder = new ImageFolder();
						folder.name = parent == null ? "" : parent.getName();
						folders.put(folderPath, folder);
					}
					folder.images.add(path);
					folder.count++;
				}
			} finally {
				// The cursor is closed even if reading throws.
				cursor.close();
			}
		}
		imageFolders = new ArrayList<ImageFolder>(folders.values());
		scanned = true;
	}
}
