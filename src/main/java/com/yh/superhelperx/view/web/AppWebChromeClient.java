/*
 * Drives the page progress bar and answers file-upload requests from web pages. The legacy
 * openFileChooser overloads and onShowFileChooser store the page's callback and show a dialog
 * offering camera or album, which is delegated to the AppPictureInterface. The chosen picture's
 * path comes back through onPictureSelected, which wraps it in a file Uri and delivers it;
 * cancelling the dialog delivers null instead. Both callback fields are cleared after either
 * outcome, so each page request is answered once.
 */
package com.yh.superhelperx.view.web;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.yh.superhelperx.app.AppPictureInterface;

import java.io.File;

public class AppWebChromeClient extends WebChromeClient {
	public Context context;
	public ProgressBar progressBar;
	/**
	 * Callback for the single-Uri chooser path, used below Lollipop.
	 */
	public ValueCallback<Uri> uploadMessage;
	/**
	 * Callback from onShowFileChooser, which expects an array of Uris.
	 */
	public ValueCallback<Uri[]> filePathCallback;
	public AppPictureInterface pictureInterface;

	public AppWebChromeClient(Context context, ProgressBar progressBar, AppPictureInterface pictureInterface) {
		this.context = context;
		this.progressBar = progressBar;
		this.pictureInterface = pictureInterface;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		progressBar.setProgress(newProgress);
	}

	// Single-callback file chooser entry points
	public void openFileChooser(ValueCallback<Uri> valueCallback) {
		uploadMessage = valueCallback;
		showPickerDialog();
	}

	public void openFileChooser(ValueCallback valueCallback, String acceptType) {
		uploadMessage = valueCallback;
		showPickerDialog();
	}

	public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
		uploadMessage = valueCallback;
		showPickerDialog();
	}

	@Override
	public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
		try {
			// Any earlier pending request is answered with null first; when there is none the
			// field is null, and the resulting exception is ignored.
			this.filePathCallback.onReceiveValue(null);
		} catch (Exception ignored) {
		}
		this.filePathCallback = filePathCallback;
		showPickerDialog();
		// Returning true tells the WebView that this client will answer the callback.
		return true;
	}

	@TargetApi(7)
	private void showPickerDialog() {
		new AlertDialog.Builder(context).setNegativeButton("相机", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				pictureInterface.startCamera(null);
			}
		}).setPositiveButton("相册", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				pictureInterface.startAlbum(null);
			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling sends null so the page stops waiting for a file and can request one
				// again.
				if (uploadMessage != null) {
					uploadMessage.onReceiveValue(null);
				}
				if (filePathCallback != null) {
					filePathCallback.onReceiveValue(null);
				}
				uploadMessage = null;
				filePathCallback = null;
			}
		}).show();

		onHideCustomView();
	}

	public void onPictureSelected(String path) {
		// A result that arrives with no pending request is ignored.
		if (uploadMessage == null && filePathCallback == null) {
			return;
		}
		Uri uri = Uri.fromFile(new File(path));
		// The SDK level decides which callback gets the result: Lollipop and later use the array
		// callback, older versions use the single-Uri one.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			filePathCallback.onReceiveValue(new Uri[]{uri});
		} else {
			uploadMessage.onReceiveValue(uri);
		}

		uploadMessage = null;
		filePathCallback = null;
	}
}
