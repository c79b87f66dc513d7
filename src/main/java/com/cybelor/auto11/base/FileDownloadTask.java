/*
 * Fetches one HTTP or HTTPS resource on a background thread, writes it into the temp directory,
 * and reports the resulting path to a Handler.
 */
package com.cybelor.auto11.base;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mato.sdk.instrumentation.HttpInstrumentation;
import com.mato.sdk.instrumentation.Instrumented;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * Downloads url into AppStorage.TEMP_DIR under the name passed as the first argument, then posts
 * that path to handler with messageWhat. The task result is always null.
 */
@Instrumented
public class FileDownloadTask extends AsyncTask<String, Object, Long> {

    private Handler handler = null;
    /**
     * Source address fixed at construction. The file name comes separately, from the first
     * argument to execute.
     */
    private String url = null;
    private int messageWhat = 0;

    @Override
    protected Long doInBackground(String... strings) {
        return downloadFile(strings);
    }

    public FileDownloadTask(Handler handler, String url, int messageWhat) {
        super();
        this.handler = handler;
        this.url = url;
        this.messageWhat = messageWhat;
    }

    /**
     * The connection is opened before the target file is checked, so an existing file is kept and
     * not rewritten even though the request is still made. The path message is posted after the
     * try block whether the download succeeded, failed or was skipped, so the receiver has to
     * check the file itself.
     */
    protected Long downloadFile(String... params) {
        OutputStream out = null;
        InputStream in = null;
        HttpURLConnection con = null;
        File created = null;
        try {
            URL u = new URL(url);
            // 如果是https
            if (u.getProtocol().toLowerCase().equals("https")) {
                con = (HttpsURLConnection) HttpInstrumentation.openConnection(u);
            } else {
                con = (HttpURLConnection) HttpInstrumentation.openConnection(u);
            }
            in = con.getInputStream();
            // Copies in 1024-byte chunks; read returns -1 at the end of the stream.
            byte[] buffer = new byte[1024];
            File destDir = new File(AppStorage.TEMP_DIR);
            if (!destDir.exists()) {
                destDir.mkdirs();
            }
            // A separator is put between TEMP_DIR and the name.
            File outputFile = new File(AppStorage.TEMP_DIR + "/" + params[0]);
            // 文件已存在时不再下载
            if (!outputFile.exists()) {
                outputFile.createNewFile();
                // Set only for a file this call created, so the IOException handler never deletes
                // a file that was already there.
                created = outputFile;
                out = new FileOutputStream(outputFile);
                int count = -1;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
                out.flush();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            // Removes a partly written file so a later run does not treat it as a finished
            // download and skip it.
            if (created != null) {
                created.delete();
            }
        } finally {
            try {
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (con != null) {
                con.disconnect();
            }
        }

        // The same path is rebuilt here and sent under the Bundle key "response" with what set to
        // messageWhat. The Handler delivers it on its own looper's thread.
        String file = AppStorage.TEMP_DIR + "/" + params[0];

        Message message = new Message();
        Bundle data = new Bundle();
        data.putString("response", file);
        message.setData(data);
        message.what = messageWhat;
        handler.sendMessage(message);

        return null;

    }

}
