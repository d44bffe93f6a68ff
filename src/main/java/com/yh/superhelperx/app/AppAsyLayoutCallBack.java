/*
 * Called once a layout given to setContentViewAsy has been inflated, scaled and set as the content.
 */
package com.yh.superhelperx.app;

import android.os.Bundle;

public interface AppAsyLayoutCallBack {
    void onLayoutInit(Bundle savedInstanceState);
}
