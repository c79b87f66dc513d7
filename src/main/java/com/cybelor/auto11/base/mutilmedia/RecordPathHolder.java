/*
 * Records microphone audio to an AMR-NB file in the voices directory. setPath starts a recording
 * and getPath ends it and returns the absolute path. Both go through stopRecorder, so a recording
 * still running is stopped and released before a new one starts. When starting or stopping fails,
 * the file is deleted but mPath still names it, so callers must check whether the file exists.
 */
package com.cybelor.auto11.base.mutilmedia;

import android.media.MediaRecorder;
import android.util.Log;

import com.cybelor.auto11.base.AppStorage;

import java.io.File;
import java.io.IOException;

/**
 * 录音：setPath开始把话筒录成AppStorage.VOICES_DIR下的AMR文件，getPath停止录音并返回该文件的完整路径。
 * 录音失败或太短时文件被删除，MutilmediaMsgInfo.setPath据此得到长度0。
 */
public class RecordPathHolder {

    private static final String TAG = "RecordPathHolder";

    /**
     * Non-null only while a recording runs; stopRecorder and the start-failure path both set it
     * back to null.
     */
    private MediaRecorder mRecorder;
    /**
     * Path of the latest recording. It is kept after stopping so getPath can return it, even when
     * the file was deleted.
     */
    private String mPath;

    /**
     * 音量变化回调（录音提示框用）
     */
    public interface AmplitudeListener {
        void onVolumeChanged(int value);
    }

    /**
     * 以fileName开始新的录音；上一段未结束的录音先停止。
     */
    public void setPath(String fileName) {
        stopRecorder();
        File dir = new File(AppStorage.VOICES_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        mPath = new File(dir, fileName).getAbsolutePath();
        mRecorder = new MediaRecorder();
        try {
            // MediaRecorder needs this exact order: source, format, encoder, output file, prepare,
            // start. A call out of order throws IllegalStateException, which the catch below
            // handles.
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(mPath);
            mRecorder.prepare();
            mRecorder.start();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "start recording, " + e.toString());
            mRecorder.release();
            mRecorder = null;
            new File(mPath).delete();
        }
    }

    /**
     * 停止录音，返回录音文件路径（没有开始过录音时为null）。
     */
    public String getPath() {
        stopRecorder();
        return mPath;
    }

    private void stopRecorder() {
        if (mRecorder == null) {
            return;
        }
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when nothing was recorded, e.g. the button was released at once.
            Log.w(TAG, "stop recording, " + e.toString());
            new File(mPath).delete();
        }
        // Release runs whether or not stop succeeded, so the native recorder is freed in both
        // cases.
        mRecorder.release();
        mRecorder = null;
    }
}
