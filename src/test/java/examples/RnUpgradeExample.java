/*
 * The React Native update library (com.bravevel.rnupgrade), run with
 *   mvn -B -q -o test -Dtest=RnUpgradeExample -Dsurefire.failIfNoSpecifiedTests=false
 * The stand-in server offers an update (its JSON and the package file). The example is the
 * library's caller: it fetches the update JSON with HttpUtils, shows its update dialog on a live
 * activity (UpdateDialog.isActivityAlive), and on "update" starts the download through
 * UpdateDialog.startDownloadService; as Android would, the started DownloadService is run, and
 * the file it saved is compared with the server's.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.bravevel.rnupgrade.Constants;
import com.bravevel.rnupgrade.DownloadService;
import com.bravevel.rnupgrade.HttpUtils;
import com.bravevel.rnupgrade.UpdateDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

/**
 * Runs the update flow end to end under Robolectric against a local HTTP server that serves an
 * update description and a 150 000-byte package. The JSON is fetched on a pool thread and parsed,
 * and its fields fill an AlertDialog whose positive button asks the library to start its download
 * service. Robolectric only records started services, so the test builds DownloadService from the
 * recorded intent and polls until it stops itself, pumping the main looper as it waits. The saved
 * file is then compared byte for byte with the served bytes.
 */
@RunWith(RobolectricTestRunner.class)
public class RnUpgradeExample {

    @Test
    public void run() throws Exception {
        // Fills the package with a varied byte pattern so that a truncated or shifted copy fails
        // the comparison; `*` binds tighter than `>>`, so i = 10 gives 310 >> 3 = 38, and the cast
        // keeps only the low 8 bits.
        byte[] apk = new byte[150_000];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) (i * 31 >> 3);
        }
        StandInServer server = StandInServer.start();
        String apkUrl = server.baseUrl() + "/app/smartlife-24.apk";
        // The update description's url points back at this same server, so the later download is
        // served by the raw handler below.
        server.handle("/app/update.json", request -> "{\"versionCode\":24,\n\"updateMessage\":\"Camera playback fixes\",\n\"url\":\"" + apkUrl + "\"}");
        // A raw handler is used because the body is binary; the declared length equals apk.length,
        // so the response carries an exact Content-Length.
        server.handleRaw("/app/smartlife-24.apk", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            exchange.getResponseBody().write(apk);
            exchange.close();
        });

        // The update check runs off the main thread, as HttpUtils asks.
        CompletableFuture<String> fetched = CompletableFuture.supplyAsync(() -> HttpUtils.fetchString(server.baseUrl() + "/app/update.json"));
        // The 10-second limit turns a hung request into a TimeoutException instead of a test that
        // never ends.
        String text = fetched.get(10, TimeUnit.SECONDS);
        System.out.println("HttpUtils.fetchString(" + server.baseUrl() + "/app/update.json) -> " + text);
        // No handler is registered for this path, so this prints whatever fetchString yields for a
        // request the server cannot answer.
        System.out.println("HttpUtils.fetchString(" + server.baseUrl() + "/app/none.json) -> "
                + CompletableFuture.supplyAsync(() -> HttpUtils.fetchString(server.baseUrl() + "/app/none.json")).get(10, TimeUnit.SECONDS));
        // Parsing happens after the print, so a malformed body is shown before JSONException ends
        // the test.
        JSONObject update = new JSONObject(text);

        // setup() drives the activity through create, start and resume, giving the liveness check
        // a running activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        System.out.println("UpdateDialog.isActivityAlive(activity) -> " + UpdateDialog.isActivityAlive(activity));
        // The application context is passed as the contrast case to a real activity.
        System.out.println("UpdateDialog.isActivityAlive(application) -> " + UpdateDialog.isActivityAlive(RuntimeEnvironment.getApplication()));
        // getInt and getString throw if their key is missing, while optString falls back to an
        // empty string, so a description without a url still builds the dialog.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("Version " + update.getInt(Constants.VERSION_CODE_KEY))
                .setMessage(update.getString(Constants.UPDATE_MESSAGE_KEY))
                .setPositiveButton("Update", (d, which) -> UpdateDialog.startDownloadService(activity, update.optString(Constants.URL_KEY)))
                .create();
        dialog.show();
        System.out.println("dialog shown: " + ShadowDialog.getLatestDialog().isShowing() + " \"" + shadowOf(dialog).getTitle() + "\" \"" + shadowOf(dialog).getMessage() + "\"");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper's pending work lets anything the click posted finish before the
        // started service is read.
        shadowOf(Looper.getMainLooper()).idle();

        // getNextStartedService consumes the recorded intent; if the click started nothing it
        // returns null, and the next line fails on it.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        System.out.println("service started " + started.getComponent().getClassName() + " url=" + started.getStringExtra(Constants.URL_KEY));
        // The service is built with the intent that was actually recorded, then given
        // onStartCommand with flags 0 and start id 1, as the system would do.
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1);
        long end = System.currentTimeMillis() + 20_000;
        // Polls for at most 20 seconds: each sleep lets the download work in the background, and
        // each idle runs what it posted to the main thread, until the service calls stopSelf.
        while (!shadowOf(service.get()).isStoppedBySelf() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The expected file sits in the app's external Downloads directory and is named after the
        // last segment of the package URL.
        File saved = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "smartlife-24.apk");
        // A missing file becomes an empty array, so the result prints false instead of throwing.
        byte[] got = saved.isFile() ? Files.readAllBytes(saved.toPath()) : new byte[0];
        System.out.println("service stopped itself: " + shadowOf(service.get()).isStoppedBySelf() + "; saved " + saved + " " + got.length
                + " bytes, the same as the server's " + apk.length + ": " + Arrays.equals(apk, got));

        activity.finish();
        System.out.println("UpdateDialog.isActivityAlive(finished activity) -> " + UpdateDialog.isActivityAlive(activity));
    }
}
