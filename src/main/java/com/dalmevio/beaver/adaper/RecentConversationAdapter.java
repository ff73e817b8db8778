/*
 * Binds a list of conversation entities to rows showing an avatar and a shortened nickname, and a
 * tap on a row asks the user to confirm sharing a client listing into that conversation. The
 * avatar is chosen from the entity name and, when the name contains "_", from GetImage.getType on
 * the entity image, which selects either an ImageLoader load or a built-in drawable. On
 * confirmation the ClientDetail given at construction is flattened into comma-separated text and
 * wrapped by EALLMessageMaker. The result is sent through KFTools as a group or single message,
 * depending on whether the name contains "#".
 */
package com.dalmevio.beaver.adaper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.entity.ClientDetail;
import com.dalmevio.beaver.util.ResourceUtil;
import com.dalmevio.im.ui.entity.EALLConversationEntity;
import com.dalmevio.im.utils.CircleImageView;
import com.dalmevio.im.utils.EALLMessageMaker;
import com.dalmevio.im.utils.GetImage;
import com.dalmevio.im.utils.KFStringUtils;
import com.dalmevio.im.utils.KFTools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

/**
 * 最新聊天界面数据Adapter
 * 
 */
public class RecentConversationAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Held by reference, so remove and getConverList act on the caller's list; call
	 * notifyDataSetChanged after changing it.
	 */
	private ArrayList<EALLConversationEntity> list;
	/**
	 * Read only when a share is confirmed, so it must be non-null then, with a districts list and
	 * at least two price_range entries.
	 */
	private ClientDetail detail;
	/**
	 * Used only as the sender argument of KFTools.sendGroup; single-user shares ignore it.
	 */
	private String me;

	public RecentConversationAdapter(Context context,
			ArrayList<EALLConversationEntity> list, ClientDetail detail,
			String me) {
		this.context = context;
		this.list = list;
		this.detail = detail;
		this.me = me;
		inflater = LayoutInflater.from(context);
		// Shared by every row: one-second fade-in, memory and disc caching, and the default head
		// shown while loading, for an empty URI and on failure.
		options = new DisplayImageOptions.Builder()
				.displayer(new FadeInBitmapDisplayer(1000))
				.cacheInMemory(true).cacheOnDisc(true)
				.showImageOnLoading(R.drawable.eall_message_default_head)
				.showImageForEmptyUri(R.drawable.eall_message_default_head)
				.showImageOnFail(R.drawable.eall_message_default_head).build();
	}

	public ArrayList<EALLConversationEntity> getConverList() {
		return list;
	}

	
	public int getCount() {
		return list.size();
	}

	
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	
	public long getItemId(int arg0) {
		// The position doubles as the id, so ids shift whenever remove drops an earlier entry.
		return arg0;
	}

	public void remove(EALLConversationEntity entity) {
		// Matches by equals(); the list view does not refresh until notifyDataSetChanged is
		// called.
		list.remove(entity);
	}

	
	public View getView(final int i, View view, ViewGroup arg2) {
		ViewHolder holder;
		// Recycled rows reuse their ViewHolder, so findViewById runs only once per inflated row.
		if (view == null) {
			view = inflater.inflate(R.layout.recent_list_item, null);
			holder = new ViewHolder();
			holder.icon = (CircleImageView) view
					.findViewById(R.id.recent_userhead);
			holder.name = (TextView) view.findViewById(R.id.recent_name);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final EALLConversationEntity entity = list.get(i);
		// The literal-first equals tolerates a null name, but the contains calls below do not, so
		// names must be non-null.
		if ("beaver".equals(entity.getName())) {
			holder.icon.setImageResource(R.drawable.eall_message_notification);
		} else if (entity.getName().contains("#")) {// 群组
			holder.icon.setImageResource(R.drawable.eall_default_group_avatar);
		} else {
			if (!entity.getName().contains("_")) {// 说明里面没有头像了
				holder.icon.setImageResource(R.drawable.logo_none);
			} else {// 说明里面有头像，但是头像是可能是自定义的也可能是系统自带的
				// Codes 0 and -1 pass the image string to ImageLoader as a URI; 1 and 2 choose the
				// small male or female built-in avatar.
				int avatar = GetImage.getType(entity.getImg());
				if (avatar == 0 || avatar == -1) {
					ImageLoader.getInstance().displayImage(entity.getImg(),
							holder.icon, options);
				} else {
					if (avatar == 1) {
						holder.icon.setImageResource(R.drawable.avatar_m_small);
					} else if (avatar == 2) {
						holder.icon.setImageResource(R.drawable.avatar_f_small);
					}
				}
			}
		}
		holder.name
				.setText(KFStringUtils.shortenMessage(entity.getNickname(), 8));
		// Replaced on every bind, so a recycled row always shares the entity now at position i.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog dialog = new AlertDialog.Builder(context)
						.setMessage(context.getString(R.string.confirm_share))
						.setPositiveButton(context.getString(R.string.share),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface arg0,
											int arg1) {
										String to = entity.getName();
										String SEPERATOR = ",";
										StringBuffer detailAll = new StringBuffer();
										// For name "A", rental_state 1, districts [X, Y] and
										// prices [3, 5], this builds "A," + sale word + "X,Y," +
										// canpay word + "3-5" + yuan unit + "," + urgent word +
										// "," + full-paid word + "," + note.
										detailAll.append(detail.getName()
												+ SEPERATOR);
										detailAll.append(detail
												.getRental_state() == 1 ? context
												.getString(R.string.sale_word)
												: context
														.getString(R.string.rent_word));
										int size = detail.getDistricts().size();
										for (int m = 0; m < size; m++) {
											detailAll.append(detail
													.getDistricts().get(m));
											detailAll.append(SEPERATOR);
										}
										detailAll
												.append(context
														.getString(R.string.canpay_word));
										// Reads indexes 0 and 1, so price_range needs at least two
										// entries.
										detailAll
												.append(detail.getPrice_range()
														.get(0)
														+ "-"
														+ detail.getPrice_range()
																.get(1)
														+ context
																.getString(R.string.calculator_unit_yuan)
														+ SEPERATOR);
										detailAll
												.append((detail.isUrgent() ? context
														.getString(R.string.urgent)
														: context
																.getString(R.string.noturgent))
																+ SEPERATOR);
										detailAll
												.append((detail.isFull_paid() ? context
														.getString(R.string.quankuan)
														: context
																.getString(R.string.notquankuan))
																+ SEPERATOR);
										detailAll.append(detail.getNote());
										String msge = EALLMessageMaker
												.MakeUpClientBody(
														ResourceUtil
																.formatSalRentString(detail
																		.getRental_state()),
														detail.getId(),
														detail.getName(),
														detailAll.toString());
										// Same "#" test used for the group avatar in getView.
										if (to.contains("#")) {// 群聊
											KFTools.sendGroup(msge, me, "",
													"chat", to, "", "", "",
													context);
										} else { // 个人消息
											KFTools.send(msge, to, "chat",
													context, "@im.chat-host.example");
										}
									}
								})
						.setNegativeButton(
								context.getString(R.string.message_cancel), null)
						.create();
				dialog.show();
			}
		});
		return view;
	}

	static class ViewHolder {
		public CircleImageView icon;
		public TextView name;
	}

	private DisplayImageOptions options;

}
