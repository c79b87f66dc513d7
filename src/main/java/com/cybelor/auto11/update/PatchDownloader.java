/*
 * Downloads a patch file over HTTP, on the calling thread, into AppStorage.PATCH_DIR under the
 * given name. The body is streamed to disk in 4 KB chunks. The absolute path is returned only
 * after every byte is written.
 */
package com.cybelor.auto11.update;

import android.util.Log;

import com.cybelor.auto11.base.AppStorage;
import com.mato.sdk.instrumentation.HttpInstrumentation;
import com.mato.sdk.instrumentation.Instrumented;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 补丁下载：把补丁文件下载到AppStorage.PATCH_DIR，成功返回文件路径，失败返回null
 */
@Instrumented
public class PatchDownloader {

    private static final String TAG = "PatchDownloader";

    /**
     * 同步下载，需在工作线程调用
     *
     * @param patchName   保存的文件名
     * @param downloadUrl 下载地址
     * @return 补丁文件路径，失败返回null
     */
    public static String downloadPatch(String patchName, String downloadUrl) {
        File destDir = new File(AppStorage.PATCH_DIR);
        if (!destDir.exists()) {
            // The directory is created on demand, so a first download on a new install can still
            // write its file.
            destDir.mkdirs();
        }
        File patchFile = new File(destDir, patchName);
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            conn = (HttpURLConnection) HttpInstrumentation.openConnection(new URL(downloadUrl));
            // Any status other than 200, including redirects, returns null before the file is
            // opened, so an existing file of that name is left untouched.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, "download patch failed, response code = " + conn.getResponseCode());
                return null;
            }
            in = conn.getInputStream();
            out = new FileOutputStream(patchFile);
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            out.flush();
            return patchFile.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            // 删除未下载完整的文件
            patchFile.delete();
            return null;
        } finally {
            try {
                // The output is closed before the input, and the connection is always
                // disconnected, on success, failure and the early return alike.
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
