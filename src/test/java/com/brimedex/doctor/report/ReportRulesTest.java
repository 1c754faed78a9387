/*
 * Tests for how the app reads an ECG recording and how its report lists behave. One test downloads
 * a recording zip from the stub backend, unzips it, parses it with ECGResultFile and checks the
 * result against the backend's own ecgDetail figures. Another writes small annotation files by
 * hand to check how episodes are sorted into fast and slow. The list tests drive a
 * DiagnosisRecordActivity subclass by posting AnalysisListEvent answers on the bus rather than
 * over the network, then read the footer text and row counts.
 */
package com.brimedex.doctor.report;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.brimedex.doctor.AppTest;
import com.brimedex.doctor.R;
import com.brimedex.doctor.common.AppContext;
import com.brimedex.doctor.common.base.BaseListAdapter;
import com.brimedex.doctor.common.bean.ReportInfo;
import com.brimedex.doctor.common.exception.CodeConstant;
import com.brimedex.doctor.common.network.bean.ReportInfoList;
import com.brimedex.doctor.common.network.event.AnalysisListEvent;
import com.brimedex.doctor.common.utils.BusUtils;
import com.brimedex.doctor.common.widget.HeartView;
import com.brimedex.doctor.index.adapter.ReportAdapter;
import com.brimedex.doctor.mine.activity.DiagnosisRecordActivity;
import com.brimedex.doctor.report.bean.ReportTab;
import com.brimedex.doctor.report.storage.ECGResultFile;
import com.brimedex.doctor.report.storage.MathUtils;
import com.brimedex.doctor.report.storage.ZipUtils;
import com.brimedex.doctor.report.storage.bean.WaveChars;
import com.brimedex.doctor.report.storage.description.DescriptionFile;
import com.brimedex.doctor.report.storage.description.XmlUtils;
import com.brimedex.doctor.report.storage.description.bean.EcgItem;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules the report jobs rest on: the recording's files as the stub backend's recorder writes
 * them, read by the app's parsers; the fast and slow episode lists; the paged list's footer and
 * rows; the heart line.
 */
public class ReportRulesTest extends AppTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Patient 3's recording of 5 minutes: fast episodes at 78 s (13 s, 118/min) and 150 s (10 s,
     * 104/min), slow at 30 s (12 s, 47/min) and 222 s (13 s, 52/min).
     */
    @Test
    public void parsersReadTheRecordersFilesAsItsFiguresCountThem() throws Exception {
        // Signing in is needed because backendAnswer sends the signed-in doctor's token, and the
        // first seeded doctor follows patient 3.
        signIn();
        String uuid = "9e1a8ef4-f341-407a-83f7-3f16dbf4a8b2";
        File zip = tmp.newFile("rec.zip");
        try (InputStream in = new URL(backend.baseUrl() + "ecg/" + uuid + ".zip").openStream()) {
            Files.copy(in, zip.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // The zip unpacks into a rec folder under the temporary root, which is the directory
        // ECGResultFile reads from on the next line.
        ZipUtils.upZipFile(zip, tmp.getRoot().getPath());
        ECGResultFile file = new ECGResultFile(tmp.getRoot() + "/rec");
        JsonObject figures = backendAnswer("ecgDetail", "uid", "3", "uuid", uuid).getAsJsonObject("data");

        // 300 seconds at 500 Hz gives 150000 samples.
        assertEquals(300 * 500, file.ecgLength());
        assertEquals(300, file.sports.length);
        assertEquals(figures.get("pulsesum").getAsInt(), file.beatTypes.length);
        assertEquals(file.beatTypes.length, file.waveCharses.size());
        int apb = 0, vpc = 0, max = figures.get("maxHeart").getAsInt(), min = figures.get("minHeart").getAsInt();
        for (int i = 0; i < file.waveCharses.size(); i++) {
            WaveChars wave = (WaveChars) file.waveCharses.valueAt(i);
            assertEquals(i, wave.index);
            assertTrue("premature beats too: HeartView scales to maxHeart", wave.hrt >= min && wave.hrt <= max);
            assertEquals(file.beatTypes[i], wave.beatType);
            assertTrue(wave.waveStartIndex < wave.rPeakIndex);
            apb += MathUtils.byte2char(wave.beatType) == 'A' ? 1 : 0;
            vpc += MathUtils.byte2char(wave.beatType) == 'V' ? 1 : 0;
        }
        assertEquals(figures.get("apbNum").getAsInt(), apb);
        assertEquals(figures.get("vpcNum").getAsInt(), vpc);
        // waveCharses is looked up with maxHeartIndex as its key; in the hand-built test below the
        // key is the R peak sample (5200 for beat 5).
        int maxIndex = figures.get("maxHeartIndex").getAsInt();
        assertEquals(max, ((WaveChars) file.waveCharses.get(maxIndex)).hrt);
        // Samples (little-endian): the R peak is the top of its beat.
        file.refreshData(maxIndex - 500, 3000);
        short[] samples = file.localBinMatrix.getData();
        for (int i = 450; i < 550; i++) {
            assertTrue(samples[i] <= samples[500]);
        }
        assertTrue(samples[500] > 800);

        assertEquals(2, file.fastestHrt.size());
        assertEpisode(file.fastestHrt.get(0), 78, 13, 118);
        assertEpisode(file.fastestHrt.get(1), 150, 10, 104);
        assertEquals(2, file.slowestHrt.size());
        assertEpisode(file.slowestHrt.get(0), 30, 12, 47);
        assertEpisode(file.slowestHrt.get(1), 222, 13, 52);

        DescriptionFile config = XmlUtils.parse(new FileInputStream(tmp.getRoot() + "/rec/config.xml"));
        assertEquals(300, config.getRawData().getTime());
        EcgItem item = config.getRawData().getEcgData().getItems().get(0);
        assertEquals("filt_data", item.getName());
        assertEquals(300 * 500, item.getTotal());
        assertEquals(500, item.getSampling());
    }

    private static void assertEpisode(ReportTab episode, int at, int seconds, int heartRate) {
        // The expected start, in seconds, is the episode time plus one beat interval plus 0.3 s,
        // with a tolerance of 0.6 s. For example, at 78 s and 118/min this gives 78 + 0.51 + 0.3 =
        // 78.81 s, about sample 39404.
        assertEquals(at + 60f / heartRate + 0.3f, episode.getIndex() / 500f, 0.6);
        assertEquals(seconds, episode.getSecond(), 1);
        assertEquals(heartRate, episode.getBpm(), 4);
    }

    /**
     * Beat types 72 and 84 are fast, 66 and 73 slow, others neither; an episode whose beat has
     * no type is left out. Durations are whole seconds, cut down.
     */
    @Test
    public void episodesAreSortedIntoFastAndSlowByType() throws Exception {
        File dir = tmp.getRoot();
        byte[] types = {72, 84, 66, 73, 86, 84};
        // Each record is built field by field: wave_chars uses 32 bytes (three ints, one short,
        // then 18 zero bytes that also leave the type byte at offset 24 as 0), and period_arr uses
        // 21 bytes (four ints, one zero int that covers both heart rate shorts, then the type
        // byte).
        ByteBuffer waves = ByteBuffer.allocate(6 * 32).order(ByteOrder.LITTLE_ENDIAN);
        ByteBuffer arr = ByteBuffer.allocate(6 * 21).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < types.length; i++) {
            waves.putInt(1000 * i).putInt(1000 * i + 200).putInt(1000 * i + 600).putShort((short) (100 + i)).put(new byte[18]);
            // Episode i spans 500*(i+2)+499 samples, just under i+3 seconds, so cutting down gives
            // i+2 seconds. For i=0 that is 999 samples, or 2 s.
            arr.putInt(i).putInt(1000 * i + 100).putInt(1000 * i + 100 + 500 * (i + 2) + 499).putInt(3).putInt(0).put(types[i]);
        }
        Files.write(new File(dir, "wave_chars.ann").toPath(), waves.array());
        Files.write(new File(dir, "period_arr.ann").toPath(), arr.array());
        // The last beat's type is 0, so episode 5 (type 84) is expected to be dropped even though
        // 84 is a fast type.
        Files.write(new File(dir, "beat_type.ann").toPath(), new byte[]{'N', 'N', 'N', 'N', 'N', 0});
        // Read as little-endian shorts, these bytes give 3 and 5; the odd trailing byte is not
        // expected to appear in sports.
        Files.write(new File(dir, "sport.sport").toPath(), new byte[]{3, 0, 5, 0, 1});
        Files.write(new File(dir, "filt_data.ecg").toPath(), new byte[10]);
        ECGResultFile file = new ECGResultFile(dir.getPath());

        // Each bpm is the matching beat's hrt (100+i), since the episode's own heart rate fields
        // are zero; the index is the episode's start sample.
        assertEquals("100@100/2s 101@1100/3s", episodes(file.fastestHrt));
        assertEquals("102@2100/4s 103@3100/5s", episodes(file.slowestHrt));
        // The test expects this beat to come back with type and heart rate both 0, even though its
        // record holds 105.
        WaveChars untyped = (WaveChars) file.waveCharses.get(5200);
        assertEquals(0, untyped.beatType + untyped.hrt);
        assertArrayEquals(new short[]{3, 5}, file.sports);
    }

    /**
     * Renders episodes as bpm@startSample/seconds, separated by spaces, so one string comparison
     * checks order, count and every field at once.
     */
    private static String episodes(List<ReportTab> episodes) {
        StringBuilder s = new StringBuilder();
        for (ReportTab e : episodes) {
            s.append(s.length() > 0 ? " " : "").append(e.getBpm()).append('@').append(e.getIndex()).append('/').append(e.getSecond()).append('s');
        }
        return s.toString();
    }

    /** The record list, noting the pages it asks for instead of asking the backend. */
    public static class PagedRecord extends DiagnosisRecordActivity {
        /**
         * Page numbers, in the order requested; an answer has to be posted by hand for any page to
         * load.
         */
        final List<Integer> asked = new ArrayList<>();

        @Override
        public void requestdata(int page) {
            asked.add(page);
        }
    }

    /** Answers come in as the backend's would; the list asks the backend nothing. */
    @Test
    @SuppressWarnings("unchecked")
    public void footerFollowsTheAnswersAndAFailedPageIsAskedAgain() {
        signIn();
        PagedRecord record = start(PagedRecord.class);
        RecyclerView rv = record.findViewById(R.id.rv_content);
        BaseListAdapter<ReportInfo> rows = (BaseListAdapter<ReportInfo>) rv.getAdapter();
        // With no rows, -1 is the network error case, which should show network_error in the
        // footer.
        answer(record, -1, 0);
        assertEquals(record.getString(R.string.network_error), footer(rv));
        drag(rv);
        // A pull while that page 1 loads: both fail, and the next drag asks page 1 again.
        record.onRefresh();
        answer(record, -1, 0);
        answer(record, -1, 0);
        drag(rv);

        answer(record, 4, 1);
        assertEquals(4, rows.getDataSize());
        assertEquals("a short page hides the footer", BaseListAdapter.STATE_OTHER, rows.getState());
        // The 207 answer shows no_data, and the adapter then holds only the footer.
        answer(record, 0, 0);
        assertEquals(record.getString(R.string.no_data), footer(rv));
        assertEquals(1, rows.getItemCount());

        answer(record, 10, 1);
        assertEquals(record.getString(R.string.loading_no_more), footer(rv));
        answer(record, 10, 2);
        assertEquals(record.getString(R.string.load_more), footer(rv));
        ReportJobsTest.settle(rv);
        answer(record, -1, 0);
        assertEquals(record.getString(R.string.network_error), footer(rv));
        assertEquals(10, rows.getDataSize());
        ReportJobsTest.settle(rv);
        // The six requests match the test's steps: two page 1 requests during the failures, two
        // more page 1 requests from the retries, and page 2 twice, before and after its failed
        // answer.
        assertEquals(Arrays.asList(1, 1, 1, 1, 2, 2), record.asked);
        // An empty later page ends the list and keeps its rows.
        answer(record, 0, 2);
        assertEquals(record.getString(R.string.loading_no_more), footer(rv));
        // 10 kept rows plus the footer.
        assertEquals(11, rows.getItemCount());
    }

    /** Each list screen keeps its own busy state: one left while loading holds up no other. */
    @Test
    public void aListLeftWhileLoadingDoesNotHoldUpAnother() {
        signIn();
        PagedRecord first = start(PagedRecord.class);
        answer(first, 4, 1);
        // Starting and finishing a second screen of the same class must not stop the first from
        // making its refresh request; the first 1 in the list is the first screen's initial load.
        start(PagedRecord.class).finish();
        first.onRefresh();
        assertEquals(Arrays.asList(1, 1), first.asked);
    }

    /** A new adapter, less than one page and so without a footer, shows every row; rows given an index go there. */
    @Test
    public void aNewAdapterShowsEveryRowAndInsertsAtTheIndex() {
        ReportAdapter adapter = new ReportAdapter();
        adapter.addDatas(Arrays.asList(patient("a"), patient("c")));
        // Inserting at index 1 puts b between a and c, so the rows read a, b, c.
        adapter.addDatas(1, Arrays.asList(patient("b")));
        RecyclerView rv = new RecyclerView(RuntimeEnvironment.getApplication());
        rv.setLayoutManager(new LinearLayoutManager(rv.getContext()));
        rv.setAdapter(adapter);
        rv.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 360, 640);
        assertEquals(3, rv.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertEquals("abc".substring(i, i + 1), text(rv.getChildAt(i), R.id.tv_name));
        }
    }

    private static ReportInfo patient(String name) {
        return new Gson().fromJson("{nickName:'" + name + "'}", ReportInfo.class);
    }

    /** The heart line draws itself, background or not, and new results replace the old line. */
    @Test
    public void heartViewDrawsItselfAndNewResultsReplaceTheLine() {
        HeartView heart = new HeartView(RuntimeEnvironment.getApplication());
        assertFalse(heart.willNotDraw());
        heart.layout(0, 0, 400, 120);
        heart.setDatas((short) 120, rates(3), null);
        heart.setDatas((short) 120, rates(5), null);
        // With a width of 400, the dot for beat 2 of the five-beat line should be centered at x
        // 200.
        heart.posChange(2);
        ViewGroup.MarginLayoutParams dot = (ViewGroup.MarginLayoutParams) heart.getChildAt(0).getLayoutParams();
        assertEquals(200 - dot.width / 2, dot.leftMargin);
    }

    private static SparseArray<WaveChars> rates(int count) {
        SparseArray<WaveChars> rates = new SparseArray<>();
        for (int i = 0; i < count; i++) {
            // An all-zero 32-byte record gives a beat with no type at sample 0; only hrt is set
            // afterward.
            WaveChars wave = new WaveChars(new byte[32], 0);
            wave.hrt = 60;
            rates.put(i, wave);
        }
        return rates;
    }

    private static String footer(RecyclerView rv) {
        // The list is scrolled to its end first so the footer gets laid out as the last child, and
        // can be read from it.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        idle();
        return text(rv.getChildAt(rv.getChildCount() - 1), R.id.tv_msg);
    }

    /** An answer of so many rows out of so many pages; none is code 207, -1 rows a network error. */
    private static void answer(DiagnosisRecordActivity record, int count, int pages) {
        StringBuilder datas = new StringBuilder();
        for (int i = 0; i < count; i++) {
            datas.append(i > 0 ? ",{uuid:'r" : "{uuid:'r").append(i).append("'}");
        }
        // The screen's own pageType is read reflectively and put on the event, so the screen's
        // page check accepts this event as its own answer.
        AnalysisListEvent<ReportInfoList> event = new AnalysisListEvent<>(ReflectionHelpers.getField(record, "pageType"));
        // The code depends on the count: 0 rows gives 207, a negative count gives
        // network-not-available, and any other count gives 200. For example, count 2 gives datas
        // {uuid:'r0'},{uuid:'r1'} with code 200.
        event.setCode(count == 0 ? 207 : count < 0 ? CodeConstant.APP_CODE_NETWORK_NOT_AVAILABLE : 200);
        event.setResultSate(count <= 0 ? -1 : 0);
        event.setMsg(count < 0 ? AppContext.string(R.string.network_error) : null);
        // The pages value becomes page.totalpage, which the footer compares against the page being
        // loaded to choose between load_more and loading_no_more.
        event.setData(new Gson().fromJson("{page:{totalpage:" + pages + "},datas:[" + datas + "]}", ReportInfoList.class));
        BusUtils.post(event);
    }
}
