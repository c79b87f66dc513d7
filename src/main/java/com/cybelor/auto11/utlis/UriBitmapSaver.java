/*
 * Downscales an image behind a content Uri on a background thread and saves it as a JPEG in
 * AppStorage.TEMP_DIR. The saved path, or null on any failure, goes back to the caller's Handler.
 * executeSave runs save on AsyncTask's thread pool and sends the message from onPostExecute. save
 * opens the Uri twice: decode reads only the bounds, then decodeBitmap reads the pixels at the
 * chosen power-of-two sample size. Each pass needs a fresh stream because a decode consumes its
 * input.
 */
package com.cybelor.auto11.utlis;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cybelor.auto11.base.AppStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 大图压缩另存：在后台把Uri指向的图片缩到长边不超过MAX_SIDE像素，以JPEG（质量QUALITY）
 * 存为AppStorage.TEMP_DIR下的fileName，然后向handler发送消息what，Bundle的"response"为保存的路径，
 * 失败时为null。
 */
public class UriBitmapSaver {

    private static final int MAX_SIDE = 1600;
    private static final int QUALITY = 80;

    private final Context context;

    public UriBitmapSaver(Context context) {
        // Keeping the application context means the background task never holds a reference to an
        // Activity.
        this.context = context.getApplicationContext();
    }

    public void executeSave(final Handler handler, final int what, final Uri uri,
                            final String fileName) {
        // THREAD_POOL_EXECUTOR lets several saves run in parallel instead of queuing on
        // AsyncTask's default serial executor.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return save(uri, fileName);
            }

            @Override
            protected void onPostExecute(String path) {
                // onPostExecute runs on the main thread. The message carries the what code and a
                // Bundle whose "response" entry is the path, or null.
                Message message = handler.obtainMessage(what);
                Bundle data = new Bundle();
                data.putString("response", path);
                message.setData(data);
                handler.sendMessage(message);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private String save(Uri uri, String fileName) {
        // The first pass reads only the size, so the sample size can be chosen before decoding.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // A bounds-only decode returns no bitmap. Non-positive outWidth or outHeight means the
        // data was not a decodable image.
        if (!decode(uri, options) || options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        // Doubles until the longer side divided by the sample size is at most MAX_SIDE. For
        // 4000x3000: 4000 and then 2000 exceed 1600, so sampleSize ends at 4 and the decode is
        // about 1000x750.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        // A fresh Options object leaves inJustDecodeBounds false, so this pass returns real
        // pixels.
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = sampleSize;
        Bitmap bitmap = decodeBitmap(uri, decodeOptions);
        if (bitmap == null) {
            return null;
        }
        // If the directory cannot be created, opening the FileOutputStream throws an IOException,
        // which is caught below and returns null.
        File dir = new File(AppStorage.TEMP_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // A file with the same name in TEMP_DIR is overwritten.
        File file = new File(dir, fileName);
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The finally block runs after the return value is chosen, so the bitmap is freed and
            // the stream closed on both the success and the failure path.
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns true whenever the stream opened, even if decodeStream could not read an image; save
     * checks the resulting size for that.
     */
    private boolean decode(Uri uri, BitmapFactory.Options options) {
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return false;
            }
            BitmapFactory.decodeStream(in, null, options);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(in);
        }
    }

    private Bitmap decodeBitmap(Uri uri, BitmapFactory.Options options) {
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            // A null stream from the resolver and undecodable data both give a null bitmap.
            return in == null ? null : BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * Close errors are only logged, so a failed close never changes a save's result.
     */
    private static void close(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
