package com.valmevio.smartlife.externPackages.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;

import com.valmevio.smartlife.AppDriver;
import com.valmevio.smartlife.base.BaseApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * LogHelper: lines written between startDump and stopDump go to log-ccdt.log, only with write
 * permission; UtilsModule.writeLog writes JS's lines there.
 */
@RunWith(RobolectricTestRunner.class)
public class LogHelperTest {

    /** The app starting afresh on a phone where storage was allowed at an earlier run. */
    public static class StorageAllowedApp extends BaseApplication {
        @Override
        public void onCreate() {
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            shadowOf(this).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            forgetLogHelper();
            super.onCreate();
        }
    }

    /**
     * Robolectric keeps LogHelper's instance from test to test: later tests' apps find one made
     * without the permission, as their UtilsModule (started once each) would at a fresh start.
     */
    @After
    public void forgetTheInstance() {
        forgetLogHelper();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LogHelper.getInstance(app);
    }

    /** A new process has no LogHelper yet. */
    static void forgetLogHelper() {
        try {
            Field instance = LogHelper.class.getDeclaredField("Instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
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
        forgetLogHelper();

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LogHelper logger = LogHelper.getInstance(app);
        logger.startDump();
        logger.writeLog("first");
        logger.writeLog("second");
        logger.stopDump();
        logger.writeLog("after stop");
        assertEquals("first\nsecond\n", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    @Config(application = StorageAllowedApp.class)
    public void jsWritesItsLinesToTheLogFile() throws Exception {
        AppDriver app = new AppDriver().launch().js("NativeUtils", "launcherDone", "[]");
        app.js("UtilsModule", "writeLog", "[\"[home] loaded\"]");
        app.js("UtilsModule", "writeLog", "[\"[home] tap camera\"]");
        File file = new File(Environment.getExternalStorageDirectory(), "log-ccdt.log");
        assertEquals("[home] loaded\n[home] tap camera\n", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }
}
