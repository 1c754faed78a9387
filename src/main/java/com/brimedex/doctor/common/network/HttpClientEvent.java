/*
 * Issues authenticated HTTP requests for report lists, daily and monthly history, report details,
 * members, coin records, conclusion reports and the conclusion tree, and turns each result into an
 * event object. Each static method starts from getTokenParams(), adds its own fields as strings,
 * and passes the HttpClient call and the caller's lifecycle transformer to RxUtils, which maps the
 * response into a typed ResponseResult. On success or failure the result goes to
 * resultSuccessConvert or resultFailureConvert together with a new event of the matching kind.
 * Each method writes its name into the inherited static subscriptionTag field and then registers
 * its Subscription under that tag with addSubscription.
 */
package com.brimedex.doctor.common.network;

import android.support.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.brimedex.doctor.common.bean.Symptom;
import com.brimedex.doctor.common.network.base.BaseHttpClientEvent;
import com.brimedex.doctor.common.network.bean.CoinList;
import com.brimedex.doctor.common.network.bean.ReportInfoList;
import com.brimedex.doctor.common.network.bean.ResponseResult;
import com.brimedex.doctor.common.network.event.AnalysisListEvent;
import com.brimedex.doctor.common.network.event.CoinListEvent;
import com.brimedex.doctor.common.network.event.ConclusionReportEvent;
import com.brimedex.doctor.common.network.event.ConclusionReportSendEvent;
import com.brimedex.doctor.common.network.event.HistoryDayEvent;
import com.brimedex.doctor.common.network.event.HistoryListInfoEvent;
import com.brimedex.doctor.common.network.event.MembersListEvent;
import com.brimedex.doctor.common.network.event.ReportDataEvent;
import com.brimedex.doctor.common.network.event.SymptomListEvent;
import com.brimedex.doctor.common.utils.LogUtil;
import com.brimedex.doctor.common.utils.RxUtils;
import com.brimedex.doctor.contacts.bean.HistoryDay;
import com.brimedex.doctor.contacts.bean.HistoryListInfo;
import com.brimedex.doctor.contacts.bean.Members;
import com.brimedex.doctor.report.bean.ConclusionReport;
import com.brimedex.doctor.report.bean.ReportDesc;
import com.trello.rxlifecycle.LifecycleTransformer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Subscription;

public class HttpClientEvent extends BaseHttpClientEvent {
    /**
     * Log tag for the messages written when a request's subscription is unsubscribed.
     */
    private static final String TAG = "HttpClientEvent";



    /**
     * 获取检测列表
     */
    public static void analysisList(@NonNull String searchKey, int page, int status, int perpage, String tag, @NonNull LifecycleTransformer<ResponseResult<ReportInfoList>> transformer) {
        // The tag is written to the shared static field first, because the same field is read
        // again when the subscription is registered at the end of the method.
        subscriptionTag = "analysisList";
        // All values go into the map as strings, so numbers are joined with an empty string: page
        // 2 becomes "2". The page index is sent under the key "varpage", not "page".
        Map<String, String> params = getTokenParams();
        params.put("searchKey", searchKey);
        params.put("varpage", page + "");
        params.put("status", status + "");
        params.put("perpage", perpage + "");

        // ReportInfoList.class tells RxUtils which type to parse the response body into. The
        // transformer ties the stream to the caller's lifecycle, and the log line records when it
        // is unsubscribed.
        Subscription subscription = RxUtils.httpRequestAndMap(HttpClient.analysisList(params), transformer, ReportInfoList.class)
                .doOnUnsubscribe(() -> LogUtil.i(TAG, "getUsers:unsubscribe"))
                .subscribe(res -> {
                            // The caller's tag goes into the event in both branches, so a receiver
                            // can match a success or a failure to the screen or list that made the
                            // request.
                            resultSuccessConvert(res, new AnalysisListEvent(tag));
                        }
                        , throwable -> resultFailureConvert(throwable, new AnalysisListEvent(tag)));
        // Registers the live subscription under the tag set at the top of the method.
        addSubscription(subscriptionTag, subscription);
    }


    public static void getDayTotal(@NonNull String uid, @NonNull String date, @NonNull LifecycleTransformer<ResponseResult<List<HistoryListInfo>>> transformer) {
        subscriptionTag = "getDayTotal";
        Map<String, String> params = getTokenParams();
        params.put("uid", uid);
        params.put("date", date);

        // A Class literal can't carry a generic element type because of erasure. The anonymous
        // TypeToken subclass keeps ArrayList<HistoryListInfo> so Gson can build the right element
        // objects.
        Type type = new TypeToken<ArrayList<HistoryListInfo>>() {
        }.getType();

        // The list variant of the RxUtils helper takes a reflected Type instead of a Class, which
        // lets it handle the parameterized list.
        Subscription subscription = RxUtils.httpRequestAndMapList(HttpClient.getDayTotal(params), transformer, type)
                .doOnUnsubscribe(() -> LogUtil.i(TAG, "getDayTotal:unsubscribe"))
                .subscribe(res -> {
                            resultSuccessConvert(res, new HistoryListInfoEvent());
                        }
                        , throwable -> resultFailureConvert(throwable, new HistoryListInfoEvent()));
        addSubscription(subscriptionTag, subscription);
    }


    public static void getEcgMonth(@NonNull String uid, @NonNull String date, @NonNull LifecycleTransformer<ResponseResult<List<HistoryDay>>> transformer) {
        subscriptionTag = "getEcgMonth";
        Map<String, String> params = getTokenParams();
        params.put("uid", uid);
        params.put("date", date);

        // Same TypeToken pattern as getDayTotal, but for the list of HistoryDay entries in the
        // monthly view.
        Type type = new TypeToken<ArrayList<HistoryDay>>() {
        }.getType();

        Subscription subscription = RxUtils.httpRequestAndMapList(HttpClient.getEcgMonth(params), transformer, type)
                .doOnUnsubscribe(() -> LogUtil.i(TAG, "getEcgMonth:unsubscribe"))
                .subscribe(res -> {
                            resultSuccessConvert(res, new HistoryDayEvent());
                        }
                        , throwable -> resultFailureConvert(throwable, new HistoryDayEvent()));
        addSubscription(subscriptionTag, subscription);
    }


    public static void ecgDetail(@NonNull String uid, @NonNull String uuid, @NonNull String date, @NonNull LifecycleTransformer<ResponseResult<ReportDesc>> transformer) {

        subscriptionTag = "ecgDetail";
        Map<String, String> params = getTokenParams();
        params.put("uid", uid);
        params.put("uuid", uuid);
        // @NonNull is not checked at runtime, so a null date is replaced by an empty string and
        // the map never holds a null value for "date".
        params.put("date", date != null ? date : "");

        Subscription subscription = RxUtils.httpRequestAndMap(HttpClient.ecgDetail(params), transformer, ReportDesc.class)
                .doOnUnsubscribe(() -> LogUtil.i(TAG, "ecgDetail:unsubscribe"))
                .subscribe(res -> {
                            resultSuccessConvert(res, new ReportDataEvent());
                        }
                        , throwable -> resultFailureConvert(throwable, new ReportDataEvent()));
        addSubscription(subscriptionTag, subscription);
    }


    /**
     * 用户列表
     */
    public static void userList(@NonNull LifecycleTransformer<ResponseResult<List<Members>>> transformer) {
        subscriptionTag = "userList";
        Type type = new TypeToken<ArrayList<Members>>() {
        }.getType();

        // This request sends only the token parameters, with no filter or page.
        Subscription subscription =
                RxUtils.httpRequestAndMapList(HttpClient.userList(getTokenParams()), transformer, type)
                        .doOnUnsubscribe(() -> LogUtil.i(TAG, "userList:unsubscribe"))
                        .subscribe(res -> {
                                    resultSuccessConvert(res, new MembersListEvent());
                                }
                                , throwable -> resultFailureConvert(throwable, new MembersListEvent()));
        addSubscription(subscriptionTag, subscription);
    }




    public static void moneyList(int varpage, String tag, @NonNull LifecycleTransformer<ResponseResult<CoinList>> transformer) {
        subscriptionTag = "moneyList";
        Map<String, String> params = getTokenParams();
        // The page number uses the same "varpage" key as analysisList. The tag is only used
        // locally and is passed into both event branches.
        params.put("varpage", varpage + "");
        Subscription subscription = RxUtils.httpRequestAndMap(HttpClient.moneyList(params), transformer, CoinList.class)
                .doOnUnsubscribe(() -> LogUtil.i(TAG, "moneyList:unsubscribe"))
                .subscribe(res -> {
                            resultSuccessConvert(res, new CoinListEvent(tag));
                        }
                        , throwable -> resultFailureConvert(throwable, new CoinListEvent(tag)));
        addSubscription(subscriptionTag, subscription);
    }

    /**
     * 结论报告
     */
    public static void conclusionReport(int uid, String uuid, @NonNull LifecycleTransformer<ResponseResult<ConclusionReport>> transformer) {
        subscriptionTag = "conclusionReport";
        Map<String, String> params = getTokenParams();
        // The numeric uid is sent as its decimal string, for example 42 becomes "42". The uuid is
        // put in as given, even if it is null.
        params.put("uid", uid + "");
        params.put("uuid", uuid);
        Subscription subscription = RxUtils.httpRequestAndMap(HttpClient.conclusionReport(params), transformer, ConclusionReport.class)
                .doOnUnsubscribe(() -> LogUtil.i(TAG, "conclusionReport:unsubscribe"))
                .subscribe(res -> {
                            resultSuccessConvert(res, new ConclusionReportEvent());
                        }
                        , throwable -> resultFailureConvert(throwable, new ConclusionReportEvent()));
        addSubscription(subscriptionTag, subscription);
    }

    public static void submitConclusion(int uid, String uuid, String content, @NonNull LifecycleTransformer<ResponseResult<String>> transformer) {
        subscriptionTag = "submitConclusion";
        Map<String, String> params = getTokenParams();
        params.put("uid", uid + "");
        params.put("uuid", uuid);
        params.put("conclusion", content);
        // Unlike the other single-object calls, no target class is passed here, and the result
        // type is ResponseResult<String>, as fixed by the transformer's signature.
        Subscription subscription = RxUtils.httpRequestAndMap(HttpClient.submitConclusion(params), transformer)
                .doOnUnsubscribe(() -> LogUtil.i(TAG, "submitConclusion:unsubscribe"))
                .subscribe(res -> {
                            resultSuccessConvert(res, new ConclusionReportSendEvent());
                        }
                        , throwable -> resultFailureConvert(throwable, new ConclusionReportSendEvent()));
        addSubscription(subscriptionTag, subscription);
    }

    public static void getConclusionTree(int parentId, int tag, @NonNull LifecycleTransformer<ResponseResult<List<Symptom>>> transformer) {

        subscriptionTag = "getConclusionTree";
        Map<String, String> params = getTokenParams();
        // Only parentId is sent to the server. The tag argument never goes into the request.
        params.put("parentId", parentId + "");

        Type type = new TypeToken<ArrayList<Symptom>>() {
        }.getType();

        Subscription subscription = RxUtils.httpRequestAndMapList(HttpClient.getConclusionTree(params), transformer, type)
                .doOnUnsubscribe(() -> LogUtil.i(TAG, "getConclusionTree:unsubscribe"))
                .subscribe(res -> {
                            // The event carries both the caller's tag and the requested parentId,
                            // so a receiver can tell which level of the tree a response or failure
                            // belongs to, even when several levels are loaded.
                            resultSuccessConvert(res, new SymptomListEvent(tag, parentId));
                        }
                        , throwable -> resultFailureConvert(throwable, new SymptomListEvent(tag, parentId)));
        // Registered under "getConclusionTree" like every other call here.
        addSubscription(subscriptionTag, subscription);
    }


}
