/*
 * Runs the version check and posts its result as an UpdateVersionEvent, in the same way the user
 * requests post theirs.
 */
package com.brimedex.doctor.common.network.update;

import android.support.annotation.NonNull;

import com.brimedex.doctor.common.network.base.BaseHttpClientEvent;
import com.brimedex.doctor.common.network.bean.ResponseResult;
import com.brimedex.doctor.common.utils.LogUtil;
import com.brimedex.doctor.common.utils.RxUtils;
import com.trello.rxlifecycle.LifecycleTransformer;

import rx.Subscription;

public class HttpUpdateClientEvent extends BaseHttpClientEvent {
    private static final String TAG = "HttpUpdateClientEvent";

    /**
     * 检查版本更新
     */
    public static void getVersion(String tag, @NonNull LifecycleTransformer<ResponseResult<UpdateVesion>> transformer) {
        subscriptionTag = "getVersion";
        // UpdateVesion.class makes a successful reply's data, declared as Object by the API, be
        // converted into UpdateVesion; the tag argument becomes the event's type.
        Subscription subscription = RxUtils.httpRequestAndMap(HttpUpdateClient.checkVersion(getTokenParams()), transformer, UpdateVesion.class)
                .doOnUnsubscribe(() -> LogUtil.i(TAG, "getVersion:unsubscribe"))
                .subscribe(res -> {
                            resultSuccessConvert(res, new UpdateVersionEvent(tag));
                        }
                        , throwable -> resultFailureConvert(throwable, new UpdateVersionEvent(tag)));
        addSubscription(subscriptionTag, subscription);
    }
}
