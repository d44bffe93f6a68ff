// Stand-in for Tuya's app shell config (closed BizBundle, not served): the tabs, from a JSON array in the app's assets or given, and a tab view (its title) for each.
package com.tuya.smart.appshell.config;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppShellConfig {
    public final FragmentActivity activity;
    /** null when the file is missing or isn't a tab list. */
    public List<TabConfig> mTabConfigs;
    public final List<View> mTabViews = new ArrayList<>();

    public AppShellConfig(FragmentActivity activity, String fileName) {
        this(activity, read(activity, fileName));
    }

    public AppShellConfig(FragmentActivity activity, List<TabConfig> tabConfigs) {
        this.activity = activity;
        this.mTabConfigs = tabConfigs;
        if (tabConfigs != null) {
            for (TabConfig tab : tabConfigs) {
                TextView view = new TextView(activity);
                view.setText(tab.title);
                view.setGravity(Gravity.CENTER);
                mTabViews.add(view);
            }
        }
    }

    private static List<TabConfig> read(FragmentActivity activity, String fileName) {
        try (InputStream in = activity.getAssets().open(fileName)) {
            byte[] bytes = new byte[in.available()];
            int n = in.read(bytes);
            TabConfig[] tabs = new Gson().fromJson(new String(bytes, 0, Math.max(n, 0), StandardCharsets.UTF_8), TabConfig[].class);
            return tabs == null ? null : new ArrayList<>(Arrays.asList(tabs));
        } catch (IOException | JsonParseException e) {
            return null;
        }
    }
}
