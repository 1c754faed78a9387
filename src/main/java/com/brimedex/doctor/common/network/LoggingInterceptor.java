/*
 * OkHttp interceptor that logs the method, URL and response code of each request once the rest of
 * the chain has answered; bodies are not read.
 */
package com.brimedex.doctor.common.network;

import com.brimedex.doctor.common.utils.LogUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 项目描述：打印每个请求的方法、地址及返回码（不打印内容：内有密码、验证码、token）
 */
public class LoggingInterceptor implements Interceptor {

    private static final String TAG = "LoggingInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        // Logs only after proceed returns, so a request that throws is not logged here.
        LogUtil.i(TAG, request.method() + " " + request.url() + " " + response.code());
        return response;
    }
}
