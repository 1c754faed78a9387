/*
 * Drives the report screens against the stub backend. It covers the home list of waiting
 * recordings with paging, refresh and search, and the report details with their downloaded and
 * parsed recording. It also covers the summary with its figures and conclusion picker, sending a
 * diagnosis, and the diagnosis record. Tests sign in, start screens with report(), answer the
 * storage request through answerPermission(), and wait for the asynchronous loads. The helpers
 * below turn list positions into rows, force drawing, and join adapter values into comma strings
 * that equals or a regex can check.
 */
package com.brimedex.doctor.report;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brimedex.doctor.AppTest;
import com.brimedex.doctor.R;
import com.brimedex.doctor.common.base.BaseListAdapter;
import com.brimedex.doctor.common.bean.ReportInfo;
import com.brimedex.doctor.common.utils.BusUtils;
import com.brimedex.doctor.common.utils.permission.RxPermissions;
import com.brimedex.doctor.common.widget.EcgView;
import com.brimedex.doctor.contacts.activity.PatientInfoActivity;
import com.brimedex.doctor.contacts.activity.SearchActivity;
import com.brimedex.doctor.home.CommonRulesTest.Posted;
import com.brimedex.doctor.home.activity.HomeActivity;
import com.brimedex.doctor.mine.activity.DiagnosisRecordActivity;
import com.brimedex.doctor.mine.fragment.MineFragment;
import com.brimedex.doctor.report.activity.ChoiceDiseaseActivity;
import com.brimedex.doctor.report.activity.ReportDetailsActivity;
import com.brimedex.doctor.report.activity.SummaryReportActivity;
import com.brimedex.doctor.report.storage.ECGResultFile;
import com.brimedex.doctor.report.storage.FileConfig;
import com.brimedex.doctor.report.storage.bean.WaveChars;
import com.brimedex.doctor.report.storage.bean.WaveIndex;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The reports to diagnose, a report's details, its summary and diagnosis, and the diagnosis record,
 * through their screens against the stub backend. Seed: doctor 1 has 16 recordings waiting; only
 * the sending test diagnoses one (SENT, on the first page).
 */
@SuppressWarnings("unchecked")
public class ReportJobsTest extends AppTest {

    /**
     * Seeded recording ids; each is started with the patient uid noted beside it, as report()
     * pairs them.
     */
    private static final String REPORT = "9e1a8ef4-f341-407a-83f7-3f16dbf4a8b2"; // patient 3
    private static final String SENT = "804c25d6-4aff-4cd1-b678-bc8d40783f0a"; // patient 7
    private static final String LATER = "8e752fdf-1ece-415d-b9a6-442e9e7d6b37"; // patient 7, after SENT
    private static final String SUMMARY = "6e36aab0-d1bc-42d9-a30d-977ee2257159"; // patient 3, premature beats

    @Test
    public void indexPagesRefreshesSearchesAndOpensReports() {
        HomeActivity home = signIn();
        View tab = home.getSupportFragmentManager().findFragmentById(R.id.fram_content).getView();
        RecyclerView rv = tab.findViewById(R.id.rv_content);
        BaseListAdapter<ReportInfo> rows = (BaseListAdapter<ReportInfo>) rv.getAdapter();
        await("the first page", () -> rows.getDataSize() > 0);
        // Twelve rows make a page, and the waiting recordings outnumber them, so the adapter
        // offers more.
        assertEquals(12, rows.getDataSize());
        assertEquals(BaseListAdapter.STATE_LOAD_MORE, rows.getState());
        // The last row at rest asks the next page; failed, the same page is asked at the next rest.
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, the next-page request fails and the adapter shows its network
        // error while keeping its 12 rows.
        shadowOf(cm).setActiveNetworkInfo(null);
        settle(rv);
        await("the network error", () -> rows.getState() == BaseListAdapter.STATE_NETWORK_ERROR);
        assertEquals(12, rows.getDataSize());
        // The saved NetworkInfo is put back, so the next rest at the last row asks for page 2
        // again.
        shadowOf(cm).setActiveNetworkInfo(network);
        settle(rv);
        await("the second page", () -> rows.getDataSize() > 12);
        // Page 2 holds the rest, so nothing more is offered.
        assertEquals(BaseListAdapter.STATE_NO_MORE, rows.getState());
        // An undiagnosed report has an empty analysis time, so column() gives only commas, e.g.
        // ",,," for three rows.
        assertTrue("waiting only", column(rows, ReportInfo::getAnalysisTime).matches(",+"));

        SwipeRefreshLayout refresh = tab.findViewById(R.id.refresh_layout);
        // The pull reloads page 1 and drops page 2, bringing the count back to 12.
        pull(refresh);
        assertTrue(refresh.isRefreshing());
        await("page one again", () -> rows.getDataSize() == 12);

        type(home, R.id.et_input, "mark");
        // The lowercase key must find only one patient's reports, so the joined names repeat a
        // single capitalised name.
        await("the patient's reports", () -> column(rows, ReportInfo::getNickName).matches("(Mark Olsen,)+"));
        int marks = rows.getDataSize();
        // Search results leave the adapter in STATE_OTHER, unlike the load-more and no-more states
        // of the paged list.
        assertEquals(BaseListAdapter.STATE_OTHER, rows.getState());
        type(home, R.id.et_input, "nobody");
        await("no reports", () -> rows.getState() == BaseListAdapter.STATE_NO_DATA);
        // Idling lets the list lay out its message row before it is read.
        idle();
        assertEquals(home.getString(R.string.no_data), text(rv.getChildAt(0), R.id.tv_msg));
        assertEquals("searching shows no empty page", View.GONE, tab.findViewById(R.id.rl_empty).getVisibility());
        type(home, R.id.et_input, "");
        await("all reports", () -> rows.getDataSize() == 12);
        // Keys typed offline each fail page 1 after the last key; back online, the next rest asks
        // page 1 of the key once.
        Posted failures = new Posted();
        BusUtils.reg(failures);
        shadowOf(cm).setActiveNetworkInfo(null);
        for (String key : new String[]{"m", "ma", "mar", "mark"}) {
            type(home, R.id.et_input, key);
        }
        await("four failures", () -> failures.events.size() == 4);
        BusUtils.unReg(failures);
        shadowOf(cm).setActiveNetworkInfo(network);
        // settle() supplies the rest that triggers the single retry; the result must match the
        // online search's count.
        settle(rv);
        await("the key's reports", () -> column(rows, ReportInfo::getNickName).matches("(Mark Olsen,)+"));
        assertEquals(marks, rows.getDataSize());
        type(home, R.id.et_input, "");
        await("all reports", () -> rows.getDataSize() == 12);

        // The rows must be laid out before the first one can be clicked.
        idle();
        click(rv.getChildAt(0));
        // The click starts the details screen with the row's uuid and uid as the UUID and UID
        // extras, the keys report() also writes.
        Intent report = shadowOf(home).getNextStartedActivity();
        assertEquals(ReportDetailsActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(rows.getItem(0).getUuid(), report.getStringExtra("UUID"));
        assertEquals(rows.getItem(0).getUid(), report.getIntExtra("UID", 0));
        // The title bar's right button opens the search screen.
        click(tab.findViewById(R.id.tv_tools_title_right));
        next(home, SearchActivity.class);
    }

    @Test
    public void reportAsksForStorageThenDownloadsParsesAndDrawsTheRecordingWhereARowOrTheBarLeads() throws Exception {
        signIn();
        // This screen is built through a controller so it can be torn down afterwards; setup()
        // takes it through create, start and resume, and the storage request is made.
        ActivityController<ReportDetailsActivity> denied = Robolectric.buildActivity(ReportDetailsActivity.class, report(REPORT, 3)).setup();
        // Denying leads to the app's system settings page and the storage failure toast.
        answerPermission(PERMISSION_DENIED);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(denied.get()).getNextStartedActivity().getAction());
        assertEquals(denied.get().getString(R.string.permission_failed_storage), toast());
        denied.pause().stop().destroy(); // left, so that it does not load the report shown next

        // A fresh screen asks again; granting lets it download, unpack and parse the recording,
        // after which the summary button is enabled.
        ReportDetailsActivity report = start(ReportDetailsActivity.class, report(REPORT, 3));
        answerPermission(PERMISSION_GRANTED);
        await("the recording", () -> report.findViewById(R.id.btn_summary).isEnabled());
        // The recording is unpacked into a folder named by its uuid under the program data root,
        // and the zip beside it is deleted.
        File folder = new File(FileConfig.PROGRAM_DATA_ROOT_PATH, REPORT);
        assertTrue(new File(folder, "config.xml").isFile());
        assertFalse("the zip is gone once unpacked", new File(folder.getPath() + ".zip").exists());
        View root = report.getWindow().getDecorView();
        // The expected figures come from the backend's own answer to the detail call, so the
        // checks hold for whatever the seed holds.
        JsonObject figures = backendAnswer("ecgDetail", "uid", "3", "uuid", REPORT).getAsJsonObject("data");
        idle();
        // Page 0 of the pager shows the maximum heart rate and page 1 the minimum.
        assertEquals(figures.get("maxHeart").getAsString(), text(page(report, 0).getView(), R.id.tv_bpm));
        assertEquals(figures.get("minHeart").getAsString(), text(page(report, 1).getView(), R.id.tv_bpm));
        assertEquals("Frequent ventricular premature beats;Recommend a 24-hour Holter;", text(root, R.id.tv_diagnosis_content));
        assertEquals("Doctor: 王明", text(root, R.id.tv_diagnosis_doctor));
        SeekBar bar = report.findViewById(R.id.bar);
        // The bar counts samples at 500 per second, the rate the time label uses below: 300 * 500
        // = 150000, less 2000 (the sample span the scroll check below maps to 720 pixels) gives
        // 148000.
        assertEquals(300 * 500 - 2000, bar.getMax());
        // The waveform draws (and labels) the beats of its first 3000 samples.
        draw(report);
        // ecgResultFile is private, so ReflectionHelpers reads the parsed recording directly from
        // the activity.
        ECGResultFile file = ReflectionHelpers.getField(report, "ecgResultFile");
        List<Integer> expected = new ArrayList<>(), drawn = new ArrayList<>();
        // Entries are taken in key order up to the first key at 3000 or more; their WaveChars
        // index values must equal, in order, the beats the view recorded while drawing.
        for (int i = 0; file.waveCharses.keyAt(i) < 3000; i++) {
            expected.add(((WaveChars) file.waveCharses.valueAt(i)).index);
        }
        for (WaveIndex wave : ecgView(report).waveIndexs) {
            drawn.add(wave.getIndex());
        }
        assertEquals(expected, drawn);

        ViewGroup titles = (ViewGroup) ((ViewGroup) report.findViewById(R.id.tab_strip)).getChildAt(0);
        // The third tab title switches the pager to page 2, the list of fast episodes.
        click(titles.getChildAt(2));
        assertEquals(2, ((ViewPager) report.findViewById(R.id.vp_content)).getCurrentItem());
        RecyclerView fastest = page(report, 2).getView().findViewById(R.id.rv_content);
        idle();
        // Episodes in time order: slow at 30 s, fast at 78 s and 150 s, slow at 222 s.
        assertEquals(2, fastest.getChildCount());
        assertEquals("00:01:18", text(fastest.getChildAt(0), R.id.tv_time));
        View row = fastest.getChildAt(1);
        assertEquals("00:02:30", text(row, R.id.tv_time));
        // Tapping the 150 s row moves to the third episode in time order, arrWaves index 2, and
        // the forced draw updates the view.
        click(row);
        draw(report);
        int start = file.arrWaves.valueAt(2).waveStartIndex;
        assertEquals(text(row, R.id.tv_time), text(root, R.id.tv_time));
        // The view scrolls 720 pixels per 2000 samples, e.g. a start of 75000 samples gives 75000
        // * 720 / 2000 = 27000.
        assertEquals(Math.round(start * 720 / 2000f), report.findViewById(R.id.es_view).getScrollX());
        // The bar matches to within 2 samples, and the first drawn beat starts no later than the
        // episode.
        assertEquals(start, bar.getProgress(), 2);
        assertTrue(ecgView(report).waveIndexs.get(0).getWaveStartIndex() <= start);
        // The heart line's dot sits on the episode's first beat.
        ViewGroup line = report.findViewById(R.id.hv_line);
        View dot = line.getChildAt(0);
        // The dot's expected centre spreads beat indexes evenly across the line: beat 0 sits at x
        // 0 and the last beat at the full width, so with 301 beats on a 600-pixel line, beat 150
        // sits at 300.
        float x = file.arrWaves.valueAt(2).index * line.getWidth() / (float) (file.waveCharses.size() - 1);
        assertEquals(x, ((ViewGroup.MarginLayoutParams) dot.getLayoutParams()).leftMargin + dot.getWidth() / 2f, 2);

        // Finds the first second whose sports value is nonzero, then moves the bar there at 500
        // samples per second.
        int second = 0;
        while (file.sports[second] == 0) {
            second++;
        }
        bar.setProgress(second * 500);
        // The time label reads the bar in whole seconds; second 75 would show 00:01:15.
        assertEquals(String.format("00:%02d:%02d", second / 60, second % 60), text(root, R.id.tv_time));
        // The table maps a sports value to the pose drawable's level by index, e.g. value 2 to
        // level 3.
        int[] levels = {0, 4, 3, 5, 1, 2};
        assertEquals(levels[file.sports[second]], ((ImageView) report.findViewById(R.id.iv_pose)).getDrawable().getLevel());

        // The summary button passes the same UUID on, and the right title button opens the
        // patient's info with uid 3.
        click(report.findViewById(R.id.btn_summary));
        Intent summary = shadowOf(report).getNextStartedActivity();
        assertEquals(SummaryReportActivity.class.getName(), summary.getComponent().getClassName());
        assertEquals(REPORT, summary.getStringExtra("UUID"));
        click(report.findViewById(R.id.tv_tools_title_right));
        assertEquals(3, next(report, PatientInfoActivity.class).getIntent().getIntExtra("UID", 0));
    }

    /** Conclusions at the same place in two groups are two picks (ChoiceDiseaseActivity's keys). */
    @Test
    public void summaryShowsTheFiguresAppendsPickedConclusionsAndRefusesBlankText() throws Exception {
        signIn();
        SummaryReportActivity summary = start(SummaryReportActivity.class, report(SUMMARY, 3));
        View root = summary.getWindow().getDecorView();
        // The name field filling shows that the figures have arrived.
        await("the figures", () -> text(root, R.id.tv_name).length() > 0);
        // f holds the backend's figures, and g reads one as the string the screen shows.
        JsonObject f = backendAnswer("conclusionReport", "uid", "3", "uuid", SUMMARY).getAsJsonObject("data");
        Function<String, String> g = name -> f.get(name).getAsString();
        String begin = g.apply("startTime"), end = g.apply("endTime");
        // Parsing and formatting both use the default time zone, so the derived clock times agree
        // with the start whatever zone the test runs in.
        long t0 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(begin).getTime();
        // A sample index becomes a clock time: integer division by 500 gives whole seconds, e.g.
        // 15750 / 500 = 31, so 31000 ms after the start.
        Function<String, String> at = name -> new SimpleDateFormat("HH:mm:ss").format(t0 + f.get(name).getAsInt() / 500 * 1000);
        // Date and times are cut from the yyyy-MM-dd HH:mm:ss strings: the first ten characters
        // are the date, and the time starts at index 11. The strings pair with ids by position, so
        // both arrays keep the same order and length, 16.
        String[] shown = {"王芳", "Female, " + g.apply("age") + " years, with case history", "Date: " + begin.substring(0, 10),
                "Time: " + begin.substring(11) + "-" + end.substring(11), g.apply("pulsesum"), g.apply("avgHeart") + " bpm",
                g.apply("minHeart") + " bpm (" + at.apply("minHeartIndex") + ")", g.apply("maxHeart") + " bpm (" + at.apply("maxHeartIndex") + ")",
                g.apply("avgRr"), g.apply("avgQrs"), g.apply("avgP"), g.apply("avgPr"), g.apply("avgQt"), g.apply("apbNum"),
                g.apply("vpcNum"), "Doctor: 王明"};
        int[] ids = {R.id.tv_name, R.id.tv_desc, R.id.tv_date, R.id.tv_date_lenght, R.id.tv_total_hrt, R.id.tv_avg_hrt,
                R.id.tv_slowest_hrt, R.id.tv_fastest_hrt, R.id.tv_avg_rr, R.id.tv_avg_qrs, R.id.tv_avg_p, R.id.tv_avg_pr,
                R.id.tv_avg_qt, R.id.tv_apb, R.id.tv_vpc, R.id.tv_doctor};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(shown[i], text(root, ids[i]));
        }

        // Whitespace alone counts as blank, so sending is refused with a toast and the screen
        // stays open.
        type(summary, R.id.et_content, "  ");
        click(summary.findViewById(R.id.tv_tools_title_right));
        assertEquals(summary.getString(R.string.text_cotnent_empty), toast());
        assertFalse(summary.isFinishing());

        // The typed text stays, and confirmed picks are appended after it.
        type(summary, R.id.et_content, "Seen. ");
        click(summary.findViewById(R.id.tv_select_symptom));
        ChoiceDiseaseActivity choice = next(summary, ChoiceDiseaseActivity.class);
        ExpandableListView list = choice.findViewById(R.id.lv_content);
        // The picker's five groups load asynchronously.
        await("the groups", () -> list.getExpandableListAdapter().getGroupCount() == 5);
        // Child 1 of group 0 and child 1 of group 1 are kept as two tags, in pick order.
        pick(list, 0, 1);
        pick(list, 1, 1);
        ViewGroup tags = choice.findViewById(R.id.fl_content);
        assertEquals("Sinus tachycardia,Frequent atrial premature beats,", tags(tags));
        assertTrue(ticked(list, 1, 1));
        // Tapping a tag removes it and unticks its row in the list.
        click(tags.getChildAt(1));
        assertEquals("Sinus tachycardia,", tags(tags));
        assertFalse(ticked(list, 1, 1));
        click(choice.findViewById(R.id.tv_clear));
        assertEquals("", tags(tags));
        // Picked as child 3 then child 0, they are appended in that order, each ending in ';'.
        pick(list, 1, 3);
        pick(list, 1, 0);
        click(choice.findViewById(R.id.tv_confirm));
        assertTrue(choice.isFinishing());
        assertEquals("Seen. Frequent ventricular premature beats;Occasional atrial premature beats;", text(root, R.id.et_content));
    }

    @Test
    public void aSentDiagnosisLeavesTheListPaysAndShowsOnTheOtherScreens() throws Exception {
        HomeActivity home = signIn();
        RecyclerView index = home.findViewById(R.id.rv_content);
        BaseListAdapter<ReportInfo> waiting = (BaseListAdapter<ReportInfo>) index.getAdapter();
        await("the waiting list", () -> waiting.getDataSize() > 0);
        assertTrue(column(waiting, ReportInfo::getUuid).contains(SENT));
        click(home.findViewById(R.id.rb_mine));
        // The last MineFragment found is kept; card copies it so the lambda sees an effectively
        // final variable.
        View mine = null;
        for (Fragment tab : home.getSupportFragmentManager().getFragments()) {
            mine = tab instanceof MineFragment ? tab.getView() : mine;
        }
        View card = mine;
        await("the coins", () -> !text(card, R.id.tv_hospital).isEmpty());
        // The balance is the number before the space, e.g. "150.00 coins" gives 150.
        float coins = Float.parseFloat(text(card, R.id.tv_coin_number).split(" ")[0]);

        // Granting storage on the application beforehand leaves no storage request to answer here.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        SummaryReportActivity summary = start(SummaryReportActivity.class, report(SENT, 7));
        await("the figures", () -> text(summary.getWindow().getDecorView(), R.id.tv_name).length() > 0);
        type(summary, R.id.et_content, "Sinus rhythm;Normal ECG;");
        click(summary.findViewById(R.id.tv_tools_title_right));
        // Sending finishes the summary screen, and the waiting list drops the report without a
        // reload.
        await("sent", summary::isFinishing);
        assertEquals(summary.getString(R.string.text_send_success), toast());
        assertFalse(column(waiting, ReportInfo::getUuid).contains(SENT));
        // A diagnosis pays 5 coins, so 150.00 becomes 155.00.
        await("the coins paid", () -> text(card, R.id.tv_coin_number).startsWith(String.format("%.2f", coins + 5)));

        DiagnosisRecordActivity record = start(DiagnosisRecordActivity.class);
        BaseListAdapter<ReportInfo> diagnosed = (BaseListAdapter<ReportInfo>) ((RecyclerView) record.findViewById(R.id.rv_content)).getAdapter();
        await("the diagnosis record", () -> diagnosed.getDataSize() > 0);
        // The newest diagnosis leads the record.
        assertEquals(SENT, diagnosed.getItem(0).getUuid());
        ReportDetailsActivity later = start(ReportDetailsActivity.class, report(LATER, 7));
        // A later recording of the same patient shows the diagnosis just sent as the previous one.
        await("the previous diagnosis", () -> text(later.getWindow().getDecorView(), R.id.tv_diagnosis_content).startsWith("Sinus"));
        assertEquals("Sinus rhythm;Normal ECG;", text(later.getWindow().getDecorView(), R.id.tv_diagnosis_content));
    }

    @Test
    public void diagnosisRecordListsDiagnosedReportsAndOpensThemAsHistory() throws Exception {
        signIn();
        DiagnosisRecordActivity record = start(DiagnosisRecordActivity.class);
        RecyclerView rv = record.findViewById(R.id.rv_content);
        BaseListAdapter<ReportInfo> rows = (BaseListAdapter<ReportInfo>) rv.getAdapter();
        await("the diagnosed reports", () -> rows.getDataSize() > 0);
        // The record's first page holds 10 rows.
        assertEquals(10, rows.getDataSize());
        idle();
        ReportInfo first = rows.getItem(0);
        // Each row shows its analysis time after "Diagnosed ".
        assertEquals("Diagnosed " + first.getAnalysisTime(), text(rv.getChildAt(0), R.id.tv_state));
        click(rv.getChildAt(0));
        ReportDetailsActivity report = next(record, ReportDetailsActivity.class);
        // The row's analysis time travels as the ANALYSIS_TIME extra, and with it the summary
        // button reads as the diagnosis summary.
        assertEquals(first.getAnalysisTime(), report.getIntent().getStringExtra("ANALYSIS_TIME"));
        View root = report.getWindow().getDecorView();
        assertEquals(report.getString(R.string.text_diagnosis_summary), text(root, R.id.btn_summary));
        answerPermission(PERMISSION_GRANTED);
        await("its diagnosis", () -> text(root, R.id.tv_diagnosis_content).length() > 0);
        // The diagnosis date is the first ten characters of the analysis time with dashes turned
        // to slashes: yyyy-MM-dd becomes yyyy/MM/dd.
        assertEquals(first.getAnalysisTime().substring(0, 10).replace('-', '/'), text(root, R.id.tv_diagnosis_date));
        assertEquals("Doctor: 王明", text(root, R.id.tv_diagnosis_doctor));
    }

    /** A recording that cannot be written to storage ends in the download failure, not in unpacking. */
    @Test
    public void aRecordingThatCannotBeWrittenShowsTheDownloadFailure() {
        signIn();
        String uuid = "7403e430-ec66-4787-95e7-61d17731af10"; // patient 1
        File zip = new File(FileConfig.PROGRAM_DATA_ROOT_PATH, uuid + ".zip");
        // A directory at the zip's path makes writing the download fail. mkdirs returns false if
        // the path already exists, so a leftover from an earlier run fails here.
        assertTrue("a folder where the zip goes", zip.mkdirs());
        ReportDetailsActivity report = start(ReportDetailsActivity.class, report(uuid, 1));
        answerPermission(PERMISSION_GRANTED);
        await("the failure", () -> report.getString(R.string.text_download_failure).equals(toast()));
        // Removing the directory lets the next run create it again.
        assertTrue(zip.delete());
    }

    private static Intent report(String uuid, int uid) {
        // The extras the report screens read: the recording's uuid and the patient's uid.
        return new Intent().putExtra("UUID", uuid).putExtra("UID", uid);
    }

    /** Answers the storage request through RxPermissions' own screen. */
    private static void answerPermission(int result) {
        Application app = RuntimeEnvironment.getApplication();
        // The request activity is started from the application; the test builds it from that
        // recorded intent so the request is actually made.
        Activity asking = Robolectric.buildActivity(RxPermissions.ShadowActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        // Only the first requested permission is checked.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // A grant is also recorded on the application so later permission checks see it; a denial
        // records nothing.
        if (result == PERMISSION_GRANTED) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
        }
        // One result is delivered for the one permission.
        asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
        idle();
    }

    /** The backend's data for a call, asked with the signed-in doctor's token. */
    private static Fragment page(ReportDetailsActivity report, int position) {
        // FragmentPagerAdapter tags each page android:switcher:<pager id>:<position>, so the page
        // is found by that tag; the lookup gives null if the pager has not made the page.
        return report.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_content + ":" + position);
    }

    private static EcgView ecgView(ReportDetailsActivity report) {
        // es_view holds one layout whose first child is the EcgView.
        return (EcgView) ((ViewGroup) ((ViewGroup) report.findViewById(R.id.es_view)).getChildAt(0)).getChildAt(0);
    }

    private static void draw(Activity activity) {
        idle();
        View root = activity.getWindow().getDecorView();
        // Drawing the whole decor view into a bitmap of its size runs the views' drawing code,
        // which layout alone does not; idling before and after lets queued work finish.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        idle();
    }

    /** Scrolls from the top to the last row and lets it come to rest. */
    static void settle(RecyclerView rv) {
        // Starting from the top makes the list scroll even when it already shows its end; two
        // seconds of looper time let the smooth scroll finish and the list come to rest.
        rv.scrollToPosition(0);
        idle();
        rv.smoothScrollToPosition(rv.getAdapter().getItemCount() - 1);
        shadowOf(rv.getContext().getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static void pick(ExpandableListView list, int group, int child) {
        // A collapsed group is expanded first, and its conclusions are awaited because they arrive
        // after it opens.
        if (!list.isGroupExpanded(group)) {
            click(list, ExpandableListView.getPackedPositionForGroup(group));
            await("the conclusions", () -> list.getExpandableListAdapter().getChildrenCount(group) > 0);
        }
        click(list, ExpandableListView.getPackedPositionForChild(group, child));
    }

    private static boolean ticked(ExpandableListView list, int group, int child) {
        // A child counts as ticked when its iv_select mark is visible.
        return row(list, ExpandableListView.getPackedPositionForChild(group, child)).findViewById(R.id.iv_select).isShown();
    }

    private static void click(ExpandableListView list, long packed) {
        // performItemClick takes a flat position, so the packed group and child position is
        // converted first.
        int flat = list.getFlatListPosition(packed);
        list.performItemClick(row(list, packed), flat, list.getItemIdAtPosition(flat));
        idle();
    }

    private static View row(ExpandableListView list, long packed) {
        idle();
        // The list only holds views for visible rows, so the flat position is made relative to the
        // first visible one; a row off screen gives null.
        return list.getChildAt(list.getFlatListPosition(packed) - list.getFirstVisiblePosition());
    }

    private static String tags(ViewGroup tags) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < tags.getChildCount(); i++) {
            // Each tag gets a trailing comma, so two tags read "a,b," and no tags read "".
            s.append(((TextView) tags.getChildAt(i)).getText()).append(',');
        }
        return s.toString();
    }

    private static String column(BaseListAdapter<ReportInfo> rows, Function<ReportInfo, String> value) {
        StringBuilder s = new StringBuilder();
        for (ReportInfo row : rows.getDatas()) {
            // Each row gets a trailing comma, so an empty list gives "" and n empty values give n
            // commas.
            s.append(value.apply(row)).append(',');
        }
        return s.toString();
    }
}
