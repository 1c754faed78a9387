/*
 * Starts user and doctor account requests and turns each reply into a typed event posted on the
 * event bus. Each request method fills a parameter map (most start from getTokenParams, so they
 * carry the saved token), passes the HttpClientUser observable to RxUtils.httpRequestAndMap with
 * the caller's lifecycle transformer, and subscribes with resultSuccessConvert and
 * resultFailureConvert from the base class. The resulting Subscription is registered under a fixed
 * tag through addSubscription. The static subscriptionTag lives in the base class and is
 * overwritten by each request method, so each method sets it just before it is read back at the
 * end. The type argument is copied into the event so subscribers can tell which page asked.
 */
package com.brimedex.doctor.common.network;

import android.support.annotation.NonNull;

import com.brimedex.doctor.common.bean.DoctorInfo;
import com.brimedex.doctor.common.bean.UserInfo;
import com.brimedex.doctor.common.network.base.BaseHttpClientEvent;
import com.brimedex.doctor.common.network.bean.LoginData;
import com.brimedex.doctor.common.network.bean.ResponseResult;
import com.brimedex.doctor.common.network.event.DoctorInfoDataEvent;
import com.brimedex.doctor.common.network.event.LoginDataEvent;
import com.brimedex.doctor.common.network.event.PasswordEvent;
import com.brimedex.doctor.common.network.event.UpdateUserInfoDataEvent;
import com.brimedex.doctor.common.network.event.UserInfoDataEvent;
import com.brimedex.doctor.common.network.event.UserOperationEvent;
import com.brimedex.doctor.common.network.event.VerifyCodeEvent;
import com.brimedex.doctor.common.utils.LogUtil;
import com.brimedex.doctor.common.utils.RxUtils;
import com.trello.rxlifecycle.LifecycleTransformer;

import java.util.HashMap;
import java.util.Map;

import rx.Subscription;

/**
 * 项目描述：用户、医生信息相关请求，结果以事件发出
 */
public class HttpClientUserEvent extends BaseHttpClientEvent {
    private static final String TAG = "HttpClientUserEvent";

    /**
     * 登录
     */
    public static void login(@NonNull String phone, @NonNull String password, @NonNull LifecycleTransformer<ResponseResult<LoginData>> transformer) {
        // Writes the shared static field; this method reads it back only when registering the
        // subscription at the end.
        subscriptionTag = "login";
        // Passing LoginData.class makes a successful reply's data be converted to LoginData before
        // it reaches the success handler; the transformer ends the subscription with the caller's
        // lifecycle.
        Subscription subscription = RxUtils.httpRequestAndMap(HttpClientUser.login(phone, password), transformer, LoginData.class)
                .doOnUnsubscribe(() -> LogUtil.i(TAG, "login:unsubscribe"))
                .subscribe(res -> {
                            // A reply whose code is not success still arrives here and becomes a
                            // failure event; only thrown errors take the second handler.
                            resultSuccessConvert(res, new LoginDataEvent());
                        }
                        , throwable -> resultFailureConvert(throwable, new LoginDataEvent()));
        // The subscription manager on AppContext keeps it under the tag login.
        addSubscription(subscriptionTag, subscription);
    }

    /**
     * 获取短信验证码
     */
    public static void getVerifyCode(@NonNull String phone, @NonNull LifecycleTransformer<ResponseResult<String>> transformer) {
        subscriptionTag = "getVerifyCode";
        // A fresh map instead of getTokenParams, so this request carries only the phone number and
        // no token.
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        // Without a class argument, data is left as Gson deserialized it and reaches subscribers
        // unconverted.
        Subscription subscription = RxUtils.httpRequestAndMap(HttpClientUser.verifyCode(params), transformer)
                .doOnUnsubscribe(() -> LogUtil.i(TAG, "getVerifyCode:unsubscribe"))
                .subscribe(res -> {
                            resultSuccessConvert(res, new VerifyCodeEvent());
                        }
                        , throwable -> resultFailureConvert(throwable, new VerifyCodeEvent()));
        addSubscription(subscriptionTag, subscription);
    }

    /**
     * 忘记密码
     */
    public static void forgetPassword(@NonNull String phone, @NonNull String password, @NonNull String code, String type, @NonNull LifecycleTransformer<ResponseResult<String>> transformer) {
        subscriptionTag = "forgetPassword";
        // Phone, new password and code are sent without a token; type goes only into the event,
        // never into the request.
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("password", password);
        params.put("code", code);
        Subscription subscription = RxUtils.httpRequestAndMap(HttpClientUser.forgetPassword(params), transformer)
                .doOnUnsubscribe(() -> LogUtil.i(TAG, "forgetPassword:unsubscribe"))
                .subscribe(res -> {
                            resultSuccessConvert(res, new PasswordEvent(type));
                        }
                        , throwable -> resultFailureConvert(throwable, new PasswordEvent(type)));
        addSubscription(subscriptionTag, subscription);
    }

    /**
     * 修改密码
     */
    public static void updatePassword(@NonNull String oldPassword, @NonNull String newPassword, String type, @NonNull LifecycleTransformer<ResponseResult<String>> transformer) {
        subscriptionTag = "updatePassword";
        // Starts from a new map already holding the saved token, then adds both passwords.
        Map<String, String> params = getTokenParams();
        params.put("oldPassword", oldPassword);
        params.put("newPassword", newPassword);
        Subscription subscription = RxUtils.httpRequestAndMap(HttpClientUser.updatePassword(params), transformer)
                .doOnUnsubscribe(() -> LogUtil.i(TAG, "updatePassword:unsubscribe"))
                .subscribe(res -> {
                            // Posts the same PasswordEvent type as forgetPassword, so only the
                            // type field tells the two results apart.
                            resultSuccessConvert(res, new PasswordEvent(type));
                        }
                        , throwable -> resultFailureConvert(throwable, new PasswordEvent(type)));
        addSubscription(subscriptionTag, subscription);
    }

    /**
     * 医生信息
     */
    public static void doctorInfo(String type, @NonNull LifecycleTransformer<ResponseResult<DoctorInfo>> transformer) {
        subscriptionTag = "doctorInfo";
        // The token is the only parameter; a successful reply's data becomes a DoctorInfo.
        Subscription subscription = RxUtils.httpRequestAndMap(HttpClientUser.doctorInfo(getTokenParams()), transformer, DoctorInfo.class)
                .doOnUnsubscribe(() -> LogUtil.i(TAG, "doctorInfo:unsubscribe"))
                .subscribe(res -> {
                            resultSuccessConvert(res, new DoctorInfoDataEvent(type));
                        }
                        , throwable -> resultFailureConvert(throwable, new DoctorInfoDataEvent(type)));
        addSubscription(subscriptionTag, subscription);
    }

    /**
     * 用户信息
     */
    public static void userInfo(@NonNull String uid, String type, @NonNull LifecycleTransformer<ResponseResult<UserInfo>> transformer) {
        subscriptionTag = "userInfo";
        Map<String, String> params = getTokenParams();
        params.put("uid", uid);
        // The user is looked up by uid here, while searchUser looks it up by phone.
        Subscription subscription = RxUtils.httpRequestAndMap(HttpClientUser.userInfo(params), transformer, UserInfo.class)
                .doOnUnsubscribe(() -> LogUtil.i(TAG, "userInfo:unsubscribe"))
                .subscribe(res -> {
                            resultSuccessConvert(res, new UserInfoDataEvent(type));
                        }
                        , throwable -> resultFailureConvert(throwable, new UserInfoDataEvent(type)));
        addSubscription(subscriptionTag, subscription);
    }

    /**
     * 根据手机号查询用户
     */
    public static void searchUser(@NonNull String phone, String type, @NonNull LifecycleTransformer<ResponseResult<UserInfo>> transformer) {
        subscriptionTag = "searchUser";
        Map<String, String> params = getTokenParams();
        params.put("phone", phone);
        Subscription subscription = RxUtils.httpRequestAndMap(HttpClientUser.searchUser(params), transformer, UserInfo.class)
                .doOnUnsubscribe(() -> LogUtil.i(TAG, "searchUser:unsubscribe"))
                .subscribe(res -> {
                            // Shares UserInfoDataEvent with userInfo, so a subscriber listening
                            // for both can tell them apart only by type.
                            resultSuccessConvert(res, new UserInfoDataEvent(type));
                        }
                        , throwable -> resultFailureConvert(throwable, new UserInfoDataEvent(type)));
        addSubscription(subscriptionTag, subscription);
    }

    /**
     * 修改用户信息
     */
    public static void updateUserInfo(@NonNull UserInfo userInfo, String type, @NonNull LifecycleTransformer<ResponseResult<String>> transformer) {
        // Each field is sent as a string: numbers go through concatenation with an empty string,
        // so a sex of 1 becomes "1".
        Map<String, String> params = getTokenParams();
        params.put("uid", userInfo.getUid() + "");
        params.put("nickName", userInfo.getNickName());
        params.put("sex", userInfo.getSex() + "");
        params.put("birthday", userInfo.getBirthday());
        params.put("height", userInfo.getHeight() + "");
        params.put("weight", userInfo.getWeight() + "");
        params.put("caseHistory", userInfo.getCaseHistory());
        // Delegates to the private overload, which sets the subscription tag; neither public
        // overload sets it itself.
        updateUserInfo(params, type, transformer);
    }

    /**
     * 修改用户病史
     */
    public static void updateUserInfo(int uid, @NonNull String caseHistory, String type, @NonNull LifecycleTransformer<ResponseResult<String>> transformer) {
        // Sends only uid and caseHistory with the token, leaving the other profile fields out of
        // the request.
        Map<String, String> params = getTokenParams();
        params.put("uid", uid + "");
        params.put("caseHistory", caseHistory);
        updateUserInfo(params, type, transformer);
    }

    /**
     * Shared by both public overloads, so both register their subscription under the same tag
     * updateUserInfo.
     */
    private static void updateUserInfo(Map<String, String> params, String type, LifecycleTransformer<ResponseResult<String>> transformer) {
        subscriptionTag = "updateUserInfo";
        Subscription subscription = RxUtils.httpRequestAndMap(HttpClientUser.updateUserInfo(params), transformer)
                .doOnUnsubscribe(() -> LogUtil.i(TAG, "updateUserInfo:unsubscribe"))
                .subscribe(res -> {
                            resultSuccessConvert(res, new UpdateUserInfoDataEvent(type));
                        }
                        , throwable -> resultFailureConvert(throwable, new UpdateUserInfoDataEvent(type)));
        addSubscription(subscriptionTag, subscription);
    }

    /**
     * 关注用户
     */
    public static void addUser(@NonNull String username, String type, @NonNull LifecycleTransformer<ResponseResult<String>> transformer) {
        subscriptionTag = "addUser";
        Map<String, String> params = getTokenParams();
        // The followed user is named by username here, while deleUser names it by uid.
        params.put("username", username);
        Subscription subscription = RxUtils.httpRequestAndMap(HttpClientUser.addUser(params), transformer)
                .doOnUnsubscribe(() -> LogUtil.i(TAG, "addUser:unsubscribe"))
                .subscribe(res -> {
                            resultSuccessConvert(res, new UserOperationEvent(type));
                        }
                        , throwable -> resultFailureConvert(throwable, new UserOperationEvent(type)));
        addSubscription(subscriptionTag, subscription);
    }

    /**
     * 取消关注，tag（列表位置）随事件带回
     */
    public static void deleUser(int uid, int tag, String type, @NonNull LifecycleTransformer<ResponseResult<String>> transformer) {
        // The tag text is delUser, which differs from the method name deleUser.
        subscriptionTag = "delUser";
        Map<String, String> params = getTokenParams();
        params.put("uid", uid + "");
        Subscription subscription = RxUtils.httpRequestAndMap(HttpClientUser.delUser(params), transformer)
                .doOnUnsubscribe(() -> LogUtil.i(TAG, "delUser:unsubscribe"))
                .subscribe(res -> {
                            // tag comes back unchanged in the event on success and on failure, so
                            // the subscriber knows which list row the request was about.
                            resultSuccessConvert(res, new UserOperationEvent(type, tag));
                        }
                        , throwable -> resultFailureConvert(throwable, new UserOperationEvent(type, tag)));
        addSubscription(subscriptionTag, subscription);
    }
}
