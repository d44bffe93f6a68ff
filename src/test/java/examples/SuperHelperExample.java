/*
 * The helper library's screens and views that the app does not open (com.yh.superhelperx), run with
 *   mvn -B -q -o test -Dtest=SuperHelperExample -Dsurefire.failIfNoSpecifiedTests=false
 * The browser page: AppWebActivity.start on a page of the stand-in server; the example plays the web
 * engine (it fetches the page, runs its script's call to the "Android" interface, follows its links
 * through the page's WebViewClient and its download through the DownloadListener). Then a plain
 * activity holds the views: a RadioLineView of rooms (the caller's item views), a SwipeMenuListView
 * whose rows open their menu by a swipe, the waiting backdrop and the AsyViewDefault state layout.
 * The line view's layout and the state layout stay behind the library's signing gate (FamilyHelper
 * holds no key here), which refuses.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yh.superhelperx.app.AppApplication;
import com.yh.superhelperx.view.asy.AsyViewDefault;
import com.yh.superhelperx.view.line.LineEntity;
import com.yh.superhelperx.view.line.RadioLineView;
import com.yh.superhelperx.view.progress.WaitBackdropView;
import com.yh.superhelperx.view.swipe.SwipeMenu;
import com.yh.superhelperx.view.swipe.SwipeMenuItem;
import com.yh.superhelperx.view.swipe.SwipeMenuLayout;
import com.yh.superhelperx.view.swipe.SwipeMenuListView;
import com.yh.superhelperx.view.swipe.SwipeMenuView;
import com.yh.superhelperx.view.web.AppWebActivity;
import com.yh.superhelperx.view.web.AppWebAppInterface;
import com.yh.superhelperx.view.web.AppWebV4Activity;
import com.yh.superhelperx.view.web.AppWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandInServer;

/**
 * Exercises the helper library's web screen and views under Robolectric, whose WebView renders
 * nothing. browser() therefore acts as the engine itself: it starts the screen, fetches the served
 * HTML over HTTP, fires the client callbacks in load order, calls the JavaScript interface with
 * each toast text found in the page, and feeds every link to either shouldOverrideUrlLoading or
 * the DownloadListener, printing any activity each one starts. views() places a radio line of
 * rooms, a swipe-menu list, a waiting backdrop and a state layout in one activity, lays them out
 * at a fixed 480×800, and prints positions, selections and the list after tapping and swiping.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class SuperHelperExample {

    /** A room the RadioLineView offers. */
    static class Room extends LineEntity {
        /**
         * The label that createItemView shows and the printouts read back through each item view's
         * tag.
         */
        final String name;

        Room(String name) {
            this.name = name;
        }
    }

    static class Rooms extends RadioLineView<Room> {
        Rooms(Activity activity) {
            super(activity, null);
        }

        @Override
        public View createItemView(Room room) {
            TextView item = new TextView(getContext());
            item.setText(room.name);
            item.setLayoutParams(new ViewGroup.MarginLayoutParams(160, 48));
            return item;
        }

        @Override
        public void showSelected(View v) {
            v.setSelected(true);
        }

        @Override
        public void showUnselected(View v) {
            v.setSelected(false);
        }
    }

    @Test
    public void run() throws Exception {
        StandInServer server = StandInServer.start();
        // One script call and four links: an http page, a tel: number, an sms: number and a link
        // carrying the download attribute, so every branch of the link loop runs.
        String page = "<html><head><title>Help</title></head><body><script>Android.showToast('Welcome to the help page')</script>"
                + "<a href=\"" + server.baseUrl() + "/help/faq.html\">FAQ</a> <a href=\"tel:4008001234\">Call us</a> "
                + "<a href=\"sms:10690000\">Text us</a> <a download href=\"" + server.baseUrl() + "/help/manual.pdf\">Manual</a></body></html>";
        server.handle("/help/index.html", request -> page);
        browser(server.baseUrl() + "/help/index.html");
        views();
    }

    private void browser(String url) throws Exception {
        System.out.println("AppWebActivity.start(" + url + ")");
        AppWebActivity.start(url);
        // AppWebActivity.start records its intent on the application instance, which is where the
        // intent is read from.
        Intent started = shadowOf(AppApplication.INSTANCE).getNextStartedActivity();
        System.out.println("start " + started.getComponent().getShortClassName() + " url=" + started.getStringExtra("url"));
        AppWebV4Activity screen = Robolectric.buildActivity(AppWebV4Activity.class, started).setup().get();
        AppWebView webView = screen.webFragment.webView;
        // The URL the screen asked the web view to load; the engine steps below treat it as the
        // current page.
        String loaded = shadowOf(webView).getLastLoadedUrl();
        System.out.println("web view loads " + loaded + ", progress bar " + visibility(screen.webFragment.progressBar));

        // The engine: fetch the page, tell the clients it loaded, run its script, follow its links.
        String html;
        // Robolectric's WebView does not fetch, so the page is downloaded here with a plain URL
        // stream.
        try (InputStream in = new URL(loaded).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        System.out.println("engine fetched " + html.length() + " chars of " + loaded);
        // Callbacks fire in the order a real engine uses (started, progress at 100, finished), so
        // the progress bar reaches its final state.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, loaded, null);
        screen.webFragment.chromeClient.onProgressChanged(webView, 100);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, loaded);
        System.out.println("page loaded: progress " + screen.webFragment.progressBar.getProgress() + ", progress bar " + visibility(screen.webFragment.progressBar));
        // Captures the single-quoted argument of each showToast call; for this page that is
        // 'Welcome to the help page'.
        Matcher toast = Pattern.compile("Android\\.showToast\\('([^']*)'\\)").matcher(html);
        while (toast.find()) {
            ((AppWebAppInterface) shadowOf(webView).getJavascriptInterface("Android")).showToast(toast.group(1));
            System.out.println("page script Android.showToast -> toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
        }
        // Group 1 is present only for links carrying the download attribute, and group 2 is the
        // href; the page gives four matches: faq, tel, sms, then manual as a download.
        Matcher link = Pattern.compile("<a( download)? href=\"([^\"]*)\"").matcher(html);
        while (link.find()) {
            String href = link.group(2);
            if (link.group(1) != null) {
                // A download is reported with an empty user agent and content disposition, a PDF
                // mime type and an unknown length of 0.
                shadowOf(webView).getDownloadListener().onDownloadStart(href, "", "", "application/pdf", 0);
                System.out.print("download " + href);
            } else {
                // Under WebViewClient's contract, true means the app took the URL over, and false
                // means the web view loads it itself, so the last loaded URL is printed instead.
                boolean handled = shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, href);
                System.out.print("link " + href + " -> " + (handled ? "handled by the app" : "loaded in the page: " + shadowOf(webView).getLastLoadedUrl()));
            }
            // Reading the next started activity consumes it, so each link reports only the intent
            // it caused, or nothing when the result is null.
            Intent out = shadowOf(screen).getNextStartedActivity();
            System.out.println(out == null ? "" : ", starts " + out.getAction() + " " + out.getDataString() + (out.hasExtra("sms_body") ? " sms_body=\"\"" : ""));
        }
        // The back key is sent with no page history; the printout shows whether the screen
        // finishes.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        System.out.println("back with no page history -> screen finishing: " + screen.isFinishing());
    }

    private void views() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        activity.setContentView(content);

        Rooms rooms = new Rooms(activity);
        // Bedroom (index 1) is marked selected before addItems, so the line starts with one
        // selection.
        List<Room> all = Arrays.asList(new Room("Living room"), new Room("Bedroom"), new Room("Kitchen"), new Room("Study"));
        all.get(1).selected = true;
        rooms.addItems(all);
        rooms.setOnItemClickListener((v, entity) -> {
            System.out.println("rooms: tapped " + ((Room) entity).name);
            return null;
        });
        // A fixed 400 px width gives the line view a known span for placing its 160 px items.
        content.addView(rooms, new LinearLayout.LayoutParams(400, ViewGroup.LayoutParams.WRAP_CONTENT));

        // A mutable ArrayList is needed because ArrayAdapter.remove edits this list, and a
        // fixed-size Arrays.asList list would reject the removal.
        List<String> devices = new ArrayList<>(Arrays.asList("Plug", "Lamp", "Camera"));
        SwipeMenuListView list = new SwipeMenuListView(activity, null);
        // Resource id 0 is never inflated here, because getView is overridden to build every row
        // itself.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, 0, devices) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A fresh menu with one 120 px "Delete" item is built for each row, and recycled
                // views are not reused.
                SwipeMenu menu = new SwipeMenu(activity);
                SwipeMenuItem delete = new SwipeMenuItem();
                delete.width = 120;
                delete.title = "Delete";
                menu.getMenuItems().add(delete);
                SwipeMenuView menuView = new SwipeMenuView(menu, list);
                // The row position stored on the menu view lets the click handler map back to the
                // device it removes.
                menuView.setPosition(position);
                menuView.setOnSwipeItemClickListener((view, swipeMenu, index) -> {
                    System.out.println("list: menu item " + index + " of row " + view.getPosition() + " (" + devices.get(view.getPosition()) + ") -> removed");
                    // ArrayAdapter.remove drops the device from the backing list and notifies the
                    // list to refresh.
                    remove(devices.get(view.getPosition()));
                });
                TextView row = new TextView(activity);
                row.setText(getItem(position));
                return new SwipeMenuLayout(row, menuView);
            }
        };
        list.setAdapter(adapter);
        content.addView(list, new LinearLayout.LayoutParams(400, 300));
        WaitBackdropView waiting = new WaitBackdropView(activity);
        content.addView(waiting);
        AsyViewDefault state = new AsyViewDefault(activity, null);
        content.addView(state);
        // The first layout pass creates the list rows and gives every view a size before anything
        // is read.
        layout(content);

        StringBuilder placed = new StringBuilder();
        for (int i = 0; i < rooms.getChildCount(); i++) {
            View item = rooms.getChildAt(i);
            // The cast relies on each item view's tag holding its Room.
            placed.append(' ').append(((Room) item.getTag()).name).append(" at ").append(item.getLeft()).append(',').append(item.getTop());
        }
        System.out.println("rooms measured " + rooms.getWidth() + "x" + rooms.getHeight() + "; placed (NewLineView.onLayout runs behind the signing gate):"
                + placed + "; selected " + selected(rooms));
        // Taps Study, the fourth room, to show how the selection moves.
        rooms.getChildAt(3).performClick();
        System.out.println("rooms: selected " + selected(rooms));

        // After layout, child 1 is the Lamp row.
        SwipeMenuLayout row = (SwipeMenuLayout) list.getChildAt(1);
        // The menu is tapped while the row is still closed; the printed list shows whether that
        // removes anything.
        row.menuView.getChildAt(0).performClick();
        System.out.println("list: tap on the closed row's menu -> rows " + devices);
        long now = SystemClock.uptimeMillis();
        // A press at x 380, a move to x 200 and a release there make a 180 px leftward drag, more
        // than the 120 px menu width, all at y 20 within the row.
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 380, 20, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_MOVE, 200, 20, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, 200, 20, 0));
        System.out.println("list: row 1 swiped left 180 px -> open " + row.isOpen() + ", content at x " + row.contentView.getTranslationX());
        // The same menu item is now tapped with the row open, and a fresh layout then shows how
        // many rows remain.
        row.menuView.getChildAt(0).performClick();
        layout(content);
        System.out.println("list: rows " + devices + ", " + list.getChildCount() + " shown");

        System.out.println("waiting backdrop " + waiting.getWidth() + "x" + waiting.getHeight() + " holding a " + waiting.getChildAt(0).getClass().getSimpleName()
                + " " + waiting.getChildAt(0).getWidth() + "x" + waiting.getChildAt(0).getHeight());
        System.out.println("AsyViewDefault: behind the signing gate, its tag and inflater stay "
                + state.asyTag + ", " + state.inflater);
    }

    private static void layout(View content) {
        // Posted work runs first, then the tree is measured at exactly 480×800 and laid out from
        // the origin, so child sizes and positions can be read.
        shadowOf(Looper.getMainLooper()).idle();
        content.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 480, 800);
    }

    /**
     * Collects the names of the items whose view is selected and prints them with List.toString,
     * for example [Bedroom].
     */
    private static String selected(Rooms rooms) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rooms.getChildCount(); i++) {
            if (rooms.getChildAt(i).isSelected()) {
                names.add(((Room) rooms.getChildAt(i).getTag()).name);
            }
        }
        return names.toString();
    }

    private static String visibility(View view) {
        return view.getVisibility() == View.VISIBLE ? "shown" : "hidden";
    }
}
