/*
 * Stands in for the ECG recording device (and its analysis), which the stub backend cannot have: it
 * makes one recording's files from the recording's parameters, in the layouts the app's readers
 * (ECGResultFile, WaveChars, ArrWave, MathUtils, XmlUtils/DescriptionFile) read, and the figures
 * computed from the same beats. Deterministic: everything random comes from java.util.Random(seed).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * One synthetic recording at 500 Hz: a P-QRS-T complex per beat following a heart-rate course (base
 * ± swing, the "fast" and "slow" episodes, each one object or a list), premature beats (atrial 'A',
 * ventricular 'V') at seeded places outside the episodes, normal beats 'N'.
 * <p>
 * Built once: the archive, its figures and the premature-beat count are kept, the signal is not.
 * Files of {@link #zip()}, all little-endian, at the archive's root (the app unpacks it into a
 * folder named after the archive): config.xml; filt_data.ecg (16-bit samples); sport.sport (a
 * 16-bit posture code, 0-5, per 500 samples); beat_type.ann (a byte per beat); wave_chars.ann (32
 * bytes per beat: int wave start, int R peak, int wave end, short heart rate, short RR ms, short P
 * ms, short PR ms, short QRS ms, short QT ms, byte beat type, 7 zero bytes); period_arr.ann (21 bytes
 * per episode: int first beat, int start sample, int end sample, int beat count, short mean heart
 * rate, short fastest/slowest heart rate, byte type 84 fast or 66 slow).
 */
public class EcgRecorder {

    private static final int RATE = 500;
    private static final byte NORMAL = 'N', APB = 'A', VPC = 'V', FAST = 84, SLOW = 66;

    private final int seconds;
    private final List<Beat> beats = new ArrayList<>();
    private final List<int[]> periods = new ArrayList<>(); // first beat, last beat, type
    private final int premature;
    private final byte[] zip;
    private final Map<String, Object> figures;

    private static class Beat {
        int r, hrt, rr, p, pr, qrs, qt, waveStart, waveEnd;
        byte type = NORMAL;
    }

    public EcgRecorder(JsonObject params) {
        int seed = num(params, "seed", 1);
        seconds = num(params, "seconds", 60);
        Random random = new Random(seed);
        short[] samples = new short[seconds * RATE];
        List<int[]> episodes = episodes(params, "fast", FAST);
        episodes.addAll(episodes(params, "slow", SLOW));

        // R peaks along the heart-rate course
        int base = num(params, "heartRate", 72), swing = num(params, "hrSwing", 0);
        for (int r = RATE / 2; r < samples.length - RATE * 3 / 5; ) {
            Beat beat = new Beat();
            beat.r = r;
            beats.add(beat);
            double t = (double) r / RATE;
            double hr = base + swing * Math.sin(2 * Math.PI * t / 60);
            for (int[] e : episodes) {
                hr = in(e, t) ? e[2] : hr;
            }
            r += (int) Math.round(60.0 * RATE / (hr + random.nextGaussian() * 0.7));
        }
        for (int[] e : episodes) {
            int first = -1, last = -1;
            // a beat belongs to the episode when the RR before it does
            for (int i = 1; i < beats.size(); i++) {
                if (in(e, (double) beats.get(i - 1).r / RATE)) {
                    last = i;
                    first = first < 0 ? i : first;
                }
            }
            if (first > 0) {
                periods.add(new int[]{first, last, e[3]});
            }
        }
        periods.sort((a, b) -> a[0] - b[0]);

        // premature beats: outside the episodes, never next to another one; each comes at 65% of
        // its RR, the beat after it stays (compensatory pause)
        List<Integer> candidates = new ArrayList<>();
        for (int i = 2; i < beats.size() - 2; i++) {
            if (period(i - 1) == null && period(i) == null && period(i + 1) == null) {
                candidates.add(i);
            }
        }
        Collections.shuffle(candidates, random);
        int apb = num(params, "apb", 0), vpc = num(params, "vpc", 0);
        for (int i : candidates) {
            if (apb + vpc == 0) {
                break;
            }
            if (beats.get(i - 1).type == NORMAL && beats.get(i + 1).type == NORMAL) {
                Beat beat = beats.get(i);
                beat.type = apb > 0 ? APB : VPC;
                beat.r -= (int) Math.round(0.35 * (beat.r - beats.get(i - 1).r));
                if (apb > 0) {
                    apb--;
                } else {
                    vpc--;
                }
            }
        }

        // intervals, wave bounds and the signal
        double[] wave = new double[samples.length];
        for (int i = 0; i < beats.size(); i++) {
            Beat beat = beats.get(i);
            int rrSamples = i == 0 ? beats.get(1).r - beat.r : beat.r - beats.get(i - 1).r;
            beat.rr = rrSamples * 1000 / RATE;
            beat.hrt = (int) Math.round(60.0 * RATE / rrSamples);
            boolean v = beat.type == VPC;
            beat.p = v ? 0 : beat.type == APB ? 90 : 96 + random.nextInt(9);
            beat.pr = v ? 0 : beat.type == APB ? 130 : 150 + random.nextInt(21);
            beat.qrs = v ? 140 + random.nextInt(21) : 86 + random.nextInt(9);
            beat.qt = (int) Math.round((v ? 440 : 400) * Math.sqrt(beat.rr / 1000.0)) + random.nextInt(7) - 3;
            double qrs = beat.qrs * RATE / 1000.0, qt = beat.qt * RATE / 1000.0, tw = qt * 0.4;
            int qrsOnset = beat.r - (int) Math.round(qrs * 0.45);
            beat.waveStart = qrsOnset - beat.pr * RATE / 1000;
            beat.waveEnd = qrsOnset + (int) Math.round(qt);
            if (v) {
                add(wave, 1300, beat.r, qrs * 0.16);
                add(wave, -450, beat.r + qrs * 0.35, qrs * 0.12);
                add(wave, -320, beat.waveEnd - tw * 0.45, tw / 4.5);
            } else {
                double p = beat.p * RATE / 1000.0;
                add(wave, beat.type == APB ? 80 : 110, beat.waveStart + p / 2, p / 5);
                add(wave, -90, qrsOnset + qrs * 0.2, qrs * 0.07);
                add(wave, 950 + random.nextInt(100), beat.r, qrs * 0.09);
                add(wave, -220, beat.r + qrs * 0.3, qrs * 0.08);
                add(wave, 260, beat.waveEnd - tw * 0.45, tw / 5);
            }
        }
        for (int n = 0; n < samples.length; n++) {
            samples[n] = (short) Math.round(wave[n] + 40 * Math.sin(2 * Math.PI * 0.25 * n / RATE) + random.nextGaussian() * 6);
        }

        // posture: a new one (0-5) every 30 to 90 seconds
        short[] sports = new short[seconds];
        for (int s = 0, posture = 0; s < seconds; posture = random.nextInt(6)) {
            for (int end = Math.min(seconds, s + 30 + random.nextInt(61)); s < end; s++) {
                sports[s] = (short) posture;
            }
        }
        try {
            zip = archive(seed, samples, sports);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        figures = measure();
        premature = (int) figures.get("apbNum") + (int) figures.get("vpcNum");
    }

    /** The archive the app downloads. */
    public byte[] zip() {
        return zip;
    }

    /**
     * The figures, keyed by the JSON names of the app's ReportDesc and ConclusionReport. Heart rate,
     * RR and wave averages count the normal beats that follow a normal beat; the fastest and slowest
     * heart rates (indexes: their R-peak samples) are those of every beat, as wave_chars.ann gives
     * each beat one and HeartView scales to the fastest.
     */
    public Map<String, Object> figures() {
        return figures;
    }

    /** Premature beats, the count the day list sends (irregularity). */
    public int premature() {
        return premature;
    }

    /**
     * TDevice.checkAbnormal's rule on {@link #premature()}: at least 6 a whole minute of the
     * recording, more than 6 under a minute.
     */
    public boolean abnormal() {
        int minutes = seconds / 60;
        return minutes == 0 ? premature > 6 : premature >= 6 * minutes;
    }

    private byte[] archive(int seed, short[] samples, short[] sports) throws IOException {
        ByteBuffer ecg = buffer(samples.length * 2), sport = buffer(sports.length * 2);
        ByteBuffer chars = buffer(beats.size() * 32), arr = buffer(periods.size() * 21);
        byte[] types = new byte[beats.size()];
        for (short sample : samples) {
            ecg.putShort(sample);
        }
        for (short posture : sports) {
            sport.putShort(posture);
        }
        for (int i = 0; i < beats.size(); i++) {
            Beat b = beats.get(i);
            types[i] = b.type;
            chars.putInt(b.waveStart).putInt(b.r).putInt(b.waveEnd).putShort((short) b.hrt).putShort((short) b.rr)
                    .putShort((short) b.p).putShort((short) b.pr).putShort((short) b.qrs).putShort((short) b.qt)
                    .put(b.type).put(new byte[7]);
        }
        for (int[] period : periods) {
            int sum = 0, extreme = beats.get(period[0]).hrt;
            for (int i = period[0]; i <= period[1]; i++) {
                int hrt = beats.get(i).hrt;
                sum += hrt;
                extreme = period[2] == FAST ? Math.max(extreme, hrt) : Math.min(extreme, hrt);
            }
            int count = period[1] - period[0] + 1;
            arr.putInt(period[0]).putInt(beats.get(period[0]).waveStart).putInt(beats.get(period[1]).waveEnd).putInt(count)
                    .putShort((short) Math.round((float) sum / count)).putShort((short) extreme).put((byte) period[2]);
        }
        String config = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<config>\n"
                + "  <manufactory>\n    <corporation>ECG recorder stand-in</corporation>\n    <devicename>H1</devicename>\n"
                + String.format("    <devicmac>48:0B:%02X:%02X:%02X:%02X</devicmac>\n", seed >>> 24, seed >> 16 & 0xff, seed >> 8 & 0xff, seed & 0xff)
                + "  </manufactory>\n  <rawdata>\n    <blocksize>16</blocksize>\n"
                + "    <measuretime>" + seconds + "</measuretime>\n    <total>1</total>\n    <ecg channel=\"1\">\n"
                + "      <item>\n        <itemname>filt_data</itemname>\n        <datatotal>" + samples.length + "</datatotal>\n"
                + "        <sampling>" + RATE + "</sampling>\n      </item>\n    </ecg>\n  </rawdata>\n</config>\n";

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            entry(zip, "config.xml", config.getBytes(StandardCharsets.UTF_8));
            entry(zip, "filt_data.ecg", ecg.array());
            entry(zip, "sport.sport", sport.array());
            entry(zip, "wave_chars.ann", chars.array());
            entry(zip, "beat_type.ann", types);
            entry(zip, "period_arr.ann", arr.array());
        }
        return out.toByteArray();
    }

    private Map<String, Object> measure() {
        int count = 0, max = -1, min = -1, maxIndex = 0, minIndex = 0;
        long hrt = 0, rr = 0, p = 0, pr = 0, qrs = 0, qt = 0;
        int apb = 0, vpc = 0;
        for (int i = 0; i < beats.size(); i++) {
            Beat b = beats.get(i);
            apb += b.type == APB ? 1 : 0;
            vpc += b.type == VPC ? 1 : 0;
            if (max < 0 || b.hrt > max) {
                max = b.hrt;
                maxIndex = b.r;
            }
            if (min < 0 || b.hrt < min) {
                min = b.hrt;
                minIndex = b.r;
            }
            if (i == 0 || b.type != NORMAL || beats.get(i - 1).type != NORMAL) {
                continue;
            }
            count++;
            hrt += b.hrt;
            rr += b.rr;
            p += b.p;
            pr += b.pr;
            qrs += b.qrs;
            qt += b.qt;
        }
        Map<String, Object> figures = new LinkedHashMap<>();
        figures.put("pulsesum", beats.size());
        figures.put("avgHeart", avg(hrt, count));
        figures.put("maxHeart", max);
        figures.put("minHeart", min);
        figures.put("maxHeartIndex", maxIndex);
        figures.put("minHeartIndex", minIndex);
        figures.put("fastestHrtTime", maxIndex);
        figures.put("slowestHrtTime", minIndex);
        figures.put("avgRr", avg(rr, count));
        figures.put("avgP", avg(p, count));
        figures.put("avgPr", avg(pr, count));
        figures.put("avgQrs", avg(qrs, count));
        figures.put("avgQt", avg(qt, count));
        figures.put("apbNum", apb);
        figures.put("vpcNum", vpc);
        return figures;
    }

    private int[] period(int beat) {
        for (int[] period : periods) {
            if (beat >= period[0] && beat <= period[1]) {
                return period;
            }
        }
        return null;
    }

    /** {at, seconds, heartRate, type} of each non-empty episode under name: one object or a list. */
    private static List<int[]> episodes(JsonObject params, String name, byte type) {
        JsonArray list = new JsonArray();
        if (params.has(name) && params.get(name).isJsonArray()) {
            list = params.getAsJsonArray(name);
        } else if (params.has(name) && params.get(name).isJsonObject()) {
            list.add(params.get(name));
        }
        List<int[]> episodes = new ArrayList<>();
        for (JsonElement item : list) {
            JsonObject e = item.getAsJsonObject();
            int[] episode = {num(e, "at", 0), num(e, "seconds", 0), num(e, "heartRate", 0), type};
            if (episode[1] > 0 && episode[2] > 0) {
                episodes.add(episode);
            }
        }
        return episodes;
    }

    private static boolean in(int[] episode, double t) {
        return t >= episode[0] && t < episode[0] + episode[1];
    }

    private static int num(JsonObject o, String key, int def) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : def;
    }

    private static int avg(long sum, int count) {
        return count == 0 ? 0 : Math.round((float) sum / count);
    }

    private static void add(double[] wave, double amplitude, double center, double sigma) {
        for (int n = (int) (center - 4 * sigma); n <= center + 4 * sigma; n++) {
            if (n >= 0 && n < wave.length) {
                wave[n] += amplitude * Math.exp(-(n - center) * (n - center) / (2 * sigma * sigma));
            }
        }
    }

    private static ByteBuffer buffer(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static void entry(ZipOutputStream zip, String name, byte[] data) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
    }
}
