/*
 * Drives VoiceInputModule through AppDriver's JS calls while Robolectric's recorder plays a square
 * wave, then reads the promise settles that AppDriver logs to app.out. The recording tests read
 * the resolved path as a WAV file and check its header and samples. The pause test swaps the
 * wave's amplitude partway through to see which samples were kept, and the permission test checks
 * each settle in order. The view test reads RCTVoiceInputView's bar height before, during and
 * after a loud recording. tearDown stops the shared AudioPlayer and clears the source, so neither
 * carries into the next test.
 */
package com.valmevio.smartlife.externPackages.voiceInput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.valmevio.smartlife.AppDriver;
import com.valmevio.smartlife.base.BaseApplication;
import com.valmevio.smartlife.externPackages.voiceInput.audio.AudioPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

/** VoiceInputModule records the microphone to a WAV file; RCTVoiceInputView's bars follow its level. */
@RunWith(RobolectricTestRunner.class)
public class VoiceInputTest {

    /** A microphone hearing a square wave of this amplitude, delivered at 16 kHz. */
    private static void microphone(short amplitude) {
        // Sets the shadow recorder's source for the whole process, so a later call swaps the wave
        // mid-recording; the pause test relies on that.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                try {
                    // Sleeps one millisecond per 16 shorts, which paces reads at about 16000
                    // samples a second: a 1024-short read takes 64 ms, and reads under 16 shorts
                    // don't sleep.
                    Thread.sleep(sizeInShorts / 16);
                } catch (InterruptedException e) {
                    // Keeps the interrupt flag set instead of swallowing it; the buffer is still
                    // filled and returned.
                    Thread.currentThread().interrupt();
                }
                for (int i = 0; i < sizeInShorts; i++) {
                    // Even indices get +amplitude and odd ones -amplitude, counted from the read's
                    // start, so every read begins on a positive sample: 1000, -1000, 1000 and so
                    // on.
                    audioData[offsetInShorts + i] = (short) (i % 2 == 0 ? amplitude : -amplitude);
                }
                // Always reports a full read of the size asked for.
                return sizeInShorts;
            }
        });
    }

    private static List<String> settles(AppDriver app) {
        // Keeps only promise settles, in the order logged, so the indices used below count settles
        // and not other output.
        return app.out.stream().filter(l -> l.startsWith("resolve") || l.startsWith("reject")).collect(Collectors.toList());
    }

    @After
    public void tearDown() {
        AudioPlayer.getInstance().stopRecord();
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void aRecordingIsAWavFileOfWhatTheMicrophoneHeard() throws Exception {
        microphone((short) 1000);
        AppDriver app = new AppDriver().launch().js("NativeUtils", "launcherDone", "[]");
        shadowOf(BaseApplication.getApplicationInstance()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The permission is granted before start, so this recording succeeds.
        app.js("VoiceInputModule", "startRecording", "[]");
        // 300 ms at 16 samples per ms is about 4800 samples, well above the 1024 samples (2048
        // bytes) checked below.
        Thread.sleep(300);
        app.js("VoiceInputModule", "stopRecording", "[]");

        List<String> settles = settles(app);
        // startRecording resolves with 0; stopRecording resolves with the quoted file path.
        assertEquals("resolve 0", settles.get(0));
        // Drops the leading resolve and quote and the trailing quote, leaving the path.
        String path = settles.get(1).substring("resolve \"".length(), settles.get(1).length() - 1);
        ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(new File(path).toPath())).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(wav.array(), 0, 4));
        assertEquals("WAVE", new String(wav.array(), 8, 4));
        // Bytes 24 to 27 of the 44-byte WAV header hold the sample rate, read little-endian.
        assertEquals(16000, wav.getInt(24));
        // Bytes 40 to 43 hold the data size, which must equal every byte after the header and be
        // at least 2048.
        int dataSize = wav.getInt(40);
        assertTrue(dataSize >= 2048 && dataSize == wav.capacity() - 44);
        // The data opens on +1000 then -1000, the wave's first two samples.
        assertEquals(1000, wav.getShort(44));
        assertEquals(-1000, wav.getShort(46));
    }

    @Test
    public void whatTheMicrophoneHearsWhilePausedIsLeftOut() throws Exception {
        microphone((short) 1000);
        AppDriver app = new AppDriver().launch().js("NativeUtils", "launcherDone", "[]");
        shadowOf(BaseApplication.getApplicationInstance()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // A pause before any recording still resolves 0, the first of the four resolve 0 settles.
        app.js("VoiceInputModule", "pauseRecording", "[]");
        app.js("VoiceInputModule", "startRecording", "[]");
        Thread.sleep(300);
        app.js("VoiceInputModule", "pauseRecording", "[]");
        // The microphone hears 2000 only while paused, so no sample of 2000 may reach the file.
        microphone((short) 2000);
        Thread.sleep(300);
        // 3000 is set before the resume, so the resumed part can be told apart from the 1000
        // recorded before the pause.
        microphone((short) 3000);
        Thread.sleep(200);
        app.js("VoiceInputModule", "resumeRecording", "[]");
        Thread.sleep(300);
        app.js("VoiceInputModule", "stopRecording", "[]");

        List<String> settles = settles(app);
        assertEquals(List.of("resolve 0", "resolve 0", "resolve 0", "resolve 0"), settles.subList(0, 4));
        String path = settles.get(4).substring("resolve \"".length(), settles.get(4).length() - 1);
        ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(new File(path).toPath())).order(ByteOrder.LITTLE_ENDIAN);
        Set<Integer> heard = new TreeSet<>();
        // Collects the absolute value of each 16-bit sample after the header; a square wave gives
        // one value per amplitude heard.
        for (int at = 44; at < wav.capacity(); at += 2) {
            heard.add(Math.abs(wav.getShort(at)));
        }
        assertEquals(Set.of(1000, 3000), heard);
    }

    @Test
    public void withoutTheMicrophonePermissionStopRejects() {
        microphone((short) 1000);
        AppDriver app = new AppDriver().launch().js("NativeUtils", "launcherDone", "[]");
        // Without the permission start still resolves 0, but this stop rejects with
        // AUDIO_RECORD_ERROR false.
        app.js("VoiceInputModule", "startRecording", "[]");
        app.js("VoiceInputModule", "stopRecording", "[]");
        shadowOf(BaseApplication.getApplicationInstance()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        app.js("VoiceInputModule", "startRecording", "[]");
        app.js("VoiceInputModule", "stopRecording", "[]");
        // A second stop after a finished recording rejects with the unspecified error, the fifth
        // settle.
        app.js("VoiceInputModule", "stopRecording", "[]");
        List<String> settles = settles(app);
        assertEquals(List.of("resolve 0", "reject AUDIO_RECORD_ERROR false", "resolve 0"), settles.subList(0, 3));
        assertTrue(settles.get(3).startsWith("resolve \"") && settles.get(3).endsWith("voice_input.wav\""));
        assertEquals("reject AUDIO_RECORD_ERROR Error not specified.", settles.get(4));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void theViewsBarsRiseWithALoudVoiceAndFallWhenRecordingStops() throws Exception {
        AppDriver app = new AppDriver().launch().js("NativeUtils", "launcherDone", "[]");
        ViewManager<?> manager = AppDriver.instanceManager().getViewManagers().stream()
                .filter(m -> m.getName().equals("RCTVoiceInputView")).findFirst().get();
        // Builds the view through its manager with a themed context on the top activity, so it can
        // be attached to that activity's content.
        VoiceInputView view = ((VoiceInputViewManager) manager).createViewInstance(
                new ThemedReactContext(AppDriver.instanceManager().getCurrentReactContext(), app.top()));
        ((ViewGroup) app.top().findViewById(android.R.id.content)).addView(view, new FrameLayout.LayoutParams(750, 200));
        app.waitMs(300);
        // With nothing recording, the bars rest at this height, which is kept as the quiet
        // reference.
        float quiet = view.getBarHeight();

        // A full-scale square wave, the loudest input, should raise the bars to the view's full
        // 200 px.
        microphone(Short.MAX_VALUE);
        shadowOf(BaseApplication.getApplicationInstance()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        app.js("VoiceInputModule", "startRecording", "[]");
        // The sleep lets the recorder read audio in real time; waitMs then gives the view time to
        // follow the level.
        Thread.sleep(300);
        app.waitMs(200);
        assertEquals(200f, view.getBarHeight(), 0f);
        app.js("VoiceInputModule", "stopRecording", "[]");
        app.waitMs(300);
        assertEquals(quiet, view.getBarHeight(), 0f);
        // The resting height is above 0 and below a tenth of the 200 px view.
        assertTrue(quiet > 0 && quiet < 20);
    }
}
