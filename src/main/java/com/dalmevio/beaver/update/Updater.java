/*
 * Prepares APK updates for the app: getUpdaterPopup records a version and returns a Runnable
 * launcher, and running that launcher starts the MutilDownloader service. The service is given the
 * download URL, a cache-file output path and a PendingIntent that opens the same file with the
 * package installer MIME type. remove drops a recorded version again.
 */
package com.dalmevio.beaver.update;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dalmevio.beaver.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Updater {
	private Context context;
	/**
	 * Despite its name, holds version strings; duplicates are kept, and remove deletes only the
	 * first equal entry.
	 */
	private List<String> downloaderUrls;

	public Updater(Context context) {
		this.context=context;
		this.downloaderUrls=new ArrayList<String>();
	}

	public  UpdaterPopupLauncher getUpdaterPopup(String downloadurl,String version){
		downloaderUrls.add(version);
		UpdaterPopupLauncher popLauncher=new UpdaterPopupLauncher(context, downloadurl, version);
		return popLauncher;
	}
	
	public  void remove(String version){
		downloaderUrls.remove(version);
	}
	
	public class UpdaterPopupLauncher implements Runnable{
		private Context context;
		private String appurl;
		private String version;
		public UpdaterPopupLauncher(Context context,String appUrl,String vesion) {
			this.context=context;
			this.appurl=appUrl;
			this.version=vesion;
		}
		private File getCachedFile() {
			File c = context.getCacheDir();
			// Version "2.1" gives "DalmevioApp_latest_trunk2.1.apk"; both the output path and the
			// install URI call this, so they name the same file.
			String fname = "DalmevioApp_latest_trunk" +this.version + ".apk";
			return new File(c, fname);
		}


		@Override
		public void run() {
			Intent intent = new Intent();
	        intent.setData(Uri.parse(appurl));
	        intent.setClass(context, MutilDownloader.class);
	        intent.putExtra("icon", R.drawable.ic_launcher);
	        intent.putExtra("title", "易遨经纪人 V"+this.version);
	        intent.putExtra("outpath", getCachedFile().getAbsolutePath());
	        Intent callInterface = new Intent();
	        callInterface.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        callInterface.setAction("android.intent.action.VIEW");
	        callInterface.setDataAndType(Uri.fromFile(getCachedFile()), "application/vnd.android.package-archive");
	        // FLAG_CANCEL_CURRENT cancels any existing PendingIntent matching this intent and
	        // request code 0 before creating a new one.
	        PendingIntent downloadComplete = PendingIntent.getActivity(context,0, callInterface,PendingIntent.FLAG_CANCEL_CURRENT);
	        intent.putExtra("pendingIntent", downloadComplete);
	        context.startService(intent);
		}
	}

}
