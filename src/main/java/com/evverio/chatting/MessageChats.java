/*
 * Holds one chat entry as a Serializable bean: message text, send time, read and send state, and
 * the contact or group it belongs to with its name and picture. Most fields have getter and setter
 * pairs, and several are also public, so callers can set them either way. The send state is kept
 * as an int and converted to and from MessageEvent.State by getMessageState and
 * setState(MessageEvent.State), so code using the enum and code using the int share one field.
 */
package com.evverio.chatting;

import com.evverio.event.MessageEvent;

import java.io.Serializable;

public class MessageChats implements Serializable {
    public String Content;
    public String sendDate; // 发送时间
    public int isRead;//0未读 1已读 -1发送失败  当读状态为：-1时，表示返回失败。
    public int flag; //1.私聊（已读消息) 2.私聊（未读消息)
	public String Group_YOJU;// 聊天关联关系,并标记是私聊还是圈聊（约聚当约聚，小约当小约，圈组当圈组，1对1当真实IId)
	public int MemberId;// 聊天人真实ID或圈ID（托管录入，可能生成的聊天圈是私有的｀｀）
    public int msgfrom; //0:接收到的最后一条消息，1:发出去的最后一条消息
	public String FacePath; // 头像地址
    public String NickName; // 昵称
    public String group_Name; //群名称
    private int Group_type; //0 约聚是群（多人） 1 约友是群（多人） 2 真实人（单独） 3托管人 （单独）
    public String group_Pic;
    private int isTop; // 是否置顶 0：不置顶 1：置顶
    private String id; //主键
    private int state; //状态 0:初始 1:发送成功 2:发送中 -1:发送失败

    private String friendFacePath;
    private int myId;

    public int getMyId() {
        return myId;
    }

    public void setMyId(int myId) {
        this.myId = myId;
    }

    public String getGroup_Name() {
        return group_Name;
    }

    public void setGroup_Name(String group_Name) {
        this.group_Name = group_Name;
    }

    public String getGroup_Pic() {
        return group_Pic;
    }

    public void setGroup_Pic(String group_Pic) {
        this.group_Pic = group_Pic;
    }

    public int getMsgfrom() {
        return msgfrom;
    }

    public void setMsgfrom(int msgfrom) {
        this.msgfrom = msgfrom;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getSendDate() {
        return sendDate;
    }

    public void setSendDate(String sendDate) {
        this.sendDate = sendDate;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getGroup_YOJU() {
        return Group_YOJU;
    }

    public void setGroup_YOJU(String group_YOJU) {
        Group_YOJU = group_YOJU;
    }

    public int getGroup_type() {
        return Group_type;
    }

    public void setGroup_type(int Group_Type) {
        this.Group_type = Group_Type;
    }

    public int getMemberId() {
        return MemberId;
    }

    public void setMemberId(int memberId) {
        MemberId = memberId;
    }

    public String getFacePath() {
        return FacePath;
    }

    public void setFacePath(String facePath) {
        FacePath = facePath;
    }

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getState() {
        return state;
    }

    /**
     * Stores the raw code as given; getMessageState understands 1, 2 and -1 and treats anything
     * else as the initial state.
     */
    public void setState(int state) {
        this.state = state;
    }

    public String getFriendFacePath() {
        return friendFacePath;
    }

    public void setFriendFacePath(String friendFacePath) {
        this.friendFacePath = friendFacePath;
    }

    public MessageEvent.State getMessageState() {

        // For example, state 2 gives SENDING, -1 gives FAIL, and 0 or an unlisted code such as 5
        // falls through to INIT.
        return state == 1 ? MessageEvent.State.SUCCESS :
                state == 2 ? MessageEvent.State.SENDING :
                state == -1 ? MessageEvent.State.FAIL :
                MessageEvent.State.INIT;
    }

    /**
     * Maps SUCCESS to 1, SENDING to 2 and FAIL to -1, so a round trip through getMessageState
     * returns the same constant for these three.
     */
    public void setState(MessageEvent.State state) {

        // A null state is stored as 0, so getMessageState afterwards reads INIT.
        if (state == null) {
            this.state = 0;
        } else if (state.equals(MessageEvent.State.SUCCESS)) {
            this.state = 1;
        } else if (state.equals(MessageEvent.State.SENDING)) {
            this.state = 2;
        } else if (state.equals(MessageEvent.State.FAIL)) {
            this.state = -1;
        } else {
            // Any other constant, INIT included, is stored as 0.
            this.state = 0;
        }
    }

    @Override
    public String toString() {
        // Lists every field for logging; Group_type is printed in quotes even though it is an int.
        return "MessageChats{" +
                "Content='" + Content + "'" +
                ", sendDate='" + sendDate + "'" +
                ", isRead=" + isRead +
                ", flag=" + flag +
                ", Group_YOJU='" + Group_YOJU + "'" +
                ", MemberId=" + MemberId +
                ", FacePath='" + FacePath + "'" +
                ", NickName='" + NickName + "'" +
                ", msgfrom=" + msgfrom +
                ", group_Name='" + group_Name + "'" +
                ", Group_type='" + Group_type + "'" +
                ", group_Pic='" + group_Pic + "'" +
                ", isTop=" + isTop +
                ", id='" + id + "'" +
                ", state=" + state +
                ", friendFacePath='" + friendFacePath + "'" +
                ", myId=" + myId +
                '}';
    }
}
