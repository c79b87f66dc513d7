/*
 * Turns an HTTP status and body stream into a typed result and raises SAException for any failure.
 * handleResponse rejects any status other than 200 and reads the whole body as UTF-8. It then
 * loads the body into ResponseData and checks the header's error code. Only after that does it
 * hand the content to the subclass's parseResult.
 */
package com.cybelor.auto11.base.net;

import com.cybelor.auto11.base.ErrorInfo;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.entity.PackageResponseHead;
import com.cybelor.auto11.base.entity.ResponseData;
import com.cybelor.auto11.utlis.CommonUtility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * 返回结果处理
 */
public abstract class BaseResponseHandler<Result> implements HttpResponseHandler<Result> {

    public abstract Result parseResult(Object obj) throws SAException;

    @Override
    public Result handleResponse(int statusCode, InputStream content) throws SAException {
        // A status other than 200 ends the call here, before the body is read, with the code from
        // ErrorInfo.fromHttpStatus.
        if (statusCode != 200) {

            // 抛出异常
            ErrorInfo info = ErrorInfo.fromHttpStatus(statusCode);
            throw new SAException(info);
        }

        try {
            ResponseData respData = new ResponseData();

            // Read all data
            byte[] rawData = readStream(content);

            String strResp = new String(rawData, "UTF-8");
            CommonUtility.logLong("BaseHttpResponseHandler", "handleResponse, response data=" + strResp);

            // 先通过包头检查返回码等信息
            respData.loadFromString(strResp);

            checkResponseHead(respData);

            Object respObject = respData.getContent();

            // Handle data.
            return parseResult(respObject);
        } catch (Exception err) {
            // SAExceptions from the header check or parseResult pass through unchanged, so their
            // codes survive. Anything else, such as a failed read or a header that is not a
            // JSONObject, becomes code 4000000 with the exception text as detail.
            if (err instanceof SAException) {
                throw (SAException) err;
            }

            err.printStackTrace();
            ErrorInfo info = new ErrorInfo();
            info.setCode(4000000);
            info.setDetail(err.toString());
            throw new SAException(info);
        }
    }

    /**
     * Reads to the end of the stream in 4096-byte chunks and leaves the stream open;
     * HttpRequestExecutor closes it after handleResponse returns.
     */
    private byte[] readStream(InputStream is) throws IOException {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();

        byte[] buffer = new byte[4096];

        int len;
        while ((len = is.read(buffer)) != -1) {
            bout.write(buffer, 0, len);
        }

        return bout.toByteArray();
    }

    /**
     * 检查返回头错误信息
     */
    private void checkResponseHead(ResponseData data) throws SAException {
        if (data != null) {
            JSONObject responseHead = (JSONObject) data.getHeader();
            PackageResponseHead head = new PackageResponseHead(responseHead);
            ErrorInfo info = ErrorInfo.fromResponseHead(head);
            if (info != null) {
                // Type 1 marks the error as coming from the response header rather than from the
                // HTTP status or I/O.
                info.setType(1);
                throw new SAException(info);
            }
        }
    }
}
