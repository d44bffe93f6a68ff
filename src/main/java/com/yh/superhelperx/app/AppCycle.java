/*
 * Lifecycle hooks that the library's base activities forward each of their lifecycle callbacks to.
 */
package com.yh.superhelperx.app;

import android.os.Bundle;

public interface AppCycle {
    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
