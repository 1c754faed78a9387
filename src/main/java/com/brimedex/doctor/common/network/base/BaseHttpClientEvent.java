/*
 * Shared helpers for the request classes: build token parameters, register subscriptions, and turn
 * a reply or an error into a BaseDataEvent that is posted on the event bus. resultSuccessConvert
 * handles every reply that arrives, whatever its code, while resultFailureConvert maps thrown
 * errors to a code and a localized message. Both end in postResult, which adds an AuthFailureEvent
 * for either auth-failure code.
 */
package com.brimedex.doctor.common.network.base;

import com.brimedex.doctor.R;
import com.brimedex.doctor.common.AppContext;
import com.brimedex.doctor.common.event.AuthFailureEvent;
import com.brimedex.doctor.common.exception.ApiException;
import com.brimedex.doctor.common.exception.CodeConstant;
import com.brimedex.doctor.common.network.bean.ResponseResult;
import com.brimedex.doctor.common.network.event.BaseDataEvent;
import com.brimedex.doctor.common.utils.BusUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import rx.Subscription;

/**
 * 项目描述：网络请求基类，把请求结果转为事件发出
 * 成功（code 200）时 resultSate 为 0；失败时 resultSate 为 -1，code、msg 为状态码和提示；
 * 登录失效（code 202 或本地无 token）时另发 AuthFailureEvent
 */
public class BaseHttpClientEvent {

    /**
     * Static and shared by all subclasses; each request method writes it and reads it back before
     * returning, so it holds only the last tag set.
     */
    protected static String subscriptionTag;

    /**
     * 带 token 的请求参数
     */
    protected static Map<String, String> getTokenParams() {
        // A new mutable map on each call, so callers can add their own fields to it.
        Map<String, String> params = new HashMap<>();
        params.put("token", AppContext.getInstance().getToken());
        return params;
    }

    protected static void addSubscription(String tag, Subscription subscription) {
        AppContext.getInstance().subscriptionManage.add(tag, subscription);
    }

    @SuppressWarnings("unchecked")
    protected static void resultSuccessConvert(ResponseResult result, BaseDataEvent event) {
        event.setCode(result.getCode());
        // Only RESPONSE_CODE_SUCCESS copies data; any other code leaves data unset and copies the
        // server message instead.
        if (result.getCode() == CodeConstant.RESPONSE_CODE_SUCCESS) {
            event.setResultSate(CodeConstant.APP_CODE_RESULT_SUCCESS);
            event.setData(result.getData());
        } else {
            event.setResultSate(CodeConstant.APP_CODE_RESULT_FAILURE);
            event.setMsg(result.getMsg());
        }
        postResult(event);
    }

    protected static void resultFailureConvert(Throwable throwable, BaseDataEvent event) {
        event.setResultSate(CodeConstant.APP_CODE_RESULT_FAILURE);
        // An ApiException keeps its own code, e.g. APP_CODE_NETWORK_NOT_AVAILABLE from the
        // pre-request check; a transport IOException maps to that same network code.
        if (throwable instanceof ApiException) {
            event.setCode(((ApiException) throwable).getCode());
            event.setMsg(throwable.getMessage());
        } else if (throwable instanceof IOException) {
            event.setCode(CodeConstant.APP_CODE_NETWORK_NOT_AVAILABLE);
            event.setMsg(AppContext.string(R.string.network_error));
        } else {
            // Any other throwable reports APP_CODE_RESULT_FAILURE as its code with a generic
            // message.
            event.setCode(CodeConstant.APP_CODE_RESULT_FAILURE);
            event.setMsg(AppContext.string(R.string.network_request_failure));
        }
        postResult(event);
    }

    private static void postResult(BaseDataEvent event) {
        // The data event is posted first, and the AuthFailureEvent follows it.
        BusUtils.post(event);
        if (event.getCode() == CodeConstant.RESPONSE_CODE_AUTH_FAILURE
                || event.getCode() == CodeConstant.APP_CODE_ID_AUTH_FAILURE) {
            BusUtils.post(new AuthFailureEvent());
        }
    }
}
