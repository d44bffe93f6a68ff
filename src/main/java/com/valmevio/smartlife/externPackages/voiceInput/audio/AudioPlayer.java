/*
 * Records the microphone for voice input: 16 kHz mono 16-bit PCM, written on a background thread
 * into a WAV file in the app's cache (getPath), one recording at a time. While it records it keeps
 * the level of the latest chunk in decibels (getCurrentDB, about 50 for a quiet room up to 90 for
 * full scale), which WaveVoiceView turns into bar heights. startRecord answers false when the
 * RECORD_AUDIO permission is missing, a recording is running or the microphone can't be opened.
 * While a recording is paused, what the microphone hears is left out of the file (level 0).
 */
package com.valmevio.smartlife.externPackages.voiceInput.audio;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.yh.superhelperx.app.AppApplication;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class AudioPlayer {

    /** Told once whether the recording started. */
    public interface OnRecordCallback {
        void onResult(Boolean started);
    }

    private static final String TAG = "AudioPlayer";
    private static final int SAMPLE_RATE = 16000;
    private static final int WAV_HEADER_SIZE = 44;
    private static AudioPlayer instance;

    private AudioRecord audioRecord;
    private Thread recordThread;
    private volatile boolean recording;
    private volatile boolean paused;
    private volatile double currentDB;
    private String path;

    public static synchronized AudioPlayer getInstance() {
        if (instance == null) {
            instance = new AudioPlayer();
        }
        return instance;
    }

    public synchronized void startRecord(OnRecordCallback callback) {
        Context context = AppApplication.INSTANCE;
        if (recording || context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            callback.onResult(false);
            return;
        }
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord record = null;
        RandomAccessFile out = null;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(bufferSize, 2048) * 2);
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                throw new IOException("microphone not initialized");
            }
            File file = new File(context.getCacheDir(), "voice_input.wav");
            out = new RandomAccessFile(file, "rw");
            out.setLength(0);
            out.write(new byte[WAV_HEADER_SIZE]);
            record.startRecording();
            if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                throw new IOException("microphone did not start");
            }
            path = file.getAbsolutePath();
        } catch (Exception e) {
            Log.e(TAG, "startRecord: " + e);
            if (record != null) {
                record.release();
            }
            close(out);
            callback.onResult(false);
            return;
        }
        audioRecord = record;
        recording = true;
        paused = false;
        currentDB = 0;
        final AudioRecord source = record;
        final RandomAccessFile target = out;
        recordThread = new Thread(() -> writeAudio(source, target), TAG);
        recordThread.start();
        callback.onResult(true);
    }

    public String getPath() {
        return path;
    }

    /** Pauses the recording in progress; does nothing when none runs. */
    public void pauseRecord() {
        paused = recording;
    }

    /** Resumes a paused recording. */
    public void resumeRecord() {
        paused = false;
    }

    /** Stops the recording and completes its file; does nothing when none runs. */
    public synchronized void stopRecord() {
        if (!recording) {
            return;
        }
        recording = false;
        audioRecord.stop();
        try {
            recordThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        audioRecord.release();
        audioRecord = null;
        recordThread = null;
        currentDB = 0;
    }

    /** The level of the latest chunk in dB (10·log10 of its mean square sample); 0 when silent or stopped. */
    public double getCurrentDB() {
        return currentDB;
    }

    private void writeAudio(AudioRecord record, RandomAccessFile out) {
        short[] samples = new short[1024];
        byte[] bytes = new byte[samples.length * 2];
        long dataSize = 0;
        try {
            while (recording) {
                int read = record.read(samples, 0, samples.length);
                if (read < 0) {
                    break;
                }
                if (paused) {
                    currentDB = 0;
                    continue;
                }
                double sum = 0;
                for (int i = 0; i < read; i++) {
                    sum += samples[i] * (double) samples[i];
                    bytes[2 * i] = (byte) samples[i];
                    bytes[2 * i + 1] = (byte) (samples[i] >> 8);
                }
                if (read > 0) {
                    currentDB = sum > 0 ? 10 * Math.log10(sum / read) : 0;
                    out.write(bytes, 0, read * 2);
                    dataSize += read * 2;
                }
            }
            out.seek(0);
            out.write(wavHeader(dataSize));
        } catch (IOException e) {
            Log.e(TAG, "writeAudio: " + e);
        } finally {
            close(out);
        }
    }

    private static byte[] wavHeader(long dataSize) {
        int byteRate = SAMPLE_RATE * 2;
        byte[] h = new byte[WAV_HEADER_SIZE];
        putText(h, 0, "RIFF");
        putInt(h, 4, (int) (dataSize + 36));
        putText(h, 8, "WAVE");
        putText(h, 12, "fmt ");
        putInt(h, 16, 16);
        h[20] = 1; // PCM
        h[22] = 1; // mono
        putInt(h, 24, SAMPLE_RATE);
        putInt(h, 28, byteRate);
        h[32] = 2; // bytes per frame
        h[34] = 16; // bits per sample
        putText(h, 36, "data");
        putInt(h, 40, (int) dataSize);
        return h;
    }

    private static void putText(byte[] into, int at, String text) {
        for (int i = 0; i < text.length(); i++) {
            into[at + i] = (byte) text.charAt(i);
        }
    }

    private static void putInt(byte[] into, int at, int value) {
        for (int i = 0; i < 4; i++) {
            into[at + i] = (byte) (value >> (8 * i));
        }
    }

    private static void close(RandomAccessFile file) {
        if (file != null) {
            try {
                file.close();
            } catch (IOException ignored) {
                // nothing more to do
            }
        }
    }
}
