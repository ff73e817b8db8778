/*
 * Shows a yes/no dialog for deleting one conversation and acts on the answer. showDialog builds
 * and shows the dialog, then stores the context, adapter, entity and the entity's name that
 * onClick needs, so showDialog must run first. Yes deletes the stored conversation and its
 * messages through the database helpers, removes the entity from the adapter and refreshes the
 * list; no only dismisses the dialog.
 */
package com.dalmevio.beaver.util;

import android.content.Context;
import android.view.View;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.adaper.LvConversationAdapter;
import com.dalmevio.im.db.KFConversationHelper;
import com.dalmevio.im.db.KFMessageHelper;
import com.dalmevio.im.ui.entity.EALLConversationEntity;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.AlertDialog;

public class ClearMessageDialog implements View.OnClickListener {
	private static ClearMessageDialog instance;
	private Context mContext;
	private AlertDialog dialog;
	private LvConversationAdapter adapter;
	private EALLConversationEntity entity;
	private String id;

	private ClearMessageDialog() {
	}

	/**
	 * Creates a new instance on every call and overwrites the static field, so each dialog keeps
	 * its own fields.
	 */
	public static ClearMessageDialog getInstance() {
		instance = new ClearMessageDialog();
		return instance;
	}

	public void showDialog(Context context, LvConversationAdapter lvConversationAdapter, EALLConversationEntity eallConversationEntity) {

		LayoutInflater inflater = LayoutInflater.from(context);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View titleView = inflater.inflate(R.layout.clear_message_title);
		builder.setCustomTitle(titleView);
		View dialogView = inflater.inflate(R.layout.clear_message_dialog);
		dialogView.findViewById(R.id.yes).setOnClickListener(this);
		dialogView.findViewById(R.id.no).setOnClickListener(this);
		builder.setView(dialogView);
		dialog = builder.create();
		// Tapping outside does not close the dialog, so the user has to answer with yes or no.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		this.mContext = context;
		this.adapter = lvConversationAdapter;
		this.entity = eallConversationEntity;
		this.id = eallConversationEntity.getName();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yes:
			KFConversationHelper.getConversationHelper(mContext).deleteConversation(id);
			KFMessageHelper.getMessageHelper(mContext).deleteMessages(id);
			adapter.remove(entity);
			adapter.notifyDataSetChanged();
			dialog.dismiss();
			break;
		case R.id.no:
			dialog.dismiss();
			break;
		default:
			break;
		}

	}
}
