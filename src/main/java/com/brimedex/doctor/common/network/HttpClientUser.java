/*
 * Static entry points for login, account, password, doctor-profile and user-list requests, chained
 * like HttpClient. Each is a concat of RxUtils.checkNetworkConnection, usually
 * RxUtils.checkTokenAndUid, and then the Retrofit call, with each source subscribed only after the
 * previous one completes. login, forgetPassword and verifyCode skip the token check and run with
 * only the network check; every other method here needs both. An error from a check ends the chain
 * before the request is sent.
 */
package com.brimedex.doctor.common.network;

import android.support.annotation.NonNull;

import com.brimedex.doctor.common.network.bean.ResponseResult;
import com.brimedex.doctor.common.utils.RxUtils;

import java.util.Map;

import rx.Observable;

/**
 * 项目描述：用户信息
 */

public class HttpClientUser {

    /**
     * 登录
     *
     * @param phone
     * @param password
     * @return Observable<ResponseResult>
     */
    public static  Observable<ResponseResult> login(@NonNull String phone, @NonNull String password) {

        // phone is sent in the username form field, and only the network check runs first.
        return Observable.concat(RxUtils.checkNetworkConnection(),
                 AppService.getHttpService().login(phone,password));
    }

    /**
     * 获取用户信息
     *
     * @param map
     * @return Observable<ResponseResult>
     */
    public static Observable<ResponseResult> userInfo(@NonNull Map<String, String> map) {
        // Posts to doctor-app/getUserInfo; map entries are sent as form fields.
        return Observable.concat(
                RxUtils.checkNetworkConnection(),
                RxUtils.checkTokenAndUid(),
                AppService.getHttpService().userInfo(map));
    }

    /**
     * 根据手机号查询用户基本信息
     *
     * @param map
     * @return Observable<ResponseResult>
     */

    public static Observable<ResponseResult> searchUser(@NonNull Map<String,String> map){
        // Posts to doctor-app/searchUser; the map carries the search fields as given.
        return Observable.concat(
                RxUtils.checkNetworkConnection(),
                RxUtils.checkTokenAndUid(),
                AppService.getHttpService().searchUser(map));
    }

    /**
     * 更新用户信息
     *
     * @param map
     * @return Observable<ResponseResult>
     */

    public static Observable<ResponseResult> updateUserInfo(@NonNull Map<String,String> map){
        // Same token-checked chain as userInfo, posting to doctor-app/updateUserInfo.
        return Observable.concat(
                RxUtils.checkNetworkConnection(),
                RxUtils.checkTokenAndUid(),
                AppService.getHttpService().updateUserInfo(map));
    }


    /**
     * 编辑 医生信息
     *
     * @param map
     * @return Observable<ResponseResult>
     */

    public static Observable<ResponseResult> updateDoctorInfo(@NonNull Map<String,String> map){
        // Posts to doctor-app/edit, a path that doesn't follow the method name.
        return Observable.concat(
                RxUtils.checkNetworkConnection(),
                RxUtils.checkTokenAndUid(),
                AppService.getHttpService().updateDoctorInfo(map));
    }

    /**
     * 获取医生信息
     *
     * @param map
     * @return Observable<ResponseResult>
     */

    public static Observable<ResponseResult> doctorInfo(@NonNull Map<String,String> map){
        // Posts to doctor-app/doctorInfo after both checks.
        return Observable.concat(
                RxUtils.checkNetworkConnection(),
                RxUtils.checkTokenAndUid(),
                AppService.getHttpService().doctorInfo(map));
     }


    /**
     * 退出
     *
     * @param map
     * @return Observable<ResponseResult>
     */

    public static Observable<ResponseResult> logout(@NonNull Map<String,String> map){
        // logout also needs the token check to pass; if that check errors, the logout request is
        // never sent.
        return Observable.concat(
                RxUtils.checkNetworkConnection(),
                RxUtils.checkTokenAndUid(),
                AppService.getHttpService().logout(map));
    }

    /**
     * 修改密码
     *
     * @param map
     * @return Observable<ResponseResult>
     */

    public static Observable<ResponseResult> updatePassword(@NonNull Map<String,String> map){
        // Both checks run before the password change is posted.
        return Observable.concat(RxUtils.checkNetworkConnection(),
                RxUtils.checkTokenAndUid(),
                AppService.getHttpService().updatePassword(map));
    }


    /**
     * 忘记密码
     *
     * @param map
     * @return Observable<ResponseResult>
     */

    public static Observable<ResponseResult> forgetPassword(@NonNull Map<String,String> map){
        // Only the network check runs, so this can be called without a token or uid.
        return Observable.concat(RxUtils.checkNetworkConnection(),
                AppService.getHttpService().forgetPassword(map));
    }


    /**
     * 验证码
     *
     * @param map
     * @return Observable<ResponseResult>
     */

    public static Observable<ResponseResult> verifyCode(@NonNull Map<String,String> map){
        // Posts to sms/getVerifyCode, the only user request outside doctor-app/, with only the
        // network check.
        return Observable.concat(RxUtils.checkNetworkConnection(),
                AppService.getHttpService().verifyCode(map));
    }


    /**
     * 添加用户
     *
     * @param map
     * @return Observable<ResponseResult>
     */
    public static Observable<ResponseResult> addUser(@NonNull Map<String,String> map){
        // Posts to doctor-app/addUser after both checks.
        return Observable.concat(RxUtils.checkNetworkConnection(),
                RxUtils.checkTokenAndUid(),
                AppService.getHttpService().addUser(map));
    }

    /**
     * 删除关注
     *
     * @param map
     * @return Observable<ResponseResult>
     */
    public static Observable<ResponseResult> delUser(@NonNull Map<String,String> map){
        // Posts to doctor-app/delUser; each map entry becomes one form field.
        return Observable.concat(RxUtils.checkNetworkConnection(),
                RxUtils.checkTokenAndUid(),
                AppService.getHttpService().delUser(map));
    }

}
