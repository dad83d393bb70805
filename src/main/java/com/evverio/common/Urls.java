/*
 * Names the server API pages as string constants, covering login, registration, chat, groups,
 * activities, coupons and sign-in. Each value is a bare page file name with no leading slash, so
 * appending it to a base ending in '/', as Common.ASYNHTTPREQUEST does, gives a full request
 * address, e.g. ASYNHTTPREQUEST + LOGIN. The class holds no state and no methods, and callers read
 * the fields directly. Several names share one value, such as VERIFIACTION_CODE and
 * VERIFICATIONCODE, USER_ADDGROUP and USERADDGROUP, PUTLIMITTIME and PUT_LIMITTIME, and
 * EDIT_MEMINFO and EDIT_MENINFO. Editing one of a pair leaves its twin on the old page.
 */
package com.evverio.common;

/**
 * Every field is a String compile-time constant, so javac copies its value into each class that
 * reads it rather than looking it up at run time. After a value changes here, every class using it
 * must be recompiled or it keeps the old path. USER_INTEGRATION and USER_PHONE also exist in
 * Const, where they are preference keys with different strings. Code that statically imports both
 * classes must therefore qualify them, e.g. Urls.USER_PHONE.
 */
public class Urls {
	
	/** 内容发布接口 */
	public final static String CONTENT_LISTS = "contentlists.aspx";
	/** 新版本软件下载页面 */
	public final static String EDITION = "edition.aspx";
	/** 活动信息列表的抓取 */
	public final static String ACTADDLISTS = "actaddlists.aspx";
	/**第三方登录*/
	public final static String THID_LOGIN = "checkopenid.aspx";
	/** 讲师信息列表的抓取 */
	public final static String LECTURE = "lecture.aspx";
	/** 课堂信息列表的抓取 */
	public final static String ROOM = "room.aspx";
	/** 账号异地登录 */
	public final static String LOGIN = "login.aspx";
	/** 修改备注名称和好友描述接口 */
	public final static String SET_DESCRI = "setdescri.aspx";
	/** 新闻详情 */
	public final static String CONTENT_BYID = "contentbyid.aspx";
	/** 手机注册 */
	public final static String REGISTER = "userregister.aspx";
	/** 修改活动活动点赞次数 */
	public final static String ACTIVITY_PRAISE = "putactivitypraise.aspx";
	/** 修改活动观看次数 */
	public final static String ACTIVITY_VIEW = "putactivityview.aspx";
	/** 验证验证码正确性 */
	public final static String VERIFIACTION_CODE = "verifiactioncode.aspx";
	/** 验证验证码正确性 */
	public final static String VERIFICATIONCODE = "verifiactioncode.aspx";
	/** 会员修改密码 */
	public final static String CHANGE_PASSWROD = "changepassword.aspx";
	/** 用户删除好友 */
	public final static String DELETE_FRIEND = "deletefriend.aspx";
	/** 所有朋友记录 */
	public final static String ALL_FRIENDS = "getallfriends.aspx";
	/** 地区类别展示 */
	public final static String AREA = "arealist.aspx";
	/** 扫码搜索接口 */
	public final static String SEARCH_RESULT = "searchresult.aspx";
	/** 扫码结果入场操作 */
	public final static String ENTER_RESULT = "enterresult.aspx";
	/** 活动定时推送 */
	public final static String REMIND_LIMITTIME = "remindlimittime.aspx";
	/** 发送即时聊天内容 */
	public final static String SEND_MESSAGE = "sendmsg.aspx";
	/** 获取即时聊天记录 */
	public final static String GET_CHARRECORD = "getcharrecord.aspx";
	/** 获取所有用户的聊天记录 */
	public final static String ALL_CHAR_RECORD = "getallcharrecord.aspx";
	/** 圈子聊天 */
	public final static String SEND_GROUP_RECORD = "sendgourprecord.aspx";
	/** 获取定时列表记录 */
	public final static String LIMITTIMELIST = "limittimelist.aspx";
	/** 圈子聊天记录 */
	public final static String GET_GROUP_RECORD = "getnewgrouprecord.aspx";
	/** 创建定时推送接口 */
	public final static String PUTLIMITTIME = "putlimittime.aspx";
	/** 发送系统消息提醒 */
	public final static String SYSTEM_MESSAGE = "systemmessage.aspx";
	/** 电话联想查找所有会员记录表 */
	public final static String PHONE_MEMBER_LIST = "getphonememberlist.aspx";
	/** 活动预约 */
	public final static String MEMIN_ACITIVITY = "putmeminactivity.aspx";
	/** 优惠券花费积分兑换接口 */
	public final static String USER_INTEGRATION = "userintegration.aspx";
	/** 圈子组队搜索 */
	public final static String SEARCH_GROUPS = "searchgroups.aspx";
	/** 圈子分类搜索 */
	public final static String SEARCHCHOOSE = "searchoose.aspx";
	/** 头像上传 */
	public final static String UP_LOADMEM_FACE = "uploadmemface.aspx";
	/** 获取好友列表 */
	public final static String MY_FRIEND = "myfriends.aspx";
	/** 我的关注 */
	public final static String MY_ATTENTION = "myfocus.aspx";
	/** 设置新闻阅读情况 */
	public final static String SETNEWS_READ = "setnewsread.aspx";
	/** 设置用户手机信息 */
	public final static String USER_INFORMATION = "userinformation.aspx";
	/** 设置用户推送key */
	public final static String USER_PHONE = "userphone.aspx";
	/** 用户加入圈子 */
	public final static String USER_ADDGROUP = "useraddgroup.aspx";
	/** 用户加入圈子 */
	public final static String USERADDGROUP = "useraddgroup.aspx";
	/** 申请工位 */
	public final static String APLLY_WORKSEAT = "aplyworkseat.aspx";
	/** 优惠卷首页一栏 */
	public final static String BOX_TIMES = "BoxTimes.aspx";
	/** 优惠卷首页一栏 */
	public final static String BOX_TIMES2 = "BoxTimes2.aspx";
	/** 圈子记录 */
	public final static String GETGROUP_RECORD = "getgrouprecord.aspx";
	/** 圈子详情 */
	public final static String GETGROUP_DETAIL = "getgroupdetail.aspx";
	/** 圈子类型 */
	public final static String GETGROUP_TYPE = "getgrouptype.aspx";
	/** 创建定时推送接口 */
	public final static String PUT_LIMITTIME = "putlimittime.aspx";
	/** 积分规则列表 */
	public final static String INTEGRAL_RULELIST = "integralrulelist.aspx";
	/** 检查第三方首次登录 */
	public final static String CHECK_FRIST_OPEN = "checkfirstopenid.aspx";
	/** 创建圈子 */
	public final static String CREATGROUP = "creategroup.aspx";
	/** 删除圈子 */
	public final static String DELETEGROUP = "deletegroup.aspx";
	/** 编辑圈子 */
	public final static String EDITGROUP = "editgroup.aspx";
	/** 检查注册号码是否已经注册过 */
	public final static String CHECKPHONEISMEMBER = "checkphoneismember.aspx";
	/** 我的日程 */
	public final static String MY_SCHEDULE = "myschedule.aspx";
	/** 活动类型列表展示 */
	public final static String ACTIVITY_TYPE = "activitytypelist.aspx";
	/** 活动地址 */
	public final static String ACT_ADDRESS = "getactaddress.aspx";
	/** 发起讨论 */
	public final static String CREATE_DISCUSS = "creatediscuss.aspx";
	/** 删除圈子 */
	public final static String DELETE_GROUP = "deletegroup.aspx";
	/** 编辑圈子 */
	public final static String EDIT_GROUP = "editgroup.aspx";
	/** 退出圈子 */
	public final static String EXIT_GROUP0 = "exitgroup0.aspx";
	/** 工作卡状态 */
	public final static String WEWORK_CARDSTATE = "weworkcardstate.aspx";
	/** 活动评论回复 */
	public final static String PUT_COMMENT = "putcomment.aspx";
	/** 退出圈子 */
	public final static String EXITGROUP0 = "exitgroup0.aspx";
	/** 退出圈子(no wework) */
	public final static String EXIT_GROUP1 = "exitgroup1.aspx";
	/** 我的圈子 */
	public final static String MYGROUP = "mygroup.aspx";
	/** 第三方添加好友 */
	public final static String ADD_FRIEND = "addfriend.aspx";
	/** 修改用户资料 */
	public final static String EDIT_MEMINFO = "editmeminfo.aspx";
	/**
	 * roomdefine.aspx is a separate page from ROOM's room.aspx, so these two constants are not
	 * interchangeable. The group pairs above also share values: DELETEGROUP and DELETE_GROUP,
	 * EDITGROUP and EDIT_GROUP, EXIT_GROUP0 and EXITGROUP0. EXIT_GROUP1 names a different page,
	 * exitgroup1.aspx. Search for every spelling before changing one of these paths, since callers
	 * may use either name.
	 */
	public final static String ROOM_DEFINE = "roomdefine.aspx";
	/** 定义活动页面 */
	public final static String ACTIVITY = "activity.aspx";
	/** 活动详情 */
	public final static String ACTIVITY_DETAIL = "activitydetail.aspx";
	/** 发布活动 */
	public final static String ACTIVITY_RELEASE = "releaseactivity.aspx";
	/** 修改用户资料 */
	public final static String EDIT_MENINFO = "editmeminfo.aspx";
	/** 删除类型 */
	public final static String DELETE_TYPE = "deteletype.aspx";
	/** 取消关注 */
	public final static String CANCEL_FOCUS = "cancelfocus.aspx";
	/** 关注好友 */
	public final static String FOCUS = "focus.aspx";
	/** 分页获取活动 */
	public final static String ACTIVITYBYPAGE = "activitybypage.aspx";
	/** 定时 */
	public final static String LIMIT_TIME = "limittime.aspx";
	/** 通过地区查看好友记录 */
	public final static String FRIEND_BY_WHERE = "getfriendsbywhere.aspx";
	/** 城市列表 */
	public final static String CITY = "citylist.aspx";
	/** 省份列表 */
	public final static String PROVINCE = "provincelist.aspx";
	
	/** 发送给个人消息或通知 */
	public final static String SEND_NEWS_TOUSER = "sendnewstouser.aspx";
	
	
	/**
	 * 我的粉丝
	 */
	public final static String MY_FANS = "myfans.aspx";

	/**
	 * 意见反馈
	 */
	public final static String FEEDBACK = "sumfeedback.aspx";
	
	/**
	 * 完成任务
	 */
	public final static String COMPLETETASK= "completetask.aspx";
	/**
	 * 签到规则列表
	 */
	public final static String SIGN_RULE= "signrule.aspx";
	/**
	 * 签到签退
	 */
	public final static String MEMSIGN= "memsign.aspx";
	/**
	 * 签到签退列表接口
	 */
	public final static String MEMSIGN_LIST= "memsignlist.aspx";
	/*
	 * 任务领取积分
	 * */
	public final static String MISSION = "mission.aspx";
	/**
	 * 
	 * 评论相关
	 */
	/** 活动评论回复列表 */
	public final static String COMMENT_LIST="actcommentlist.aspx";
		/** 回复回复列表*/
	public final static String COMMENT_CHILD_LIST="actcommenttwolist.aspx";
	/**
	 * 活动
	 */
	/** 场地日历 */
	public final static String PLACECAENDARS="placecalendars.aspx";
	/**
	 * The modifiers appear as static final instead of the final static order used by the other
	 * fields. Java gives both orders the same meaning, so this field is still a compile-time
	 * constant inlined into its readers. Its page differs from ACTIVITY_PRAISE's
	 * putactivitypraise.aspx, so the two name separate endpoints and a caller picks one by
	 * constant.
	 */
	public static final String CANCEL_PRAISE = "cancerdianzan.aspx";
	
	/**
	 * 圈子聊天扫码弹框
	 */
	public final static String SENDINVITATIONMSG="sendinvitationmsg.aspx";
	
	/**
	 * 群起加入扫码群的接口
	 */
	public final static String QUN_ADDGROUP="qunaddgroup.aspx";
	
	/**
	 * 获取图片轮播的信息
	 */
	public final static String BANNER_PIC_INFO="getbannerpicinfo.aspx";
}
