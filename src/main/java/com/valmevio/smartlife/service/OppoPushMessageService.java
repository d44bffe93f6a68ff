/*
 * Receives data messages through the HeyTap SDK's compatible callback service, forwards each to
 * the superclass with the application context, then logs the message text.
 */
package com.valmevio.smartlife.service;

import android.content.Context;
import android.util.Log;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.CompatibleDataMessageCallbackService;

public class OppoPushMessageService extends CompatibleDataMessageCallbackService {

	@Override
	public void processMessage(Context context, DataMessage dataMessage) {
		super.processMessage(context.getApplicationContext(), dataMessage);
		dataMessage.getContent();
		Log.d("OppoPushMessageService","processMessage  message" + dataMessage.toString());
	}
	
}
