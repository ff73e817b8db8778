/*
 * Shows follow-up records as list rows and lets the user download and play the call recordings
 * attached to some of them. getView fills the common fields, then either shows plain content or
 * hands recording rows to setValue. setValue picks icons and click actions from the record's
 * byetype and from whether the file is in the cache directory. One MediaPlayer serves all rows;
 * playingEntity and playingHolder mark the item being played and the row showing its stop icon,
 * and play, stop and onCompletion keep them in step. Downloads go to FilterControl together with
 * the row view and holder.
 */
package com.dalmevio.beaver.adaper;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.control.FilterControl;
import com.dalmevio.beaver.entity.FollowEntity;
import com.dalmevio.beaver.entity.Record;
import com.dalmevio.beaver.util.IsNullOrEmpty;
import com.dalmevio.beaver.util.StorageUtils;
import com.dalmevio.beaver.util.StringUtils;
import com.dalmevio.beaver.util.TimeUtil;
import com.dalmevio.beaver.widget.ProgressView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.holoeverywhere.widget.TextView;

public class FollowListAdapter extends BaseListAdapter<FollowEntity> implements OnCompletionListener{
	
	private Context context;
	private FilterControl mControl;
	/**
	 * The row whose icon currently shows stop. Its icon returns to play when another row starts or
	 * when playback completes.
	 */
	private ViewHolder playingHolder;
	private static SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-M-d H:mm");
	/**
	 * One Calendar is reused for every row, and each getView sets its time before formatting.
	 */
	private Calendar calendar;
	private MediaPlayer mediaPlayer;
	/**
	 * The item being played. Rows compare their record url with this item's url to choose between
	 * the stop and play icons.
	 */
	private FollowEntity playingEntity;
	/**
	 * Stored in each row's tag and also passed to FilterControl.startDownloadFile, which receives
	 * this row's views.
	 */
	public static class ViewHolder{
		TextView tv_memo;
		TextView tv_department;
		TextView tv_usr;
		TextView tv_date;
		TextView tv_way;
		TextView tv_content;
		public ProgressView pv_progress;
		public ImageView iv_status;
		public TextView tv_audioSize;
		TextView tv_audioLength;
		RelativeLayout rl_status;
		ImageView iv_record;
	}
	public FollowListAdapter(Context context, FilterControl mControl) {
		super(context);
		this.context = context;
		this.mControl = mControl;
		calendar = Calendar.getInstance();
	}
	private ArrayList<ViewHolder> downloadingHolders = new ArrayList<ViewHolder>();
	/**
	 * Each item whose download is started from a row is added here.
	 */
	private ArrayList<FollowEntity> downloading = new ArrayList<FollowEntity>();
	private ArrayList<FollowEntity> ready = new ArrayList<FollowEntity>();
	private FollowEntity downloadingEntity;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listitem_follow, null);
			holder.tv_content = (TextView) convertView.findViewById(R.id.follow_content);
			holder.tv_date = (TextView) convertView.findViewById(R.id.follow_date);
			holder.tv_department = (TextView) convertView.findViewById(R.id.follow_department);
			holder.tv_usr = (TextView) convertView.findViewById(R.id.follow_usr);
			holder.tv_way = (TextView) convertView.findViewById(R.id.follow_way);
			holder.iv_status = (ImageView) convertView.findViewById(R.id.audio_status);
			holder.pv_progress = (ProgressView) convertView.findViewById(R.id.audio_progress);
			holder.tv_audioLength = (TextView) convertView.findViewById(R.id.time_length);
			holder.tv_audioSize = (TextView) convertView.findViewById(R.id.audio_size);
			holder.iv_record = (ImageView) convertView.findViewById(R.id.img_record);
			holder.rl_status = (RelativeLayout) convertView.findViewById(R.id.rl_status);
			holder.tv_memo = (TextView) convertView.findViewById(R.id.tv_memo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final FollowEntity item = getItem(position);
		// The date is scaled by 1000 to milliseconds. The long literal makes the product a long,
		// so an int date cannot overflow here.
		calendar.setTimeInMillis(item.getDate() * 1000l);
		holder.tv_date.setText(sdFormat.format(calendar.getTime()));
		holder.tv_department.setText(item.getDepartment());
		holder.tv_usr.setText(item.getUser());
		holder.tv_way.setText(item.getWay());
		// Every optional view is set in both branches because recycled rows may still show views
		// from an earlier item.
		if (item.isIs_tel_record()) {
			holder.iv_record.setVisibility(View.VISIBLE);
			if (item.getContent() != null && !"".equals(item.getContent())) {
				holder.tv_memo.setText(item.getContent());
				holder.tv_memo.setVisibility(View.VISIBLE);
			} else {
				holder.tv_memo.setVisibility(View.GONE);
			}
			// A positive byetype gets the audio controls, while zero or negative hides all of
			// them. The progress view is made visible only by the download click.
			if (item.getRecord().getByetype() <= 0) {
				holder.pv_progress.setVisibility(View.GONE);
				holder.rl_status.setVisibility(View.GONE);
				holder.tv_audioLength.setVisibility(View.GONE);
				holder.tv_audioSize.setVisibility(View.GONE);
				holder.iv_status.setVisibility(View.GONE);
			} else {
				holder.rl_status.setVisibility(View.VISIBLE);
				holder.tv_audioLength.setVisibility(View.VISIBLE);
				holder.tv_audioSize.setVisibility(View.VISIBLE);
				holder.iv_status.setVisibility(View.VISIBLE);
			}
			// setValue also handles the zero and negative byetype cases, setting the icon and the
			// message text.
			setValue(holder, item, convertView);
		}else {
			holder.tv_content.setText(item.getContent());
			holder.tv_content.setVisibility(View.VISIBLE);
			holder.rl_status.setVisibility(View.GONE);
			holder.pv_progress.setVisibility(View.GONE);
			holder.iv_status.setVisibility(View.GONE);
			holder.tv_audioLength.setVisibility(View.GONE);
			holder.tv_audioSize.setVisibility(View.GONE);
			holder.iv_record.setVisibility(View.GONE);
			holder.tv_memo.setVisibility(View.GONE);
		}
		return convertView;
	}
	private void setValue(final ViewHolder holder, final FollowEntity item, final View convertView) {
		final Record record = item.getRecord();
		if (record.getByetype() > 0) {
			holder.iv_record.setImageResource(R.drawable.img_record);
			holder.tv_content.setVisibility(View.GONE);
			// Length and size are each formatted only when IsNullOrEmpty reports a value.
			if (!IsNullOrEmpty.isEmpty(record.getLast_time())) {
				holder.tv_audioLength.setText(TimeUtil.convertSecondToFormat(record.getLast_time()));
			}
			if (!IsNullOrEmpty.isEmpty(record.getFile_size())) {
				holder.tv_audioSize.setText(StorageUtils.getFormatFromByte(record.getFile_size()));
			}
			// cached recordings are named after the md5 of their url
			File dirFile = StorageUtils.getCacheDirectory(context, true);
			// A "?" is appended to the url before hashing, and the file format becomes the
			// extension. So url U with format amr gives md5(U + "?") + ".amr", and the lookup
			// finds a recording only under exactly that name.
			String fileName = StringUtils.md5(record.getRecord_url() + "?") + '.' + record.getFile_format();
			final File file = new File(dirFile, fileName);
				if (file.exists()) {
					// Matching by url rather than by holder keeps the stop icon on the right item
					// after rows are recycled.
					if (playingEntity != null 
							&& playingEntity.getRecord().getRecord_url().equals(record.getRecord_url())) {
						holder.iv_status.setImageResource(R.drawable.img_stop);
						// The drawable id is also stored as the tag, so the click handler reads
						// the state from the tag rather than from the image.
						holder.iv_status.setTag(R.drawable.img_stop);
					} else {
						holder.iv_status.setImageResource(R.drawable.img_play);
						holder.iv_status.setTag(R.drawable.img_play);
					}
					holder.pv_progress.setVisibility(View.GONE);
					holder.iv_status.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Integer tag = (Integer) holder.iv_status.getTag();
							// An untagged icon counts as image_download, which falls to the
							// default case and starts playback.
							int status = (tag == null) ? 
							R.drawable.image_download : tag;
							switch (status) {
							// Stopping clears both playing markers before stop(), and only this
							// row's icon changes.
							case R.drawable.img_stop:
								holder.iv_status.setTag(R.drawable.img_play);
								holder.iv_status.setImageResource(R.drawable.img_play);
								playingEntity = null;
								playingHolder = null;
								stop();
								break;
							default:
								holder.iv_status.setTag(R.drawable.img_stop);
								playingEntity = item;
								try {
									// The previous playing row's icon is reset first, because
									// play() stops whatever the shared player is doing.
									if (playingHolder != null) {
										playingHolder.iv_status.setImageResource(R.drawable.img_play);
										playingHolder.iv_status.setTag(R.drawable.img_play);
									}
									holder.iv_status.setImageResource(R.drawable.img_stop);
									playingHolder = holder;
									play(file);
								} catch (IOException e) {
									holder.iv_status.setTag(R.drawable.img_play);
									holder.iv_status.setImageResource(R.drawable.img_play);
									playingEntity = null;
									playingHolder = null;
								}
								// Redraws all rows so each icon matches playingEntity again,
								// including rows whose holders were recycled.
								notifyDataSetChanged();
								break;
							}
						}
					});

				} 
				// A recording missing from the cache gets a download icon. Clicking it hides the
				// icon, shows the progress view and hands the url, format, row view and holder to
				// FilterControl.
				if (!file.exists()) {
					holder.iv_status.setImageResource(R.drawable.image_download);
					holder.iv_status.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							try {
								downloading.add(item);
								holder.pv_progress.setVisibility(View.VISIBLE);
								holder.iv_status.setVisibility(View.GONE);
								mControl.startDownloadFile(record.getRecord_url(), record.getFile_format(), convertView, holder );
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
			}
		}else if (record.getByetype() == 0) {
			// Zero byetype shows the waiting icon, and the record's message appears as content
			// only when it is non-empty.
			holder.iv_record.setImageResource(R.drawable.anonymous_wait);
			if (!IsNullOrEmpty.isEmpty(record.getMsg())) {
				holder.tv_content.setText(record.getMsg());
				holder.tv_content.setVisibility(View.VISIBLE);
			} else {
				holder.tv_content.setVisibility(View.GONE);
			}
			holder.tv_memo.setText(item.getContent());
		}else if (record.getByetype() < 0) {
			// Negative byetype shows the unhold icon, and the record's message is shown as
			// content.
			holder.iv_record.setImageResource(R.drawable.anonymous_unhold);
			holder.tv_content.setText(record.getMsg());
			holder.tv_memo.setText(item.getContent());
			holder.tv_content.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Returns null until the first play() call creates the player.
	 */
	public MediaPlayer getPlayer(){
		return mediaPlayer;
	}
	/**
	 * Expects play() to have created the player already, and leaves a player that is not playing
	 * untouched.
	 */
	protected void stop() {
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
	}

	/**
	 * The player is created once and reused. reset() returns it to the idle state so a new data
	 * source can be set after an earlier file. prepare() runs synchronously, so the file is opened
	 * before start().
	 */
	private void play(File file) throws IOException{
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		} else if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnCompletionListener(this);
		}
		mediaPlayer.reset();
		mediaPlayer.setDataSource(file.getAbsolutePath());
		mediaPlayer.prepare();
		mediaPlayer.start();
	}
	@Override
	public void onCompletion(MediaPlayer mp) {
		playingHolder.iv_status.setImageResource(R.drawable.img_play);
		playingHolder.iv_status.setTag(R.drawable.img_play);
		playingHolder = null;
		playingEntity = null;
	}
}
