package com.dalmevio.im.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalmevio.beaver.R;
import com.dalmevio.im.service.KFMainService;

/**
 * Warns, while the chat service runs, that storage is low and messages may not be saved.
 */
public class KFStorageLowReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_DEVICE_STORAGE_LOW.equals(intent.getAction()))
			KFMainService.displayToast(R.string.im_storage_low, null);
	}
}
