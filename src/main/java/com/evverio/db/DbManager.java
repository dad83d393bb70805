package com.evverio.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.evverio.chatting.MessageChats;
import com.evverio.event.MessageEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DbManager {

	/**
	 * This is the page size used for both LIMIT and the offset step in query.
	 */
	private static final int DEFAULT_PAGESIZE = 10;//默认每页10条

	DbOpenHelper dbOpenHelper;
	SQLiteDatabase db;

	public DbManager(Context c) {
		this.dbOpenHelper = new DbOpenHelper(c);
	}

	/**
	 * 接受消息或者发送消息时，插入信息
	 */
	public void insert(MessageChats mMessageChats) {
		
		int isTop=0;
		// Flag 0 is a single chat and is matched by member; any other flag is a group chat and is
		// matched by Group_YOJU. The new row takes the conversation's current highest isTop, so a
		// pinned conversation stays pinned when a message arrives.
		if(mMessageChats.getFlag() == 0){
			isTop = queryMaxTopValue(""+mMessageChats.getMyId(),null,""+mMessageChats.getMemberId());
		}else {
			isTop = queryMaxTopValue(""+mMessageChats.getMyId(),mMessageChats.getGroup_YOJU(),null);
		}

		// queryMaxTopValue closes the shared db field, so the top value has to be read before the
		// writable handle is opened here; reversing the order would leave db closed for the
		// insert.
		db = dbOpenHelper.getWritableDatabase();

		db.beginTransaction();
		try {

			db.execSQL(
					"insert into messagetable(Group_Pic ,group_Name,Group_type ,msgfrom ,myId ,MemberId , flag ,isRead ,NickName ,sendtime ,Content ,Group_YOJU ,FacePath,id,isTop,state,friendFacePath)values(?,?,?,?,?,?, ?, ?, ? ,?,?,?,?,?,?,?,?)",
					new Object[] {mMessageChats.getGroup_Pic(), mMessageChats.getGroup_Name(),
							mMessageChats.getGroup_type(), mMessageChats.getMsgfrom(),
							mMessageChats.getMyId(), mMessageChats.getMemberId(), mMessageChats.getFlag(),
							mMessageChats.getIsRead(), mMessageChats.getNickName(),
							mMessageChats.getSendDate(), mMessageChats.getContent(),
							mMessageChats.getGroup_YOJU(), mMessageChats.getFacePath(),mMessageChats.getId(),isTop,mMessageChats.getState(),mMessageChats.getFriendFacePath()});
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		db.close();
	}

	/**
	 * 更新某条信息的状态
	 * @param state (1=成功，2正在发送，-1=失败)
	 * @param chatId 会话Id
	 */
	public void updateStateById(String chatId,MessageEvent.State state){
		db=dbOpenHelper.getWritableDatabase();
		db.beginTransaction();
		try{	
			int mState = 0;
			// Maps the event state to the stored code: 1 success, -1 fail, 2 sending. Any other
			// state stores 0.
			switch (state){
			case SUCCESS:
				mState = 1;//成功
				break;
			case FAIL:
				mState = -1;//失败
				break;
			case SENDING:
				mState = 2;//发送
				break;

			}

			StringBuilder sb = new StringBuilder();
			sb.append("update messagetable set state=? where id=?");
			db.execSQL(sb.toString(), new Object[]{mState,chatId});
			db.setTransactionSuccessful();
		}catch (Exception e) {
			e.printStackTrace();
		}finally {
			db.endTransaction();
		}
		db.close();

	}

	/**
	 * 更新某条信息的置顶状态
	 * @param id 会话ID
	 * @param isTop  要置顶（非0）或者取消置顶（0）
	 * @param myId   用户ID
	 */
	public void updateTopById(String id,int isTop,String myId){

		// Read before opening the writable handle, because queryMaxTopValue closes db. Pinning
		// stores one more than the account's highest isTop, so the latest pin sorts first: with a
		// current maximum of 3, this row gets 4.
		int maxTop = queryMaxTopValue(myId);
		db=dbOpenHelper.getWritableDatabase();
		db.beginTransaction();
		try{

			StringBuilder sb = null;
			// Zero unpins. Any non-zero argument only signals pinning and is replaced by maxTop+1.
			if(isTop == 0){
				sb = new StringBuilder();
				sb.append("update messagetable set isTop=? where id=?");
				db.execSQL(sb.toString(), new Object[]{isTop,id});
			}else{
				sb = new StringBuilder();
				sb.append("update messagetable set isTop=? where id=?");
				db.execSQL(sb.toString(), new Object[]{maxTop+1,id});
			}

			db.setTransactionSuccessful();
		}catch (Exception e) {
			e.printStackTrace();
		}finally {
			db.endTransaction();
		}
		db.close();
	}

	/**
	 * 获取最大的置顶值
	 * @param  _myId 登录用户ID
	 */
	public int queryMaxTopValue(String _myId) {
		int result = 0;
		db = dbOpenHelper.getReadableDatabase();
		try {

			// MAX returns a single row. With no matching rows it is NULL, which getInt reads as 0,
			// so an account with no messages reports 0.
			String sql = "select  Max(isTop) as cid  from messagetable where  myId=? ";
			Cursor cursor = db.rawQuery(sql, new String[]{_myId});
			while (cursor.moveToNext()) {
				result = cursor.getInt(cursor.getColumnIndex("cid"));
			}
			cursor.close();
			Log.d("", "queryMaxTopValue " + result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		db.close();
		return result;

	}

	/**
	 * 获取最大的置顶值（获取群或者个人的置顶聊天）
	 * @param  _myId 登录用户ID
	 * @param  group_YOJU 群Id                                               
	 * @param  memberId 会员Id                                                   
	 */
	public int queryMaxTopValue(String _myId,String group_YOJU,String memberId) {
		int result = 0;
		db = dbOpenHelper.getReadableDatabase();
		try {

			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append("select  Max(isTop) as cid  from messagetable where  myId=? ");
			List<String> args = new ArrayList<String>();
			args.add(_myId);

			// Either filter may be null and is then left out. If both are null, this is the
			// account-wide maximum.
			if(group_YOJU != null){
				stringBuilder.append(" and group_YOJU=?");
				args.add(group_YOJU);
			}

			if(memberId != null){
				// A Group_YOJU of NULL, '0' or the text 'null' all mark a single chat. Without
				// this check, group rows from the same member would count toward that member's
				// value.
				stringBuilder.append(" and MemberId=?").append(" and (Group_YOJU is null or Group_YOJU='0' or Group_YOJU='null')");
				args.add(memberId);
			}

			Cursor cursor = db.rawQuery(stringBuilder.toString(), args.toArray(new String[args.size()]));

			while (cursor.moveToNext()) {
				result = cursor.getInt(cursor.getColumnIndex("cid"));
			}
			cursor.close();
			Log.d("", "queryMaxTopValue " + result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		db.close();
		return result;

	}

	/**
	 * 修改全部信息为已读取状态
	 */
	public void updateAllRead(String myId) {
		db = dbOpenHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			ContentValues cv = new ContentValues();
			cv.put("isRead", 1);
			// Marks every row of the account as read, in both single and group chats.
			db.update("messagetable", cv, "myId=?", new String[] {myId});
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		db.close();
	}

	/**
	 * 更新Member的信息为已读取状态
	 */
	public void updateAllReadByMemberId(String memberId,String myId) {
		db = dbOpenHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			ContentValues cv = new ContentValues();
			cv.put("isRead", 1);
			db.update("messagetable", cv, "MemberId=? and myId=?", new String[] {memberId,myId});
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		db.close();
	}

	/**
	 * 更新Group_YOJU消息为已读取状态
	 */
	public void updateAllReadByGroupYOJU(String group_YOJU,String myId) {
		db = dbOpenHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			ContentValues cv = new ContentValues();
			cv.put("isRead", 1);
			db.update("messagetable", cv, "Group_YOJU=? and myId=?", new String[] {group_YOJU,myId});
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		db.close();
	}





	/**
	 * 删除某条聊天记录
	 * @param  id 聊天ID
	 * @param  myId 账号ID
	 */
	public void deteteById(String id,String myId) {
		db = dbOpenHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("delete from messagetable where id=? and myId=?");
			db.execSQL(sb.toString(), new Object[]{id,myId});
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		db.close();
	}

	/**
	 * 删除Member的消息
	 * @param  MemberId 会员Id
	 * @param  myId 账号ID
	 */
	public void deteteByMemberId(int MemberId,String myId) {
		// MemberId is an int here, unlike in the other member methods, and is bound as an Object.
		db = dbOpenHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("delete from messagetable where MemberId=? and myId=?");
			db.execSQL(sb.toString(), new Object[]{MemberId,myId});
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		db.close();
	}

	/**
	 * 删除Group_YOJU的信息
	 * @param  Group_YOJU 群Id
	 * @param  myId 账号ID
	 */
	public void deteteByGroupYOJU(String Group_YOJU,String myId) {
		db = dbOpenHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("delete from messagetable where Group_YOJU=? and myId=?");
			db.execSQL(sb.toString(), new Object[]{Group_YOJU,myId});
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		db.close();
	}

	/**
	 * 删除某个账号的所有聊天记录
	 * @param  myId 账号ID
	 */
	public void deteteAll(String myId) {
		db = dbOpenHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("delete from messagetable where myId=?");
			db.execSQL(sb.toString(), new Object[]{myId});
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		db.close();
	}

	/**
	 * 查询 获取聊天界面聊天内容(从数据库中分页读取聊天历史记录)
	 */
	public List<MessageChats> query(String flag, String MemberIds, String Group_YOJUs,String _myId,int pageNumber) {
		List<MessageChats> list = new ArrayList<MessageChats>();
		db = dbOpenHelper.getReadableDatabase();

		// Pages start at 1, and anything lower is treated as page 1. The offset skips the earlier
		// pages: page 3 gives (3-1)*10 = 20 rows skipped.
		pageNumber = pageNumber < 1 ? 1:pageNumber;
		int pageCount = (pageNumber-1)*DEFAULT_PAGESIZE;

		try {

			String sql = "";
			Cursor cursor = null;

			// A null or empty flag lists the account's rows with msgfrom=0. "0" and "1" list one
			// single chat or one group chat, newest id first. The flag values here must stay the
			// same as in queryCount, or the counts and the pages will disagree.
			if (flag == null || flag.equals("")) {
				sql = "select distinct * from messagetable where msgfrom=0 and myId=?  limit ? offset ?";
				// Limit and offset are passed as strings because rawQuery binds only String
				// arguments.
				cursor = db.rawQuery(sql, new String[] { _myId, DEFAULT_PAGESIZE+"", pageCount+""});
			} else if (flag.equals("0")) {
				sql = "select  * from messagetable where flag=? and MemberId=? and myId=? ORDER BY id DESC limit ? offset ? ";
				cursor = db.rawQuery(sql, new String[] { flag, MemberIds,_myId, DEFAULT_PAGESIZE+"", pageCount+""});
			} else if (flag.equals("1")) {
				sql = "select  * from messagetable where flag=? and Group_YOJU=? and myId=? ORDER BY id DESC limit ? offset ? ";
				cursor = db.rawQuery(sql, new String[] { flag, Group_YOJUs,_myId, DEFAULT_PAGESIZE+"", pageCount+""});
			}

			while (cursor.moveToNext()) {

				MessageChats mMessageChats = new MessageChats();

				String NickName = cursor.getString(cursor.getColumnIndex("NickName"));
				String Content = cursor.getString(cursor.getColumnIndex("Content"));
				String sendDate = cursor.getString(cursor.getColumnIndex("sendtime"));
				String FacePath = cursor.getString(cursor.getColumnIndex("FacePath"));
				String Group_YOJU = cursor.getString(cursor.getColumnIndex("Group_YOJU"));
				int MemberId = cursor.getInt(cursor.getColumnIndex("MemberId"));
				int isRead = cursor.getInt(cursor.getColumnIndex("isRead"));
				int flags = cursor.getInt(cursor.getColumnIndex("flag"));
				int msgfrom = cursor.getInt(cursor.getColumnIndex("msgfrom"));
				int myId = cursor.getInt(cursor.getColumnIndex("myId"));
				String group_Name = cursor.getString(cursor.getColumnIndex("group_Name"));
				String group_Pic = cursor.getString(cursor.getColumnIndex("Group_Pic"));
				int group_type = cursor.getInt(cursor.getColumnIndex("Group_type"));
				int isTop = cursor.getInt(cursor.getColumnIndex("isTop"));
				String id = cursor.getString(cursor.getColumnIndex("id"));
				int state = cursor.getInt(cursor.getColumnIndex("state"));
				String friendFacePath = cursor.getString(cursor.getColumnIndex("friendFacePath"));

				mMessageChats.setNickName(NickName);
				mMessageChats.setContent(Content);
				mMessageChats.setSendDate(sendDate);
				mMessageChats.setFacePath(FacePath);
				mMessageChats.setGroup_YOJU(Group_YOJU);
				mMessageChats.setGroup_type(group_type);
				mMessageChats.setMemberId(MemberId);
				mMessageChats.setIsRead(isRead);
				mMessageChats.setFlag(flags);
				mMessageChats.setMsgfrom(msgfrom);
				mMessageChats.setMyId(myId);
				mMessageChats.setGroup_Name(group_Name);
				mMessageChats.setGroup_Pic(group_Pic);
				mMessageChats.setIsTop(isTop);
				mMessageChats.setId(id);
				mMessageChats.setState(state);
				mMessageChats.setFriendFacePath(friendFacePath);


				list.add(mMessageChats);

			}

			cursor.close();
			Log.d("", "query " + list);
		} catch (Exception e) {
			e.printStackTrace();
		}
		db.close();

		return list;

	}

	/**
	 * 查询 获取聊天界面聊天内容条数
	 * @param  flag 判断是单聊（0）还是群聊（1）
	 * @param  Group_YOJUs 群ID
	 * @param  MemberIds 会员ID
	 * @param  _myId 会员ID
	 * @return   聊天记录条数
	 */
	public int queryCount(String flag, String MemberIds, String Group_YOJUs,
			String _myId) {
		Cursor cursor = null;
		db = dbOpenHelper.getReadableDatabase();
		int result = 0;
		try {
			// Same three branches and filters as query, without paging, so the result is the total
			// that query pages through.
			if (flag == null || flag.equals("")) {
				cursor = db
						.rawQuery(
								"select count(id) as cid from messagetable where msgfrom=0 and myId=? ",
								new String[] { _myId });
			} else if (flag.equals("0")) {
				cursor = db
						.rawQuery(
								"select  count(id) as cid  from messagetable where flag=? and MemberId=? and myId=? ",
								new String[] { flag, MemberIds,_myId });
			} else if (flag.equals("1")) {
				cursor = db
						.rawQuery(
								"select  count(id) as cid  from messagetable where flag=? and Group_YOJU=? and myId=? ",
								new String[] { flag, Group_YOJUs,_myId });
			}

			while (cursor.moveToNext()) {
				result = cursor.getInt(cursor.getColumnIndex("cid"));
			}

			cursor.close();
			Log.d("", "queryCount " + result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		db.close();
		return result;

	}



	/**
	 * 查询 获取聊天界面用户或者群最后聊天内容
	 */
	public List<MessageChats> queryLast(String flag, String MemberIds,
			String Group_YOJUs,int _myId) {
		List<MessageChats> list = new ArrayList<MessageChats>();
		db = dbOpenHelper.getReadableDatabase();
		try {
			Cursor cursor = null;
			StringBuilder stringBuilder = null;


			//私聊显示
			if (flag.equals("3")) {
				stringBuilder = new StringBuilder();
				// With one MAX aggregate, SQLite fills the other bare columns from the row holding
				// that maximum. Each group therefore yields the fields of its latest message, and
				// its id comes back under the alias mid.
				stringBuilder.append("SELECT Max(id) as mid,isTop,state,friendFacePath ,isRead,Group_Pic,Group_Name,Group_type,msgfrom,myID,MemberId,flag,NickName,sendtime,Content,Group_YOJU,FacePath from messagetable where ");
				// _myId is an int, so it is appended straight into the SQL text instead of being
				// bound.
				stringBuilder.append("myId=").append(_myId).append(" and (Group_YOJU is null or Group_YOJU='0' or Group_YOJU='null') ");
				stringBuilder.append("group by MemberId").append(" ORDER BY isTop DESC , id DESC");
				Log.d("", "sql is "+stringBuilder.toString());
				cursor = db.rawQuery(stringBuilder.toString(), null);
			}

			while (cursor.moveToNext()) {//查询个人聊天信息

				MessageChats mMessageChats = new MessageChats();

				String NickName = cursor.getString(cursor
						.getColumnIndex("NickName"));
				String Content = cursor.getString(cursor
						.getColumnIndex("Content"));
				String sendDate = cursor.getString(cursor
						.getColumnIndex("sendtime"));
				String FacePath = cursor.getString(cursor
						.getColumnIndex("FacePath"));
				String Group_YOJU = cursor.getString(cursor
						.getColumnIndex("Group_YOJU"));
				int group_type = cursor.getInt(cursor.getColumnIndex("Group_type"));
				int MemberId = cursor.getInt(cursor.getColumnIndex("MemberId"));
				int isRead = cursor.getInt(cursor.getColumnIndex("isRead"));
				int flags = cursor.getInt(cursor.getColumnIndex("flag"));
				int msgfrom = cursor.getInt(cursor.getColumnIndex("msgfrom"));
				int myId = cursor.getInt(cursor.getColumnIndex("myId"));
				String group_Name = cursor.getString(cursor.getColumnIndex("group_Name"));
				String group_Pic = cursor.getString(cursor.getColumnIndex("Group_Pic"));
				int isTop = cursor.getInt(cursor.getColumnIndex("isTop"));
				String id = cursor.getString(cursor.getColumnIndex("mid"));
				int state = cursor.getInt(cursor.getColumnIndex("state"));
				String friendFacePath = cursor.getString(cursor.getColumnIndex("friendFacePath"));

				mMessageChats.setNickName(NickName);
				mMessageChats.setContent(Content);
				mMessageChats.setSendDate(sendDate);
				mMessageChats.setFacePath(FacePath);
				mMessageChats.setGroup_YOJU(Group_YOJU);
				mMessageChats.setMemberId(MemberId);
				mMessageChats.setIsRead(isRead);
				mMessageChats.setFlag(flags);
				mMessageChats.setMsgfrom(msgfrom);
				mMessageChats.setMyId(myId);
				mMessageChats.setGroup_Name(group_Name);
				mMessageChats.setGroup_type(group_type);
				mMessageChats.setGroup_Pic(group_Pic);
				mMessageChats.setIsTop(isTop);
				mMessageChats.setId(id);
				mMessageChats.setState(state);
				mMessageChats.setFriendFacePath(friendFacePath);

				list.add(mMessageChats);
			}

			cursor.close();

			//群聊显示
			if (flag.equals("3")) {

				// The second pass takes group chats, one row per Group_YOJU, using the opposite
				// null/'0'/'null' test from the first pass. The two passes never return the same
				// row.
				stringBuilder = new StringBuilder();
				stringBuilder.append("SELECT Max(id) as mid,isTop,state,friendFacePath ,isRead,Group_Pic,Group_Name,Group_type,msgfrom,myID,MemberId,flag,NickName,sendtime,Content,Group_YOJU,FacePath from messagetable where ");
				stringBuilder.append("myId=").append(_myId).append(" and (Group_YOJU is not null and Group_YOJU!='0' and Group_YOJU!='null')");
				stringBuilder.append("group by Group_YOJU ").append("ORDER BY isTop DESC , id DESC");

				Log.d("", "sql is "+stringBuilder.toString());
				cursor = db.rawQuery(stringBuilder.toString(), null);
			}

			while (cursor.moveToNext()) {

				MessageChats mMessageChats = new MessageChats();

				String NickName = cursor.getString(cursor
						.getColumnIndex("NickName"));
				String Content = cursor.getString(cursor
						.getColumnIndex("Content"));
				String sendDate = cursor.getString(cursor
						.getColumnIndex("sendtime"));
				String FacePath = cursor.getString(cursor
						.getColumnIndex("FacePath"));
				String Group_YOJU = cursor.getString(cursor
						.getColumnIndex("Group_YOJU"));
				int group_type = cursor.getInt(cursor.getColumnIndex("Group_type"));
				int MemberId = cursor.getInt(cursor.getColumnIndex("MemberId"));
				int isRead = cursor.getInt(cursor.getColumnIndex("isRead"));
				int flags = cursor.getInt(cursor.getColumnIndex("flag"));
				int msgfrom = cursor.getInt(cursor.getColumnIndex("msgfrom"));
				int myId = cursor.getInt(cursor.getColumnIndex("myId"));
				String group_Name = cursor.getString(cursor.getColumnIndex("group_Name"));
				String group_Pic = cursor.getString(cursor.getColumnIndex("Group_Pic"));
				int isTop = cursor.getInt(cursor.getColumnIndex("isTop"));
				String id = cursor.getString(cursor.getColumnIndex("mid"));
				int state = cursor.getInt(cursor.getColumnIndex("state"));
				String friendFacePath = cursor.getString(cursor.getColumnIndex("friendFacePath"));

				mMessageChats.setNickName(NickName);
				mMessageChats.setContent(Content);
				mMessageChats.setSendDate(sendDate);
				mMessageChats.setFacePath(FacePath);
				mMessageChats.setGroup_YOJU(Group_YOJU);
				mMessageChats.setGroup_type(group_type);
				mMessageChats.setMemberId(MemberId);
				mMessageChats.setIsRead(isRead);
				mMessageChats.setFlag(flags);
				mMessageChats.setMsgfrom(msgfrom);
				mMessageChats.setMyId(myId);
				mMessageChats.setGroup_Name(group_Name);
				mMessageChats.setGroup_Pic(group_Pic);
				mMessageChats.setIsTop(isTop);
				mMessageChats.setId(id);
				mMessageChats.setState(state);
				mMessageChats.setFriendFacePath(friendFacePath);

				list.add(mMessageChats);

			}

			cursor.close();

			//对记录进行排序（置顶排序和时间排序）
			Collections.sort(list,new Comparator<MessageChats>(){

				@Override
				public int compare(MessageChats lhs, MessageChats rhs) {
					int retval=1;
					// When both rows are unpinned, the one with the greater id comes first. The
					// ids are compared as strings, so "9" sorts ahead of "10".
					if(lhs.getIsTop() == 0 && rhs.getIsTop() == 0){

						int re=lhs.getId().compareTo(rhs.getId());
						if(re>0){
							retval=-1;
						}
						else if(re==0){
							retval=0;
						}
					}
					else if(lhs.getIsTop() != rhs.getIsTop()){
						if(lhs.getIsTop() >= rhs.getIsTop()){
							retval=-1;
						}
					}
					else{
						retval=0;
					}

					return retval;
				}});

		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.d("", "queryLast " + list);
		db.close();
		return list;

	}

	/**
	 * 根据MemberId或者根据Group_YOJU查询未读条数
	 * @param  MemberId 会员ID
	 * @param  Group_YOJU 群ID
	 * @return   未读条数
	 */
	public int queryNoReadCount(String MemberId, String Group_YOJU,
			int _myId) {
		int result = 0;
		db = dbOpenHelper.getReadableDatabase();
		try {

			StringBuilder sb = new StringBuilder();
			sb.append("SELECT count(id) as cid  from messagetable where isRead=0 ");
			sb.append("and myId=").append(_myId).append(" ");
			List<String> args = new ArrayList<String>();

			// Both filters may be given, and then both apply. With neither, this counts every
			// unread row of the account.
			if (MemberId != null) {
				// This uses the same single-chat test as queryMaxTopValue. Without it, the
				// member's group messages would be counted as unread in the single chat.
				sb.append("and MemberId=?").append(" and (Group_YOJU is null or Group_YOJU='0' or Group_YOJU='null') ");
				args.add(MemberId);
			}
			if (Group_YOJU != null) {
				sb.append("and Group_YOJU=? ");
				args.add(Group_YOJU);
			}

			Log.d("", "sql is "+sb.toString());
			Cursor cursor = db.rawQuery(sb.toString(), args.toArray(new String[args.size()]));
			while (cursor.moveToNext()) {
				result = cursor.getInt(cursor.getColumnIndex("cid"));
			}
			cursor.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.d("", "result "+result);
		db.close();
		return result;

	}

	/**
	 * 根据Group_YOJU获取某一群记录的最后一条聊天记录
	 * @param  Group_YOJU 群ID
	 * @return   最后一条聊天记录
	 */
	public MessageChats getLastMessageByGroup_YOJU(String Group_YOJU,String _myId) {
		MessageChats mMessageChats = null;
		db = dbOpenHelper.getReadableDatabase();
		try {
			Cursor cursor = null;
			StringBuilder stringBuilder = null;
			stringBuilder = new StringBuilder();
			// Group_YOJU is not selected, so the returned object gets it from the parameter
			// instead of the column.
			stringBuilder.append("SELECT Max(id) as mid,isTop,state,friendFacePath ,isRead,Group_Pic,Group_Name,Group_type,msgfrom,myID,MemberId,flag,NickName,sendtime,Content,FacePath from messagetable where ");
			// _myId is passed through String.valueOf so it can be bound as an argument.
			stringBuilder.append("myId=?");
			List<String> args = new ArrayList<String>();
			args.add(String.valueOf(_myId));

			if (Group_YOJU != null) {
				stringBuilder.append(" and Group_YOJU=? ");
				args.add(Group_YOJU);
			}
			// An aggregate with no GROUP BY yields exactly one row, even when nothing matches.
			// Then mid and the other columns are NULL, but a non-null object is still returned.
			stringBuilder.append("ORDER BY id DESC");
			Log.d("", "sql is "+stringBuilder.toString());
			cursor = db.rawQuery(stringBuilder.toString(), args.toArray(new String[args.size()]));


			while (cursor.moveToNext()) {
				mMessageChats = new MessageChats();

				String NickName = cursor.getString(cursor
						.getColumnIndex("NickName"));
				String Content = cursor.getString(cursor
						.getColumnIndex("Content"));
				String sendDate = cursor.getString(cursor
						.getColumnIndex("sendtime"));
				String FacePath = cursor.getString(cursor
						.getColumnIndex("FacePath"));

				int MemberId = cursor.getInt(cursor.getColumnIndex("MemberId"));
				int isRead = cursor.getInt(cursor.getColumnIndex("isRead"));
				int flags = cursor.getInt(cursor.getColumnIndex("flag"));
				int group_type = cursor.getInt(cursor.getColumnIndex("Group_type"));
				int msgfrom = cursor.getInt(cursor.getColumnIndex("msgfrom"));
				int myId = cursor.getInt(cursor.getColumnIndex("myId"));
				String group_Name = cursor.getString(cursor.getColumnIndex("group_Name"));
				String group_Pic = cursor.getString(cursor.getColumnIndex("Group_Pic"));
				int isTop = cursor.getInt(cursor.getColumnIndex("isTop"));
				String id = cursor.getString(cursor.getColumnIndex("mid"));
				int state = cursor.getInt(cursor.getColumnIndex("state"));
				String friendFacePath = cursor.getString(cursor.getColumnIndex("friendFacePath"));

				mMessageChats.setNickName(NickName);
				mMessageChats.setContent(Content);
				mMessageChats.setSendDate(sendDate);
				mMessageChats.setFacePath(FacePath);
				mMessageChats.setGroup_YOJU(Group_YOJU);
				mMessageChats.setGroup_type(group_type);
				mMessageChats.setMemberId(MemberId);
				mMessageChats.setIsRead(isRead);
				mMessageChats.setFlag(flags);
				mMessageChats.setMsgfrom(msgfrom);
				mMessageChats.setMyId(myId);
				mMessageChats.setGroup_Name(group_Name);
				mMessageChats.setGroup_Pic(group_Pic);
				mMessageChats.setIsTop(isTop);
				mMessageChats.setId(id);
				mMessageChats.setState(state);
				mMessageChats.setFriendFacePath(friendFacePath);

			}
			cursor.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.d("", "queryLast mMessageChats "+mMessageChats);

		db.close();

		return mMessageChats;
	}
}
