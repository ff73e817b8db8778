/*
 * Binds each VoteEntity to a row that shows name, account and vote count, plus either a vote
 * button or a voted label. Rows are inflated once, and their child views are cached in a
 * ViewHolder stored as the view's tag. Tapping the vote button hides it, shows the progress
 * spinner and passes the row position and entity id to the LaunchListener. That listener is set
 * through setLaunchControlListener and has to be in place before any tap.
 */
package com.dalmevio.beaver.adaper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.entity.VoteEntity;
import com.dalmevio.im.utils.KFStringUtils;

import org.holoeverywhere.widget.ProgressBar;
import org.holoeverywhere.widget.TextView;

public class VoteAdapter extends BaseListAdapter<VoteEntity> {

	private LaunchListener launchControlListener;

	class ViewHolder {

		TextView tvName;
		TextView tv_account;

		TextView tvNumber;

		TextView tvBtn;

		TextView tvVoted;
        ProgressBar loading_img;
	}

	public VoteAdapter(Context context) {
		super(context);
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The position and entity are copied into finals so the click listener created below can
		// capture them.
		final int position1 = position;
		final VoteEntity	entity = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.vote_list_item_ll, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.vote_name);
			holder.tv_account = (TextView) convertView.findViewById(R.id.tv_account);
			holder.tvNumber = (TextView) convertView.findViewById(R.id.vote_num);
			holder.tvBtn = (TextView) convertView.findViewById(R.id.vote_btn);
			holder.tvVoted = (TextView) convertView.findViewById(R.id.voted);
            holder.loading_img=(ProgressBar)convertView.findViewById(R.id.loading_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}



		//设置昵称  含多字节字符时不截断
		if (entity.getName().length()!=entity.getName().getBytes().length){
			holder.tvName.setText(entity.getName());
		}else {
			holder.tvName.setText(KFStringUtils.shortenMessage(entity.getName(),15));
		}
		//设置账号 含多字节字符时不截断
		if (entity.getUrl().length()!=entity.getUrl().getBytes().length){
			holder.tv_account.setText(entity.getUrl());
		}else {
			holder.tv_account.setText(KFStringUtils.shortenMessage(entity.getUrl(),15));
		}
		holder.tvNumber.setText(entity.getVote_count());
		if (entity.isVoted()) {
			// For voted rows both the button and the spinner are hidden, so a recycled row that
			// was loading shows only the voted label.
			holder.tvBtn.setVisibility(View.GONE);
			holder.tvVoted.setVisibility(View.VISIBLE);
            holder.loading_img.setVisibility(View.GONE);
		} else {
			holder.tvBtn.setVisibility(View.VISIBLE);
			holder.tvVoted.setVisibility(View.GONE);
			// The spinner is reset here because a recycled row may still be showing it from an
			// earlier tap on another entity.
			holder.loading_img.setVisibility(View.GONE);
			final ViewHolder finalHolder = holder;
			holder.tvBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finalHolder.tvBtn.setVisibility(View.GONE);
                        finalHolder.loading_img.setVisibility(View.VISIBLE);
						launchControlListener.launch(position1, entity.getId());
					}
				}

			);
		}
		return convertView;
	}

	/**
	 * Callback fired by a vote tap with the row position and the entity id.
	 */
	public interface LaunchListener {
		void launch(int position, String id);
	}

	public void setLaunchControlListener(LaunchListener launchControlListener) {
		this.launchControlListener = launchControlListener;
	}


}
