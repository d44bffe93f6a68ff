// Stand-in for MP3Recorder (com.czt.mp3recorder, not served; it encodes with the LAME JNI library, which can't be had):
// It records 16-bit mono PCM at 16 kHz from the microphone
// (AudioRecord) into the file, unencoded.
package com.czt.mp3recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MP3Recorder {
    public static final int SAMPLE_RATE = 16000;
    private final File file;
    private volatile boolean recording;
    private Thread thread;

    public MP3Recorder(File file) {
        this.file = file;
    }

    /** Starts recording; the file is created (emptied) at once. */
    public void start() throws IOException {
        if (recording) {
            return;
        }
        final FileOutputStream out = new FileOutputStream(file);
        final int size = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), 2048);
        final AudioRecord record;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
            record.startRecording();
        } catch (RuntimeException e) {
            out.close();
            throw new IOException("microphone not available", e);
        }
        recording = true;
        thread = new Thread(() -> {
            byte[] buffer = new byte[size];
            try {
                while (recording) {
                    int n = record.read(buffer, 0, buffer.length);
                    if (n > 0) {
                        out.write(buffer, 0, n);
                    }
                }
            } catch (IOException e) {
                recording = false;
            } finally {
                record.stop();
                record.release();
                try {
                    out.close();
                } catch (IOException ignored) {
                    // closing
                }
            }
        }, "MP3Recorder");
        thread.start();
    }

    /** Stops recording and waits until the file is closed. */
    public void stop() {
        recording = false;
        if (thread != null) {
            try {
                thread.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            thread = null;
        }
    }
}
