/*
 * Holds one contact entry for a list: name, phone number, image path, the letters it is sorted
 * under, and member details such as nickname, state and two ids. Every member is a plain field
 * with a getter and setter, and nothing is computed or checked.
 */
package com.evverio;

public class SortModel {
	private String Phone_Number;
	private String name;
	private String path_imag;
	private String sortLetters;
	private String NickName;    //个人微币昵称
	private String State;       //个人微币在线状态
	/**
	 * MemId (a String) and MemberId (an int) are separate fields, so setting one leaves the other
	 * unchanged.
	 */
	private String MemId;       //个人微币当前ID
	/**
	 * Both flags start false, so an entry counts as neither a member nor having a phone until they
	 * are set.
	 */
	private boolean isMenber_flag = false ;//是否是微币用户
	private boolean isPhone_flag = false ;//是否拥有手机号码
    /**
     * This is an int rather than a boolean and starts at 0, so callers decide which values mean
     * selected.
     */
    private int Isfocus;        //是否选中
    private int MemberId;       //微币用户Id
    
    public int getIsfocus() {
		return Isfocus;
	}
	public void setIsfocus(int isfocus) {
		Isfocus = isfocus;
	}
   public String getPath_imag() {
		return path_imag;
	}
	public void setPath_imag(String path_imag) {
		this.path_imag = path_imag;
	}
 //获取每个用户的名字
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	//获取得到的字母，主要是用来做排序的条件
  	public String getSortLetters() {
		return sortLetters;
	}
	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
	/**
	 * Stores into Phone_Number even though the accessor name differs.
	 */
	public void setPhoneNumber(String PhoneNumber){
		this.Phone_Number=PhoneNumber;
	}	
	public String getPhoneNumber(){
		return this.Phone_Number;
	}
	public void setisMenber_flag(boolean isMenber_flag){
		this.isMenber_flag=isMenber_flag;
	}	
	public boolean getisMenber_flag(){
		return this.isMenber_flag;
	}
	public void setisPhone_flag(boolean isPhone_flag){
		this.isPhone_flag=isPhone_flag;
	}	
	public boolean getisPhone_flag(){
		return this.isPhone_flag;
	}
	public void setMemberId(int MemberId){
		this.MemberId=MemberId;
	}	
	public int getMemberId(){
		return this.MemberId;
	}
	public String getNickName() {
		return NickName;
	}
	public void setNickName(String nickName) {
		NickName = nickName;
	}
	public String getState() {
		return State;
	}
	public void setState(String state) {
		State = state;
	}
	public String getMemId() {
		return MemId;
	}
	public void setMemId(String memId) {
		MemId = memId;
	}
	
}
