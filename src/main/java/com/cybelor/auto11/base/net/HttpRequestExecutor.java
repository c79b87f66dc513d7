/*
 * Sends one JSON object as a POST body to a fixed URL and passes the response status and body
 * stream to an HttpResponseHandler. The body is gzip-compressed when the Content-Encoding request
 * property reads gzip. execute opens the connection through HttpInstrumentation and writes and
 * closes the request body before reading the response. It maps URL and I/O failures to SAException
 * codes. The response stream and connection are released in finally, after the handler returns, so
 * a handler must consume the stream inside handleResponse.
 */
package com.cybelor.auto11.base.net;

import android.content.Context;
import android.util.Log;

import com.mato.sdk.instrumentation.HttpInstrumentation;
import com.mato.sdk.instrumentation.Instrumented;
import com.cybelor.auto11.base.SAException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

/**
 * Execute HTTP request.
 */
@Instrumented
public class HttpRequestExecutor {

    private String url;

    private Context mContext;

    public HttpRequestExecutor(String url, Context context) {
        this.url = url;
        this.mContext = context;
    }

    public void reset() {
    }

    /**
     * 接口请求
     *
     * @param object          请求的参数
     * @param responseHandler 结果处理器
     * @return 处理结果
     */
    public <Result> Result execute(JSONObject object, HttpResponseHandler<Result> responseHandler) throws SAException {
        Log.i("HttpRequestExecutor", "request url=" + url);

        // A null URL fails with code 400008 before any connection is attempted.
        if (url == null) {
            throw new SAException(400008);
        }

        URL mURL;
        HttpURLConnection conn = null;
        BufferedOutputStream bos = null;
        BufferedInputStream bis = null;

        try {
            mURL = new URL(url);
            if (mURL.getProtocol().toLowerCase().equals("https")) {
                conn = (HttpsURLConnection) HttpInstrumentation.openConnection(mURL);
            } else {
                conn = (HttpURLConnection) HttpInstrumentation.openConnection(mURL);
            }
            // Connecting waits up to 15 s and each read up to 20 s; a timeout surfaces as an
            // IOException and so as code 4000000.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(20000);

            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("Accept", "text/plain");
            conn.setRequestProperty("Content-Encoding", "gzip");
            // Chunk length 0 selects the default chunk size, so the body streams without a
            // Content-Length header.
            conn.setChunkedStreamingMode(0);
            conn.connect();
            // 发送流	实体在此处写入
            bos = new BufferedOutputStream(conn.getOutputStream());

            String reqEncoding = conn.getRequestProperty("Content-Encoding");
            if (reqEncoding != null && reqEncoding.equalsIgnoreCase("gzip")) {
                bos.write(gzip(object.toString().getBytes(Charset.forName("UTF-8"))));
            } else {
                bos.write(object.toString().getBytes(Charset.forName("UTF-8")));
            }
            bos.flush();
            // Closing the body stream completes the request before getInputStream waits for the
            // response.
            bos.close();

            // 得到请求连的流
            bis = new BufferedInputStream(conn.getInputStream());
            // 交给结果处理器解析
            return responseHandler.handleResponse(conn.getResponseCode(), bis);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            throw new SAException(400005, e);
        } catch (IOException ioe) {
            ioe.printStackTrace();
            throw new SAException(4000000, ioe);
        } finally {
            // 关闭流
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // 关闭请求连接
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private byte[] gzip(byte[] primBytes) throws IOException {
        ByteArrayOutputStream bos = null;
        GZIPOutputStream gos = null;
        byte[] newBytes;
        try {
            bos = new ByteArrayOutputStream();
            gos = new GZIPOutputStream(bos);
            gos.write(primBytes);
            // close() writes the gzip trailer, so toByteArray runs only after it; flush alone
            // would leave the compressed data incomplete.
            gos.flush();
            gos.close();
            newBytes = bos.toByteArray();
        } finally {
            try {
                // Covers the path where write throws before the first close is reached.
                if (gos != null) {
                    gos.close();
                }
            } catch (Exception e) {
                // 忽略关闭时的异常
            }
        }
        return newBytes;
    }
}
