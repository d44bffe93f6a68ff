/*
 * Writes 700 KiB of the letter 'a' to notes.jpg in the app's files dir and runs it through
 * Compressor. The bytes do not decode as an image, so the file at the returned path must be
 * exactly as long as the source.
 */
package com.tuya.smart.base.utils.compress;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** The picture compressor's way with a file over the size limit that is no picture at all. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CompressorTest {

    @Test
    public void aLargeFileThatIsNoPictureIsCopiedAsItIs() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File source = new File(app.getFilesDir(), "notes.jpg");
        // 700 × 1024 = 716,800 bytes, enough to be over the size limit.
        byte[] text = new byte[700 * 1024];
        Arrays.fill(text, (byte) 'a');
        Files.write(source.toPath(), text);

        // Compressor's Kotlin companion object is reached from Java through Companion.
        String out = Compressor.Companion.with(app).load(source.getPath()).compress();

        assertEquals(text.length, new File(out).length());
    }
}
