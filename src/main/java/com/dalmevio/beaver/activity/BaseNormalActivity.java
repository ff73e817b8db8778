/*
 * Base activity that creates its control by reflection from the generic type argument, connects it
 * to a MessageProxy driven by an ActivityHandler and a new ModelMap, and passes stop and destroy
 * on to it. It listens on EventCenter for logout, token expiry, forced follow notes and, when
 * isRegiesterUpdateFroce allows, forced updates; these listeners are added in onResume and removed
 * in onPause, so only the resumed screen reacts. Each instance also registers for a "kill"
 * broadcast of type text/plain and finishes when one arrives; logout, token expiry and the
 * forced-update button send it, which closes every open screen built on this class.
 */
package com.dalmevio.beaver.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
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
import com.dalmevio.beaver.proxy.ControlFactory;
import com.dalmevio.beaver.proxy.MessageProxy;
import com.dalmevio.beaver.proxy.ModelMap;
import com.dalmevio.beaver.proxy.handler.ActivityHandler;
import com.dalmevio.beaver.util.ForceAddFollowNoteDialog;
import com.dalmevio.beaver.util.TipTool;
import com.dalmevio.beaver.widget.FilterHint;
import com.dalmevio.beaver.wxapi.WXEntryActivity;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * <p>
 * activity 的基类
 * </p>
 */
public abstract class BaseNormalActivity<T extends BaseControl> extends
		FragmentActivity implements EventCenter.EventListener {

	/**
	 * Stays null when the generic type does not resolve to a BaseControl class; onStop and
	 * onDestroy check for that.
	 */
	protected T mControl;
	protected ModelMap mModel;
	protected SharePreferenceWrap eallSharePreferenceWrap;
	private KillReceiver mKillReceiver;
	protected MessageProxy messageProxy;
	/**
	 * Set in onPause and cleared in onResume, so subclasses can tell through isPaused whether they
	 * are in the background.
	 */
	private boolean isPause;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The static SHAREED flag on WXEntryActivity is reset each time any of these activities is
		// created.
		WXEntryActivity.SHAREED = false;
		super.onCreate(savedInstanceState);
		controlInit();
		eallSharePreferenceWrap = new SharePreferenceWrap();
		mKillReceiver = new KillReceiver();
		// Registered here and unregistered in onDestroy, so every live instance finishes when a
		// "kill" broadcast is sent.
		registerReceiver(mKillReceiver,
				IntentFilter.create("kill", "text/plain"));

		EventCenter.getInstance().regiestListener(this,
				MessageType.FORLOGINOUT);

	}

	/**
	 * Looks only at the type arguments of the runtime class's direct superclass and takes the
	 * first class that is BaseControl or extends it directly; a class two levels below BaseControl
	 * is not matched. If the direct superclass is not parameterized, nothing is set.
	 */
	private void controlInit() {
		Type type = getClass().getGenericSuperclass();
		if (type instanceof ParameterizedType) {
			ParameterizedType p = (ParameterizedType) type;
			for (Type t : p.getActualTypeArguments()) {
				if (t instanceof Class<?>) {
					@SuppressWarnings("unchecked")
					Class<T> tClass = (Class<T>) t;
					if (tClass.getSuperclass().equals(BaseControl.class)
							|| tClass.equals(BaseControl.class)) {

						ActivityHandler ah = new ActivityHandler(
								BaseNormalActivity.this);
						messageProxy = new MessageProxy(ah);
						mControl = (T) ControlFactory.getControlInstance(tClass,
								messageProxy);
						// The model is created together with the control, so a non-null mControl
						// also means mModel is set.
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
		// Retries creating the control if onCreate could not, before any event can arrive.
		if (mControl == null || messageProxy == null) {
			controlInit();
		}
		if (isRegiesterUpdateFroce()) {
			EventCenter.getInstance().regiestListener(this,
					MessageType.APPUPDATEFROCE);
		}
		// FORLOGINOUT is registered again here because onPause removes it.
		EventCenter.getInstance().regiestListener(this,
				MessageType.FORLOGINOUT);

		EventCenter.getInstance().regiestListener(this,
				MessageType.ADDFOLLOWFORCE);
		EventCenter.getInstance().regiestListener(this,
				MessageType.TOKENEXPRICE);
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			// Going up plays the slide-out animation as the screen finishes.
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_right_out);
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
			// The model is cleared only when the control was created, since both are set together.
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
		// Each removal mirrors an addition in onResume, so a paused screen ignores these events.
		if (isRegiesterUpdateFroce()) {
			EventCenter.getInstance().unregiestListener(this,
					MessageType.APPUPDATEFROCE);
		}
		EventCenter.getInstance().unregiestListener(this,
				MessageType.FORLOGINOUT);

		EventCenter.getInstance().unregiestListener(this,
				MessageType.ADDFOLLOWFORCE);
		EventCenter.getInstance().unregiestListener(this,
				MessageType.TOKENEXPRICE);
		// Ends the analytics session opened in onResume.
		MobclickAgent.onPause(this);
	}

	@Override
	public void notifyed(final EventMessage message) {
		switch (message.messageType) {
		case APPUPDATEFROCE:
			// forUpdate switches to the UI thread itself; the other cases post their work from
			// here.
			forUpdate(message);
			break;
		case ADDFOLLOWFORCE:
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					forceAddFollow(message);
				}
			});

			break;
		case FORLOGINOUT:
			// The event data holds the text shown to the user.
			final String desc = (String) message.mDate;
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					TipTool.onCreateToastDialog(BaseNormalActivity.this, desc);
					SharePreferenceWrap sharePreferenceWrap = new SharePreferenceWrap();
					// Empties the token and sets its expiry to 0, then starts the DISCONNECT
					// service, closes all screens through the kill broadcast and opens
					// LoginActivity.
					sharePreferenceWrap.putString("token", "");
					sharePreferenceWrap.putLong("tokenexpire", 0);
					BaseNormalActivity.this
							.startService(new Intent(
									"com.appkefu.lib.action.DISCONNECT"));
					final Intent i = new Intent("kill");
					i.setType("text/plain");
					sendBroadcast(i);
					Intent intent = new Intent(BaseNormalActivity.this,
							LoginActivity.class);
					startActivity(intent);
				}
			});
			break;
		case TOKENEXPRICE:
			// Same steps as logout, only with the token-expiry message.
			final String desc2 = (String) message.mDate;
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					TipTool.onCreateToastDialog(BaseNormalActivity.this, desc2);
					SharePreferenceWrap sharePreferenceWrap = new SharePreferenceWrap();
					sharePreferenceWrap.putString("token", "");
					sharePreferenceWrap.putLong("tokenexpire", 0);
					BaseNormalActivity.this
							.startService(new Intent(
									"com.appkefu.lib.action.DISCONNECT"));
					final Intent i = new Intent("kill");
					i.setType("text/plain");
					sendBroadcast(i);
					Intent intent = new Intent(BaseNormalActivity.this,
							LoginActivity.class);
					startActivity(intent);
				}
			});
			break;
		default:
			break;
		}

	}

	private void forceAddFollow(EventMessage message) {
		// The event data holds the JSON given to the follow-note dialog.
		JSONObject json = (JSONObject) message.mDate;

		ForceAddFollowNoteDialog.getInstance().showDialog(this, json);

	}

	private void forUpdate(EventMessage message) {
		final UpdateEntity entity = (UpdateEntity) message.mDate;
		// Only a force value of 1 shows a dialog; any other value leaves the update event
		// unanswered.
		if (entity.getForce() == 1) {
			runOnUiThread(new Runnable() {

				@SuppressWarnings("deprecation")
				@Override
				public void run() {
					AlertDialog.Builder b = new AlertDialog.Builder(BaseNormalActivity.this);
					// The dialog cannot be cancelled, so the update button is the only way to
					// leave it.
					b.setCancelable(false);
					b.setMessage(R.string.update_content);
					b.setPositiveButton(R.string.update_btn,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									BaseNormalActivity.this
											.startService(new Intent(
													"com.appkefu.lib.action.DISCONNECT"));
									final Intent i = new Intent(
											"kill");
									i.setType("text/plain");
									// Closes all screens, then runs the update popup with the
									// entity's url and version.
									sendBroadcast(i);
									EallApplication
											.getInstance()
											.getUpdater()
											.getUpdaterPopup(entity.getUrl(),
													entity.getVersion()).run();

								}
							});
					b.show();
				}
			});
		}
	}

	/**
	 * 子类可以重写此方法改变是否注册版本更新的动作
	 * @return
	 */
	public boolean isRegiesterUpdateFroce() {
		// Returns true here, so forced updates are heard unless a subclass turns them off.
		return true;
	}

	/**
	 * Does nothing when the layout has no filter_hint view; otherwise shows it with the "hint"
	 * string from the bundle.
	 */
	public void showHint(Bundle state) {
		FilterHint fHint = (FilterHint) findViewById(R.id.filter_hint);
		if (fHint != null) {
			fHint.setVisibility(View.VISIBLE);
			String hint = state.getString("hint");
			fHint.setText(hint);
		}

	}

	/**
	 * Finishes the activity it belongs to, whatever the intent contains.
	 */
	private final class KillReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	}
}
