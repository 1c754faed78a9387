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
 * Checks before a network request and conversion of its result.
 */
public class RxUtils {

    /**
     * Keeps null fields when converting data, so NullStringToEmptyAdapterFactory reads null
     * strings as ""
     */
    private static final Gson TREE_GSON = new GsonBuilder().serializeNulls().create();

    /**
     * Fails with APP_CODE_NETWORK_NOT_AVAILABLE without a network, else completes (emits nothing)
     */
    public static <T> Observable<T> checkNetworkConnection() {
        return Observable.defer(() -> NetWorkUtils.isNetworkConnected()
                ? Observable.<T>empty()
                : Observable.<T>error(new ApiException(CodeConstant.APP_CODE_NETWORK_NOT_AVAILABLE,
                AppContext.string(R.string.network_error))));
    }

    /**
     * Fails with APP_CODE_ID_AUTH_FAILURE when no token is saved, else completes
     */
    public static <T> Observable<T> checkTokenAndUid() {
        return Observable.defer(() -> TextUtils.isEmpty(AppContext.getInstance().getToken())
                ? Observable.<T>error(new ApiException(CodeConstant.APP_CODE_ID_AUTH_FAILURE,
                AppContext.string(R.string.text_auth_failure)))
                : Observable.<T>empty());
    }

    /**
     * On success (code 200) converts data to clazz; requests on the IO thread, answers on the main
     * thread
     */
    public static <T> Observable<ResponseResult<T>> httpRequestAndMap(Observable<ResponseResult> observable,
                                                                     LifecycleTransformer<ResponseResult<T>> transformer,
                                                                     Class<T> clazz) {
        return httpRequestAndMapList(observable, transformer, clazz);
    }

    /**
     * Leaves data as it is
     */
    public static <T> Observable<ResponseResult<T>> httpRequestAndMap(Observable<ResponseResult> observable,
                                                                     LifecycleTransformer<ResponseResult<T>> transformer) {
        return httpRequestAndMapList(observable, transformer, null);
    }

    /**
     * On success (code 200) converts data to type (e.g. a List TypeToken); requests on the IO
     * thread, answers on the main thread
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
