/*
 * Builds a view off the main thread and hands it over on the main thread: creating the object
 * starts createView on a background thread, then onViewCreated receives the view on the main
 * thread. If createView fails in the background it is run again on the main thread, as
 * AsyncLayoutInflater does.
 */
package com.yh.superhelperx.util;

import android.view.View;

public abstract class UtilAsyView {

    public UtilAsyView() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                View view = null;
                try {
                    view = createView();
                } catch (Exception e) {
                    UtilLog.error("UtilAsyView", "createView failed in the background", e);
                }
                final View created = view;
                UtilApp.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        onViewCreated(created != null ? created : createView());
                    }
                });
            }
        }, "UtilAsyView").start();
    }

    /**
     * Runs on a background thread.
     */
    public abstract View createView();

    /**
     * Runs on the main thread with the view createView returned.
     */
    public abstract void onViewCreated(View view);
}
