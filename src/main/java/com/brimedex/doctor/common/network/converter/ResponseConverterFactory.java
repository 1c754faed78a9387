/*
 * Retrofit converter factory that parses reply bodies declared as ResponseResult with AppService's
 * Gson; for any other type it returns null so Retrofit tries the next factory.
 */
package com.brimedex.doctor.common.network.converter;

import com.google.gson.reflect.TypeToken;
import com.brimedex.doctor.common.network.AppService;
import com.brimedex.doctor.common.network.bean.ResponseResult;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 项目描述：把接口返回的 JSON 读为 ResponseResult（{code, msg, data}），其他类型交给后面的转换器
 */
public class ResponseConverterFactory extends Converter.Factory {

    public static ResponseConverterFactory create() {
        return new ResponseConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (TypeToken.get(type).getRawType() != ResponseResult.class) {
            return null;
        }
        return (Converter<ResponseBody, Object>) body -> {
            try {
                // Uses the full generic type from the API method, and the finally block closes the
                // body even when parsing throws.
                return AppService.buildGson().fromJson(body.charStream(), type);
            } finally {
                body.close();
            }
        };
    }
}
