package com.brimedex.doctor.common.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.brimedex.doctor.R;
import com.brimedex.doctor.common.AppContext;
import com.brimedex.doctor.common.exception.ApiException;
import com.brimedex.doctor.common.exception.CodeConstant;
import com.brimedex.doctor.common.network.AppService;
import com.brimedex.doctor.common.network.bean.ResponseResult;
import com.trello.rxlifecycle.LifecycleTransformer;

import java.lang.reflect.Type;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 项目描述：网络请求的前置检查和结果转换
 */
public class RxUtils {

    /**
     * 转换 data 时保留 null 字段，以便 NullStringToEmptyAdapterFactory 把 null 字符串读为 ""
     */
    private static final Gson TREE_GSON = new GsonBuilder().serializeNulls().create();

    /**
     * 无网络时以 APP_CODE_NETWORK_NOT_AVAILABLE 结束，否则直接完成（不发射数据）
     */
    public static <T> Observable<T> checkNetworkConnection() {
        return Observable.defer(() -> NetWorkUtils.isNetworkConnected()
                ? Observable.<T>empty()
                : Observable.<T>error(new ApiException(CodeConstant.APP_CODE_NETWORK_NOT_AVAILABLE,
                AppContext.string(R.string.network_error))));
    }

    /**
     * 未保存 token 时以 APP_CODE_ID_AUTH_FAILURE 结束，否则直接完成
     */
    public static <T> Observable<T> checkTokenAndUid() {
        return Observable.defer(() -> TextUtils.isEmpty(AppContext.getInstance().getToken())
                ? Observable.<T>error(new ApiException(CodeConstant.APP_CODE_ID_AUTH_FAILURE,
                AppContext.string(R.string.text_auth_failure)))
                : Observable.<T>empty());
    }

    /**
     * 请求成功（code 200）时把 data 转为 clazz，IO线程请求，主线程回调
     */
    public static <T> Observable<ResponseResult<T>> httpRequestAndMap(Observable<ResponseResult> observable,
                                                                     LifecycleTransformer<ResponseResult<T>> transformer,
                                                                     Class<T> clazz) {
        return httpRequestAndMapList(observable, transformer, clazz);
    }

    /**
     * data 保持原样
     */
    public static <T> Observable<ResponseResult<T>> httpRequestAndMap(Observable<ResponseResult> observable,
                                                                     LifecycleTransformer<ResponseResult<T>> transformer) {
        return httpRequestAndMapList(observable, transformer, null);
    }

    /**
     * 请求成功（code 200）时把 data 转为 type（如 List 的 TypeToken），IO线程请求，主线程回调
     */
    @SuppressWarnings("unchecked")
    public static <T> Observable<ResponseResult<T>> httpRequestAndMapList(Observable<ResponseResult> observable,
                                                                         LifecycleTransformer<ResponseResult<T>> transformer,
                                                                         Type type) {
        return observable
                .map(result -> {
                    if (type != null && result.getCode() == CodeConstant.RESPONSE_CODE_SUCCESS && result.getData() != null) {
                        result.setData(AppService.buildGson().fromJson(TREE_GSON.toJsonTree(result.getData()), type));
                    }
                    return (ResponseResult<T>) result;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(transformer);
    }
}
