/*
 * Handles a chat screen's sending, resending, history loading and media downloads for one-to-one
 * and group chats. Each method writes to the local message store (KFMessageHelper) and
 * conversation list (KFConversationHelper), sends over XMPP through KFTools, and uploads image or
 * audio files through the HTTP api before sending their server URL. Results go back by putting an
 * entity into mModel under a fixed key and then calling sendMessage with a callback name, so the
 * receiver can read what was just stored. Most sends first check XmppBuddies.isConnected(); when
 * offline they start the "com.appkefu.lib.action.CONNECT" service and mostly store the row with
 * state -2, which the ReUpload/ReSend methods later overwrite with 1. Media methods raise
 * tempCallBack once the local row exists, and successOrFailedCallBack once the upload outcome is
 * written.
 */
package com.dalmevio.beaver.control;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.dalmevio.beaver.EallApplication;
import com.dalmevio.beaver.R;
import com.dalmevio.beaver.SharePreferenceWrap;
import com.dalmevio.beaver.module.exception.DalmevioCredentialsException;
import com.dalmevio.beaver.module.exception.DalmevioIOException;
import com.dalmevio.beaver.module.exception.DalmevioJSONException;
import com.dalmevio.beaver.module.exception.DalmevioNetworkDisableException;
import com.dalmevio.beaver.module.exception.DalmevioOtherException;
import com.dalmevio.beaver.module.exception.DalmevioServiceException;
import com.dalmevio.beaver.module.network.HttpApi;
import com.dalmevio.beaver.proxy.AsynMethod;
import com.dalmevio.beaver.proxy.MessageProxy;
import com.dalmevio.beaver.proxy.ModelMap;
import com.dalmevio.im.db.EALLGroupHelper;
import com.dalmevio.im.db.EALLUserHelper;
import com.dalmevio.im.db.KFConversationHelper;
import com.dalmevio.im.db.KFMessageHelper;
import com.dalmevio.im.ui.entity.AudioEntity;
import com.dalmevio.im.ui.entity.ChatInfoEntity;
import com.dalmevio.im.ui.entity.EALLChatEntity;
import com.dalmevio.im.ui.entity.GroupChatInfoEntity;
import com.dalmevio.im.ui.entity.ImageEntity;
import com.dalmevio.im.utils.EALLMessageMaker;
import com.dalmevio.im.utils.EALLMessageParser;
import com.dalmevio.im.utils.KFExpressionUtil;
import com.dalmevio.im.utils.KFFileUtils;
import com.dalmevio.im.utils.KFPictureUtil;
import com.dalmevio.im.utils.KFTools;
import com.dalmevio.im.utils.KFUtils;
import com.dalmevio.im.xmpp.XmppBuddies;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

//更新聊天框
public class ChatControl extends BaseControl {

	/**
	 * Passes the proxy to BaseControl; api, sharePreference, mModel and sendMessage are not
	 * declared here, so every method below uses the inherited ones.
	 */
	public ChatControl(MessageProxy proxy) {
		super(proxy);
	}
	
	
	//发送图片
	@AsynMethod
	public void UploadImage(Context ctx,String chatName,String user_id,String nickName,
			String UID,String client_type,String thumb,String targetImage){
		// 执行会话层操作
		KFConversationHelper cHelper = KFConversationHelper.getConversationHelper(ctx);
		// 执行消息层操作
		KFMessageHelper mHelper = KFMessageHelper.getMessageHelper(ctx);
		
		// msgId is only assigned on the connected branch, where it is the row id that
		// setMessageFailure later updates with the upload outcome.
		int msgId = 0;
		String path = thumb;
		String localRes = "";
		// Width and height stay 0 if writing the small bitmap throws, and those zeros then go into
		// both the local and the sent image body.
		int finalWidth = 0;
		int finalHeight = 0;
		
		File f = new File(path);
		// The scaled copy is named "small_" plus the original name, e.g. thumb "/x/IMG1.jpg" gives
		// small_IMG1.jpg under the picture write path; that copy, not the original, is what gets
		// stored and uploaded.
		String filePath = KFFileUtils.getPictureWritePath("small_" + f.getName());
		Bitmap bm = KFPictureUtil.getSmallBitmap(path);
		//写出缩小后的bitmap 到 small_ 文件。
		try {
			File file=new File(filePath);
			FileOutputStream fos=new FileOutputStream(file);
			// Quality 100 means the size reduction comes from getSmallBitmap's scaling; the
			// dimensions are read only after the write succeeds.
			bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.close();
			finalHeight = bm.getHeight();
			finalWidth = bm.getWidth();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		// The local body points at the small file on disk, so the chat can show the picture before
		// any upload; the three empty strings fill the extra, extra_uid and extra_hid fields that
		// downloadImage later copies back.
		localRes = EALLMessageMaker.MakeUpImageBody(filePath, finalWidth, finalHeight, "", "", "");

		// When offline, this branch starts the connect service, writes the summary and a row with
		// state -2 and type 3, raises tempCallBack and returns without uploading.
		if (!XmppBuddies.isConnected()) {
			ctx.startService(new Intent("com.appkefu.lib.action.CONNECT"));
			 if(client_type.equals(KFTools.CHAT_TYPE) ){
				//单聊的会话操作
				cHelper.addOrUpdate(user_id,nickName,ctx.getString(R.string.appkefu_picture),"chat",true);
				//本地断网存储
				mHelper.addMessage(user_id,localRes, -2, 3);
			}else if(client_type.equals(KFTools.GROUP_CHAT_TYPE)){
				//群的会话操作
				String groupChatName = EALLUserHelper.getUserHelper(ctx).getNickname(chatName);
				// In a group the summary text is the sender's nickname plus the picture label,
				// e.g. "Ann: " followed by the string resource; user_id serves as the group's
				// conversation key here.
				cHelper.addOrUpdate(user_id,nickName,groupChatName + ": " + ctx.getString(R.string.appkefu_picture),KFTools.GROUP_CHAT_TYPE,true);
				//本地断网存储
				mHelper.addGroupMessage(user_id,chatName, localRes, -2, 3);
			}
			
			// On this branch no successOrFailedCallBack follows, since nothing was uploaded.
			sendMessage("tempCallBack");
		} else {
			if(client_type.equals(KFTools.CHAT_TYPE) ){
				//单聊的会话操作
				cHelper.addOrUpdate(user_id,nickName,ctx.getString(R.string.appkefu_picture),"chat",true);
				// The row is stored with state 999 and its id kept, so the result below can
				// overwrite that state.
				msgId = mHelper.addMessage(user_id,localRes, 999, 3);
			}else if(client_type.equals(KFTools.GROUP_CHAT_TYPE)){
				//群的会话操作
				String groupChatName = EALLUserHelper.getUserHelper(ctx).getNickname(chatName);
				cHelper.addOrUpdate(user_id,nickName,groupChatName + ": " + ctx.getString(R.string.appkefu_picture),KFTools.GROUP_CHAT_TYPE,true);
				msgId = mHelper.addGroupMessage(user_id,chatName, localRes, 999, 3);
			}
			// tempCallBack is raised before the network call so the receiver can show the new row
			// while the upload runs.
			sendMessage("tempCallBack");
			
			
			String json = "";
            try { 
                // The token comes from preferences ("" when absent), and the returned string is
                // used directly as the image's server URL.
                json = api.getUploadImageStaticURL(sharePreference.getString("token", ""),chatName,filePath);
            } catch (Exception e) { 
                // An exception leaves json as "", so the empty check below also runs and writes -2
                // again.
                mHelper.setMessageFailure(msgId, -2);
                
                e.printStackTrace();
            }
            // A null or empty result marks the row -2 and nothing is sent.
            if (json == null || "".equals(json)) {
            	mHelper.setMessageFailure(msgId, -2);
            }else{
            	String imageServerURL = json;
            	// The sent body keeps the local dimensions but swaps in the server URL, so the
            	// peer gets the URL while the stored row keeps the local path.
            	String res = EALLMessageMaker.MakeUpImageBody(imageServerURL, finalWidth, finalHeight, "", "", "");
            	//发送信息
            	if(client_type.equals(KFTools.CHAT_TYPE)){
            		// One-to-one: send to user_id with the caller's targetImage.
            		KFTools.send(res, user_id, client_type, ctx, targetImage);
            	}else if(client_type.equals(KFTools.GROUP_CHAT_TYPE)){
            		// Group: user_id goes in the same position where sendGroupTextMessage passes
            		// the group id, and chatName is the sender.
            		KFTools.sendGroup(res, chatName, "", "chat", user_id, nickName,  "", "" ,ctx);
            	}
                // State 1 is written after the send call returns, and also when client_type
                // matches neither chat type.
                mHelper.setMessageFailure(msgId, 1);
            }
            // On the connected branch this callback is raised whatever the outcome, after the
            // state has been written.
            sendMessage("successOrFailedCallBack");
		}
	}
	
	//发送语音
	@AsynMethod
	public void UploadAudio(Context ctx,String chatName,String user_id,String nickName,
			String UID,String client_type,String thumb,int length,String totalTimeStr,String targetImage){
		
		// 执行会话层操作
		KFConversationHelper cHelper = KFConversationHelper.getConversationHelper(ctx);
		// 执行消息层操作
		KFMessageHelper mHelper = KFMessageHelper.getMessageHelper(ctx);
		int msgId = 0;
		String localRes = "";
		String filePath = thumb;
		File f = new File(filePath);
		// Splits the recording path, e.g. "/a/rec/v1.amr" gives dir "/a/rec/" and name "v1.amr"; a
		// name without a dot makes lastIndexOf return -1 and the substring below throws.
		String finalFileDir = filePath.substring(0, filePath.lastIndexOf("/") + 1);
		String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
		String fileNameS = fileName.substring(0,fileName.lastIndexOf("."));
		
		// 文件名中带上语音时长
		String algin = fileNameS + "_" + length + ".amr";
		// With length 12 the target becomes "/a/rec/v1_12.amr", so the duration travels in the
		// file name.
		String fineFilePath = finalFileDir + algin;
		File nf = new File(fineFilePath);
		// Creates the target first if it is missing, then renameTo moves the recording onto it;
		// renameTo's result is not checked, and filePath switches to the new name either way.
		if(!nf.exists()) {
			try {
				nf.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		f.renameTo(nf);
		filePath = fineFilePath;
		
		// The local body holds the renamed path and the length; unlike UploadImage, both branches
		// below keep msgId and continue to the same upload.
		localRes = EALLMessageMaker.MakeUpAudioBody(filePath, length, "", "", "");
		if (!XmppBuddies.isConnected()) {
			ctx.startService(new Intent("com.appkefu.lib.action.CONNECT"));
			if(client_type.equals(KFTools.CHAT_TYPE) ){
				cHelper.addOrUpdate(user_id,nickName,ctx.getString(R.string.appkefu_voice),client_type,true);
				// Offline: voice row with state -2 and type 4; the 1 passed before the state is
				// used the same way on both branches.
				msgId = mHelper.addVoiceMessage(user_id, localRes, 1, -2, 4);
			}else if(client_type.equals(KFTools.GROUP_CHAT_TYPE)){
				//群的会话操作
				String groupChatName = EALLUserHelper.getUserHelper(ctx).getNickname(chatName);
				cHelper.addOrUpdate(user_id,nickName,groupChatName + ": " + ctx.getString(R.string.appkefu_voice),KFTools.GROUP_CHAT_TYPE,true);
				//本地断网存储
				msgId = mHelper.addGroupVoiceMessage(user_id,chatName, localRes, 1, -2, 4);
			}
		}else {
			if(client_type.equals(KFTools.CHAT_TYPE) ){
				cHelper.addOrUpdate(user_id,nickName,ctx.getString(R.string.appkefu_voice),client_type,true);
				msgId = mHelper.addVoiceMessage(user_id, localRes, 1, 999, 4);
			}else if(client_type.equals(KFTools.GROUP_CHAT_TYPE)){
				//群的会话操作
				String groupChatName = EALLUserHelper.getUserHelper(ctx).getNickname(chatName);
				cHelper.addOrUpdate(user_id,nickName,groupChatName + ": " + ctx.getString(R.string.appkefu_voice),KFTools.GROUP_CHAT_TYPE,true);
				msgId = mHelper.addGroupVoiceMessage(user_id,chatName, localRes, 1, 999, 4);
			}
		}
		// A single tempCallBack covers both branches, raised before the upload starts.
		sendMessage("tempCallBack");
		
		
		String json = "";
        try { 
        	// Two steps: get an upload URL for the token and client_type, then post the file to
        	// it; an empty URL skips the post, leaving json "" so the row is marked -2.
        	String uploadURL = EallApplication.getInstance().getApi().getUploadAudioStaticURL(sharePreference.getString("token", ""),client_type);
        	if(!"".equals(uploadURL)){
        		json = EallApplication.getInstance().getApi().getUploadAudioFileURL(uploadURL,filePath);
        	}
        } catch (Exception e) { 
            mHelper.setMessageFailure(msgId, -2);
            
            e.printStackTrace();
        }
        if (json == null || "".equals(json)) {
        	mHelper.setMessageFailure(msgId, -2);
        }else{
        	String audioServerURL = json;
            // As with images, the sent body carries the server URL and the stored row keeps the
            // local path.
            String res = EALLMessageMaker.MakeUpAudioBody(audioServerURL, length, "", "", "");
            //发送信息
            if(client_type.equals(KFTools.CHAT_TYPE)){
            	KFTools.send(res, user_id, client_type, ctx, targetImage);
    		}else if(client_type.equals(KFTools.GROUP_CHAT_TYPE)){
    			KFTools.sendGroup(res, chatName, "", "chat", user_id, nickName,  "", "" ,ctx);
    		}
            mHelper.setMessageFailure(msgId, 1);
        }
        sendMessage("successOrFailedCallBack");
	}
	
	/**
	 * 获取单聊的ChatEntity
	 * @param ctx
	 * @param to
	 * @param startCount
	 * @param pageItems
	 */
	@AsynMethod
	public void getSingleChatEntity(Context ctx,
			String to,int startCount,int pageItems){
		// 执行消息层操作
		KFMessageHelper mHelper = KFMessageHelper.getMessageHelper(ctx);
		// 执行会话层操作
		KFConversationHelper cHelper = KFConversationHelper.getConversationHelper(ctx);
		EALLUserHelper uHelper = EALLUserHelper.getUserHelper(ctx);
		
		// The unread count is read before clearCount below resets it, so it can size the page and
		// be shown on the entity.
		int unreadCount = cHelper.getUnreadCountInt(to);
		// The caller's own id from preferences, "" when none is stored.
		String from = sharePreference.getString("user_id", "");
		
		ChatInfoEntity c = new ChatInfoEntity();
		//包装对象
		c.setFrom(from);
		c.setTo(to);
		c.setFrom_avatar(uHelper.getUserImage(from));
		c.setTo_avatar(uHelper.getUserImage(to));
		c.setFrom_nick(uHelper.getNickname(from));
		c.setTo_nick(uHelper.getNickname(to));
		c.setGender(uHelper.getGender(to));
		c.setUnreadCount(unreadCount);
		
		// Fetches enough rows to cover every unread message, e.g. 25 unread with pageItems 20
		// fetches 25, while 3 unread fetches 20.
		int getCount = unreadCount > pageItems ? unreadCount : pageItems;
		
		ArrayList<EALLChatEntity> array = mHelper.getMessages(to,startCount,getCount);
		// If exactly getCount rows come back, need is set true, so one more fetch may still be
		// made and return nothing.
		c.setArray(array);
		
		//如果取得的条数等于说明还需要取更多，否则说明已经取完
		c.setNeed( array.size() == getCount );
		
		
		// Unread is cleared after loading; the entity is then stored under "single_entity", and
		// startCount 0 picks the first-load callback, anything else the pull-to-load-more
		// callback.
		cHelper.clearCount(to);
		
		//请求更新
		mModel.put(new ModelMap.GString("single_entity"), c);
		//第一次查询,或者是刷新
		if(startCount == 0)
		sendMessage("callBackGetSingleChatEntity");
		else//刷新
		sendMessage("callBackGetPullChatEntity");
	}
	
	// 发送文本消息
	@AsynMethod
	public void sendSingleTextMessage(Context ctx, String inputContent,String toChatUser,
			String nickName, String me_Image, String targetImage) {
		// 执行消息层操作
		KFMessageHelper mHelper = KFMessageHelper.getMessageHelper(ctx);
		// 执行会话层操作
		KFConversationHelper cHelper = KFConversationHelper.getConversationHelper(ctx);
		String chatName = sharePreference.getString("user_id", "");
		// faceToCN converts the input, and that converted text is what is stored, shown and sent.
		String pString = KFExpressionUtil.faceToCN(inputContent);
		// The summary is updated before the connection check, so it changes even when offline or
		// when the input is empty.
		cHelper.addOrUpdate(toChatUser,nickName,pString,"chat",true);
		
		EALLChatEntity entity = new EALLChatEntity();
		entity.setDate(KFUtils.getDate());
		entity.setText(pString);
		entity.setImg(me_Image);
		entity.setFrom(chatName);
		entity.setName(toChatUser);
		entity.setMsgType(0);

		//判断是否连接
		if (!XmppBuddies.isConnected()) {
			// Offline: row with state -2 and type 0; its id goes on the entity so the failed row
			// can be found again.
			int DBid = mHelper.addMessage(toChatUser, pString,-2, 0);
			
			entity.setIsSend(-2);
			entity.setFailure(true);
			entity.setId(DBid);
			
			ctx.startService(new Intent("com.appkefu.lib.action.CONNECT"));
		} else if(!"".equals(inputContent)){
			String contString;
			contString = EALLMessageMaker.MakeUpTextBody(pString, "", "", "");
			// The wire carries the wrapped body with three empty extras, while the row below
			// stores the plain text.
			KFTools.send(contString, toChatUser, "chat", ctx, targetImage);
			
			// The id of this row is not kept, so the posted entity has no id on this branch.
			mHelper.addMessage(toChatUser, pString,1, 0);
			
			entity.setIsSend(1);
			entity.setFailure(false);
		}
		// One-to-one sends post under "send_entity"; group sends use "send_group_entity".
		mModel.put(new ModelMap.GString("send_entity"), entity);
		//回调刷新
		sendMessage("handleCallBackSendMessage");
	}
	
	
	// 报告位置
	@AsynMethod
	public void sendSingleAnnounceMessage(Context ctx, String address,
			String lat, String lon, String toChatUser,
			String nickName, String me_Image) {
		
		// 执行消息层操作
		KFMessageHelper mHelper = KFMessageHelper.getMessageHelper(ctx);
		// 执行会话层操作
		KFConversationHelper cHelper = KFConversationHelper.getConversationHelper(ctx);

		String chatName = sharePreference.getString("user_id", "");
		// lat and lon are passed on as the caller's strings, without conversion.
		String msg = EALLMessageMaker.MakeUpReportLocationBody(address, lat, lon);

		// Unlike the other one-to-one sends, the target image is a fixed string here, not a
		// parameter.
		String targetImage = "@chat.example";
		// There is no connection check: the message is sent, stored with state 1 and type 6, and
		// posted as not failed.
		KFTools.send(msg, toChatUser, KFTools.CHAT_TYPE, ctx, targetImage);

		// 分享位置成功存储和加载
		String showMsg = ctx.getString(R.string.eall_report_location);
		cHelper.addOrUpdate(toChatUser, nickName,showMsg, "chat", true);
		mHelper.addMessage(toChatUser, msg,1,6);
		
		EALLChatEntity entity = new EALLChatEntity();
		entity.setDate(KFUtils.getDate());
		entity.setIsSend(1);
		entity.setText(msg);
		entity.setMsgType(6);
		entity.setImg(me_Image);
		entity.setFrom(chatName);
		entity.setName(toChatUser);
		entity.setFailure(false);
		mModel.put(new ModelMap.GString("send_entity"), entity);
		//回调刷新
		sendMessage("handleCallBackSendMessage");
	}
	
	//发送地理位置消息
	@AsynMethod
	public void sendSingleLocationMessage(Context ctx, String toChatUser,
			String name, String address, int lat, int lon,String targetImage) {
		
		String msg;
		// Coordinates arrive as integer millionths of a degree, e.g. lat 39915000 becomes "39.915"
		// and lon 116404000 becomes "116.404".
		msg = EALLMessageMaker.MakeUpShareLocationBody(name,address,String.valueOf(((double)lat)/1000000),String.valueOf(((double)lon)/1000000),"","","");
		// 执行消息层操作
		KFMessageHelper mHelper = KFMessageHelper.getMessageHelper(ctx);
		// 执行会话层操作
		KFConversationHelper cHelper = KFConversationHelper.getConversationHelper(ctx);
		
		EALLUserHelper uHelper = EALLUserHelper.getUserHelper(ctx);
		String chatName = sharePreference.getString("user_id", "");
		// The caller's avatar is looked up here, not passed in as in the text send.
		String me_Image = uHelper.getUserImage(chatName);
		
		
		// No connection check: sent, then stored with state 1 and type 5.
		KFTools.send(msg, toChatUser, KFTools.CHAT_TYPE, ctx, targetImage);

		// 分享位置成功存储和加载
		String showMsg = ctx.getString(R.string.eall_share_location);
		// The peer's nickname for the summary is read from the user store.
		cHelper.addOrUpdate(toChatUser, uHelper.getNickname(toChatUser),showMsg, "chat", true);
		mHelper.addMessage(toChatUser, msg, 1,5);
		
		EALLChatEntity entity = new EALLChatEntity();
		entity.setDate(KFUtils.getDate());
		entity.setIsSend(1);
		entity.setText(msg);
		entity.setMsgType(5);
		entity.setImg(me_Image);
		entity.setFrom(chatName);
		entity.setName(toChatUser);
		entity.setFailure(false);
		mModel.put(new ModelMap.GString("send_entity"), entity);
		//回调刷新
		sendMessage("handleCallBackSendMessage");
	}
	
	/**
	 * 获取群聊的ChatEntity
	 * @param ctx
	 * @param group_id
	 * @param startCount
	 * @param pageItems
	 */
	@AsynMethod
	public void getGroupChatEntity(Context ctx,
			String group_id,int startCount,int pageItems){
		// 执行消息层操作
		KFMessageHelper mHelper = KFMessageHelper.getMessageHelper(ctx);
		// 执行会话层操作
		KFConversationHelper cHelper = KFConversationHelper.getConversationHelper(ctx);
		EALLUserHelper uHelper = EALLUserHelper.getUserHelper(ctx);
		EALLGroupHelper gHelper = EALLGroupHelper.getGroupHelper(ctx);
		
		// Same sizing rule as the one-to-one load: max(unread, pageItems) rows, with need set when
		// the page comes back full.
		int unreadCount = cHelper.getUnreadCountInt(group_id);
		String from = sharePreference.getString("user_id", "");
		
		GroupChatInfoEntity c = new GroupChatInfoEntity();
		//包装对象
		c.setFrom(from);
		c.setGroupid(group_id);
		// The display name and member count come from the group store at load time.
		c.setGroupname(gHelper.getGroupShowName(group_id));
		c.setMemberCount(gHelper.getMemberCount(group_id));
		c.setUnreadCount(unreadCount);
		c.setMynick(uHelper.getNickname(from));
		c.setFrom_avatar(uHelper.getUserImage(from));
		
		int getCount = unreadCount > pageItems ? unreadCount : pageItems;
		
		ArrayList<EALLChatEntity> array = mHelper.getGroupMessages(group_id,startCount,getCount);
		c.setArray(array);
		
		//如果取得的条数等于说明还需要取更多，否则说明已经取完
		c.setNeed( array.size() == getCount );
		
		
		// Cleared after loading; the result goes under "group_entity", and startCount 0 selects
		// the first-load callback.
		cHelper.clearCount(group_id);
		
		//请求更新
		mModel.put(new ModelMap.GString("group_entity"), c);
		//第一次查询,或者是刷新
		if(startCount == 0)
		sendMessage("callBackGetGroupChatEntity");
		else
		sendMessage("callBackGetGroupPullChatEntity");
	}
	// 发送文本消息
	@AsynMethod
	public void sendGroupTextMessage(Context ctx, String inputContent,String groupid,
			String groupname, String myNickname, String me_Image) {
		
		// 执行消息层操作
		KFMessageHelper mHelper = KFMessageHelper.getMessageHelper(ctx);
		// 执行会话层操作
		KFConversationHelper cHelper = KFConversationHelper.getConversationHelper(ctx);
		String chatName = sharePreference.getString("user_id", "");
		String pString = KFExpressionUtil.faceToCN(inputContent);
		
		EALLChatEntity entity = new EALLChatEntity();
		entity.setDate(KFUtils.getDate());
		entity.setMsgType(0);
		entity.setImg(me_Image);
		entity.setFrom(chatName);
		entity.setName(groupid);
		entity.setText(pString);
		
		// Unlike the one-to-one send, the summary is written only inside the branches, so empty
		// input while connected changes nothing locally.
		if (!XmppBuddies.isConnected()) {
			//群的会话操作
			cHelper.addOrUpdate(groupid,groupname,myNickname + ": " + pString,"groupchat",true);
			//本地断网存储
			int DBid = mHelper.addGroupMessage(groupid,chatName,pString,-2,0);
			
			entity.setIsSend(-2);
			entity.setFailure(true);
			entity.setId(DBid);
			
			ctx.startService(new Intent("com.appkefu.lib.action.CONNECT"));
		} else {
			if(!"".equals(inputContent)){
				String contString = EALLMessageMaker.MakeUpTextBody(pString, "", "", "");
				// chatName is the sender and groupid the target, the same argument order used when
				// resending.
				KFTools.sendGroup(contString, chatName, "", "chat", groupid, "", "", "" ,ctx);
				//群的会话操作
				cHelper.addOrUpdate(groupid,groupname,myNickname + ": " + pString,"groupchat",true);
				mHelper.addGroupMessage(groupid,chatName, pString,1,0);
				// On success only isSend is set; failure and id are left unset on the posted
				// entity.
				entity.setIsSend(1);
			}
		}
		mModel.put(new ModelMap.GString("send_group_entity"), entity);
		//回调刷新
		sendMessage("handleCallBackSendMessage");
	}

	// 报告位置
	@AsynMethod
	public void sendGroupAnnounceMessage(Context ctx, String address,
			String lat, String lon, String groupid, String groupname,String me_Image) {

		// 执行消息层操作
		KFMessageHelper mHelper = KFMessageHelper.getMessageHelper(ctx);
		// 执行会话层操作
		KFConversationHelper cHelper = KFConversationHelper.getConversationHelper(ctx);

		String chatName = sharePreference.getString("user_id", "");
		String msg = EALLMessageMaker.MakeUpReportLocationBody(address, lat, lon);

		// No connection check; this call passes "" where the text send passes "chat".
		KFTools.sendGroup(msg, chatName, "", "", groupid, "", "", "" ,ctx);

		// 分享位置成功存储和加载
		String showMsg = ctx.getString(R.string.eall_report_location);
		// The summary is the plain label with no nickname prefix, unlike group text.
		cHelper.addOrUpdate(groupid, groupname,showMsg, "groupchat", true);
		mHelper.addGroupMessage(groupid, chatName,msg,1,6);
		
		EALLChatEntity entity = new EALLChatEntity();
		entity.setDate(KFUtils.getDate());
		entity.setIsSend(1);
		entity.setText(msg);
		entity.setMsgType(6);
		entity.setImg(me_Image);
		entity.setFrom(chatName);
		entity.setName(groupid);
		entity.setFailure(false);
		mModel.put(new ModelMap.GString("send_group_entity"), entity);
		//回调刷新
		sendMessage("handleCallBackSendMessage");
	}
	
	//发送地理位置消息
	@AsynMethod
	public void sendGroupLocationMessage(Context ctx, String groupid,
			String name, String address, int lat, int lon) {
		
		String msg;
		// Same millionths-of-a-degree conversion as sendSingleLocationMessage.
		msg = EALLMessageMaker.MakeUpShareLocationBody(name,address,String.valueOf(((double)lat)/1000000),String.valueOf(((double)lon)/1000000),"","","");
		// 执行消息层操作
		KFMessageHelper mHelper = KFMessageHelper.getMessageHelper(ctx);
		// 执行会话层操作
		KFConversationHelper cHelper = KFConversationHelper.getConversationHelper(ctx);
		EALLUserHelper uHelper = EALLUserHelper.getUserHelper(ctx);
		EALLGroupHelper gHelper = EALLGroupHelper.getGroupHelper(ctx);
		
		String chatName = sharePreference.getString("user_id", "");
		String me_Image = uHelper.getUserImage(chatName);
		
		// Here KFTools.CHAT_TYPE is passed in the position where the text send uses "chat".
		KFTools.sendGroup(msg, chatName, "", KFTools.CHAT_TYPE, groupid, "", "", "" ,ctx);

		// 分享位置成功存储和加载
		String showMsg = ctx.getString(R.string.eall_share_location);
		// The group's display name is looked up for the summary.
		cHelper.addOrUpdate(groupid, gHelper.getGroupShowName(groupid),showMsg, "groupchat", true);
		mHelper.addGroupMessage(groupid, chatName,msg,1,5);
		
		EALLChatEntity entity = new EALLChatEntity();
		entity.setDate(KFUtils.getDate());
		entity.setIsSend(1);
		entity.setText(msg);
		entity.setMsgType(5);
		entity.setImg(me_Image);
		entity.setFrom(chatName);
		entity.setName(groupid);
		entity.setFailure(false);
		mModel.put(new ModelMap.GString("send_group_entity"), entity);
		//回调刷新
		sendMessage("handleCallBackSendMessage");
	}
	
	//重发图片
	@AsynMethod
	public void ReUploadImage(Context ctx,String chatName,String user_id,String nickName,
			String client_type,String localRes,int msgId,String targetImage) {
		// 执行消息层操作
		KFMessageHelper mHelper = KFMessageHelper.getMessageHelper(ctx);

		EALLMessageParser p = new EALLMessageParser(localRes);
		// Parses the stored local body back with type code 3, the code UploadImage stored, so the
		// url is the local small-file path.
		ImageEntity iEntity = (ImageEntity) p.MessageAllocator(3);
		
		String filePath = iEntity.getUrl();
		int finalWidth = iEntity.getWidth();
		int finalHeight = iEntity.getHeight();

		// Offline: it only starts the connect service; the row's state is left as it was and no
		// callback is raised.
		if (!XmppBuddies.isConnected()) {
			ctx.startService(new Intent("com.appkefu.lib.action.CONNECT"));
		} else {
			// The row goes back to 999 and tempCallBack is raised before uploading, as in the
			// first attempt.
			mHelper.setMessageFailure(msgId, 999);
			sendMessage("tempCallBack");
			
			String json = "";
            try { 
            	// The rest mirrors UploadImage's connected path: upload, a -2 on an exception or
            	// empty result, otherwise send the URL body and write 1.
            	json = EallApplication.getInstance().getApi().getUploadImageStaticURL(sharePreference.getString("token", ""),chatName,filePath);            	
            } catch (Exception e) { 
                mHelper.setMessageFailure(msgId, -2);
                
                e.printStackTrace();
            }
            if (json == null || "".equals(json)) {
            	mHelper.setMessageFailure(msgId, -2);
            }else{
            	String imageServerURL = json;
            	String res = EALLMessageMaker.MakeUpImageBody(imageServerURL, finalWidth, finalHeight, "", "", "");
            	//发送信息
            	if(client_type.equals(KFTools.CHAT_TYPE)){
            		KFTools.send(res, user_id, client_type, ctx, targetImage);
            	}else if(client_type.equals(KFTools.GROUP_CHAT_TYPE)){
            		KFTools.sendGroup(res, chatName, "", "chat", user_id, nickName,  "", "" ,ctx);
            	}
                mHelper.setMessageFailure(msgId, 1);
            }
            sendMessage("successOrFailedCallBack");
		}
	}
	
	//重发语音
	@AsynMethod
	public void ReUploadAudio(Context ctx,String chatName,String user_id,String nickName,
			String client_type,String localRes,int msgId,String targetImage){
		// 执行消息层操作
		KFMessageHelper mHelper = KFMessageHelper.getMessageHelper(ctx);
		
		EALLMessageParser p = new EALLMessageParser(localRes);
		// Type code 4 returns the AudioEntity, whose url is the renamed file and whose length came
		// from UploadAudio.
		AudioEntity aEntity = (AudioEntity) p.MessageAllocator(4);
		
		String filePath = aEntity.getUrl();
		int length = aEntity.getLength();
		
		if (!XmppBuddies.isConnected()) {
			ctx.startService(new Intent("com.appkefu.lib.action.CONNECT"));
		}else {
			// 999 plus tempCallBack before the two-step upload, as in UploadAudio.
			mHelper.setMessageFailure(msgId, 999);
			sendMessage("tempCallBack");
			
			String json = "";
            try { 
            	String uploadURL = EallApplication.getInstance().getApi().getUploadAudioStaticURL(sharePreference.getString("token", ""),client_type);
            	if(!"".equals(uploadURL)){
            		json = EallApplication.getInstance().getApi().getUploadAudioFileURL(uploadURL,filePath);
            	}
            } catch (Exception e) { 
                mHelper.setMessageFailure(msgId, -2);
                
                e.printStackTrace();
            }
            if (json == null || "".equals(json)) {
            	mHelper.setMessageFailure(msgId, -2);
            }else{
            	String audioServerURL = json;
                String res = EALLMessageMaker.MakeUpAudioBody(audioServerURL, length, "", "", "");
                //发送信息
                if(client_type.equals(KFTools.CHAT_TYPE)){
                	KFTools.send(res, user_id, client_type, ctx, targetImage);
        		}else if(client_type.equals(KFTools.GROUP_CHAT_TYPE)){
        			KFTools.sendGroup(res, chatName, "", "chat", user_id, nickName,  "", "" ,ctx);
        		}
                mHelper.setMessageFailure(msgId, 1);
            }
            sendMessage("successOrFailedCallBack");
		}
	}
	
	// 重发文本消息
	@AsynMethod
	public void ReSendSingleTextMessage(Context ctx,String inputContent,String toChatUser,
			int realId,String targetImage){
		// 执行消息层操作
		KFMessageHelper mHelper = KFMessageHelper.getMessageHelper(ctx);
		
		String pString = KFExpressionUtil.faceToCN(inputContent);
		String contString;
		// The body is rebuilt from inputContent the same way as in sendSingleTextMessage.
		contString = EALLMessageMaker.MakeUpTextBody(pString, "", "", "");
		// Offline does nothing but start the connect service; there is no empty-input check here,
		// unlike the group resend.
		if (!XmppBuddies.isConnected()) {
			ctx.startService(new Intent("com.appkefu.lib.action.CONNECT"));
		} else {
			KFTools.send(contString, toChatUser, "chat", ctx, targetImage);
			// realId is the stored row's id; it becomes 1 once the send call returns.
			mHelper.setMessageFailure(realId, 1);
			sendMessage("successOrFailedCallBack");
		}
	}

	
	// 重发群文本消息
	@AsynMethod
	public void ReSendGroupTextMessage(Context ctx,String inputContent,String toChatUser,int realId){
		// 执行消息层操作
		KFMessageHelper mHelper = KFMessageHelper.getMessageHelper(ctx);
		String chatName = sharePreference.getString("user_id", "");
		String pString = KFExpressionUtil.faceToCN(inputContent);
		String contString;
		
		contString = EALLMessageMaker.MakeUpTextBody(pString, "", "", "");
		if (!XmppBuddies.isConnected()) {
			ctx.startService(new Intent("com.appkefu.lib.action.CONNECT"));
		} else {
			// Empty input skips the send and the state change, but the callback is still raised.
			if(!"".equals(inputContent)){
				KFTools.sendGroup(contString, chatName, "", "chat", toChatUser, "", "", "" ,ctx);
				mHelper.setMessageFailure(realId, 1);
			}
			sendMessage("successOrFailedCallBack");
		}
	}

	/**
	 * Deletes the row first, then has the conversation summary for toChatUser recomputed with the
	 * caller's id; no callback is raised.
	 */
	@AsynMethod
	public void deleteMessage(Context ctx,String toChatUser,int msgId){
		KFMessageHelper mHelper = KFMessageHelper.getMessageHelper(ctx);

		// 执行会话层操作
		KFConversationHelper cHelper = KFConversationHelper.getConversationHelper(ctx);
		String chatName = sharePreference.getString("user_id", "");
		
		mHelper.deleteMessageById(msgId);
        cHelper.updateConversationByDelete(toChatUser, chatName);
	}
	
	/**
	 * Passes the fixed value 1 to updateVoiceMessage for row msgId.
	 */
	@AsynMethod
	public void updateVoiceMessage(Context ctx,
			int msgId,int state){
		// 执行消息层操作
		KFMessageHelper mHelper = KFMessageHelper.getMessageHelper(ctx);
		mHelper.updateVoiceMessage(msgId, 1);
	}
	
	
	/**
	 * Exposes the inherited preferences wrapper to callers.
	 */
	public SharePreferenceWrap getSW(){
		return sharePreference;
	}
	
	/**
	 * Downloads filePath to a local path, with defaultPath and a progress listener, and any
	 * declared exception goes to the caller. For an image or audio entity it sets the local path
	 * on the entity and rebuilds the body with the stored size or length and extras, then writes
	 * it over row realId so later loads use the local file. Other object types are downloaded but
	 * their row is not updated.
	 */
	@AsynMethod
	public void downloadImage(Context ctx, Object objEntity, int realId,String filePath,String defaultPath,HttpApi.HttpProgressListener hi) throws DalmevioCredentialsException, DalmevioIOException, FileNotFoundException, DalmevioJSONException, DalmevioServiceException, JSONException, DalmevioOtherException, DalmevioNetworkDisableException{
		KFMessageHelper mHelper = KFMessageHelper.getMessageHelper(ctx);
		
		String localPath = api.downloadFile(filePath,defaultPath,hi);
		if (objEntity instanceof ImageEntity) {
			((ImageEntity) objEntity).setUrl(localPath);
			mHelper.updateURLtoLocalMessage(
					realId,
					EALLMessageMaker.MakeUpImageBody(
							((ImageEntity) objEntity).getUrl(),
							((ImageEntity) objEntity).getWidth(),
							((ImageEntity) objEntity).getHeight(),
							((ImageEntity) objEntity).getExtra(),
							((ImageEntity) objEntity).getExtra_uid(),
							((ImageEntity) objEntity).getExtra_hid()));

		} else if (objEntity instanceof AudioEntity) {
			((AudioEntity) objEntity).setUrl(localPath);
			mHelper.updateURLtoLocalMessage(
					realId,
					EALLMessageMaker.MakeUpAudioBody(
							((AudioEntity) objEntity).getUrl(),
							((AudioEntity) objEntity).getLength(),
							((AudioEntity) objEntity).getExtra(),
							((AudioEntity) objEntity).getExtra_uid(),
							((AudioEntity) objEntity).getExtra_hid()));
		}
	}
}
