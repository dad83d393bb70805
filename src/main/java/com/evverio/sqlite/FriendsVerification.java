package com.evverio.sqlite;

/**
 * 新的朋友（好友验证）一行
 */
public class FriendsVerification {
	private String UserName;
	private String MemberId;
	/**
	 * 1 = 已添加
	 */
	public long Agreeflag;
	String FacePath;

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getMemberId() {
		return MemberId;
	}

	public void setMemberId(String memberId) {
		MemberId = memberId;
	}

	public long getAgreeflag() {
		return Agreeflag;
	}

	public void setAgreeflag(long agreeflag) {
		Agreeflag = agreeflag;
	}

	/**
	 * 记下头像地址
	 */
	public void UrlToBitamp(String facePath) {
		FacePath = facePath;
	}
}
