/*
 * Records microphone audio into AMR-NB files with random UUID names under one directory, through a
 * single shared instance. start begins a recording only when none is active and then notifies the
 * optional listener; release drops the active recorder, and discard also deletes the last output
 * file.
 */
package com.meldadex.code.webview.HollyAndroidWebView;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public class AudioRecorder {

    private static AudioRecorder instance;
    private MediaRecorder recorder;
    private String directory;
    private String outputPath;
    private OnRecordStartListener listener;

    private AudioRecorder(String directory) {
        this.directory = directory;
    }

    /**
     * Only the first call's directory is kept; later calls return the same instance whatever
     * directory they pass.
     */
    public static synchronized AudioRecorder getInstance(String directory) {
        if (instance == null) {
            instance = new AudioRecorder(directory);
        }
        return instance;
    }

    public void start() throws IOException {
        // A second start while recording does nothing, so outputPath still names the running file.
        if (recorder == null) {
            File directory = new File(this.directory);
            if (!directory.exists()) {
                directory.mkdirs();
            }

            String fileName = generateFileName();
            File outputFile = new File(directory, fileName);
            outputPath = outputFile.getAbsolutePath();

            recorder = new MediaRecorder();
            recorder.setOutputFile(outputPath);
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

            // If prepare or start throws, recorder stays non-null, so later start calls do nothing
            // until release.
            recorder.prepare();
            recorder.start();
            if (this.listener != null) {
                listener.onRecordStart();
            }
        }
    }

    public void discard() {
        release();
        // outputPath is cleared only here, so getOutputPath still returns the path after release
        // but null after discard.
        if (outputPath != null) {
            new File(outputPath).delete();
            outputPath = null;
        }
    }

    public void release() {
        if (recorder != null) {
            recorder.reset();
            recorder = null;
        }
    }

    public String getOutputPath() {
        return outputPath;
    }

    public void setOnStartListener(OnRecordStartListener listener) {
        this.listener = listener;
    }

    private String generateFileName() {
        UUID uuid = UUID.randomUUID();
        return uuid.toString() + ".amr";
    }

    public interface OnRecordStartListener {
        void onRecordStart();
    }
}
