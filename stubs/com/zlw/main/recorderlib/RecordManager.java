/*
 * Stand-in for the recorderlib (com.zlw.main.recorderlib) RecordManager, an audio recorder (a
 * device; the host has no microphone). start() opens a recording named by its start time in the
 * record folder; stop() writes the file and hands it to the result listener. The file holds what
 * the host hears, silence, as the recording's length in MPEG-2 Layer III frames (mono, 16 kHz,
 * 8 kbit/s: 36 bytes per 36 ms), so it plays as an MP3 of the right duration.
 */
package com.zlw.main.recorderlib;

import android.app.Application;

import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RecordManager {
    private static final RecordManager INSTANCE = new RecordManager();
    private static final int FRAME_BYTES = 36, FRAME_MS = 36;
    private RecordConfig recordConfig = new RecordConfig();
    private String recordDir;
    private RecordResultListener listener;
    private File recording;
    private long startedAt;

    public static RecordManager getInstance() {
        return INSTANCE;
    }

    /** The record folder starts as the app's cache folder. */
    public void init(Application application, boolean showLog) {
        recordDir = application.getCacheDir().getAbsolutePath();
    }

    public RecordConfig getRecordConfig() {
        return recordConfig;
    }

    public void changeRecordConfig(RecordConfig config) {
        recordConfig = config;
    }

    public void changeFormat(RecordConfig.RecordFormat format) {
        recordConfig.setFormat(format);
    }

    public void changeRecordDir(String dir) {
        recordDir = dir;
    }

    public void setRecordResultListener(RecordResultListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (recording != null) return;
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        recording = new File(recordDir, "record_" + name + recordConfig.getFormat().getExtension());
        startedAt = System.currentTimeMillis();
    }

    public void stop() {
        if (recording == null) return;
        File file = recording;
        recording = null;
        long frames = Math.max(1, (System.currentTimeMillis() - startedAt) / FRAME_MS);
        byte[] frame = new byte[FRAME_BYTES];
        frame[0] = (byte) 0xFF; // sync; MPEG-2, Layer III, no CRC
        frame[1] = (byte) 0xF3;
        frame[2] = (byte) 0x18; // 8 kbit/s, 16 kHz
        frame[3] = (byte) 0xC0; // mono; the rest (side info, data) zero = silence
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            for (long i = 0; i < frames; i++) out.write(frame);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        if (listener != null) listener.onResult(file);
    }
}
