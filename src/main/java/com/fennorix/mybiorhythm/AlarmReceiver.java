/*
 * Posts the biorhythm notification from BioNotification whenever this receiver gets a broadcast.
 */
package com.fennorix.mybiorhythm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		BioNotification bn = new BioNotification();
		bn.showNotification(context);
	}
}
