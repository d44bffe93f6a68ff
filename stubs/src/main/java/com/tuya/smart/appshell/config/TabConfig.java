// Stand-in for Tuya's app shell tab config (closed BizBundle, not served): one tab, its title and the fragment class it shows.
package com.tuya.smart.appshell.config;

public class TabConfig {
    public String name;
    public String title;
    /** The fragment's class name. */
    public String fragment;

    public TabConfig() {
    }

    public TabConfig(String name, String title, String fragment) {
        this.name = name;
        this.title = title;
        this.fragment = fragment;
    }
}
