/*
 * Backs the main contact list. Each SideBarEntity row is either one of the fixed entries with
 * relation 1, 2 or 3 or an ordinary contact under a letter header. getView binds the row and sets
 * a click listener that opens a screen chosen by relation: the saved-group list, a chat with that
 * entry's user, or the contact's profile. getPositionForSection scans the same letters so that a
 * side bar can jump to the first row of a letter.
 */
package com.dalmevio.beaver.adaper;

import android.content.Context;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.activity.ContactProfileActivity;
import com.dalmevio.beaver.entity.SideBarEntity;
import com.dalmevio.im.db.EALLUserDatabase;
import com.dalmevio.im.ui.activity.EALLChatActivity;
import com.dalmevio.im.ui.activity.SavedGroupListActivity;
import com.dalmevio.im.utils.GetImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class NewContactAdapter extends BaseAdapter implements SectionIndexer {
    private List<SideBarEntity> list = null;
    private SectionIndexer mIndexer;
    private Context mContext;
    private DisplayImageOptions options;
    
    public NewContactAdapter(Context mContext, List<SideBarEntity> list) {
        this.mContext = mContext;
        this.list = list;
        options = new DisplayImageOptions.Builder()
        .displayer(new FadeInBitmapDisplayer(1000))
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .showImageOnLoading(R.drawable.eall_message_default_head)
        .showImageForEmptyUri(R.drawable.eall_message_default_head)
        .showImageOnFail(R.drawable.eall_message_default_head)
        .build();
    }
    
    public SideBarEntity getEntity(int position){
    	return list.get(position);
    }

    public static final class ViewHolder {
        public ImageView mAvatar;
        public TextView tvTitle;
        public TextView tvLetter;
        public TextView tvDepartment;
        public TextView tvTelephone;
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public View getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    public String  getItemTitle(int position) {
    	SideBarEntity mContent = list.get(position);
    	return mContent.getName();
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final int newPosition = position;
        
        ViewHolder viewHolder = null;
        // A new row is inflated and its views are looked up once; recycled rows take the holder
        // from the tag.
        if (convertView == null) {
        	viewHolder = new ViewHolder();
        	convertView = LayoutInflater.from(mContext).inflate(R.layout.contact_main_list_item, null);
        	viewHolder.mAvatar = (ImageView)convertView.findViewById(R.id.message_contact_avatar);
        	viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.message_contact_username);
        	viewHolder.tvLetter = (TextView) convertView.findViewById(R.id.message_contact_catalog);
        	viewHolder.tvDepartment = (TextView) convertView.findViewById(R.id.message_contact_department);
        	viewHolder.tvTelephone = (TextView) convertView.findViewById(R.id.message_contact_phonenum);
        	convertView.setTag(viewHolder);
        } else {
        	viewHolder = (ViewHolder)convertView.getTag();
        }
        final SideBarEntity mContent = list.get(position);
        // Relations 1-3 are fixed entries without a catalog letter
        if (mContent.getRelation() != 1 && mContent.getRelation() != 2&& mContent.getRelation() != 3) {
        	 
        	// Headers appear on row 0 and where the letter changes from the row above. The row
        	// above may be a fixed entry, and its letter still counts in the comparison.
        	if (position == 0) {
        		viewHolder.tvLetter.setVisibility(View.VISIBLE);
        		viewHolder.tvLetter.setText(mContent.getLetter());
			} else {
				String lastCatalog = list.get(position - 1).getLetter();
				if (mContent.getLetter().equals(lastCatalog)) {
					viewHolder.tvLetter.setVisibility(View.GONE);
				} else {
					viewHolder.tvLetter.setVisibility(View.VISIBLE);
					viewHolder.tvLetter.setText(mContent.getLetter());
				}
			}
        	
		} else {
			// GONE is set here because the view may be recycled from a contact row that showed a
			// header.
			viewHolder.tvLetter.setVisibility(View.GONE);
		}
        
		final String imagePath = mContent.getAvatar();
    	// Cancelling a pending load first keeps an avatar meant for the view's previous row from
    	// arriving after this row's icon or avatar is set.
    	ImageLoader.getInstance().cancelDisplayTask(viewHolder.mAvatar);
    	// Fixed entries get a bundled icon and hide the telephone, department and header views.
    	if (mContent.getRelation() == 1) {
    		viewHolder.mAvatar.setImageResource(R.drawable.eall_default_group_avatar);
    		viewHolder.tvTelephone.setVisibility(View.GONE);
        	viewHolder.tvDepartment.setVisibility(View.GONE);
        	viewHolder.tvLetter.setVisibility(View.GONE);
    	}else if(mContent.getRelation() == 2) {
    		viewHolder.mAvatar.setImageResource(R.drawable.logo_none);
    		viewHolder.tvTelephone.setVisibility(View.GONE);
        	viewHolder.tvDepartment.setVisibility(View.GONE);
        	viewHolder.tvLetter.setVisibility(View.GONE);
    	}else if(mContent.getRelation() == 3) {
    		viewHolder.mAvatar.setImageResource(R.drawable.eall_message_notification);
    		viewHolder.tvTelephone.setVisibility(View.GONE);
        	viewHolder.tvDepartment.setVisibility(View.GONE);
        	viewHolder.tvLetter.setVisibility(View.GONE);
    	} else {
    		// Contact rows turn telephone and department back on, because a recycled view may come
    		// from a fixed entry that hid them. The GetImage.getType result then picks the avatar:
    		// 0 or -1 loads the path through ImageLoader, 1 and 2 use bundled drawables, and other
    		// values leave the image unchanged.
    		viewHolder.tvTelephone.setVisibility(View.VISIBLE);
        	viewHolder.tvDepartment.setVisibility(View.VISIBLE);
        	int sex = 0;
    		sex = GetImage.getType(imagePath);
    		if (sex == 0 || sex == -1) {
        		ImageLoader.getInstance().displayImage(imagePath, viewHolder.mAvatar, options);
        	}else if (sex == 1) {
        		viewHolder.mAvatar.setImageResource(R.drawable.avatar_m_small);
        	}else if(sex==2){
        		viewHolder.mAvatar.setImageResource(R.drawable.avatar_f_small);
        	}
    	}
    	
        // Name, department and telephone are set for every row, including fixed entries whose
        // department and telephone views are hidden.
        viewHolder.tvTitle.setText(mContent.getName());
        viewHolder.tvDepartment.setText(mContent.getDepartment());
        viewHolder.tvTelephone.setText(mContent.getTelephone());
        // The listener is rebuilt on each bind so it acts on this row's entity.
        convertView.setOnClickListener(new View.OnClickListener() {
        	
            @Override        
            public void onClick(View v) {
            	if (mContent.getRelation() == 1) {
                	Intent chatContactIntent = new Intent(mContext, SavedGroupListActivity.class);
                	mContext.startActivity(chatContactIntent);
				} else if(mContent.getRelation() == 2||mContent.getRelation()==3){
				        Intent contactProfile = new Intent(mContext,EALLChatActivity.class);
						contactProfile.putExtra("fromActivity", true);
						contactProfile.putExtra("user_id", list.get(newPosition).getUser_id());
						contactProfile.putExtra("nickname", EALLUserDatabase.getNickname(list.get(newPosition).getUser_id()));
						contactProfile.putExtra("host", "@im.messaging.example");
						mContext.startActivity(contactProfile);
				} else {
	                Intent contactProfile = new Intent(mContext,ContactProfileActivity.class);
					contactProfile.putExtra("user_id", list.get(newPosition).getUser_id());
					mContext.startActivity(contactProfile);
				}
            }      
            
        });
        
        convertView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

        	@Override
        	public void onCreateContextMenu(ContextMenu menu, View v,
        			ContextMenu.ContextMenuInfo menuInfo) {
        	}

		});
        return convertView;
    }

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	@Override
	public int getPositionForSection(int section) {
		// Returns the first row whose letter starts with the upper-cased section character, plus
		// one: with letters B, C, section 'C' returns 2. No match gives -1 and section 33 gives 0.
		// An empty or null letter makes the scan throw.
		if (section != 33) {
			for (int i = 0; i < getCount(); i++) {
				SideBarEntity mContent = list.get(i);
				String l = mContent.getLetter();
				char firstChar = l.toUpperCase().charAt(0);
				if (firstChar == section) {
					return i + 1;
				}
			}
			
			return -1;
		} else {
			return 0;
		}
	}
}
