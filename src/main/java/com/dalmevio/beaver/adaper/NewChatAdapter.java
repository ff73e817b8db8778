/*
 * Backs a letter-grouped contact picker in which the user ticks people to add to a new chat or
 * share. The constructor copies each entity's checked flag into selectedMap by position and
 * records the already-checked users in currentMemberArray, and those rows stay locked. getView's
 * click listener toggles every other row, updating selectedMap, selectNumber and
 * selectedMemberArray together and capping the total against EALLParameters.MAX_GROUP_NUMBER.
 * Checkbox changes also go to the hosting StartNewChatActivity or StartNewShareActivity, and
 * getPositionForSection lets a side bar jump to a letter.
 */
package com.dalmevio.beaver.adaper;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.activity.StartNewChatActivity;
import com.dalmevio.beaver.activity.StartNewShareActivity;
import com.dalmevio.beaver.entity.SideBarEntity;
import com.dalmevio.im.utils.CircleImageView;
import com.dalmevio.im.utils.EALLParameters;
import com.dalmevio.im.utils.GetImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.holoeverywhere.widget.CheckBox;

public class NewChatAdapter extends BaseAdapter implements SectionIndexer {
	
    private List<SideBarEntity> list = null;
    private SectionIndexer mIndexer;
    private Context mContext;
    /**
     * Count of users ticked on this screen, not counting pre-checked members; the click listener
     * moves it in step with selectedMemberArray.
     */
    private int selectNumber=0;
    /**
     * Number of members checked when the adapter was built; fixed after the constructor and added
     * to selectNumber for the size cap.
     */
    private int currNumber=0;
    /**
     * User ids newly ticked here, in tick order; the pre-checked members in currentMemberArray are
     * never added.
     */
    private ArrayList<String> selectedMemberArray;
    private ArrayList<String> currentMemberArray;
    private DisplayImageOptions options;
    
    //最终勾选的人的信息
    private Map<Integer,Boolean> selectedMap=new HashMap<Integer,Boolean>();
    /**
     * Returns the field itself, so callers see the adapter's current selection; keys are list
     * positions and stay meaningful only while the list order is unchanged.
     */
    public Map<Integer, Boolean> getSelectedMap() {
		return selectedMap;
	}

	public int getSelectedNumber(){
        return selectNumber;   	
    }
    
    public ArrayList<String> getSelectedMemberArray(){    
    	
        return selectedMemberArray;
        
    }
    
    String SDPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    
    public NewChatAdapter(Context mContext, List<SideBarEntity> list) {
    	
        this.mContext = mContext;
        this.list = list;
        selectNumber=0;
        selectedMemberArray=new ArrayList<String>();
        currentMemberArray = new ArrayList<String>();
        options = new DisplayImageOptions.Builder()
        .displayer(new FadeInBitmapDisplayer(1000))
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .showImageOnLoading(R.drawable.eall_message_default_head)
        .showImageForEmptyUri(R.drawable.eall_message_default_head)
        .showImageOnFail(R.drawable.eall_message_default_head)
        .build();
        // Seeds selection from the entities: with three entities where only index 1 is checked,
        // selectedMap becomes {0:false, 1:true, 2:false}, currentMemberArray holds that one user
        // id and currNumber is 1.
        for (int i = 0; i < list.size(); i++) {
        	selectedMap.put(i, list.get(i).isChecked());
        	if(list.get(i).isChecked()){
				currentMemberArray.add(list.get(i).getUser_id());
        	}
		}
        currNumber=currentMemberArray.size();
    }
    
    public SideBarEntity  getEntity(int position) {
        return list.get(position);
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
    
    public String  getItemNickname(int position) {
    	SideBarEntity mContent = list.get(position);
    	return mContent.getName();
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	Log.d("Log", "getView");
    	
    	final ViewHolder vHolder;
        // A new row gets its holder and the activity listener once; recycled rows reuse both
        // through the tag.
        if (convertView == null) {
        	vHolder = new ViewHolder();
        	convertView = LayoutInflater.from(mContext).inflate(R.layout.newchat_list_item, null);
        	vHolder.mCheckBox = (CheckBox)convertView.findViewById(R.id.message_contact_selection);
        	//选择状态改变，调用相应activity的监听事件
        	if(mContext instanceof StartNewChatActivity){
        		vHolder.mCheckBox.setOnCheckedChangeListener((StartNewChatActivity)mContext);
        	}else if(mContext instanceof StartNewShareActivity){
        		vHolder.mCheckBox.setOnCheckedChangeListener((StartNewShareActivity)mContext);
        	}
        	vHolder.mAvatar = (CircleImageView)convertView.findViewById(R.id.message_contact_avatar);
        	vHolder.tvTitle = (TextView) convertView.findViewById(R.id.message_contact_username);
        	vHolder.tvLetter = (TextView) convertView.findViewById(R.id.message_contact_catalog);
        	vHolder.tvDepartment = (TextView) convertView.findViewById(R.id.message_contact_department);
        	vHolder.tvTelephone = (TextView) convertView.findViewById(R.id.message_contact_phonenum);
        	convertView.setTag(vHolder);
        } else {
        	vHolder = (ViewHolder)convertView.getTag();
        }
        //第一块的大字母
        SideBarEntity mContent = list.get(position);
        // A header appears on the first row and wherever the letter differs from the row above, so
        // letters A, A, B show headers on rows 0 and 2. GONE is set explicitly because a recycled
        // row may still show an old header.
        if (position == 0) {
        	vHolder.tvLetter.setVisibility(View.VISIBLE);
        	vHolder.tvLetter.setText(mContent.getLetter());
        } else {
			String lastCatalog = list.get(position - 1).getLetter();
			if (mContent.getLetter().equals(lastCatalog)) {
				vHolder.tvLetter.setVisibility(View.GONE);
			} else {
				vHolder.tvLetter.setVisibility(View.VISIBLE);
				vHolder.tvLetter.setText(mContent.getLetter());
			}
		}
        
        vHolder.tvTitle.setText(mContent.getName());
        vHolder.tvDepartment.setText(mContent.getDepartment());
        vHolder.tvTelephone.setText(mContent.getTelephone());
        
        //是否已被选中
        if(selectedMap.containsKey(position)&&selectedMap.get(position)){
        	// The state comes from selectedMap, not from the view, so a recycled checkbox is reset
        	// to its own row's state.
        	vHolder.mCheckBox.setChecked(true);
        }else{
        	vHolder.mCheckBox.setChecked(false);
        }
        
        //显示头像
        int sex = 0;
		sex = GetImage.getType(mContent.getAvatar());
    	// Cancelling first stops an image still loading for this view's previous row from landing
    	// on the new row.
    	ImageLoader.getInstance().cancelDisplayTask(vHolder.mAvatar);
    	// The GetImage.getType result picks the avatar source: 0 or -1 loads the avatar string
    	// through ImageLoader, 1 and 2 use bundled drawables, and any other value leaves the image
    	// as it was.
    	if (sex == 0 || sex == -1) {
    		ImageLoader.getInstance().displayImage(mContent.getAvatar(), vHolder.mAvatar, options);
    	}else if (sex == 1) {
    		vHolder.mAvatar.setImageResource(R.drawable.avatar_m_small);
    	}else if(sex==2){
    		vHolder.mAvatar.setImageResource(R.drawable.avatar_f_small);
    	}
               
        // The listener is set again on every bind so that it captures this call's position.
        convertView.setOnClickListener(new View.OnClickListener() {
        	
            @Override        
            public void onClick(View v) {
            	
            	ViewHolder vHolder = (ViewHolder) v.getTag();
            	
            	// Members already in the group cannot be toggled
            	if(currentMemberArray.contains(list.get(position).getUser_id())){
            		return;
            	}
            	
            	// Ticking is refused with a toast once pre-checked plus newly ticked users equal
            	// the cap; the test is for equality, so the total must never pass the cap.
            	if(vHolder.mCheckBox.isChecked()==false){
            		if(currNumber+selectNumber==EALLParameters.MAX_GROUP_NUMBER){
            			Toast.makeText(mContext, "群人数上限为9999人", Toast.LENGTH_SHORT).show();
            			return;
            		}
            		selectNumber++;
            		selectedMap.put(position, true);
            		selectedMemberArray.add(list.get(position).getUser_id());
            		vHolder.mCheckBox.toggle();
            	}else{
            		// Keeps the counter from going below zero.
            		if(selectNumber==0){ 
            			return;
            		}
            		selectNumber--;
            		selectedMap.put(position, false);
            		// Removes the first stored id equal to this row's user id.
            		selectedMemberArray.remove(list.get(position).getUser_id());
            		vHolder.mCheckBox.toggle();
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
		Log.d("Log", "position:" + position);
		return 0;
	}

	@Override
	public int getPositionForSection(int section) {
		Log.d("Log", "section:" + section);
		// Returns the first row whose letter's upper-cased first character equals section, plus
		// one: with letters A, A, B, section 'B' (66) returns 3. No match gives -1, and section 33
		// gives 0. A null or empty letter throws.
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
	
	/**
	 * Holds the row views, looked up once at inflation and stored as the row's tag.
	 */
	public static class ViewHolder{
		public CircleImageView mAvatar;
        public TextView tvTitle;
        public TextView tvLetter;
        public TextView tvDepartment;
        public TextView tvTelephone;
        public CheckBox mCheckBox;
	}
	
}
