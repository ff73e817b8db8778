/*
 * Shows a dialog that cannot be cancelled and asks for a follow-up note on the house or client
 * record in the given JSON. A click on submit checks the note, swaps the inputs for a progress
 * view and calls the API on a new thread. The result comes back through mHandler: an error
 * re-enables the inputs, and success turns the button into a confirm button. The next click
 * dismisses the dialog and clears the state, including the static mPresented flag that blocks a
 * second dialog until then.
 */
package com.dalmevio.beaver.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.dalmevio.beaver.EallApplication;
import com.dalmevio.beaver.R;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.EditText;
import org.json.JSONObject;

public class ForceAddFollowNoteDialog implements View.OnClickListener {

	private AlertDialog mDialog;
	private View mNoteView;
	private Activity mActivity;
	private JSONObject mFollowInfo;
	private EditText mNoteEdit;
	private boolean mSubmitSuccess;

	/**
	 * Static, so every instance shares it: while it is true, any showDialog call returns without
	 * showing anything.
	 */
	private static boolean mPresented;

	/**
	 * Built without a Looper, so it handles messages on the thread that created this object; what
	 * -1 carries the error text in obj, and what 1 means the note was saved.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				String result = (String) msg.obj;
				TipTool.onCreateToastDialog(mActivity, result);
				ForceAddFollowNoteDialog.this.setSubmitViewEnable(true);
				break;
			case 1:
				ForceAddFollowNoteDialog.this.followSubmitSuccess();
				break;
			default:
				break;
			}
		}
	};

	private ForceAddFollowNoteDialog() {

	}

	private static ForceAddFollowNoteDialog dialog;

	/**
	 * Returns the static dialog when it is set, otherwise a fresh instance.
	 */
	public static ForceAddFollowNoteDialog getInstance() {
		if (dialog == null) {
			return new ForceAddFollowNoteDialog();
		}
		return dialog;
	}

	public void showDialog(Activity activity, JSONObject followInfo) {
		if (mPresented) {
			return;
		}
		mPresented = true;
		this.mActivity = activity;
		this.mFollowInfo = followInfo;

		LayoutInflater inflater = LayoutInflater.from(activity);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		mNoteView = inflater.inflate(R.layout.dialog_add_follow_note);
		mNoteView.findViewById(R.id.submit_follow_note).setOnClickListener(this);
		mNoteEdit = (EditText) mNoteView.findViewById(R.id.note_edit);

		((TextView) mNoteView.findViewById(R.id.follow_note_prompt)).setText(followContentHint());

		builder.setView(mNoteView);
		mDialog = builder.create();
		// Neither the back key nor an outside touch closes the dialog, so the submit button is the
		// only way out.
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setCancelable(false);
		mDialog.show();
	}

	/**
	 * Passing false hides the prompt, description and button (INVISIBLE keeps their space) and
	 * shows the progress view; either way the edit box gives way to a text view that shows its
	 * current text.
	 */
	public void setSubmitViewEnable(boolean enable) {
		int btnOptional = enable ? View.VISIBLE : View.INVISIBLE;
		int loadingProgressOpt = enable ? View.GONE : View.VISIBLE;
		mNoteView.findViewById(R.id.note_desc).setVisibility(btnOptional);
		mNoteView.findViewById(R.id.submit_follow_note).setVisibility(btnOptional);
		mNoteView.findViewById(R.id.follow_note_prompt).setVisibility(btnOptional);

		mNoteView.findViewById(R.id.note_submitting).setVisibility(loadingProgressOpt);
		mNoteEdit.setEnabled(enable);
		mNoteView.findViewById(R.id.note_edit_textview).setVisibility(View.VISIBLE);
		TextView mText = (TextView) mNoteView.findViewById(R.id.note_edit_textview);
		mText.setText(mNoteEdit.getText().toString());
		mNoteEdit.setVisibility(View.GONE);
	}

	/**
	 * Setting mSubmitSuccess makes the next onClick dismiss the dialog instead of submitting
	 * again.
	 */
	public void followSubmitSuccess() {
		mSubmitSuccess = true;
		mNoteView.findViewById(R.id.note_submitting).setVisibility(View.GONE);
		mNoteView.findViewById(R.id.note_submitted).setVisibility(View.VISIBLE);
		mNoteView.findViewById(R.id.submit_follow_note).setVisibility(View.VISIBLE);
		((TextView)mNoteView.findViewById(R.id.submit_follow_note)).setText(R.string.okey);
	}

	/**
	 * Runs off the calling thread, so the result reaches the UI only through mHandler; the finally
	 * block sends exactly one message even when the API call throws.
	 */
	public void doSubmit(final String noteText) {

		Runnable runnable = new Runnable() {

			@Override
			public void run() {

				Message message = new Message();
				try {
					// "house" is matched with case and "client" without it; any other cat makes no
					// call yet still reports success.
					if (mFollowInfo.optString("cat").equals("house")) {
						EallApplication
								.getInstance()
								.getApi()
								.addHouseFollow(
										mFollowInfo.optString("id"),
										mFollowInfo.optString("type"),
										mFollowInfo.optString("fid"),
										"\u9690\u53f7\u901a\u8bdd",
										noteText, "");
					} else if (mFollowInfo.optString("cat").equalsIgnoreCase("client")) {
						EallApplication
								.getInstance()
								.getApi()
								.addClientFollow(
										mFollowInfo.optString("id"),
										mFollowInfo.optString("type"),
										mFollowInfo.optString("fid"),
										"\u9690\u53f7\u901a\u8bdd",
										noteText, "");
					}
					message.what = 1;
				} catch (Exception e) {
					message.what = -1;
					message.obj = e.getMessage();
				} finally {
					mHandler.sendMessage(message);
				}
			}
		};
		Thread thread = new Thread(runnable);
		thread.start();
	}

	/**
	 * Fills follow_house_app with the community, building number, rent-or-sale label and owner,
	 * where a literal "null" community or building becomes empty. Otherwise it fills
	 * follow_client_app with the label and the name, then wraps the result in
	 * follow_content_format. Any type other than "rent" picks the sale label.
	 */
	private String followContentHint() {
		String typeStr = mFollowInfo.optString("type");
		String followObjDesc;

		if (mFollowInfo.optString("cat").equals("house")) {
			String mFollowType = mActivity.getString(typeStr.equals("rent") ? R.string.rent2
					: R.string.sale2);

			final String followHouseContentFormat = mActivity
					.getString(R.string.follow_house_app);

			followObjDesc = String.format(followHouseContentFormat,
					"null".equals(mFollowInfo.optString("community")) ? "" : mFollowInfo
							.optString("community"), "null".equals(mFollowInfo
							.optString("building_num")) ? "" : mFollowInfo
							.optString("building_num"), mFollowType, mFollowInfo
							.optString("owner"));

		} else {
			String mFollowType = mActivity.getString(typeStr.equals("rent") ? R.string.rentc
					: R.string.salec);
			final String followClientContentFormat = mActivity
					.getString(R.string.follow_client_app);

			followObjDesc = String.format(followClientContentFormat, mFollowType,
					mFollowInfo.optString("name"));

		}
		final String followContentFormat = mActivity.getString(R.string.follow_content_format);
		String followContent = String.format(followContentFormat, followObjDesc);
		return followContent;
	}

	/**
	 * A missing or whitespace-only note only shows a toast; otherwise the trimmed text is
	 * submitted.
	 */
	private void commitFollow() {
		if (mNoteEdit.getText() == null) {
			TipTool.onCreateToastDialog(mActivity, mActivity.getString(R.string.follow_need_input));
			return;
		}
		String text = mNoteEdit.getText().toString().trim();
		if (text.length() == 0) {
			TipTool.onCreateToastDialog(mActivity, mActivity.getString(R.string.follow_need_input));
			return;
		}

		setSubmitViewEnable(false);

		doSubmit(text);
	}

	@Override
	public void onClick(View v) {
		// After success this click closes the dialog and resets mPresented, so a later showDialog
		// can display again.
		if (mSubmitSuccess) {
			mDialog.dismiss();
			mDialog = null;
			mSubmitSuccess = false;
			mPresented = false;
			mFollowInfo = null;
		} else {
			commitFollow();
		}
	}
}
