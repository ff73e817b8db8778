/*
 * Runs the app's contact, settings and group-chat operations against the local user, group,
 * conversation and message databases and the remote api. Results go either into a ContactsEntity
 * passed in by the caller or into the shared mModel, and each operation ends with sendMessage
 * naming the callback that carries them. sharePreference holds the shared state: the ids
 * init_number and user_id, the version strings prefetch_ver and cont_ver, and the server
 * configuration that synPrefetch and updateContact write. synContacts calls
 * updateCustomSettingForDiffVersion first, then syncs contacts, then calls updateContact. Group
 * operations send their command with KFTools and write local records only when that send reports
 * success.
 */
package com.dalmevio.beaver.control;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.entity.ClientDetail;
import com.dalmevio.beaver.entity.ContactResultEntity;
import com.dalmevio.beaver.entity.ContactsEntity;
import com.dalmevio.beaver.entity.HouseDetail;
import com.dalmevio.beaver.entity.HouseEntity;
import com.dalmevio.beaver.entity.ImageEntity;
import com.dalmevio.beaver.entity.SideBarEntity;
import com.dalmevio.beaver.proxy.AsynMethod;
import com.dalmevio.beaver.proxy.MessageProxy;
import com.dalmevio.beaver.proxy.ModelMap;
import com.dalmevio.beaver.util.CN2Pinyin;
import com.dalmevio.beaver.util.EALLIMMessageMaker;
import com.dalmevio.beaver.util.ResourceUtil;
import com.dalmevio.beaver.vo.RecommendCollection;
import com.dalmevio.im.db.EALLGroupHelper;
import com.dalmevio.im.db.EALLUserHelper;
import com.dalmevio.im.db.KFConversationHelper;
import com.dalmevio.im.db.KFMessageHelper;
import com.dalmevio.im.ui.entity.GroupEntity;
import com.dalmevio.im.ui.entity.SystemMessage;
import com.dalmevio.im.ui.entity.UserEntity;
import com.dalmevio.im.utils.EALLMessageMaker;
import com.dalmevio.im.utils.KFStringUtils;
import com.dalmevio.im.utils.KFTools;
import com.dalmevio.im.xmpp.XmppBuddies;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactControl extends BaseControl {
	
	/**
	 * Hands the proxy to BaseControl; every callback below is raised through the inherited
	 * sendMessage.
	 */
	public ContactControl(MessageProxy proxy){
		super(proxy);
	}
	/*
	 * 更新contacts
	 */
	@AsynMethod
	public void getContacts(ContactsEntity entity,Context ctx,String init_number,String user_id){
		// Turns every stored user of this company and user into a side-bar row, in the order
		// getAllUser returns them. The result is set on the caller's entity, not on mModel, and
		// the callback name "getContacts" is shared with getContactsAll and getContactsOnly.
		EALLUserHelper uHelper = EALLUserHelper.getUserHelper(ctx);
		ArrayList<UserEntity> list = uHelper.getAllUser(init_number, user_id);
		ArrayList<SideBarEntity> sideBarEntities = new ArrayList<SideBarEntity>();
		for (int i = 0;i < list.size();i++){
			UserEntity userEntity = list.get(i);
			Log.d("name", userEntity.getNickname());
			SideBarEntity sideBarEntity = new SideBarEntity();
			sideBarEntity.setPyname(userEntity.getPyname());
			sideBarEntity.setName(userEntity.getNickname());
			// The index letter is the first pinyin head character of the nickname, so the side bar
			// can group non-Latin names alphabetically.
			sideBarEntity.setLetter(CN2Pinyin.getPinYinHeadChar(userEntity.getNickname()));
			sideBarEntity.setDepartment(userEntity.getDepartment());
			sideBarEntity.setTelephone(userEntity.getUser_tel());
			sideBarEntity.setDep_tel(userEntity.getDep_tel());
			// The row's user_id comes from the user's name field, which holds the chat id here.
			sideBarEntity.setUser_id(userEntity.getName());
			// A missing avatar becomes "" so list code gets an empty string instead of null.
			sideBarEntity.setAvatar(userEntity.getImg() == null ? "" : userEntity.getImg());
			sideBarEntity.setChecked(false);
			sideBarEntities.add(sideBarEntity);
			Log.d("contactControl", sideBarEntity.getUser_id());
		}
		entity.setContacts(sideBarEntities);
		sendMessage("getContacts");
	}
	/*
	 * 同步getPrefetch
	 */
	@AsynMethod
	public void synPrefetch(){
		try {
			// Sends the last stored prefetch_ver, or "" when none has been saved yet; the
			// response's prefetch_ver replaces it below.
			JSONObject jsonObject = api.getSettingJSON(sharePreference.getString("prefetch_ver", ""));
			// When the API returns null, nothing is stored and no callback is sent.
			if (jsonObject != null && !"".equals(jsonObject.toString())) {
				JSONArray contacts = jsonObject.optJSONArray("contacts");
				JSONObject filterJsonObject = jsonObject.optJSONObject("filter");
				// getString and getBoolean throw when a key is absent. Because these reads come
				// before any write, a response missing contacts_version, enable_extension_number
				// or prefetch_ver changes nothing and goes to dealWithException.
				String contacts_version = jsonObject.getString("contacts_version");
				boolean enable_extension_number = jsonObject.getBoolean("enable_extension_number");
				String prefetch_version = jsonObject.getString("prefetch_ver");
				JSONObject configJsonObject = jsonObject.optJSONObject("config");
				JSONObject companyInfoObject = jsonObject.optJSONObject("company_info");
				if (companyInfoObject != null) {
					sharePreference.putString("company_info_city_name", companyInfoObject.optString("city_name"));
					sharePreference.putString("company_info_id", companyInfoObject.optString("company_id"));
					sharePreference.putString("company_info_version", companyInfoObject.optString("version"));
				}
				
				// The optional sections contacts and filter overwrite their stored values only
				// when present; otherwise the previous values stay.
				if (contacts != null) {
					sharePreference.putJSONArray("contact", contacts);
				}
				if (filterJsonObject != null) {
					sharePreference.putJSONObject("filter", filterJsonObject);
				}
				if (contacts_version != null) {
					sharePreference.putString("cont_ver", contacts_version);
				}
				sharePreference.putBoolean("enable_extension_number", enable_extension_number);
				if (prefetch_version != null) {
					sharePreference.putString("prefetch_ver", prefetch_version);
				}
				if (configJsonObject != null) {
					JSONObject configHouseJsonObject = configJsonObject.optJSONObject("house");
					JSONObject configClientJsonObject = configJsonObject.optJSONObject("client");
					if (configHouseJsonObject != null) {
						JSONObject houseStatusMapObject = configHouseJsonObject.optJSONObject("status_map");
						JSONArray housePurposeArray = configHouseJsonObject.optJSONArray("purpose");
						JSONObject houseRecommendTagObject = configHouseJsonObject.optJSONObject("recommend_tag");
						JSONArray houseReportTypeArray = configHouseJsonObject.optJSONArray("report_type");
						JSONArray houseAppellationArray = configHouseJsonObject.optJSONArray("appellation");
						JSONArray houseTelDescArray = configHouseJsonObject.optJSONArray("tel_desc");
						JSONArray houseImagePositionArray = configHouseJsonObject.optJSONArray("image_position");
						JSONObject houseFollowTypeObject = configHouseJsonObject.optJSONObject("follow_type");
						JSONArray houseNewArray = configHouseJsonObject.optJSONArray("new");
						// has_add_privilege is read with getBoolean. If it is missing, the
						// exception comes after company_info, contacts, filter and the versions
						// have already been stored, so the write is partial and
						// getPrefetchCallback is not sent.
						boolean houseHasAddPrivilegeObject = configHouseJsonObject.getBoolean("has_add_privilege");
						sharePreference.putJSONObject("house_status_map", houseStatusMapObject);
						sharePreference.putJSONArray("house_purpose", housePurposeArray);
						sharePreference.putJSONObject("house_recommend_tag", houseRecommendTagObject);
						sharePreference.putJSONArray("house_report_type", houseReportTypeArray);
						sharePreference.putJSONArray("house_appellation", houseAppellationArray);
						sharePreference.putJSONArray("house_tel_desc", houseTelDescArray);
						sharePreference.putJSONArray("house_image_position", houseImagePositionArray);
						// follow_type is split into its rent and sale arrays, and each is stored
						// under its own key.
						if (houseFollowTypeObject != null) {
							sharePreference.putJSONArray("house_rent_follow_type",houseFollowTypeObject.optJSONArray("rent"));
							sharePreference.putJSONArray("house_sale_follow_type",houseFollowTypeObject.optJSONArray("sale"));
						}
						sharePreference.putJSONArray("house_new", houseNewArray);
						sharePreference.putBoolean("house_has_add_privilege", houseHasAddPrivilegeObject);
					}

					if (configClientJsonObject != null) {
						JSONObject clientStatusMapObject = configClientJsonObject.optJSONObject("status_map");
						JSONArray clientPurposeArray = configClientJsonObject.optJSONArray("purpose");
						JSONObject clientRecommendTagObject = configClientJsonObject.optJSONObject("recommend_tag");
						JSONArray clientAppellationArray = configClientJsonObject.optJSONArray("appellation");
						JSONArray clientTelDescArray = configClientJsonObject.optJSONArray("tel_desc");
						JSONArray clientNewArray = configClientJsonObject.optJSONArray("new");
						JSONObject clientFollowTypeObject = configClientJsonObject.optJSONObject("follow_type");
						// The same rule applies on the client side: a missing has_add_privilege
						// aborts here, after all the house config has been written.
						boolean clientHasAddPrivilegeObject = configClientJsonObject.getBoolean("has_add_privilege");
						sharePreference.putJSONObject("client_status_map", clientStatusMapObject);
						sharePreference.putJSONArray("client_purpose", clientPurposeArray);
						sharePreference.putJSONObject("client_recommend_tag", clientRecommendTagObject);
						sharePreference.putJSONArray("client_appellation", clientAppellationArray);
						sharePreference.putJSONArray("client_tel_desc", clientTelDescArray);
						if (clientFollowTypeObject != null) {
							sharePreference.putJSONArray("client_rent_follow_type",clientFollowTypeObject.optJSONArray("rent"));
							sharePreference.putJSONArray("client_sale_follow_type",clientFollowTypeObject.optJSONArray("sale"));
						}
						
						sharePreference.putJSONArray("client_new", clientNewArray);
						sharePreference.putBoolean("client_has_add_privilege", clientHasAddPrivilegeObject);
						Log.e("sps", "ContactControl:"+clientHasAddPrivilegeObject);
					}

				}
			
				// Reached only when every required read succeeded, so the callback means the whole
				// configuration was stored.
				sendMessage("getPrefetchCallback");
			}
		} catch (Exception e) {
			dealWithException(e);
		}

	}
	/*
	 * 同步contacts
	 */
	@AsynMethod
	public void synContacts(Context ctx,String init_number,String user_id) {
		// Runs before any database work in this method.
		updateCustomSettingForDiffVersion(ctx,init_number,user_id);
		try {
			ContactResultEntity entity = api.getContactsEntities();
			// Compares the server's contacts_version with cont_ver. A null version throws, and
			// dealWithException handles it.
			if (!entity.getContacts_version().equals(
					sharePreference.getString("cont_ver", ""))) {
				// An empty contact list neither touches the database nor advances cont_ver, so the
				// next call sees the version as changed again. updateContact still runs in that
				// case.
				if (entity.getContacts().size() > 0) {
					EALLUserHelper uHelper = EALLUserHelper.getUserHelper(ctx);
					uHelper.SynContacts(entity.getContacts(),init_number,user_id);
					sharePreference.putString("cont_ver", entity.getContacts_version());
					}
				// Re-fetches the settings and reinitialises them whenever the contact version
				// differed.
				updateContact(ctx);
			}
			EALLUserHelper uHelper = EALLUserHelper.getUserHelper(ctx);
			// Makes sure a filing user with id init_number + "_newhouse" exists, for example
			// "A1_newhouse" when init_number is "A1". On first creation it also adds its
			// conversation and an opening message, so these are created only once per company and
			// user.
			if (!uHelper.containsUser(init_number + "_newhouse", user_id)) {
				uHelper.initCompanyFiling(init_number,ctx.getString(R.string.init_filing), user_id);
				KFConversationHelper cHelper = KFConversationHelper.getConversationHelper(ctx);
				cHelper.addFilingInitConversation(init_number, init_number + "_newhouse",ctx.getString(R.string.init_filing));
				KFMessageHelper mHelper = KFMessageHelper.getMessageHelper(ctx);
				mHelper.addFilingInitMessage(ctx.getString(R.string.init_filing),init_number);
			}
			// Sent after the filing check even when the contact version was unchanged.
			sendMessage("synContactsCallBack");
		} catch (Exception e) {
			dealWithException(e);
		}
	}
	
	/*
	 * 重新拉取配置并初始化设置
	 */
	public void updateContact(Context ctx) {
		// Has no @AsynMethod and sends no callback; synContacts calls it. It stores only part of
		// what synPrefetch stores: contacts, filter, the house image_position and the extension
		// flag.
		try {
			JSONObject jsonObject = api.getSettingJSON(sharePreference.getString("prefetch_ver", ""));
			if (jsonObject != null && !"".equals(jsonObject.toString())) {
				// Read before any write, so if enable_extension_number is missing, nothing below
				// runs.
				boolean enable_extension_number = jsonObject.getBoolean("enable_extension_number");
				JSONArray contacts = jsonObject.optJSONArray("contacts");
				JSONObject filterJsonObject = jsonObject.optJSONObject("filter");
				JSONObject ConfigObject = jsonObject.optJSONObject("config");
				if (contacts != null) {
					sharePreference.putJSONArray("contact", contacts);
				}
				if (filterJsonObject != null) {
					sharePreference.putJSONObject("filter", filterJsonObject);
				}
				if (ConfigObject != null) {
					JSONObject houseConfig = ConfigObject.optJSONObject("house");
					if (houseConfig != null) {
						JSONArray ImagePositionArray = houseConfig.optJSONArray("image_position");
						if (ImagePositionArray != null) {
							sharePreference.putJSONArray("house_image_position", ImagePositionArray);
						}
					}
				}

				sharePreference.putBoolean("enable_extension_number", enable_extension_number);
				// Uses the ids stored in preferences, not the parameters synContacts received.
				String companyCode = sharePreference.getString("init_number", "");
				String user_id = sharePreference.getString("user_id", "");
				EALLUserHelper uHelper = EALLUserHelper.getUserHelper(ctx);
				uHelper.initSetting(companyCode, user_id);
				// A default ringtone "0" and its display name are written only when no ringtone is
				// stored, so a user's choice is never overwritten.
				if ("".equals(sharePreference.getString("ringtone", ""))) {
					sharePreference.putString("ringtone", "0");
					sharePreference.putString("ringtone_name", "系统默认");
				}
			}
		} catch (Exception e) {
			dealWithException(e);
		}
	}
	/*
	 * 模糊化搜索
	 */
	@AsynMethod
	public void getSearchContacts(ContactsEntity entity,Context ctx,String newText,String init_number){
		// Leaves the fuzzy matching on newText to the user helper and puts the rows it returns
		// straight onto the caller's entity.
		EALLUserHelper uHelper = EALLUserHelper.getUserHelper(ctx);
		ArrayList<SideBarEntity> searchContacts = uHelper.getSearchContacts(newText, init_number);
		entity.setContacts(searchContacts);		
		sendMessage("getSearchContacts");
	}
	
	/*
	 * 更新Setting
	 */
	@AsynMethod
	public void updateSetting(Context ctx){
		// Repeats the settings and ringtone tail of updateContact without any network call, and
		// sends no callback.
		String companyCode = sharePreference.getString("init_number", "");
		String user_id = sharePreference.getString("user_id", "");
		EALLUserHelper uHelper = EALLUserHelper.getUserHelper(ctx);
		uHelper.initSetting(companyCode, user_id);
		if ("".equals(sharePreference.getString("ringtone", ""))) {
			sharePreference.putString("ringtone", "0");
			sharePreference.putString("ringtone_name", "系统默认");
		}
	}
	
	/*
	 * 获得contacts的list
	 */
	@AsynMethod
	public void getContactsAll(ContactsEntity entity,Context ctx,String init_number,String user_id){
		// Builds the same user rows as getContacts, but first adds three fixed header rows, all
		// with letter "0" and with relation 1, 2 and 3. They are the saved-groups entry, the
		// company account and the "beaver" account.
		EALLUserHelper uHelper = EALLUserHelper.getUserHelper(ctx);
		ArrayList<UserEntity> list = uHelper.getAllUser(init_number, user_id);
		// 将数据库中的数据放进SidebarEntity中
		ArrayList<SideBarEntity> sideBarEntities = new ArrayList<SideBarEntity>();
		SideBarEntity savedGroupEntity = new SideBarEntity();
		savedGroupEntity.setName("已保存的群");
		savedGroupEntity.setRelation(1);
		savedGroupEntity.setLetter("0");
		sideBarEntities.add(savedGroupEntity);
		SideBarEntity companyEntity = new SideBarEntity();
		// The company id is the part of user_id before the first underscore, so "C1_u9" gives
		// "C1". A user_id without an underscore is used whole.
		companyEntity.setUser_id(user_id.split("_")[0]);
		companyEntity.setName(uHelper.getNickname(user_id.split("_")[0]));
		companyEntity.setRelation(2);
		companyEntity.setLetter("0");
		sideBarEntities.add(companyEntity);
		SideBarEntity eallEntity = new SideBarEntity();
		eallEntity.setUser_id("beaver");
		eallEntity.setName(uHelper.getNickname("beaver"));
		eallEntity.setRelation(3);
		eallEntity.setLetter("0");
		sideBarEntities.add(eallEntity);
		for (int i = 0;i < list.size();i++){
			UserEntity userEntity = list.get(i);
			Log.d("name", userEntity.getNickname());
			SideBarEntity sideBarEntity = new SideBarEntity();
			sideBarEntity.setPyname(userEntity.getPyname());
			sideBarEntity.setName(userEntity.getNickname());
			sideBarEntity.setLetter(CN2Pinyin.getPinYinHeadChar(userEntity.getNickname()));
			sideBarEntity.setDepartment(userEntity.getDepartment());
			sideBarEntity.setTelephone(userEntity.getUser_tel());
			sideBarEntity.setDep_tel(userEntity.getDep_tel());
			sideBarEntity.setUser_id(userEntity.getName());
			sideBarEntity.setAvatar(userEntity.getImg() == null ? "" : userEntity.getImg());
			sideBarEntity.setChecked(false);
			sideBarEntities.add(sideBarEntity);
			Log.d("contactControl", sideBarEntity.getUser_id());
		}
		entity.setContacts(sideBarEntities);
		sendMessage("getContacts");
	}
	
	/*
	 * 仅仅获取用户列表
	 */
	@AsynMethod
	public void getContactsOnly(ContactsEntity entity,Context ctx,String init_number,String user_id){
		// Produces the same rows and the same callback as getContacts.
		EALLUserHelper uHelper = EALLUserHelper.getUserHelper(ctx);
		ArrayList<UserEntity> list = uHelper.getAllUser(init_number, user_id);
		ArrayList<SideBarEntity> sideBarEntities = new ArrayList<SideBarEntity>();
		for (int i = 0; i < list.size(); i++) {
			UserEntity userEntity = list.get(i);
			Log.d("name", userEntity.getNickname());
			SideBarEntity sideBarEntity = new SideBarEntity();
			sideBarEntity.setPyname(userEntity.getPyname());
			sideBarEntity.setName(userEntity.getNickname());
			sideBarEntity.setLetter(CN2Pinyin.getPinYinHeadChar(userEntity.getNickname()));
			sideBarEntity.setDepartment(userEntity.getDepartment());
			sideBarEntity.setTelephone(userEntity.getUser_tel());
			sideBarEntity.setDep_tel(userEntity.getDep_tel());
			sideBarEntity.setUser_id(userEntity.getName());
			sideBarEntity.setAvatar(userEntity.getImg() == null ? "" : userEntity.getImg());
			sideBarEntity.setChecked(false);
			sideBarEntities.add(sideBarEntity);
			Log.d("contactControl", sideBarEntity.getUser_id());
		}
		entity.setContacts(sideBarEntities);
		sendMessage("getContacts");
	}
	
	/*
	 * 获取可选群成员列表，已在群中的成员标记为选中
	 */
	@AsynMethod
	public void pickMember(Context ctx,String init_number,String user_id,String currMembers){
		EALLUserHelper uHelper = EALLUserHelper.getUserHelper(ctx);
		ArrayList<UserEntity> list = uHelper.getAllUser(init_number, user_id);
		ArrayList<SideBarEntity> sideBarEntities = new ArrayList<SideBarEntity>();
		for (int i = 0; i < list.size(); i++) {
			UserEntity userEntity = list.get(i);
			String contact_id = userEntity.getName();
			// Leaves out the current user, the "beaver" account and any id without an underscore,
			// so only ordinary members can be picked.
			if (!user_id.equals(contact_id) && !"beaver".equals(contact_id) && contact_id.contains("_")) {
				SideBarEntity sideBarEntity = new SideBarEntity();
				sideBarEntity.setName(userEntity.getNickname());
				sideBarEntity.setLetter(CN2Pinyin.getPinYinHeadChar(userEntity.getNickname()));
				sideBarEntity.setDepartment(userEntity.getDepartment());
				sideBarEntity.setTelephone(userEntity.getUser_tel());
				sideBarEntity.setDep_tel(userEntity.getDep_tel());
				sideBarEntity.setUser_id(userEntity.getName());
				sideBarEntity.setAvatar(userEntity.getImg());				
				// Whole-id test against the comma-separated currMembers string.
				if (KFStringUtils.containsId(currMembers, userEntity.getName())) {
					sideBarEntity.setChecked(true);
				} else {
					sideBarEntity.setChecked(false);
				}

				sideBarEntities.add(sideBarEntity);

			}
		}
		// The result goes into the shared model under "list" instead of a caller entity.
		mModel.put(new ModelMap.GString("list"), sideBarEntities);
		sendMessage("callBackPickMember");
	}
	/*
	 * 新建群，或向已有群添加成员
	 */
	@AsynMethod
	public void startGroup(Context ctx,String groupid,String members,String currMembers,String user_id,String init_number) {
		KFMessageHelper mHelper = KFMessageHelper.getMessageHelper(ctx);
		EALLGroupHelper helper = EALLGroupHelper.getGroupHelper(ctx);
		KFConversationHelper cHelper = KFConversationHelper.getConversationHelper(ctx);
		String msg = "";
		// Drops the first character of members, so a list like ",a_1,b_2" becomes "a_1,b_2". An
		// empty members string throws StringIndexOutOfBoundsException here.
		String newMembers = members.substring(1);
		SystemMessage sm = new SystemMessage(ctx);
		// A non-empty groupid adds members to that existing group; otherwise a new group is
		// created from the current and new members.
		if (groupid != null && !"".equals(groupid)) {
			if (KFTools.sendGroup(msg, user_id,
					KFTools.GROUP_ALLOCATOR, "chat", groupid, "", "addmember",
					newMembers, ctx)) {
				// Updates the stored membership and returns the text that the add-member system
				// message is built from.
				String inviteMsg = helper.updateNewMembers(groupid, newMembers);
				String sMessage = sm.makeSendAddMessage(user_id, inviteMsg);
				mHelper.addGroupMessage(groupid, user_id, sMessage,
						-1, -1);
				mModel.put(new ModelMap.GString("members"), newMembers);
				sendMessage("callBackAddMembers");
			}
		} else {
			// New group ids take the form creator + "#" + current millis, for example "u_1#123".
			// The "#" is what sendShare tests to tell group targets from single users.
			groupid = user_id + "#" + System.currentTimeMillis();
			// The creator-side members come first, then the new ones, for example "a_1" and
			// "b_2,c_3" give "a_1,b_2,c_3".
			String groupMembers = currMembers + "," + newMembers;
			if (KFTools.sendGroup(msg, user_id,
					KFTools.GROUP_ALLOCATOR, "chat", groupid, "", "addmember",
					groupMembers, ctx)) {
				String inviteMsg = helper.addGroup(groupid, "", "",
						groupMembers, "", init_number);
				String sMessage = sm.makeSendInviteMessage(user_id,
						inviteMsg);
				mHelper.addGroupMessage(groupid, user_id, sMessage,
						-1, -1);
				cHelper.addConversation(groupid,
						helper.getGroupShowName(groupid), "", sMessage,
						KFTools.GROUP_CHAT_TYPE, true);
				mModel.put(new ModelMap.GString("groupid"), groupid);
				sendMessage("callBackCreateNewGroup");
			}
		}
	}
	/*
	 * 未连接时启动连接服务，否则新建群聊
	 */
	@AsynMethod
	public void startNewChat(Context ctx,String members,String myid,String companyCode){
		String msg = "";
		String groupid = "";
		String groupname = "";
		// While XMPP is not connected, this only asks the connection service to start and reports
		// an empty groupid.
		if (!XmppBuddies.isConnected()) {
			ctx.startService(new Intent("com.appkefu.lib.action.CONNECT"));
			
		} else {
			groupid = myid + "#" + System.currentTimeMillis();
			if (KFTools.sendGroup(msg, myid,
					KFTools.GROUP_ALLOCATOR, "chat", groupid, groupname, "addmember",
					members.toString(), ctx)) {
				EALLGroupHelper helper = EALLGroupHelper.getGroupHelper(ctx);
				KFConversationHelper chelper = KFConversationHelper
						.getConversationHelper(ctx);
				KFMessageHelper mHelper = KFMessageHelper
						.getMessageHelper(ctx);
				String inviteMsg = helper.addGroup(groupid,
						groupname, "", members.toString(), "", companyCode);
				SystemMessage sm = new SystemMessage(ctx);
				String sMessage = sm.makeSendInviteMessage(myid, inviteMsg);
				mHelper.addGroupMessage(groupid, myid, sMessage, -1, -1);
				chelper.addConversation(groupid,
						helper.getGroupShowName(groupid), "", sMessage,
						KFTools.GROUP_CHAT_TYPE, true);
			} else {
				// A failed send also reports "", so receivers of callBackCreateNewGroup can take
				// an empty groupid to mean that no group was made.
				groupid = "";
			}
		}
		mModel.put(new ModelMap.GString("groupid"), groupid);
		sendMessage("callBackCreateNewGroup");
	}
	/*
	 * 转发信息
	 */
	@AsynMethod
	public void sendShare(Context ctx,String targetName,Object obj,String myid){
		// result stays 0 unless a send succeeds, and that is also the value when obj is none of
		// the three handled types.
		int result = 0;
		KFMessageHelper mMessageHelper = KFMessageHelper.getMessageHelper(ctx);
		KFConversationHelper mConversationHelper = KFConversationHelper.getConversationHelper(ctx);
		EALLUserHelper uHelper = EALLUserHelper.getUserHelper(ctx);
		EALLGroupHelper gHelper = EALLGroupHelper.getGroupHelper(ctx);
		if (obj instanceof ClientDetail){
			MobclickAgent.onEvent(ctx, "CLICK_IM_SEND_CLIENT");
			ClientDetail client = (ClientDetail) obj;
			String body = EALLIMMessageMaker.MakeUpClientBodyString(ctx,client);
			String msg = EALLMessageMaker.MakeUpClientBody(ResourceUtil.formatSalRentString(client.getRental_state()),
					client.getId(), client.getName(), body);
			// Targets containing "#" are groups. Everything else is sent one-to-one to the id with
			// the messaging domain appended.
			if(targetName.contains("#")){
				if (KFTools.sendGroup(msg, myid,
						"", "chat", targetName,
						"", "", "", ctx)) {
					mConversationHelper.addOrUpdate(targetName,
							gHelper.getGroupShowName(targetName),
							ctx.getString(R.string.eall_client), "groupchat", true);
					// The last argument here is 2 for a client, while the house branches below
					// pass 1.
					mMessageHelper.addGroupMessage(targetName, myid, msg, 1, 2);
					result = 1;
				} else {
					result = 0;
				}
			}else{
				if (KFTools.send(msg, targetName, "chat", ctx,"@im.messaging.example")) {
					mConversationHelper.addOrUpdate(targetName,
							uHelper.getNickname(targetName),
							ctx.getString(R.string.eall_client), "chat", true);
					mMessageHelper.addMessage(targetName, msg, 1, 2);
					result = 1;
				} else {
					result = 0;
				}
			}
		}
		// The three type checks are separate ifs, not else-ifs; each is decided on obj's own type.
		if (obj instanceof HouseDetail){
			MobclickAgent.onEvent(ctx, "CLICK_IM_SEND_HOUSE");
			HouseDetail house = (HouseDetail) obj;
			String body = EALLIMMessageMaker.MakeUpHouseBodyString(ctx,house);
			// Only the first picture goes into the message. A house with no pictures sends an
			// empty image path.
			int imageSize = house.getPictures().size();
			String imagePath = "";
			if (imageSize > 0) {
				imagePath = ((ImageEntity) house.getPictures().get(0)).getImage();
			}
			String msg = EALLMessageMaker.MakeUpHouseBody(
					ResourceUtil.formatSalRentString(house.getRental_state()),
					house.getId(), imagePath, body);
			if(targetName.contains("#")){
				if (KFTools.sendGroup(msg, myid,
						"", "chat", targetName,
						"", "", "", ctx)) {
					mConversationHelper.addOrUpdate(targetName,
							gHelper.getGroupShowName(targetName),
							ctx.getString(R.string.eall_house), "groupchat", true);
					mMessageHelper.addGroupMessage(targetName, myid, msg, 1, 1);
					result = 1;
				} else {
					result = 0;
				}
			}else{
				if (KFTools.send(msg, targetName, "chat", ctx,"@im.messaging.example")) {
					mConversationHelper.addOrUpdate(targetName,
							uHelper.getNickname(targetName),
							ctx.getString(R.string.eall_house), "chat", true);
					mMessageHelper.addMessage(targetName, msg, 1, 1);
					result = 1;
				} else {
					result = 0;
				}
			}
		}
		if (obj instanceof RecommendCollection) {
			MobclickAgent.onEvent(ctx, "CLICK_IM_SEND_HOUSE");
			ArrayList<HouseEntity> mCollection = ((RecommendCollection)obj).getHouseEntities();
			// Each recommended house is sent as its own message, and result keeps only the outcome
			// of the last one. For example, three houses where the first two succeed and the third
			// fails report 0; an empty collection also reports 0.
			for (int i = 0; i < mCollection.size(); i++) {
				HouseEntity entity = mCollection.get(i);
				String body = EALLIMMessageMaker.MakeUpHouseBodyString(ctx,entity);
				String imagePath = entity.getCover();
				String msg = EALLMessageMaker.MakeUpHouseBody(ResourceUtil.formatSalRentString(entity.getRentalState()),
						entity.getId(), imagePath, body);
				if (targetName.contains("#")) {
					if (KFTools.sendGroup(msg, myid, "", "chat", targetName, "", "", "", ctx)) {
						mConversationHelper.addOrUpdate(targetName,
								gHelper.getGroupShowName(targetName),
								ctx.getString(R.string.eall_house), "groupchat", true);
						mMessageHelper.addGroupMessage(targetName, myid, msg, 1, 1);
						result = 1;
					} else {
						result = 0;
					}
				} else {
					if (KFTools.send(msg, targetName, "chat", ctx, "@im.messaging.example")) {
						mConversationHelper.addOrUpdate(targetName,
								uHelper.getNickname(targetName),
								ctx.getString(R.string.eall_house), "chat", true);
						mMessageHelper.addMessage(targetName, msg, 1, 1);
						result = 1;
					} else {
						result = 0;
					}
				}
			}
		}
		// The outcome goes to the receiver as "result" in mModel.
		mModel.put(new ModelMap.GString("result"), result);
		sendMessage("sendShareCallBack");
	}
	@AsynMethod
	public void getGroupEntity(Context ctx, String groupid) {
		// The member list and the group record are stored under separate model keys and delivered
		// by one callback.
		EALLGroupHelper helper = EALLGroupHelper.getGroupHelper(ctx);
		List<UserEntity> uEntities = helper.getGroupUserEntites(groupid);
		GroupEntity entity = helper.getGroup(groupid);
		mModel.put(new ModelMap.GString("group_entity"), entity);
		mModel.put(new ModelMap.GString("list"), uEntities);
		sendMessage("getGroupInfoCallBack");
	}
	@AsynMethod
	public void updateSaveGroup(Context ctx, String groupid, int checked) {
		// Changes only the stored flag and sends no callback.
		EALLGroupHelper helper = EALLGroupHelper.getGroupHelper(ctx);
		helper.updateSaveGroup(groupid, checked);
	}
	@AsynMethod
	public void updateAlert(Context ctx, String groupid, int checked) {
		// Like updateSaveGroup, this only writes the flag, with no network call and no callback.
		EALLGroupHelper helper = EALLGroupHelper.getGroupHelper(ctx);
		helper.updateAlert(groupid, checked);
	}
	@AsynMethod
	public void clearGroupMessage(Context ctx, String groupid){
		// Deletes this group's stored messages only; the conversation entry is kept.
		KFMessageHelper mHelper = KFMessageHelper.getMessageHelper(ctx);
		mHelper.clearGroupMessage(groupid);
	}
	@AsynMethod
	public void saveGroupName(Context ctx, String groupid, String curr) {
		// The renaming user is read from preferences, not passed in.
		String me = sharePreference.getString("user_id", "");
		EALLGroupHelper helper = EALLGroupHelper.getGroupHelper(ctx);
		KFMessageHelper mHelper = KFMessageHelper.getMessageHelper(ctx);
		// The local name and the system message are written before the setname command is sent.
		// The callback is raised whatever sendGroup returns.
		helper.saveGroupName(groupid, curr);
		SystemMessage sm = new SystemMessage(ctx);
		String sMessage = sm.makeSendRenameMessage();
		mHelper.addGroupMessage(groupid, me, sMessage,
				-1, -1);
		KFTools.sendGroup("", me,
				KFTools.GROUP_ALLOCATOR, KFTools.CHAT_TYPE, groupid, curr,
				"setname", "", ctx);
		sendMessage("saveGroupNameCallBack");
	}
	@AsynMethod
	public void deleteGroup(Context ctx, String groupid, String groupname) {
		// Sends a delmember command naming the current user, then removes local messages, the
		// conversation and the group record. The local removal happens even if the send fails.
		String me = sharePreference.getString("user_id", "");
		EALLGroupHelper helper = EALLGroupHelper.getGroupHelper(ctx);
		KFMessageHelper mHelper = KFMessageHelper.getMessageHelper(ctx);
		KFConversationHelper cHelper = KFConversationHelper.getConversationHelper(ctx);
		KFTools.sendGroup("", me,
				"", "chat", groupid, groupname,
				"delmember", me, ctx);
		mHelper.clearGroupMessage(groupid);
		cHelper.deleteConversation(groupid);
		helper.deleteGroup(groupid);
		sendMessage("deleteGroupCallBack");
	}
	@AsynMethod
	public void getGatherUnreadCount(){
		try {
			// Both counts are read before either is stored, so if either key is missing, neither
			// preference changes and no callback is sent.
			JSONObject obj = api.getUnreadCount();
			int subscription = obj.getInt("subscription");
			int publish_failure = obj.getInt("publish_failure");
			sharePreference.putInt("subscription", subscription);
			sharePreference.putInt("publish_failure", publish_failure);
			sendMessage("getGatherUnreadCountCallback");
		} catch (Exception e) {
			dealWithException(e);
		}
	}
	
	public void updateCustomSettingForDiffVersion(Context ctx,String init_number, String user_id) {
		// Obtains the message, conversation and user helper instances for ctx before synContacts
		// does any database work. The other parameters are not read.
		KFMessageHelper.getMessageHelper(ctx);
		KFConversationHelper.getConversationHelper(ctx);
		EALLUserHelper.getUserHelper(ctx);
	}
}
