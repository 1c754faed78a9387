package com.brimedex.doctor.common.network;

import com.brimedex.doctor.common.utils.LogUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

/**
 * 项目描述：打印每个请求及其返回（文本、JSON 返回打印内容）
 */
public class LoggingInterceptor implements Interceptor {

    private static final String TAG = "LoggingInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String body = "";
        if (request.body() != null) {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            body = buffer.readUtf8();
        }
        LogUtil.i(TAG, "--> " + request.method() + " " + request.url() + " " + body);
        long start = System.currentTimeMillis();
        Response response = chain.proceed(request);
        long time = System.currentTimeMillis() - start;
        MediaType type = response.body() != null ? response.body().contentType() : null;
        String content = "";
        if (type != null && ("text".equals(type.type()) || "json".equals(type.subtype()))) {
            content = response.peekBody(Long.MAX_VALUE).string();
        }
        LogUtil.i(TAG, "<-- " + response.code() + " " + request.url() + " (" + time + "ms) " + content);
        return response;
    }
}
