// Stand-in for the phone's HeyTap push service app (com.heytap.mcs, or ColorOS's older com.coloros.mcs), an outside
// app, not rebuilt: installed on the phone, it hands each message to the app's message service as the real one does.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import org.robolectric.Robolectric;

import java.util.List;

/**
 * The message goes to the app's service that takes "&lt;push app&gt;.action.RECEIVE_MCS_MESSAGE"
 * (its manifest entry), with the extras messageID, title and content.
 */
public final class PushServiceApp {
    public static final String[] PACKAGES = {"com.heytap.mcs", "com.coloros.mcs"};
    private static int messages;

    private PushServiceApp() {
    }

    /** The push service app is installed on the phone. */
    public static void install(Context context, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    /** The installed push service app delivers a message; the app's service that took it, or null when none did. */
    public static Service push(Context context, String title, String content) {
        for (String pushApp : PACKAGES) {
            try {
                context.getPackageManager().getPackageInfo(pushApp, 0);
            } catch (PackageManager.NameNotFoundException e) {
                continue;
            }
            Intent intent = new Intent(pushApp + ".action.RECEIVE_MCS_MESSAGE").setPackage(context.getPackageName())
                    .putExtra("messageID", "m" + ++messages).putExtra("title", title).putExtra("content", content);
            List<ResolveInfo> found = context.getPackageManager().queryIntentServices(intent, PackageManager.MATCH_ALL);
            if (found.isEmpty()) {
                return null;
            }
            try {
                Class<? extends Service> type = Class.forName(found.get(0).serviceInfo.name).asSubclass(Service.class);
                return Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return null;
    }
}
