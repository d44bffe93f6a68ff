// Stand-in for Huawei's HMS Scan Kit camera view: the real one decodes camera frames natively. There is no camera here: what the
// camera sees is the text in the system property "scan.input" (set by the run or a test); "scan.error" makes the camera fail with that code.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanBase;

/** A camera preview that reports each code it recognises inside its bounding box. */
public class RemoteView extends FrameLayout {

    /** Builds a RemoteView for an activity, a bounding box and the formats to recognise. */
    public static class Builder {
        private Activity context;
        private Rect boundingBox;
        private int formats = HmsScanBase.ALL_SCAN_TYPE;

        public Builder setContext(Activity context) {
            this.context = context;
            return this;
        }

        public Builder setBoundingBox(Rect boundingBox) {
            this.boundingBox = boundingBox;
            return this;
        }

        public Builder setFormat(int format, int... more) {
            formats = format;
            for (int f : more) {
                formats |= f;
            }
            return this;
        }

        public RemoteView build() {
            return new RemoteView(context, boundingBox, formats);
        }
    }

    private final Rect boundingBox;
    private final int formats;
    private OnResultCallback resultCallback;
    private OnErrorCallback errorCallback;
    private boolean resumed;

    private RemoteView(Activity context, Rect boundingBox, int formats) {
        super(context);
        this.boundingBox = boundingBox;
        this.formats = formats;
        setBackgroundColor(Color.DKGRAY);
    }

    public void setOnResultCallback(OnResultCallback callback) {
        resultCallback = callback;
    }

    public void setOnErrorCallback(OnErrorCallback callback) {
        errorCallback = callback;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    /** The camera starts looking; a code in view is reported once, after this returns. */
    public void onResume() {
        resumed = true;
        post(this::look);
    }

    public void onPause() {
        resumed = false;
    }

    public void onStop() {
    }

    public void onDestroy() {
        resumed = false;
    }

    private void look() {
        if (!resumed) {
            return;
        }
        String error = System.getProperty("scan.error");
        if (error != null && errorCallback != null) {
            errorCallback.onError(Integer.parseInt(error));
            return;
        }
        String text = System.getProperty("scan.input");
        if (text == null || resultCallback == null) {
            return;
        }
        // Digits alone are read as an EAN-13 barcode, anything else as a QR code.
        int format = text.matches("\\d{13}") ? HmsScanBase.EAN13_SCAN_TYPE : HmsScanBase.QRCODE_SCAN_TYPE;
        if (formats != HmsScanBase.ALL_SCAN_TYPE && (formats & format) == 0) {
            return;
        }
        resultCallback.onResult(new HmsScan[]{new HmsScan(text, format)});
    }
}
