/*
 * Wraps one private SharedPreferences file with a typed save and get method per setting, covering
 * login details, user profile, notification switches, first-run flags and the last chat and
 * unread-message fields. The constructor opens the file and one Editor, which every save method
 * reuses. Each save puts a single key and commits at once, so values are written one at a time on
 * the calling thread. The get methods read the same keys with fixed defaults, mostly an empty
 * string or false.
 */
package com.evverio.Storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.evverio.common.Const;
import com.evverio.server.MyServer;

/*
 * 数据存储*/
public class SpStorage implements Const {
	private SharedPreferences mSp;
	private SharedPreferences.Editor mEditor;

	/**
	 * With a null context, mSp and mEditor stay null, so the constructor succeeds but any later
	 * save or get throws NullPointerException.
	 */
	public SpStorage(Context context) {
		if (context != null) {
			// Every instance opens the same named file, so a value saved through one instance is
			// read back through any other.
			mSp = context.getSharedPreferences("com.youju_preference",
					Context.MODE_PRIVATE);
			// Reused across all saves, and since each save commits immediately, no pending edit
			// carries over between calls.
			mEditor = mSp.edit();
		}
	}

	public void saveLoginType(int val) {
		// Key strings, including this spelling, must stay exactly as written, or values saved
		// earlier are no longer found.
		mEditor.putInt("LONGIN_TYPE", val);
		mEditor.commit();
	}

	public int getLoginType() {
		// Returns -1 when no login type has been saved.
		return mSp.getInt("LONGIN_TYPE", -1);
	}
	public void saveActivitypath(String PATH) {
		mEditor.putString("ACTIVITY_path", PATH);
		mEditor.commit();
	}
	public String getActivitypath() {
		return mSp.getString("ACTIVITY_path", "");
	}
	public void saveActivityTitle(String title) {
		mEditor.putString("ACTIVITY_TITLE", title);
		mEditor.commit();
	}

	public String getActivityTitle() {
		return mSp.getString("ACTIVITY_TITLE", "");
	}
	public void saveUserHead(String usehead) {
		mEditor.putString("UserHeadPortrait", usehead);
		mEditor.commit();
	}

	public String getUserHead() {
		return mSp.getString("UserHeadPortrait", "");
	}
	
	public void saveUsename(String usename) {
		mEditor.putString("LOGIN_USERNAME", usename);
		mEditor.commit();
		// Runs after the commit on every username save, even when the name did not change.
		MyServer.sendRequestBroastCase();
	}

	public String getUsename() {
		return mSp.getString("LOGIN_USERNAME", "");
	}
	
	public boolean isLogin(){
		// An unset name comes back as "", which is not logged in. "  " trims to empty and is also
		// false, and "0" counts as logged out, but "0 " is not equal to "0" and counts as logged
		// in.
		String username = getUsename();
		return (username!=null && username.trim().length()!=0 && !username.equals("0")  );
	}

	public void savePersonName(String personname) {	
		mEditor.putString("UserName", personname);
		mEditor.commit();
	}	

	public String getPersonName() {
		return mSp.getString("UserName", "");
	}
	
	public void saveUserPhone(String userphone) {
		mEditor.putString("UserPhone", userphone);
		mEditor.commit();
	}	

	public String getUserPhone() {
		return mSp.getString("UserPhone", "");
	}
	
	public void saveUserIntegration(String integration) {
		mEditor.putString("UserIntegration", integration);
		mEditor.commit();
	}	

	public String getUserIntegration() {
		return mSp.getString("UserIntegration", "");
	}	
	
	public void saveRegAccount(String regaccount) {
		mEditor.putString("RegAccount", regaccount);
		mEditor.commit();
	}	

	public String getRegAccount() {
		return mSp.getString("RegAccount", "");
	}	
	
	public void saveUserGrade(String grade) {
		mEditor.putString("UserCurrentGrade", grade);
		mEditor.commit();
	}	

	public String getUserGrade() {
		return mSp.getString("UserCurrentGrade", "");
	}	
	
	
	public void saveLocation(boolean location) {
		mEditor.putBoolean("location_change", location);
		mEditor.commit();
	}

	public boolean getLocation() {
		return mSp.getBoolean("location_change", false);
	}
	public void saveNotice(boolean notice) {
		mEditor.putBoolean("notice_change", notice);
		mEditor.commit();
	}

	public boolean getNotice() {
		// Defaults to false; PropagandaActivity sets notice, sound and shake to true while IS_BOOT
		// is still false.
		return mSp.getBoolean("notice_change", false);
	}
	
	public void saveSound(boolean sound) {
		mEditor.putBoolean("sound_change", sound);
		mEditor.commit();
	}

	public boolean getSound() {
		return mSp.getBoolean("sound_change", false);
	}
	
	public void setShake(boolean shake) {
		mEditor.putBoolean("shake_change", shake);
		mEditor.commit();
	}

	public boolean getShake() {
		return mSp.getBoolean("shake_change", false);
	}
	public void saveLoginState(boolean LONGIN_STATE) {
		mEditor.putBoolean("State_login", LONGIN_STATE);
		mEditor.commit();
	}
	
	public boolean getLoginState() {
		return mSp.getBoolean("State_login", false);
	}
	public String getFriendName() {
		return mSp.getString("friend_name", "");
	}
	public void saveFriendName(String friendname) {	
		mEditor.putString("friend_name", friendname);
		mEditor.commit();
	}
	public void saveIsFriend(boolean is_Friend) {
		mEditor.putBoolean("IS_FRIEND", is_Friend);
		mEditor.commit();
	}
	
	public boolean getIsFriend() {
		return mSp.getBoolean("IS_FRIEND", false);
	}
	
	//保存是否第一次进入
	public void saveIsBoot(boolean is_boot) {
		mEditor.putBoolean("IS_BOOT", is_boot);
		mEditor.commit();
	}
	
	/**
	 * Stays false until saveIsBoot(true) is called. PropagandaActivity treats false as first run,
	 * routes to the guide screen and sets no layout.
	 */
	public boolean getIsBoot() {
		return mSp.getBoolean("IS_BOOT", false);
	}
	//保存是否新手指导
	public void saveIsNovice(boolean is_novice) {
		mEditor.putBoolean("IS_NOVICE", is_novice);
		mEditor.commit();
	}
	
	public boolean getIsNovice() {
		return mSp.getBoolean("IS_NOVICE", false);
	}
	public void saveIsFirst(boolean is_first) {
		mEditor.putBoolean("IS_FIRST", is_first);
		mEditor.commit();
	}
	
	public boolean getIsFirst() {
		return mSp.getBoolean("IS_FIRST", false);
	}
	public void saveQQhead(String headpath) {	
		mEditor.putString("QQ_HEAD_PATH", headpath);
		mEditor.commit();
	}
	public String getQQhead() {
		return mSp.getString("QQ_HEAD_PATH", "");
	}
	public String getNICKname() {
		return mSp.getString("NICK_NAME", "");
	}
	public void saveNICKname(String nickname) {	
		mEditor.putString("NICK_NAME", nickname);
		mEditor.commit();
	}
	
	public void saveMemberId(String MemberId) {	
		mEditor.putString("Member_Id", MemberId);
		mEditor.commit();
	}
	public void saveSendDate(String DATE) {	
		mEditor.putString("Send_Date", DATE);
		mEditor.commit();
	}
	public void saveChathead(String face_path) {	
		mEditor.putString("FACE_PATH", face_path);
		mEditor.commit();
	}
	public void saveChatContent(String CONTENT) {	
		mEditor.putString("Chat_Content", CONTENT);
		mEditor.commit();
	}
    public void saveListcount(int count) {
		mEditor.putInt("LIST_COUNT", count);
		mEditor.commit();
	}
	
	public int getListcount() {
		// Returns 0 when nothing has been saved.
		return mSp.getInt("LIST_COUNT", 0);
	}
	public String getMemberId() {
		return mSp.getString("Member_Id", "");
	}
	public String getChathead() {
		return mSp.getString("FACE_PATH", "");
	}
	public String getSendDate() {
		return mSp.getString("Send_Date", "");
	}
	public String getChatContent() {
		return mSp.getString("Chat_Content", "");
	}
	public String getNOReadhead() {
		return mSp.getString("No_read_head", "");
	}
	public String getNOReadname() {
		return mSp.getString("No_read_name", "");
	}
	public String getNOReadcontent() {
		return mSp.getString("No_read_Content", "");
	}
	/**
	 * The unread count is kept as a string, so callers must parse it, and an unset count comes
	 * back as "", not "0".
	 */
	public String getNoReadCount() {
		return mSp.getString("NoReadCount", "");
	}
	public String getNoTime() {
		return mSp.getString("No_read_time", "");
	}
	public void SaveNOReadTime(String no_time) {	
		mEditor.putString("No_read_time", no_time);
		mEditor.commit();
	}
	public void SaveNOReadhead(String no_head) {	
		mEditor.putString("No_read_head", no_head);
		mEditor.commit();
	}public void SaveNOReadname(String no_read_name) {	
		mEditor.putString("No_read_name", no_read_name);
		mEditor.commit();
	}
	public void SaveNOReadcontent(String NO_readcontent) {	
		mEditor.putString("No_read_Content", NO_readcontent);
		mEditor.commit();
	}
	public void SaveNoReadCount(String no_read_count) {	
		mEditor.putString("NoReadCount", no_read_count);
		mEditor.commit();
	}
}
