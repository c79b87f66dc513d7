/*
 * Sends HTTP POST requests through an OkHttp client, either as JSON bodies or as a multipart file
 * upload, and can show a loading dialog over the current activity while a request runs. Each
 * request calls startLoading and then enqueues the call. On the OkHttp callback thread it reads
 * the body, turns the response header into an ErrorInfo and lets the callback parse the content.
 * The outcome is posted to the main thread through callSuccess, callFailure or callError, and each
 * of these also dismisses the dialog. One loadingDialog field is shared by all requests made
 * through the same instance.
 */
package com.cybelor.auto11.base.net;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.mato.sdk.instrumentation.Instrumented;
import com.mato.sdk.instrumentation.OkHttp3Instrumentation;
import com.cybelor.auto11.ActivityTracker;
import com.cybelor.auto11.Auto11ApplicationLike;
import com.cybelor.auto11.base.ErrorInfo;
import com.cybelor.auto11.base.ProgressDialog2;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.api.RequestPackager;
import com.cybelor.auto11.base.context.PackageHeadManager;
import com.cybelor.auto11.base.entity.PackageResponseHead;
import com.cybelor.auto11.base.entity.ResponseData;
import com.cybelor.auto11.utlis.CommonUtility;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

@Instrumented
public class OkHttpRequester {
    public static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    public static boolean debug;
    public static String TAG = "OkHttpUtils";
    private OkHttpClient client;
    private Handler mainHandler;
    /**
     * Only one dialog is tracked per instance. A new request dismisses the previous dialog, and
     * any finishing request dismisses whichever dialog is current at that moment, even one shown
     * for a later request.
     */
    private ProgressDialog2 loadingDialog;

    public OkHttpRequester(boolean showLoading) {
        mainHandler = new Handler(Looper.getMainLooper());
        loadingDialog = null;
        initClient();
        // The field initializer for showLoading runs before this constructor body, so the value
        // assigned here is the one that sticks. The no-argument constructor keeps the initial
        // true.
        this.showLoading = showLoading;
    }

    private boolean showLoading = true;

    public OkHttpRequester() {
        mainHandler = new Handler(Looper.getMainLooper());
        loadingDialog = null;
        initClient();
    }

    private void initClient() {
        client = HttpClientFactory.getClient();
    }

    /**
     * Posts json exactly as given, without the package head that postJson adds. The response goes
     * through the same header check as the other two request methods.
     */
    public void postString(String url, String json, final ResultCallback callback) {
        RequestBody body = RequestBody.create(JSON_TYPE, json);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        startLoading(callback);
        CommonUtility.logLong("OkHttpRequest", "request url=" + url);
        // Because client is declared as OkHttpClient, any non-null client takes the
        // OkHttp3Instrumentation.newCall branch.
        Call call = !(client instanceof OkHttpClient) ? client.newCall(request) : OkHttp3Instrumentation.newCall((OkHttpClient) client, request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "onFailure: " + e.getMessage());
                callError(callback, e.getMessage());
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                byte[] buffer;
                // A status outside 200 to 299 is reported through callError with the HTTP reason
                // phrase. The body is closed here because this path never reads it.
                if (!response.isSuccessful()) {
                    Log.e(TAG, "onResponse Error: " + response.message());
                    response.body().close();
                    callError(callback, response.message());
                    return;
                }
                buffer = readStream(response.body().byteStream());
                String responseString = new String(buffer, "UTF-8");
                CommonUtility.logLong("OkHttpResponse", "response data=" + responseString);
                ResponseData responseData = new ResponseData();
                responseData.loadFromString(responseString);
                // A body that is not JSON, or a header that is not a JSONObject, reads as a null
                // header; it gets code -1 and goes to callFailure.
                PackageResponseHead head = new PackageResponseHead((JSONObject) responseData.getHeader());
                ErrorInfo error = ErrorInfo.fromResponseHead(head);
                // A non-null ErrorInfo means the header reported a failure. Its type is set to 1
                // before it is wrapped in an SAException and sent to onFailure2. A null ErrorInfo
                // counts as success.
                if (error != null) {
                    error.setType(1);
                    callFailure(callback, new SAException(error));
                } else {
                    // parseData runs here on the OkHttp callback thread, and only onSuccess is
                    // posted to the main thread. With a null callback nothing is parsed, and the
                    // posted runnable only dismisses the dialog.
                    callSuccess(callback, callback == null ? null : callback.parseData(responseData.getContent()));
                }
            }
        });
    }

    public void postJson(String url, JSONObject json, final ResultCallback callback) {
        // This step is the only difference from postString. json goes to RequestPackager.wrap
        // together with the package head from the user manager, and the object it returns is what
        // gets sent.
        JSONObject postData = RequestPackager.wrap(Auto11ApplicationLike.getUserManager().getPackageHead(), json);
        RequestBody body = RequestBody.create(JSON_TYPE, postData.toString());
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        startLoading(callback);
        CommonUtility.logLong("OkHttpRequest", "request url=" + url);
        Call call = !(client instanceof OkHttpClient) ? client.newCall(request) : OkHttp3Instrumentation.newCall((OkHttpClient) client, request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "onFailure: " + e.getMessage());
                callError(callback, e.getMessage());
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                byte[] buffer;
                if (!response.isSuccessful()) {
                    Log.e(TAG, "onResponse Error: " + response.message());
                    response.body().close();
                    callError(callback, response.message());
                    return;
                }
                buffer = readStream(response.body().byteStream());
                String responseString = new String(buffer, "UTF-8");
                CommonUtility.logLong("OkHttpResponse", "response data=" + responseString);
                ResponseData responseData = new ResponseData();
                responseData.loadFromString(responseString);
                PackageResponseHead head = new PackageResponseHead((JSONObject) responseData.getHeader());
                ErrorInfo error = ErrorInfo.fromResponseHead(head);
                if (error != null) {
                    error.setType(1);
                    callFailure(callback, new SAException(error));
                } else {
                    callSuccess(callback, callback == null ? null : callback.parseData(responseData.getContent()));
                }
            }
        });
    }

    /**
     * Sends a multipart form with two parts: the package head as JSON text under Head, and the
     * file under File with its own name and an octet-stream type. The file is opened when OkHttp
     * writes the request body, not when this method runs.
     */
    public void uploadFile(String url, String filePath, final ResultCallback callback) {
        PackageHeadManager userManager = Auto11ApplicationLike.getUserManager();
        RequestBody body;
        File file = new File(filePath);

        body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("Head", userManager.getPackageHead().getJsonObject().toString())
                .addFormDataPart("File", file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        startLoading(callback);
        CommonUtility.logLong("OkHttpRequest", "request url=" + url + "; filePath=" + filePath);
        Call call = !(client instanceof OkHttpClient) ? client.newCall(request) : OkHttp3Instrumentation.newCall((OkHttpClient) client, request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callError(callback, e.getMessage());
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                byte[] buffer;
                if (!response.isSuccessful()) {
                    response.body().close();
                    callError(callback, response.message());
                    return;
                }
                buffer = readStream(response.body().byteStream());
                String responseString = new String(buffer, "UTF-8");
                CommonUtility.logLong("OkHttpResponse", "response data=" + responseString);
                ResponseData responseData = new ResponseData();
                responseData.loadFromString(responseString);
                PackageResponseHead head = new PackageResponseHead((JSONObject) responseData.getHeader());
                ErrorInfo error = ErrorInfo.fromResponseHead(head);
                if (error != null) {
                    error.setType(1);
                    callFailure(callback, new SAException(error));
                } else {
                    callSuccess(callback, callback == null ? null : callback.parseData(responseData.getContent()));
                }
            }
        });
    }

    /**
     * Runs on the caller's thread before the call is enqueued. When showLoading is set, it first
     * dismisses any dialog left from an earlier request. It then shows a new dialog only if
     * ActivityTracker has a current activity. A failure to show is swallowed so the request still
     * goes out. onStart is called afterwards whether or not a dialog appeared.
     */
    private void startLoading(final ResultCallback callback) {
        if (showLoading) {
            dismissLoading();
            if (ActivityTracker.getInstance().getActivity() != null) {
                loadingDialog = new ProgressDialog2(ActivityTracker.getInstance().getActivity(), null);
                try {
                    loadingDialog.show();
                } catch (Exception ignored) {

                }
            }
        }
        if (callback != null) {
            callback.onStart();
        }
    }

    /**
     * Dismissal rides on the posted runnable, which is posted with a null callback too. The same
     * holds for callFailure and callError.
     */
    private void callSuccess(final ResultCallback callback, final Object data) {
        // Posting to the main looper makes the callback and the dismissal run on the UI thread, in
        // that order.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(data);
                }
                dismissLoading();
            }
        });
    }

    /**
     * Used only for errors that the response header reports, delivered as an SAException through
     * onFailure2. Transport and HTTP status failures go to callError instead.
     */
    private void callFailure(final ResultCallback callback, final SAException error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFailure2(error);
                }
                dismissLoading();
            }
        });
    }

    /**
     * Receives a plain message. By default showErrorToast appends it to a fixed text in a short
     * toast, and a null message from IOException.getMessage appears as the text null.
     */
    private void callError(final ResultCallback callback, final String err) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.showErrorToast(err);
                }
                dismissLoading();
            }
        });
    }

    private void dismissLoading() {
        // isShowing is checked first, so a dialog that was already dismissed or never managed to
        // show is left alone. Failures to cancel are ignored.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                loadingDialog.cancel();
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * Copies the stream until read returns -1, in chunks of at most 4096 bytes. For example, a
     * 10000-byte body needs at least three reads (4096, 4096, 1808) before the end. An empty body
     * yields an empty array.
     */
    private byte[] readStream(InputStream inStream) throws IOException {
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len = -1;
        while ((len = inStream.read(buffer)) != -1) {
            outSteam.write(buffer, 0, len);
        }
        return outSteam.toByteArray();
    }

    /**
     * Only onSuccess and onFailure2 must be implemented. onStart runs on the requesting thread,
     * parseData on the OkHttp callback thread, and the other methods on the main thread.
     */
    public static abstract class ResultCallback {
        public void onStart() {
        }

        public abstract void onSuccess(final Object data);

        public abstract void onFailure2(final SAException error);

        public void showErrorToast(String err) {
            if (ActivityTracker.getInstance().getActivity() != null) {
                Toast.makeText(ActivityTracker.getInstance().getActivity(), "请求出错，请重试或检查网络设置! err:" + err, Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * By default the response content passes through unchanged. Whatever an override returns
         * is what onSuccess receives.
         */
        public Object parseData(final Object data) {
            return data;
        }
    }
}
