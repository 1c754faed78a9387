/*
 * Declares the server endpoints as a Retrofit interface, with paths relative to the base URL that
 * AppService supplies. Every endpoint except the download is a form-encoded POST whose map entries
 * become form fields. Each of these returns an Observable of ResponseResult<Object>, so callers
 * get no typed payload. downloadEcgData is a streamed GET to a caller-given URL that returns the
 * raw ResponseBody; @Streaming stops Retrofit from buffering the whole body, so the caller must
 * read and close it. All paths sit under doctor-app/ except the verification code request under
 * sms/.
 */
package com.brimedex.doctor.common.network;

import android.support.annotation.NonNull;

import com.brimedex.doctor.common.network.bean.ResponseResult;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

/**
 * 类描述：请求接口类
 */
public interface IHttpApi {

    @FormUrlEncoded
    @POST("doctor-app/login")
    Observable<ResponseResult<Object>> login(@Field("username") @NonNull String username,
                                             @Field("password") @NonNull String password);


    /**
     * 获取当月日历
     *
     * @param map
     * @return Observable<ResponseResult<Object>>
     */
    @FormUrlEncoded
    @POST("doctor-app/getEcgMonth")
    Observable<ResponseResult<Object>> getEcgMonth(
            @FieldMap @NonNull Map<String, String> map);


    /**
     * 获取某日ECG分析列表
     *
     * @param map
     * @return Observable<ResponseResult<Object>>
     */
    @FormUrlEncoded
    @POST("doctor-app/getEcgDay")
    Observable<ResponseResult<Object>> getDayTotal(
            @FieldMap @NonNull Map<String, String> map);

    /**
     * 获取待诊断的用户列表
     *
     * @param map
     * @return Observable<ResponseResult<Object>>
     */
    @FormUrlEncoded
    @POST("doctor-app/userList")
    Observable<ResponseResult<Object>> userList(
            @FieldMap @NonNull Map<String, String> map);


    /**
     * 用户心电分析列表
     *
     * @param map
     * @return Observable<ResponseResult<Object>>
     */
    @FormUrlEncoded
    @POST("doctor-app/analysisList")
    Observable<ResponseResult<Object>> analysisList(
            @FieldMap @NonNull Map<String, String> map);

    /**
     * 用户星币明细列表
     *
     * @param map
     * @return Observable<ResponseResult<Object>>
     */
    @FormUrlEncoded
    @POST("doctor-app/moneyList")
    Observable<ResponseResult<Object>> moneyList(
            @FieldMap @NonNull Map<String, String> map);

    /**
     * 用户心电详情接口
     *
     * @param map
     * @return Observable<ResponseResult<Object>>
     */
    @FormUrlEncoded
    @POST("doctor-app/ecgDetail")
    Observable<ResponseResult<Object>> ecgDetail(
            @FieldMap @NonNull Map<String, String> map);


    /**
     * 下载心电数据
     *
     * @param url
     * @return Observable<ResponseBody>
     */
    @Streaming
    @GET
    Observable<ResponseBody> downloadEcgData(
            @Url String url);


    /**
     * 心电报告的生成和修改接口
     *
     * @param map
     * @return Observable<ResponseResult<Object>>
     */
    @FormUrlEncoded
    @POST("doctor-app/conclusionReport")
    Observable<ResponseResult<Object>> conclusionReport(
            @FieldMap @NonNull Map<String, String> map);

    /**
     * 提交给用户的诊断结论
     *
     * @param map
     * @return Observable<ResponseResult<Object>>
     */

    @FormUrlEncoded
    @POST("doctor-app/submitConclusion")
    Observable<ResponseResult<Object>> submitConclusion(
            @FieldMap @NonNull Map<String, String> map);


    /**
     * 获取心电结论医生树
     *
     * @param map
     * @return Observable<ResponseResult<Object>>
     */
    @FormUrlEncoded
    @POST("doctor-app/selectConclusionTree")
    Observable<ResponseResult<Object>> getConclusionTree(
            @FieldMap @NonNull Map<String, String> map);


    /**
     * 获取用户信息
     *
     * @param map
     * @return Observable<ResponseResult<Object>>
     */
    @FormUrlEncoded
    @POST("doctor-app/getUserInfo")
    Observable<ResponseResult<Object>> userInfo(
            @FieldMap @NonNull Map<String, String> map);

    /**
     * 修改用户信息
     *
     * @param map
     * @return Observable<ResponseResult<Object>>
     */
    @FormUrlEncoded
    @POST("doctor-app/updateUserInfo")
    Observable<ResponseResult<Object>> updateUserInfo(
            @FieldMap @NonNull Map<String, String> map);

    /**
     * 获取医生个人信息
     *
     * @param map
     * @return Observable<ResponseResult<Object>>
     */
    @FormUrlEncoded
    @POST("doctor-app/doctorInfo")
    Observable<ResponseResult<Object>> doctorInfo(
            @FieldMap @NonNull Map<String, String> map);


    /**
     * 根据手机号查询用户
     *
     * @param map
     * @return Observable<ResponseResult<Object>>
     */
    @FormUrlEncoded
    @POST("doctor-app/searchUser")
    Observable<ResponseResult<Object>> searchUser(
            @FieldMap @NonNull Map<String, String> map);

    /**
     * 编辑医生信息
     *
     * @param map
     * @return Observable<ResponseResult<Object>>
     */
    @FormUrlEncoded
    @POST("doctor-app/edit")
    Observable<ResponseResult<Object>> updateDoctorInfo(
            @FieldMap @NonNull Map<String, String> map);


    /**
     * 退出
     *
     * @param map
     * @return Observable<ResponseResult<Object>>
     */
    @FormUrlEncoded
    @POST("doctor-app/logout")
    Observable<ResponseResult<Object>> logout(
            @FieldMap @NonNull Map<String, String> map);

    /**
     * 修改密码
     *
     * @param map
     * @return Observable<ResponseResult<Object>>
     */
    @FormUrlEncoded
    @POST("doctor-app/updatePassword")
    Observable<ResponseResult<Object>> updatePassword(
            @FieldMap @NonNull Map<String, String> map);


    /**
     * 忘记密码
     *
     * @param map
     * @return Observable<ResponseResult<Object>>
     */
    @FormUrlEncoded
    @POST("doctor-app/forgetPassword")
    Observable<ResponseResult<Object>> forgetPassword(
            @FieldMap @NonNull Map<String, String> map);


    /**
     * 验证码
     *
     * @param map
     * @return Observable<ResponseResult<Object>>
     */
    @FormUrlEncoded
    @POST("sms/getVerifyCode")
    Observable<ResponseResult<Object>> verifyCode(
            @FieldMap @NonNull Map<String, String> map);

    /**
     * 添加用户
     *
     * @param map
     * @return Observable<ResponseResult<Object>>
     */
    @FormUrlEncoded
    @POST("doctor-app/addUser")
    Observable<ResponseResult<Object>> addUser(
            @FieldMap @NonNull Map<String, String> map);


    /**
     * 删除关注
     *
     * @param map
     * @return Observable<ResponseResult<Object>>
     */
    @FormUrlEncoded
    @POST("doctor-app/delUser")
    Observable<ResponseResult<Object>> delUser(
            @FieldMap @NonNull Map<String, String> map);
}
