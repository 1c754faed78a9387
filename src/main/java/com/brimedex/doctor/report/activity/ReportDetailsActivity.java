/*
 * Displays one ECG report. Once storage-read permission is granted, it requests the report
 * description over the network, receives the reply as a ReportDataEvent on the main thread, and
 * then loads the ECG files from local storage in the background. If that load fails and a network
 * connection is available, it downloads a zip, unzips it and loads again. Seek-bar moves, ECG
 * scrolling and heart-rate click events all go through posChange. posChange keeps the time label,
 * posture, cached sample window, scroll position and heart view in step, using the shared
 * ecgResultFile, reportDesc and mCurPos.
 */
package com.brimedex.doctor.report.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.brimedex.doctor.R;
import com.brimedex.doctor.common.AppContext;
import com.brimedex.doctor.common.Constant;
import com.brimedex.doctor.common.UmengConstant;
import com.brimedex.doctor.common.event.HeartRateEvent;
import com.brimedex.doctor.common.event.HeartRateOnClickEvent;
import com.brimedex.doctor.common.exception.CodeConstant;
import com.brimedex.doctor.common.inter.EcgViewScrollListener;
import com.brimedex.doctor.common.inter.ScrollerListener;
import com.brimedex.doctor.common.network.HttpClient;
import com.brimedex.doctor.common.network.HttpClientEvent;
import com.brimedex.doctor.common.network.event.ReportDataEvent;
import com.brimedex.doctor.common.utils.BusUtils;
import com.brimedex.doctor.common.utils.NetWorkUtils;
import com.brimedex.doctor.common.utils.StringUtils;
import com.brimedex.doctor.common.utils.permission.RxPermissions;
import com.brimedex.doctor.common.widget.EcgView;
import com.brimedex.doctor.report.bean.ReportDesc;
import com.brimedex.doctor.report.bean.ReportTabItem;
import com.brimedex.doctor.report.storage.ECGResultFile;
import com.brimedex.doctor.report.storage.FileConfig;
import com.brimedex.doctor.report.storage.FileUtils;
import com.brimedex.doctor.report.storage.description.DescriptionFile;
import com.brimedex.doctor.report.storage.description.XmlUtils;
import com.brimedex.doctor.report.storage.utils.EcgFileUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.schedulers.Schedulers;

public class ReportDetailsActivity extends BaseReportDetailsActivity implements ScrollerListener, EcgViewScrollListener {

    /**
     * Starts as an empty ReportDesc so it is never null before the server replies. It is then
     * replaced by the server result, which onClick reads for the fastest and slowest heart times
     * and the loadData success path reads for the max and min heart rate.
     */
    private ReportDesc reportDesc;
    /**
     * Held so that a new download or onDestroy can cancel a download that is still running.
     */
    private Subscription downSubscription;



    @Override
    protected void initViews() {
        super.initViews();
        // The time label starts at sample 0, with the same 500 divisor that posChange uses.
        tvTime.setText(StringUtils.getSampingTimeString(0, 500));
        reportDesc = new ReportDesc();
    }

    @Override
    protected void initDatas() {
        super.initDatas();
        // On denial nothing is loaded; the user is sent to this app's system settings page and
        // shown a toast. Only a grant starts the network request.
        RxPermissions.getInstance(AppContext.getInstance())
                .request(Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    if (granted) {
                        loadNetWork();
                    } else {
                        MobclickAgent.onEvent(ReportDetailsActivity.this, UmengConstant.PERMISSION_EXTERNAL_STORAGE);
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(intent);
                        Toast.makeText(this, R.string.permission_failed_storage, Toast.LENGTH_LONG).show();
                    }
                });
    }

    @Override
    protected List<ReportTabItem> getTabs() {
        List<ReportTabItem> mTabItems = new ArrayList<>();
        String[] strings = getResources().getStringArray(R.array.report_details_tabs);
        if (strings != null) {
            for (int i = 0; i < strings.length; i++) {
                ReportTabItem tabItem = new ReportTabItem();
                tabItem.setName(strings[i]);
                // The tag equals the array position, so tab i carries tag i.
                tabItem.setTag((short) i);
                mTabItems.add(tabItem);
            }
        }
        return mTabItems;
    }

    private void refreshHistoryView(ReportDesc desc) {
        // An empty doctor name is treated as no earlier diagnosis, so the date and doctor fields
        // are hidden.
        if (TextUtils.isEmpty(desc.getDname())) {
            tvDiagnosisContent.setText(R.string.text_no_history);
            tvDiagnosisDate.setVisibility(View.INVISIBLE);
            tvDiagnosisDoctor.setVisibility(View.INVISIBLE);
        } else {
            tvDiagnosisDate.setVisibility(View.VISIBLE);
            tvDiagnosisDoctor.setVisibility(View.VISIBLE);
            tvDiagnosisContent.setText(desc.getConclusion());
            Date date = StringUtils.toDate(desc.getTime(), new SimpleDateFormat("yyyy-MM-dd"));
            // An unparseable date gives null, so 0 is formatted instead of throwing.
            tvDiagnosisDate.setText(StringUtils.getDateFormatString(date != null ? date.getTime() : 0, R.string.format_date_2));
            tvDiagnosisDoctor.setText(StringUtils.formatString(R.string.text_diagnosis_doctor, desc.getDname()));
        }
    }

    private void loadNetWork() {
        showProgressDialog();
        // No result is returned here; the reply arrives later as a ReportDataEvent in
        // onResponseMessage, which also closes this progress dialog.
        HttpClientEvent.ecgDetail(uid + "", uuid, analysisTime, bindToLifecycle());
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void onResponseMessage(ReportDataEvent<ReportDesc> dataEvent) {
        disProgressDialog();
        switch (dataEvent.getResultSate()) {
            case CodeConstant.APP_CODE_RESULT_SUCCESS:
                refreshHistoryView(dataEvent.getData());
                // The description is stored before loadData so the success callback there can read
                // the max and min heart rate. It is also passed as an argument so a failed local
                // load can fall back to downloading from its analysis path.
                this.reportDesc = dataEvent.getData();
                loadData(dataEvent.getData());
                break;
            default:
                showToast(dataEvent.getMsg());
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void onClick(HeartRateOnClickEvent dataEvent) {
        // Ids 0 and 1 jump to the stored fastest and slowest heart-rate sample, but only when that
        // time is positive. Ids 2 and 3 jump to the index carried by the event.
        switch (dataEvent.getEventId()) {
            case 0:
                if (reportDesc != null && reportDesc.getFastestHrtTime() > 0) {
                    posChange(reportDesc.getFastestHrtTime());
                }
                break;
            case 1:
                if (reportDesc != null && reportDesc.getSlowestHrtTime() > 0) {
                    posChange(reportDesc.getSlowestHrtTime());
                }
                break;
            case 2:
                posChange(dataEvent.getIndex());
                break;
            case 3:
                posChange(dataEvent.getIndex());
                break;
            default:
                break;
        }
    }


    /**
     * 加载本地心电数据，失败时尝试下载。
     */
    public void loadData(final ReportDesc desc) {
        Observable.create(new Observable.OnSubscribe<DescriptionFile>() {
            @Override
            public void call(Subscriber<? super DescriptionFile> subscriber) {
                try {
                    subscriber.onNext(loadDatas());
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
                subscriber.onCompleted();
            }
        })
                .compose(bindToLifecycle())
                .compose(applySchedulers())
                .doOnSubscribe(() -> showProgressDialog(R.string.load_more, false))
                .doOnUnsubscribe(this::disProgressDialog)
                .subscribe(descriptionFile -> {
                    // The seek-bar maximum is the total length minus one screen, so even the last
                    // position still fills a whole screen of samples.
                    bar.setMax((int) ecgResultFile.ecgLength() - SCREEN_SIZE);
                    heartView.setDatas((short) reportDesc.getMaxHeart(), ecgResultFile.waveCharses, ecgResultFile.arrWaves);
                    BusUtils.post(new HeartRateEvent(0, reportDesc.getMaxHeart()));
                    BusUtils.post(new HeartRateEvent(1, reportDesc.getMinHeart()));
                    refreshTabList();
                    initEcgDataView();
                }, throwable -> {
                    // The file was already assigned in loadDatas before the parse failed, so it is
                    // closed and cleared here.
                    if (ecgResultFile != null) {
                        ecgResultFile.close();
                    }
                    ecgResultFile = null;
                    if (!NetWorkUtils.isNetworkConnected()) {
                        showToast(R.string.file_not_exist);
                    } else {
                        // A null desc means this load follows an unzip. Showing a toast here
                        // instead of downloading keeps a bad archive from looping through download
                        // and unzip forever.
                        if (desc == null) {
                            showToast(R.string.file_not_exist);
                        } else {
                            downloadEcgData(desc);
                        }
                    }
                });
    }

    private DescriptionFile loadDatas() throws Exception {
        // ecgResultFile is assigned before the description is parsed, so it stays set even when
        // parsing fails.
        ecgResultFile = new ECGResultFile(FileConfig.PROGRAM_DATA_ROOT_PATH + "/" + this.uuid);
        InputStream inputStream = new FileInputStream(new File(FileConfig.PROGRAM_DATA_ROOT_PATH + "/" + uuid + "/" + FileConfig.ECG_CONFIG_NAME_SUFFIX));
        DescriptionFile descriptionFile;
        try {
            descriptionFile = XmlUtils.parse(inputStream);
        } finally {
            inputStream.close();
        }
        if (descriptionFile == null) {
            // A null parse result is turned into an error, so it takes the same close-and-download
            // path as a missing file.
            throw new Exception();
        }
        return descriptionFile;
    }

    private void initEcgDataView() {
        final LinearLayout ll = new LinearLayout(this);
        btnSummary.setEnabled(true);
        ecgView = new EcgView(this);
        ecgView.setEcgViewScrollListener(this);
        // The view is as wide as the sample count times step pixels, capped at Constant.PERIPHERY.
        int ecgViewWidth = (int) (ecgResultFile.ecgLength() * step);
        if (ecgViewWidth > Constant.PERIPHERY) {
            ecgViewWidth = Constant.PERIPHERY;
        }
        ll.addView(ecgView, ecgViewWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Old children are removed so that a reload after download does not stack a second ECG
        // view.
        esView.removeAllViews();
        esView.addView(ll, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        esView.setScrollerListener(this);
        ecgView.setBeatTypes(ecgResultFile.waveCharses);
        // The cache must be filled from position 0 before localBinMatrix is read on the next line.
        refreshDatas(0);
        ecgView.setDatas(ecgResultFile.localBinMatrix.getData(), 0, 0);
    }

    private void refreshDatas(int index) {
        // The cache window starts OFFSET_SIZE samples before the target so that earlier samples
        // are also loaded. For example, if OFFSET_SIZE were 1000 and index 300, the window would
        // start at 0. mCurPos stores the requested index, not the window start.
        int startIndex = index - OFFSET_SIZE;
        if (startIndex <= 0) {
            startIndex = 0;
        }
        ecgResultFile.refreshData(startIndex, CACHE_SIZE);
        mCurPos = index;
    }

    public void posChange(int sampleIndex) {
        posChange(sampleIndex, true);
    }

    public void posChange(int sampleIndex, boolean scroll) {
        if (ecgResultFile.sports != null) {
            // Posture values are stored one per 500 samples, rounded up: sample 1001 gives
            // ceil(2.002) = 3. Indexes past the end are clamped to the last entry.
            int targetIndex = (int) Math.ceil(sampleIndex / 500.0F);  //最后有多余的点，会取不到值
            short[] sports = ecgResultFile.sports;
            if (targetIndex >= ecgResultFile.sports.length) {
                targetIndex = ecgResultFile.sports.length - 1;
            }
            changeAttitude(sports[targetIndex]);
        }
        // The label uses the requested index, before the clamp below.
        tvTime.setText(StringUtils.getSampingTimeString(sampleIndex, 500));
        //避免数据不够的情况
        if (sampleIndex > ecgResultFile.ecgLength() - SCREEN_SIZE) {
            sampleIndex = (int) (ecgResultFile.ecgLength() - SCREEN_SIZE);
        }
        // The cached window is reloaded only after moving at least LOAD_SIZE samples from the last
        // refresh, so small moves reuse the data already loaded.
        if (Math.abs(sampleIndex - mCurPos) >= LOAD_SIZE) {
            refreshDatas(sampleIndex);
            ecgView.setDatas(ecgResultFile.localBinMatrix.getData(), sampleIndex - OFFSET_SIZE, sampleIndex);
        }
        // onScroll passes false because the view is already at that position; scrolling again
        // would report back into onScroll.
        if (scroll) {
            esView.scrollTo(posToPx(sampleIndex), 0);
        }

        heartViewScroll(sampleIndex);
    }

    private void heartViewScroll(int samplingIndex) {
        if (ecgView != null && ecgView.waveIndexs != null) {
            if (samplingIndex != 0) {
                // Searches from the last wave backwards for the first one that starts at or before
                // the sample, and moves the heart view to it. If no wave qualifies, the heart view
                // is left unchanged.
                for (int index = ecgView.waveIndexs.size() - 1; index >= 0; index--) {
                    if (samplingIndex >= ecgView.waveIndexs.get(index).getWaveStartIndex()) {
                        heartView.posChange(ecgView.waveIndexs.get(index).getIndex());
                        return;
                    }
                }
            } else {
                heartView.posChange(0);
            }
        }
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // onScroll stores the position in mWaveCurrentPos before calling setProgress. When that
        // echoed value comes back here it is used up by resetting to -1 instead of moving again;
        // any other progress, such as a user drag, repositions and scrolls.
        if (progress == mWaveCurrentPos) {
            mWaveCurrentPos = -1;
        } else {
            posChange(progress);
        }
    }

    @Override
    public void onScroll(int x) {
        int curTime = pxToPos(x);
        // Clamped to the last full screen. At exactly that end position posChange is skipped, and
        // only the seek bar and mWaveCurrentPos are updated.
        if (curTime >= (int) ecgResultFile.ecgLength() - SCREEN_SIZE) {
            curTime = (int) (ecgResultFile.ecgLength() - SCREEN_SIZE);
        }
        if (curTime < ecgResultFile.ecgLength() - SCREEN_SIZE) {
            posChange(curTime, false);
        }
        mWaveCurrentPos = curTime;
        bar.setProgress(curTime);
        // The ECG view's cleanIndex is called after each scroll update.
        ecgView.cleanIndex();
    }

    public void downloadEcgData(final ReportDesc desc) {
        // Cancels any earlier download so only one writes the zip at a time.
        if (downSubscription != null) {
            downSubscription.unsubscribe();
        }
        // Same path that uzip reads from.
        final File fdown = new File(FileConfig.PROGRAM_DATA_ROOT_PATH + "/" + uuid + ".zip");
        downSubscription = HttpClient.downloadEcgData(desc.getAnalysisPath())
                .map(responseBody -> responseBody.byteStream())
                .doOnNext(inputStream -> {
                    try {
                        // The body is written to disk inside the stream, before the success
                        // callback runs.
                        FileUtils.writeFile(inputStream, fdown);
                    } catch (IOException e) {
                        // A failed write ends in the error branch, not in unzipping.
                        throw Exceptions.propagate(e);
                    }
                })
                .doOnSubscribe(() -> showProgressDialog(R.string.text_downloading, false))
                .doOnUnsubscribe(this::disProgressDialog)
                .compose(applySchedulers())
                .subscribe(inputStream -> {
                    if (downSubscription != null) {
                        downSubscription.unsubscribe();
                    }
                    // The archive is unzipped only after the whole file has been written.
                    uzip();
                }, throwable -> {
                    if (downSubscription != null) {
                        downSubscription.unsubscribe();
                    }
                    showToast(R.string.text_download_failure);
                    if (fdown != null) {
                        // A partly written zip is marked for deletion when the process exits; it
                        // is not deleted right away.
                        fdown.deleteOnExit();
                    }
                });
    }


    /**
     * 异步解压下载的压缩包
     */
    private void uzip() {
        // The unzip subscription is registered under this tag through addUnsubscription.
        final String scriptionTag = "unzip";
        final String zipPath = FileConfig.PROGRAM_DATA_ROOT_PATH + "/" + uuid + ".zip";
        final File file = new File(zipPath);
        if (!file.exists()) {
            // Without a downloaded zip there is nothing to unzip, so only a toast is shown.
            showToast(R.string.file_not_exist);
        } else {
            subscription = Observable.create(new Observable.OnSubscribe<Object>() {
                @Override
                public void call(Subscriber<? super Object> subscriber) {
                    try {
                        subscriber.onNext(uzip(file));
                    } catch (IOException e) {
                        e.printStackTrace();
                        subscriber.onError(e);
                    }
                    subscriber.onCompleted();
                }
            })
                    .compose(this.rxLifecycleDestroy())
                    .doOnSubscribe(() -> showProgressDialog(R.string.text_decompression, false))
                    .doOnUnsubscribe(this::disProgressDialog)
                    .subscribeOn(Schedulers.io()) // 指定 subscribe() 发生在 IO 线程
                    .observeOn(AndroidSchedulers.mainThread()) // 指定 Subscriber 的回调发生在主线程
                    .subscribe(object -> {
                        // Reloads with null so that if the unpacked data still fails to load, a
                        // toast is shown and no new download starts. The zip is deleted after the
                        // reload is started.
                        loadData(null);
                        EcgFileUtils.deleteZip(uuid);
                    }, throwable -> showToast(R.string.text_decompression_failure));
            addUnsubscription(scriptionTag, subscription);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any running download and releases the open ECG file when the screen closes.
        if (downSubscription != null) {
            downSubscription.unsubscribe();
        }
        if (ecgResultFile != null) {
            ecgResultFile.close();
        }
    }

    @Override
    public void onEcgViewScroll(int sampleIndex) {
        // Keeps the heart-rate view in step as the ECG view scrolls.
        heartViewScroll(sampleIndex);
    }
}
