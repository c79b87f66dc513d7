package com.cybelor.auto11.base.net;

import com.cybelor.auto11.base.SAException;

import java.io.InputStream;

/**
 * Http结果处理
 */
public interface HttpResponseHandler<Result> {
    /**
     * @param statusCode 状态码
     * @param content    返回内容
     * @return 处理请求结果
     */
    public Result handleResponse(int statusCode, InputStream content) throws SAException;
}
