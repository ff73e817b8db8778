/*
 * Shows the conversation list on the main tab, keeps it refreshed, and lets the user select
 * conversations and delete them. onCreate builds the adapter around an empty list and the
 * controller. Each onResume asks the controller to sync groups and load conversations for myid.
 * getAllConversation refills the adapter from a Bundle and switches the empty-state layout. A
 * receiver registered in onStart and unregistered in onStop reloads conversations whenever a
 * message broadcast arrives. Long-press selection goes through ModeCallback, which keeps per-row
 * 0/1 state in the adapter, asks for confirmation before an unsaved group is selected, and hides
 * the tab bar while the action bar is open.
 */
package com.dalmevio.beaver.fragment;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.view.ActionMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.activity.MainTabActivity;
import com.dalmevio.beaver.activity.StartNewChatActivity;
import com.dalmevio.beaver.adaper.LvConversationAdapter;
import com.dalmevio.beaver.control.ConversationControl;
import com.dalmevio.beaver.entity.IMTagClass;
import com.dalmevio.beaver.util.FlipImageView;
import com.dalmevio.beaver.widget.NewSwipeListView;
import com.dalmevio.im.ui.activity.EALLChatActivity;
import com.dalmevio.im.ui.activity.EALLMUChatActivity;
import com.dalmevio.im.ui.entity.EALLConversationEntity;
import com.dalmevio.im.ui.entity.EALLMessageType;
import com.dalmevio.im.utils.EALLParameters;
import com.dalmevio.im.utils.KFStringUtils;
import com.dalmevio.im.utils.KFTools;
import com.dalmevio.im.xmpp.XmppBuddies;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collection;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.ListView;

public class MainMessagePage extends BaseAsynFragment<ConversationControl> {
	private NewSwipeListView mConversationList;
	private LvConversationAdapter mAdapter;
	/**
	 * Holds the mode last reported by onItemCheckedStateChanged, so that onStop and the dialog
	 * listeners can finish it.
	 */
	private ActionMode actionMode;
	/**
	 * Shared with the item click listener, which calls it to refresh the selected count after
	 * toggling a row.
	 */
	ModeCallback mCallback;
	private RelativeLayout NoDataLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The same two static markers are set again in onResume, and onPause blanks both of them.
		IMTagClass.currentID = ""; 
		IMTagClass.currentView = "com.dalmevio.beaver.activity.MainTabActivity";
		clearNotification();
		// Read once here and passed to every getConversation call; if no id is stored, it is the
		// empty default.
		myid = eallSharePreferenceWrap.getString("user_id", "");
		// The list starts empty, so getCount() is 0 until data arrives, and onCreateView then
		// shows the no-data layout.
		mAdapter = new LvConversationAdapter(MainMessagePage.this,
				getActivity(), new ArrayList<EALLConversationEntity>(),
				mControl);

		// Without this, onCreateOptionsMenu is never called and the new-chat item does not appear.
		setHasOptionsMenu(true);
	}

	@SuppressLint("Override")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_message_main, null);
		NoDataLayout = (RelativeLayout) view.findViewById(R.id.no_message);
		// This only shows the layout; hiding it is left to getAllConversation and setNoDataLayout.
		if (mAdapter.getCount() == 0) {
			NoDataLayout.setVisibility(View.VISIBLE);
		}
		mConversationList = (NewSwipeListView) view
				.findViewById(R.id.conversation_lv_list);

		// In modal multiple mode a long press starts an action mode, and every check change is
		// reported to mCallback.
		mConversationList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
		mConversationList.setAdapter(mAdapter);
		mCallback = new ModeCallback();
		mConversationList.setMultiChoiceModeListener(mCallback);

		initListViewListeners();
		getSupportActionBar().setDisplayShowCustomEnabled(false);
		return view;
	}

	@SuppressLint("Override")
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_app, menu);
		super.onCreateOptionsMenu(menu, inflater);
	};

	@SuppressLint("Override")
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.menu_new_chat:
			Intent intent=new Intent(getActivity(),StartNewChatActivity.class);
			startActivity(intent);
			break;
		}

		// Falls through to super even when the new-chat item was handled, so the caller gets
		// super's return value.
		return super.onOptionsItemSelected(item);
	}

	public int convertDpToPixel(float dp) {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Scales from the 160 dpi baseline: 10 dp at densityDpi 240 gives 10 × 1.5 = 15 px; the
		// cast truncates, so 7 dp at 1.5 gives 10.5 and then 10.
		float fpixels = metrics.densityDpi / 160f;
		float px = dp * (fpixels);
		return (int) px;
	}

	@Override
	public void onStart() {
		super.onStart();
		IntentFilter intentFilter1 = new IntentFilter();
		intentFilter1.addAction("com.appkefu.lib.action.MESSAGE_RECEIVED");
		// This is paired with unregisterReceiver in onStop; if registrations and unregistrations
		// do not match, that call throws IllegalArgumentException.
		getActivity().registerReceiver(mXmppreceiver, intentFilter1);
	}

	@Override
	public void onResume() {
		super.onResume();
		IMTagClass.currentID = ""; 
		IMTagClass.currentView = "com.dalmevio.beaver.activity.MainTabActivity";
		// Clears the adapter's change position; onDestroyActionMode does the same.
		mAdapter.setChangePosition(-1);
		clearNotification();
		// If XMPP is not connected, the connect service is started with an implicit action intent
		// before conversations are loaded.
		if (!XmppBuddies.isConnected())
			getActivity().startService(
					new Intent("com.appkefu.lib.action.CONNECT"));
		mControl.SycGroup(getActivity());
		mControl.getConversation(getActivity(), myid);
	}

	@Override
	public void onPause() {
		super.onPause();
		IMTagClass.currentID = ""; 
		IMTagClass.currentView = "";
	}
	
	
	
	
	@Override
	public void onStop() {
		super.onStop();
		getActivity().unregisterReceiver(mXmppreceiver);
		// A stopped fragment leaves selection mode; finish() triggers onDestroyActionMode, which
		// unchecks rows and brings the tab bar back.
		mAdapter.setActionModeState(false);
		if (actionMode != null)
			actionMode.finish();
	}

	public void getAllConversation(Bundle data) {
		// The Bundle must hold a Collection of EALLConversationEntity under "conver"; the old rows
		// are dropped before the new ones are added.
		mAdapter.getConverList().clear();
		mAdapter.getConverList().addAll(
				(Collection<EALLConversationEntity>) data
						.getSerializable("conver"));
		if (mAdapter.getCount() == 0) {
			NoDataLayout.setVisibility(View.VISIBLE);
		} else {
			NoDataLayout.setVisibility(View.GONE);

		}
		// Setting the adapter again rebinds the list to the refilled data, and setItemState is
		// called only after that refill.
		mConversationList.setAdapter(mAdapter);
		mAdapter.setItemState();
	}

	/**
	 * Initialize just the ListView listeners
	 */
	private void initListViewListeners() {
		mConversationList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView,
							View view, int position, long id) {
						// Outside action mode a tap opens the conversation; inside it, a tap
						// toggles the row's check instead.
						if (!mAdapter.isActionModeStart()) {
							// Only type "chat" opens a one-to-one chat, passing the entity name as
							// user_id along with its host; every other type opens the multi-user
							// chat with the name as groupid.
							if ("chat".equals(mAdapter.getConverList()
									.get(position).getType())) {
								Intent intent = new Intent(getActivity(),
										EALLChatActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.putExtra("user_id",
										mAdapter.getConverList().get(position)
												.getName());
								intent.putExtra("host",
										mAdapter.getConverList().get(position)
												.getHost());
								startActivity(intent);
							} else {
								Intent intent = new Intent(getActivity(),
										EALLMUChatActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.putExtra("groupid", mAdapter
										.getConverList().get(position).getName());
								startActivity(intent);
							}
							// Runs after either startActivity, so both chat screens use the same
							// slide animation.
							getActivity().overridePendingTransition(
									R.anim.slide_right_in,
									R.anim.slide_left_out);
						} else {

							// In modal mode, setItemChecked also reports to
							// onItemCheckedStateChanged, so the dialog and state logic there run
							// for taps as well.
							if (mConversationList.isItemChecked(position))
								mConversationList.setItemChecked(position,
										false);
							else
								mConversationList.setItemChecked(position, true);
							mCallback.setSeletedCountShow();
							mAdapter.notifyDataSetChanged();
						}
					}
				});
	}
/**
 * 
 * 消息广播
 * 
 */
	private BroadcastReceiver mXmppreceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// This is the only action registered in onStart; each incoming message reloads the
			// whole conversation list.
			if (action.equals("com.appkefu.lib.action.MESSAGE_RECEIVED")) {
				mControl
						.getConversation(
								getActivity(),myid);
			}
		}

	};
	private class ModeCallback implements

	ListView.MultiChoiceModeListener {
		private View mMultiSelectActionBarView;

		private TextView mSelectedConvCount;

		/**
		 * Works from the adapter's checked count, not the ListView's. At zero the count text is
		 * left as it was, and only the action-mode flag is cleared.
		 */
		public void setSeletedCountShow() {
			if (mAdapter.getCheckedItemCount() > 0) {
				Log.d("checkedItemCount", "" + mAdapter.getCheckedItemCount());
				mSelectedConvCount.setText(Integer.toString(mAdapter
						.getCheckedItemCount()));
				mAdapter.setActionModeState(true);
			} else
				mAdapter.setActionModeState(false);
		}

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			// Inflate the menu for the CAB

			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.menu_choice_items, menu);

			// The custom bar view is inflated once and reused by later action modes, keeping the
			// same count TextView.
			if (mMultiSelectActionBarView == null) {
				mMultiSelectActionBarView = getLayoutInflater().inflate(
						R.layout.actionbar_layout, (ViewGroup) null);
				mSelectedConvCount = (TextView) mMultiSelectActionBarView
						.findViewById(R.id.action_text);
			}

			mode.setCustomView(mMultiSelectActionBarView);
			setSeletedCountShow();
			// Hides the tab bar while the contextual bar is shown; onDestroyActionMode shows it
			// again.
			setTabHostVisible(View.GONE);
			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			// Used only when onCreateActionMode has not yet built the bar view.
			if (mMultiSelectActionBarView == null) {
				ViewGroup v = (ViewGroup) getLayoutInflater().inflate(
						R.layout.actionbar_layout, (ViewGroup) null);
				mode.setCustomView(v);
				mSelectedConvCount = (TextView) v.findViewById(R.id.action_text);
			}
			return true;
		}

		// Menu options item click

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

			boolean result = false;
			switch (item.getItemId()) {
			// Removes the selected rows, clears their checks, and closes the mode, then reloads
			// from the controller so the list matches the stored data.
			case R.id.menu_delete:
				MobclickAgent.onEvent(getActivity(), "CLICK_IM_CONVERSATION_DELETE");
				mAdapter.removeSelectedItems(); // remove unwanted items

				mAdapter.uncheckAll();
				mAdapter.notifyDataSetChanged();
				mode.finish(); // Action picked, so close the CAB

				result = true;
				mControl.getConversation(getActivity(),
						myid);
				break;
			default:
				break;
			}

			// Any item other than delete returns false.
			return result;

		}

		// Called when the user exits the action mode

		@Override
		public void onDestroyActionMode(ActionMode mode) {

			mAdapter.uncheckAll(); // uncheck all checked items of the ListView

			mAdapter.setActionModeState(false);
			mAdapter.setChangePosition(-1);
			// Setting the adapter again redraws every row without selection marks.
			mConversationList.setAdapter(mAdapter);
			setTabHostVisible(View.VISIBLE);
		}

		// Called when an item is checked or unchecked during selection mode

		@SuppressLint("NewApi")
		@Override
		public void onItemCheckedStateChanged(final ActionMode mode,
				final int position, long id, boolean checked) {
			Log.d("mock", "itemChanged-" + id + "=" + checked);
			// Store the mode before anything else, because the dialog listeners and the zero-count
			// branches below call actionMode.finish().
			actionMode = mode;
			int checkedItemCount = 0;

			if (checked) {
				// The ListView has already checked the row. Cancel and back press uncheck it and
				// leave the mode at zero checks, while confirm marks its state as 1.
				if (hasUnsavedGroup((mAdapter.getConverList().get(position)))) {

					android.view.LayoutInflater inflater = android.view.LayoutInflater
							.from(getSupportActivity());
					AlertDialog.Builder builder = new AlertDialog.Builder(
							getSupportActivity());
					final View dialogView = inflater.inflate(
							R.layout.warning_dialog, null);
					RelativeLayout cancelRL = (RelativeLayout) dialogView
							.findViewById(R.id.cancel_rl);
					RelativeLayout comfirmRL = (RelativeLayout) dialogView
							.findViewById(R.id.confirm_rl);
					TextView tvTitle = (TextView) dialogView
							.findViewById(R.id.dialog_title);
					TextView tvMessage = (TextView) dialogView
							.findViewById(R.id.warning_words);
					TextView tvConfirm = (TextView) dialogView
							.findViewById(R.id.confirm);

					tvTitle.setText(getString(R.string.choose_conversation));
					// The message is the quoted, shortened group nickname, then "群", then the
					// warning string.
					tvMessage.setText("\""
							+ KFStringUtils.shortenMessage(mAdapter
									.getConverList().get(position).getNickname(),
									EALLParameters.SHORTEN_GROUPNAME) + "\"" + "群"
							+ getString(R.string.add_unsaved_group));
					tvConfirm.setText(getString(R.string.confirm_select));
					builder.setView(dialogView).create();
					final AlertDialog dlg = builder.show();
					cancelRL.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dlg.dismiss();
							mAdapter.getItemState().set(position, 0);
							mConversationList.setItemChecked(position, false);
							if (mAdapter.getCheckedItemCount() == 0) {
								mAdapter.setActionModeState(false);
								actionMode.finish();
							}
						}
					});
					comfirmRL.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dlg.dismiss();
							mAdapter.getItemState().set(position, 1);
							mAdapter.setChangePosition(position);
							mAdapter.notifyDataSetChanged();
							setSeletedCountShow();
						}
					});
					dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							dlg.dismiss();
							mAdapter.getItemState().set(position, 0);
							mConversationList.setItemChecked(position, false);
							if (mAdapter.getCheckedItemCount() == 0) {
								mAdapter.setActionModeState(false);
								actionMode.finish();
							}
						}
					});
				} else {
					mAdapter.setActionModeState(true);
					mAdapter.getItemState().set(position, 1);
					mAdapter.setChangePosition(position);
					mAdapter.notifyDataSetChanged();
				}

				// In both branches above, the mode stays open only while the ListView still has at
				// least one checked row.
				checkedItemCount = mConversationList.getCheckedItemCount();
				if (checkedItemCount > 0) {
					mAdapter.setActionModeState(true);
					setSeletedCountShow();
				} else {
					mAdapter.setActionModeState(false);
					mConversationList.clearChoices();
					mAdapter.uncheckAll();
					mAdapter.notifyDataSetChanged();
					actionMode.finish();
				}
			} else {
				// When a row is unchecked its state goes to 0, and the mode closes once the
				// adapter reports no checked rows.
				mAdapter.getItemState().set(position, 0);
				mAdapter.setChangePosition(position);
				mAdapter.notifyDataSetChanged();
				setSeletedCountShow();
				if (mAdapter.getCheckedItemCount() == 0) {
					mAdapter.setActionModeState(false);
					mConversationList.clearChoices();
					mAdapter.uncheckAll();
					actionMode.finish();
				}

			}
		}

	}

	public void clearNotification() {
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
		// Cancels only the notification whose id is MESSAGE_NOTIFICATION_TYPE; other notifications
		// stay.
		mNotificationManager.cancel(EALLMessageType.MESSAGE_NOTIFICATION_TYPE);
	}

	/**
	 * 
	 * @param mEALLConversationEntity
	 * @return true没有存入数据库的群 false
	 */
	public boolean hasUnsavedGroup(EALLConversationEntity mEALLConversationEntity) {

		// True only for a group-chat type whose saved flag is 0; a group with saved 1, or a "chat"
		// entry, gives false.
		if (KFTools.GROUP_CHAT_TYPE.equals(mEALLConversationEntity.getType())
				&& mEALLConversationEntity.getSaved() == 0)
			return true;
		else
			return false;
	}
	/**
	 * 控制TabHost的显示
	 */

	public void setTabHostVisible(int state) {
		((MainTabActivity) getActivity()).hiddenTabHost(state);
	}
	/**
	 * Lets code outside this fragment show or hide the empty-state layout directly.
	 */
	public void setNoDataLayout(int visable){
		NoDataLayout.setVisibility(visable);
	}
	FlipImageView fView;
	private String myid;
}
