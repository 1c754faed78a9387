package com.brimedex.doctor.common.network.update;

import android.support.annotation.NonNull;

import com.brimedex.doctor.common.network.bean.ResponseResult;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 类描述：版本更新接口
 */
public interface IHttpUpdateApi {

    /**
     * 检查最新版本
     *
     * @param map
     * @return Observable<ResponseResult<Object>>
     */
    @FormUrlEncoded
    @POST("doctor-app/checkVersion")
    Observable<ResponseResult<Object>> checkVersion(
            @FieldMap @NonNull Map<String, String> map);
}
