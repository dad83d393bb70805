/*
 * Sends one chat message, either to a single member or to a group, and keeps the local database
 * and the UI informed of its progress. Each send first builds a MessageChats record in the SENDING
 * state, posts it on the default EventBus and inserts it through DbManager. It then POSTs a small
 * JSON body through AsynHttpUtils. The request callback moves that same record to SUCCESS or FAIL,
 * writes the new state to the database by id and reposts it. A single instance, created on first
 * use, owns the DbManager and the HTTP helper that every send reuses.
 */
package com.evverio.manager;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evverio.chatting.MessageChats;
import com.evverio.db.DbManager;
import com.evverio.event.MessageEvent;
import com.evverio.utils.AsynHttpUtils;
import com.evverio.utils.DateUtil;

import de.greenrobot.event.EventBus;

public class ChatManager {

	/**
	 * Created lazily by getInstance and kept for the life of the process, so each send goes
	 * through the same DbManager and AsynHttpUtils.
	 */
	private static ChatManager instance = null;

	private Context context;
	
	private DbManager manager;
	
	AsynHttpUtils httpUtils;
	

	private ChatManager(Context context){
		this.context = context;
		manager = new DbManager(context);
		httpUtils = new AsynHttpUtils();
	}

	/**
	 * Only the context passed on the first call is kept; later calls return the existing instance
	 * and ignore their argument.
	 */
	public static ChatManager getInstance(Context context){
		if(instance == null){
			instance = new ChatManager(context);
		}

		return instance;
	}

	public void sendSingleMessage(String memId, String to_userId, String to_userName, String userHead, String message, String friendFacePath){
		// A null sender, recipient or text drops the send silently: no event, no row and no
		// request. memId and to_userId must be decimal integers, because parseInt below throws
		// NumberFormatException before anything is posted or stored.
		if(memId == null || to_userId == null || message == null){
			return;
		}
		
		final MessageChats mMessageChats = new MessageChats();
		// The id is the current time in milliseconds. updateStateById and ChatView's row lookups
		// find this message again by this key.
		mMessageChats.setId(String.valueOf(System.currentTimeMillis()));
		// Msgfrom 1 makes ChatView use the outgoing layout with its progress and error views. Flag
		// 0 marks a single chat; sendGroupMessage sets 1.
		mMessageChats.setMsgfrom(1);
		mMessageChats.setMyId(Integer.parseInt(memId));
		mMessageChats.setMemberId(Integer.parseInt(to_userId));
		mMessageChats.setFlag(0);
		mMessageChats.setIsRead(1);
		mMessageChats.setNickName(to_userName);
		mMessageChats.setSendDate(DateUtil.getSendMessageDate());
		mMessageChats.setContent(message);
		mMessageChats.setFacePath(userHead);
		mMessageChats.setState(MessageEvent.State.SENDING);
		mMessageChats.setFriendFacePath(friendFacePath);

		// The SENDING event goes out before the database insert, so subscribers can show the row
		// straight away.
		EventBus.getDefault().post(new MessageEvent(MessageEvent.State.SENDING, mMessageChats));
		//保存到本地数据库
		manager.insert(mMessageChats);
		
		
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("version", "1.0.0");
		jsonObject.put("MemberId", memId);
		jsonObject.put("To_MemberId", to_userId);
		jsonObject.put("Content", message);
		
		// Both callbacks change the same final mMessageChats object, save its state by id and post
		// it again. Subscribers therefore see one instance that goes from SENDING to either
		// SUCCESS or FAIL.
		httpUtils.YoJuRequest(context, HttpRequest.HttpMethod.POST, "sendmsg.aspx", jsonObject, new RequestCallBack<String>(){

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				mMessageChats.setState(MessageEvent.State.SUCCESS);
				manager.updateStateById(mMessageChats.getId(), MessageEvent.State.SUCCESS);
				EventBus.getDefault().post(new MessageEvent(MessageEvent.State.SUCCESS, mMessageChats));
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				mMessageChats.setState(MessageEvent.State.FAIL);
				manager.updateStateById(mMessageChats.getId(), MessageEvent.State.FAIL);
				EventBus.getDefault().post(new MessageEvent(MessageEvent.State.FAIL, mMessageChats));
			}
			
		});
	}



	public void sendGroupMessage(String memId, String
			group_YOJU, String group_Name, String userHead, String nickName,
	String message, int group_type, String group_pic){
		// This is the same null guard as the single send, with group_YOJU in place of the
		// recipient. memId must still parse as an integer.
		if(memId == null || group_YOJU == null || message == null){
			return;
		}
		
		final MessageChats mMessageChats = new MessageChats();
		mMessageChats.setId(String.valueOf(System.currentTimeMillis()));
		mMessageChats.setMsgfrom(1);
		mMessageChats.setMyId(Integer.parseInt(memId));
		mMessageChats.setGroup_YOJU(group_YOJU);
		mMessageChats.setFlag(1);
		mMessageChats.setIsRead(1);
		mMessageChats.setGroup_Name(group_Name);
		mMessageChats.setGroup_type(group_type);
		// MemberId holds the sender's own id here, not a peer's id.
		mMessageChats.setMemberId(Integer.parseInt(memId));
		mMessageChats.setSendDate(DateUtil.getSendMessageDate());
		mMessageChats.setContent(message);
		mMessageChats.setNickName(nickName);
		mMessageChats.setFacePath(userHead);
		mMessageChats.setGroup_Pic(group_pic);
		mMessageChats.setState(MessageEvent.State.SENDING);

		EventBus.getDefault().post(new MessageEvent(MessageEvent.State.SENDING, mMessageChats));
		//保存到本地数据库
		manager.insert(mMessageChats);
		
		
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("version", "1.0.0");
		jsonObject.put("MemberId", memId);
		jsonObject.put("group_YOJU", group_YOJU);
		jsonObject.put("Content", message);
		
		// Only the sender id, group id and text go to the server. The group name, type, picture
		// and nickname are kept only in the local record.
		httpUtils.YoJuRequest(context, HttpRequest.HttpMethod.POST, "sendgourprecord.aspx", jsonObject, new RequestCallBack<String>(){

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				mMessageChats.setState(MessageEvent.State.SUCCESS);
				manager.updateStateById(mMessageChats.getId(), MessageEvent.State.SUCCESS);
				EventBus.getDefault().post(new MessageEvent(MessageEvent.State.SUCCESS, mMessageChats));
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				mMessageChats.setState(MessageEvent.State.FAIL);
				manager.updateStateById(mMessageChats.getId(), MessageEvent.State.FAIL);
				EventBus.getDefault().post(new MessageEvent(MessageEvent.State.FAIL, mMessageChats));
			}
			
		});
	}

}
