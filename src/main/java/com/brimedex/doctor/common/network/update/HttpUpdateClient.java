/*
 * Builds the version-check request as a concatenation of a network check, then a token check, then
 * the API call.
 */
package com.brimedex.doctor.common.network.update;

import android.support.annotation.NonNull;

import com.brimedex.doctor.common.network.AppService;
import com.brimedex.doctor.common.network.bean.ResponseResult;
import com.brimedex.doctor.common.utils.RxUtils;

import java.util.Map;

import rx.Observable;

/**
 * 项目描述：版本更新
 */
public class HttpUpdateClient {

    /**
     * 检查最新版本
     *
     * @param map
     * @return Observable<ResponseResult>
     */
    public static Observable<ResponseResult> checkVersion(@NonNull Map<String, String> map) {
        // concat subscribes to each source in order, so a missing network or token fails with
        // ApiException before the request runs; the checks emit nothing, so only the reply is
        // emitted.
        return Observable.concat(
                RxUtils.checkNetworkConnection(),
                RxUtils.checkTokenAndUid(),
                AppService.getUpdateHttpService().checkVersion(map));
    }
}
