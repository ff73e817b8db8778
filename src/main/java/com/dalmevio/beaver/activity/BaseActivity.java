/*
 * Shared base for the app's screens: it builds a control object for the type argument T by
 * reflection, hands it a fresh ModelMap and a MessageProxy on an ActivityHandler, and forwards
 * stop and destroy to it. It shows and hides one progress dialog fragment for subclasses. While
 * resumed it listens on EventCenter for logout, token-expiry, forced-update and forced-follow
 * events. Logout, token expiry and the forced update send a "kill" broadcast, which closes every
 * BaseActivity that has its KillReceiver registered. That receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.dalmevio.beaver.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.TaskStackBuilder;
import android.view.MenuItem;
import android.view.View;

import com.dalmevio.beaver.EallApplication;
import com.dalmevio.beaver.R;
import com.dalmevio.beaver.SharePreferenceWrap;
import com.dalmevio.beaver.control.BaseControl;
import com.dalmevio.beaver.entity.UpdateEntity;
import com.dalmevio.beaver.event.EventCenter;
import com.dalmevio.beaver.event.EventMessage;
import com.dalmevio.beaver.event.MessageType;
import com.dalmevio.beaver.fragment.DialogsProgressFragment;
import com.dalmevio.beaver.module.api.UrlManager;
import com.dalmevio.beaver.proxy.ControlFactory;
import com.dalmevio.beaver.proxy.MessageProxy;
import com.dalmevio.beaver.proxy.ModelMap;
import com.dalmevio.beaver.proxy.handler.ActivityHandler;
import com.dalmevio.beaver.util.ForceAddFollowNoteDialog;
import com.dalmevio.beaver.util.NetWorkUtil;
import com.dalmevio.beaver.util.TipTool;
import com.dalmevio.beaver.widget.FilterHint;
import com.dalmevio.beaver.wxapi.WXEntryActivity;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.holoeverywhere.ThemeManager;
import org.holoeverywhere.app.Activity;
import org.holoeverywhere.app.AlertDialog;
import org.json.JSONObject;

public abstract class BaseActivity<T extends BaseControl> extends Activity
		implements EventCenter.EventListener {
	/**
	 * Single progress fragment, created on first show and reused afterwards.
	 */
	private DialogsProgressFragment dialog;
	protected T mControl;
	protected NetWorkUtil netWorkUtil;
	protected MessageProxy messageProxy;
	protected ModelMap mModel;
	/**
	 * Set in onPause and cleared in onResume; read through isPaused().
	 */
	private boolean isPause;
	protected SharePreferenceWrap eallSharePreferenceWrap;
	private KillReceiver mKillReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		WXEntryActivity.SHAREED = false;
		ThemeManager.removeTheme(this);
		setTheme(R.style.Holo_Eall_Theme_Light, true);
		// The theme is swapped before super.onCreate, so the activity is created with it.
		super.onCreate(savedInstanceState);
		netWorkUtil = new NetWorkUtil(this);
		controlInit();
		eallSharePreferenceWrap = new SharePreferenceWrap();
		mKillReceiver=new KillReceiver();
		// Matches only broadcasts with action "kill" and MIME type "text/plain", which is why
		// every sender also sets that type.
		registerReceiver(mKillReceiver, IntentFilter.create("kill",
				"text/plain"));
		EventCenter.getInstance().regiestListener(this,MessageType.FORLOGINOUT);
		// Logs the concrete class name in the form "(Name.java:1)".
		Logger.i("(" + this.getClass().getSimpleName() + ".java:" + 1 + ")");
	}

	// 等待框调用这个

	public void showDialog() {
		// Any dialog already showing is dismissed first, so there is at most one at a time.
		hideDialog();
		if (dialog == null) {
			dialog = new DialogsProgressFragment();
		}
		dialog.setCancelable(false);
		dialog.show(this);
	}

	public void showCancelableDialog() {
		hideDialog();
		if (dialog == null) {
			dialog = new DialogsProgressFragment();
		}
		dialog.show(this);
	}

	public void hideDialog() {
		dismissCallBack();
	}

	/**
	 * Errors from dismiss are ignored, so hiding is a no-op when there is nothing to hide.
	 */
	public void dismissCallBack() {
		if (dialog != null && !dialog.isHidden()) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
			}
		}

	}

	/**
	 * Reads T from the runtime class's generic superclass and, failing that, from its parent's.
	 * This covers a screen declared as "extends BaseActivity<X>" and one that subclasses such a
	 * screen.
	 */
	private void controlInit() {
		genertControl(this.getClass());
		if (mControl == null) {
			genertControl(this.getClass().getSuperclass());
		}
	}

	@SuppressWarnings("unchecked")
	private void genertControl(Class clazz) {
		Type type = clazz.getGenericSuperclass();
		if (type instanceof ParameterizedType) {
			ParameterizedType parameterizedType = (ParameterizedType) type;
			Type[] types = parameterizedType.getActualTypeArguments();
			int length = types.length;
			for (int i = 0; i < length; i++) {
				Type item = types[i];
				if (item instanceof Class) {
					Class<T> tClass = (Class<T>) item;
					// Only a type argument that is BaseControl or a direct subclass of it is
					// accepted; the first match wins, and if none matches mControl stays null.
					if (tClass.getSuperclass().equals(BaseControl.class)
							|| tClass.equals(BaseControl.class)) {
						ActivityHandler handler = new ActivityHandler(this);
						messageProxy = new MessageProxy(handler);
						mControl = (T) ControlFactory.getControlInstance(tClass,
								messageProxy);
						mModel = new ModelMap();
						mControl.setModel(mModel);
						return;
					}
				}
			}
		}
	}

	@Override
	protected void onResume() {
		isPause = false;
		// Rebuilds the control if it or its proxy is missing when the screen comes back.
		if (mControl == null || messageProxy == null) {
			controlInit();
		}
		if(isRegiesterUpdateFroce()){
			EventCenter.getInstance().regiestListener(this,MessageType.APPUPDATEFROCE);
		}
		// These registrations are undone in onPause.
		EventCenter.getInstance().regiestListener(this,MessageType.FORLOGINOUT);
		EventCenter.getInstance().regiestListener(this,MessageType.ADDFOLLOWFORCE);
		EventCenter.getInstance().regiestListener(this,MessageType.TOKENEXPRICE);
		super.onResume();
		MobclickAgent.onResume(this);

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	@Override
	protected void onStop() {
		if (mControl != null) {
			mControl.onStop();
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (mControl != null) {
			mControl.onDestroy();
			// The model is cleared only when a control was built, because mModel is set together
			// with mControl.
			mModel.clear();
		}
		super.onDestroy();
		unregisterReceiver(mKillReceiver);
	}

	protected boolean isPaused() {
		return isPause;
	}

	@Override
	protected void onPause() {
		isPause = true;
		super.onPause();
		if(isRegiesterUpdateFroce()){
			EventCenter.getInstance().unregiestListener(this,MessageType.APPUPDATEFROCE);
		}
		EventCenter.getInstance().unregiestListener(this,MessageType.FORLOGINOUT);
		EventCenter.getInstance().unregiestListener(this,MessageType.ADDFOLLOWFORCE);
		EventCenter.getInstance().unregiestListener(this,MessageType.TOKENEXPRICE);
		MobclickAgent.onPause(this);
	}

	@Override
	public void notifyed(final EventMessage message) {
		switch (message.messageType) {
		case FORLOGINOUT:
			// For logout mDate must be a String message; callback is passed on to LoginActivity.
			final String desc=(String) message.mDate;
			final String  callback= message.callback;
			BaseActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
				TipTool.onCreateToastDialog(BaseActivity.this, desc);
				SharePreferenceWrap sharePreferenceWrap = new SharePreferenceWrap();
				// Clears the saved token and expiry and the URL manager's token before the other
				// screens are closed and the login screen opens.
				sharePreferenceWrap.putString("token", "");
				sharePreferenceWrap.putLong("tokenexpire", 0);
				UrlManager.cleanUpToken();
				BaseActivity.this.startService(new Intent("com.appkefu.lib.action.DISCONNECT"));
				Intent intent1 = new Intent("kill");
				intent1.setType("text/plain");
				// This broadcast also finishes this activity through its own KillReceiver.
				BaseActivity.this.sendBroadcast(intent1);
				Intent intent = new Intent(BaseActivity.this,
						LoginActivity.class);
				intent.putExtra("callback", callback);
				BaseActivity.this.startActivity(intent);
				}
			});
			break;
		case APPUPDATEFROCE:
			forUpdate(message);
			break;
		case ADDFOLLOWFORCE:
			BaseActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					forceAddFollow(message);
				}
			});
			break;

		// Token expiry is handled exactly like logout.
		case TOKENEXPRICE:
			final String desc1=(String) message.mDate;
			final String  callback1= message.callback;
			BaseActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
				TipTool.onCreateToastDialog(BaseActivity.this, desc1);
				SharePreferenceWrap sharePreferenceWrap = new SharePreferenceWrap();
				sharePreferenceWrap.putString("token", "");
				sharePreferenceWrap.putLong("tokenexpire", 0);
				UrlManager.cleanUpToken();
				BaseActivity.this.startService(new Intent("com.appkefu.lib.action.DISCONNECT"));
				Intent intent1 = new Intent("kill");
				intent1.setType("text/plain");
				BaseActivity.this.sendBroadcast(intent1);
				Intent intent = new Intent(BaseActivity.this,
						LoginActivity.class);
				intent.putExtra("callback", callback1);
				BaseActivity.this.startActivity(intent);
				}
			});
			break;

		}
	}
	
	private void forceAddFollow(EventMessage message) {
		JSONObject followInfo = (JSONObject) message.mDate;
		ForceAddFollowNoteDialog.getInstance().showDialog(this,
				followInfo);

	}

	private void forUpdate(EventMessage message) {
		// mDate must be an UpdateEntity; only getForce() == 1 leads to a dialog, and other values
		// are ignored.
		final UpdateEntity entity = (UpdateEntity) message.mDate;
		if (entity.getForce()==1) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
					// The dialog cannot be cancelled, so the update button is the only way to
					// leave it.
					builder.setCancelable(false);
					builder.setMessage(R.string.update_content);
					builder.setPositiveButton(R.string.update_btn, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface di, int i) {
							BaseActivity.this.startService(new Intent("com.appkefu.lib.action.DISCONNECT"));
							Intent intent1 = new Intent("kill");
							intent1.setType("text/plain");
							BaseActivity.this.sendBroadcast(intent1);
							EallApplication.getInstance().getUpdater().getUpdaterPopup(entity.getUrl(), entity.getVersion()).run();

						}
					});
					builder.show();
				}
			});
		}
	}



	/**
	 * Finishes its activity on any "kill" broadcast.
	 */
	private final class KillReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			BaseActivity.this.finish();

		}

	}

	/**
	 * Returns true here; a subclass that returns false is not registered for forced-update events.
	 */
	public boolean isRegiesterUpdateFroce(){
		return true;
	}

	@Override
	public Intent getSupportParentActivityIntent() {
		return super.getSupportParentActivityIntent();
	}

	@Override
	public void onCreateSupportNavigateUpTaskStack(TaskStackBuilder builder) {
		super.onCreateSupportNavigateUpTaskStack(builder);
	}

	/**
	 * Shows bundle's "hint" text in the filter_hint view; it does nothing when the layout has no
	 * such view.
	 */
	public void showHint(Bundle bundle){
		FilterHint fHint=(FilterHint)findViewById(R.id.filter_hint);
		if (fHint!=null){
			fHint.setVisibility(View.VISIBLE);
			fHint.setText(bundle.getString("hint"));
		}
	}

}
