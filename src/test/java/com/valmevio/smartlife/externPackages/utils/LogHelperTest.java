package com.valmevio.smartlife.externPackages.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** LogHelper: lines written between startDump and stopDump go to log-ccdt.log, only with write permission. */
@RunWith(RobolectricTestRunner.class)
public class LogHelperTest {

    @After
    public void forgetTheInstance() throws Exception {
        Field instance = LogHelper.class.getDeclaredField("Instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void linesAreDumpedToTheLogFileOnlyWithWritePermission() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File file = new File(Environment.getExternalStorageDirectory(), "log-ccdt.log");

        LogHelper denied = LogHelper.getInstance(app);
        denied.startDump();
        denied.writeLog("dropped");
        assertFalse(file.exists());
        forgetTheInstance();

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LogHelper logger = LogHelper.getInstance(app);
        logger.startDump();
        logger.writeLog("first");
        logger.writeLog("second");
        logger.stopDump();
        logger.writeLog("after stop");
        assertEquals("first\nsecond\n", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }
}
