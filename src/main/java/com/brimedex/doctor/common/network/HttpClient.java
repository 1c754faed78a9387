/*
 * Static entry points for the ECG calendar, analysis list and diagnosis requests. Each method
 * concatenates RxUtils.checkNetworkConnection, RxUtils.checkTokenAndUid and the Retrofit call.
 * concat subscribes to each source only after the previous one completes, so the request is sent
 * only when both checks finish, and an error from either check ends the chain before the request.
 * Each call also builds a fresh Retrofit service through AppService.
 */
package com.brimedex.doctor.common.network;

import android.support.annotation.NonNull;

import com.brimedex.doctor.common.network.bean.ResponseResult;
import com.brimedex.doctor.common.utils.RxUtils;

import java.util.Map;

import okhttp3.ResponseBody;

import rx.Observable;

/**
 * 项目描述：总
 */
public class HttpClient {

    /**
     * 获取当月日历
     *
     * @param map
     * @return Observable<ResponseResult>
     */
    public static Observable<ResponseResult> getEcgMonth(@NonNull Map<String, String> map) {

        // Retrofit's observable is cold, so creating it here eagerly sends nothing until concat
        // subscribes to it.
        return Observable.concat(
                RxUtils.checkNetworkConnection(),
                RxUtils.checkTokenAndUid(),
                AppService.getHttpService().getEcgMonth(map));

    }


    /**
     * 获取某日ECG分析列表
     *
     * @param map
     * @return Observable<ResponseResult>
     */
    public static Observable<ResponseResult> getDayTotal(@NonNull Map<String, String> map) {
        // Posts to doctor-app/getEcgDay; the map's entries become the form fields as given.
        return Observable.concat(
                RxUtils.checkNetworkConnection(),
                RxUtils.checkTokenAndUid(),
                AppService.getHttpService().getDayTotal(map));
    }


    /**
     * 获取待诊断的用户列表
     *
     * @param map
     * @return Observable<ResponseResult>
     */
    public static Observable<ResponseResult> userList(@NonNull Map<String, String> map) {
        // Any items the checks emit reach the subscriber before the server response.
        return Observable.concat(
                RxUtils.checkNetworkConnection(),
                RxUtils.checkTokenAndUid(),
                AppService.getHttpService().userList(map));
    }


    /**
     * 用户心电分析列表
     *
     * @param map
     * @return Observable<ResponseResult>
     */
    public static Observable<ResponseResult> analysisList(@NonNull Map<String, String> map) {
        // Same chain; a network failure stops it before the token check is even subscribed.
        return Observable.concat(
                RxUtils.checkNetworkConnection(),
                RxUtils.checkTokenAndUid(),
                AppService.getHttpService().analysisList(map));
    }


    /**
     * 用户星币明细列表
     *
     * @param map
     * @return Observable<ResponseResult>
     */
    public static Observable<ResponseResult> moneyList(@NonNull Map<String, String> map) {
        // Posts to doctor-app/moneyList; the response data arrives typed as Object.
        return Observable.concat(
                RxUtils.checkNetworkConnection(),
                RxUtils.checkTokenAndUid(),
                AppService.getHttpService().moneyList(map));
    }

    /**
     * 心电详情
     *
     * @param map
     * @return Observable<ResponseResult>
     */

    public static Observable<ResponseResult> ecgDetail(@NonNull Map<String, String> map) {
        return Observable.concat(
                RxUtils.checkNetworkConnection(),
                RxUtils.checkTokenAndUid(),
                AppService.getHttpService().ecgDetail(map));
    }

    /**
     * 下载心电数据
     *
     * @param url
     * @return Observable<ResponseBody>
     */
    public static Observable<ResponseBody> downloadEcgData(@NonNull String url) {
        // Uses the converter-less service so the body stays a raw, streamed ResponseBody; an
        // absolute url replaces the base URL, while a relative one is resolved against it.
        return Observable.concat(
                RxUtils.checkNetworkConnection(),
                RxUtils.checkTokenAndUid(),
                AppService.getHttpNotVerify().downloadEcgData(url));
    }

    /**
     * 生成报告
     *
     * @param map
     * @return Observable<ResponseResult>
     */
    public static Observable<ResponseResult> conclusionReport(@NonNull Map<String, String> map) {
        // Posts to doctor-app/conclusionReport after both checks.
        return Observable.concat(
                RxUtils.checkNetworkConnection(),
                RxUtils.checkTokenAndUid(),
                AppService.getHttpService().conclusionReport(map));
    }

    /**
     * 提交诊断结论
     *
     * @param map
     * @return Observable<ResponseResult>
     */
    public static Observable<ResponseResult> submitConclusion(@NonNull Map<String, String> map) {
        // Sends nothing if the token and uid check errors.
        return Observable.concat(
                RxUtils.checkNetworkConnection(),
                RxUtils.checkTokenAndUid(),
                AppService.getHttpService().submitConclusion(map));
    }

    /**
     * 诊断结论树
     *
     * @param map
     * @return Observable<ResponseResult>
     */
    public static Observable<ResponseResult> getConclusionTree(@NonNull Map<String, String> map) {
        // Posts to doctor-app/selectConclusionTree, a path that doesn't match the method name.
        return Observable.concat(
                RxUtils.checkNetworkConnection(),
                RxUtils.checkTokenAndUid(),
                AppService.getHttpService().getConclusionTree(map));
    }
}
