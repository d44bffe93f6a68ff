/*
 * Receives data messages through the HeyTap push SDK callback service, passes each to the
 * superclass handler, then logs its text under TAG.
 */
package com.valmevio.smartlife.service;

import android.content.Context;
import android.util.Log;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.DataMessageCallbackService;

public class OppoAppPushMessageService extends DataMessageCallbackService{
	public static String TAG = "OppoAppPushMessageService";

	@Override
	public void processMessage(Context context, DataMessage dataMessage) {
		super.processMessage(context, dataMessage);
		Log.d(TAG, "Receive SptDataMessage:" + dataMessage.toString());
	}
}
