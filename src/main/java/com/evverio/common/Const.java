/*
 * Gathers app-wide constants in one interface. These are the SharedPreferences file name SP_NAME
 * and the string keys kept in it for login state, profile data, unread-message badges and settings
 * switches, the folder name for saved images, and the int request and result codes used with
 * startActivityForResult. Every value is fixed at compile time and copied into the classes that
 * read it, so changing one needs those classes rebuilt.
 */
package com.evverio.common;

/**
 * As interface fields, each is implicitly public static final, and a class implementing Const can
 * use them without the Const prefix.
 */
public interface Const {

	/** 保存图片的文件夹名字 */
	public static final String FILENAMEDIR = "yoju";
	/**
	 * FILENAMEDIR plus a trailing slash, ready for joining with a file name: FILE_NAME + "a.jpg"
	 * gives "yoju/a.jpg". Keep the two in step if the folder changes.
	 */
	public static final String FILE_NAME = "yoju/";
	/** SharePreference的文件名称 */
	public static final String SP_NAME = "com.youju_preference";
	/** 首次引导 */
	public static final String ISBOOT = "IS_BOOT";
	/** 登录状态key */
	public static final String State_login = "State_login";
	/** 登录用户名对应key */
	public static final String LOGIN_USERNAME = "LOGIN_USERNAME";
	/** 用户等级key */
	public static final String USER_CURRENT_GRADE = "UserCurrentGrade";
	/** 用户积分key */
	public static final String USER_INTEGRATION = "UserIntegration";
	/** 用户注册账号Key */
	public static final String USER_REGACCOUNT = "RegAccount";
	/** 头像存放地址key */
	public static final String FACE_PATH = "FACE_PATH";
	/** 用户头像key */
	public static final String USER_HEAD_PORTRAIT = "UserHeadPortrait";
	/**
	 * 用户电话
	 */
	public static final String USER_PHONE = "UserPhone";
	/**
	 * 用户昵称
	 */
	public static final String USER_PERSON = "UserName";
	
	/**
	 * 登录的类型 手机注册登录：0
	 * 
	 * 第三方注册登录 ：1
	 */
	public static final String LONGIN_TYPE = "LONGIN_TYPE";

	/**
	 * Values for the LONGIN_TYPE key: 0 for phone registration, 1 for third-party login. If stored
	 * values are read back later, renumbering these would make older entries read as the other
	 * type.
	 */
	public static final int LONGIN_TYPE_PHONE = 0;
	public static final int LONGIN_TYPE_THIRD = 1;
	
	/**
	 * QQ头像存储路径
	 */
	public static final String QQ_HEAD_PATH = "QQ_HEAD_PATH";
	

	/**
	 * 当前是否是新手 Key
	 */
	public static final String ISNOVICE = "IS_NOVICE";


	/** 聊天内容key */
	public static final String Chat_Content = "Chat_Content";
	
	/**成员的ID */
	public static final String Member_Id = "Member_Id";

	/** SP中对应好友是否需要保存到新表格的key */
	public static final String ISFRIEND = "IS_FRIEND";

	/** 红点消息中发送过来消息的类型 */
	public static final String NoReadCount = "NoReadCount";
	/** 红点客服里面发送过来的最后一条消息对应的内容的key */
	public static final String No_read_Content = "No_read_Content";
	/** 红点客服里面的发送过过来消息的昵称 */
	public static final String No_read_name = "No_read_name";
	/** 红点客服里面的发送过过来消息的头像 */
	public static final String No_read_head = "No_read_head";
	/** 红点客服里面的发送过过来消息的时间 */
	public static final String No_read_time = "No_read_time";

	// ---------------------------------------------缓存数据----------------------------------------//
	/** 是否是第一次保存数 */
	public static final String ISFIRST = "IS_FIRST";
	/** 标签咨询页面返回个数 */
	public static final String LIST_COUNT = "LIST_COUNT";
	/** 传递活动页面的名称 */
	public static final String ACTIVITY_TITLE = "ACTIVITY_TITLE";
	/** 传递活动页面的地址 */
	public static final String ACTIVITY_PATH = "ACTIVITY_path";
	/** 拍照请求码 */
	public static final int TAKE_PICTURE = 0;
	/** 位置共享设置变化的key */
	public static final String SP_LOCATION_CHANGE = "location_change";
	/** 消息推送设置变化的key */
	public static final String SP_NOTICE_CHANGE = "notice_change";

	/** 摇一摇设置变化的key */
	public static final String SP_SHAKE_CHANGE = "shake_change";
	/** 语音设置变化的key */
	public static final String SP_SOUND_CHANGE = "sound_change";

	/** 保存昵称的Key */
	public static final String NICK_NAME = "NICK_NAME";
	/** 设置消息推送的开关的key */
	public static final String NOTICE_ON_OFF = "NOTICE_ON_OFF";
	/** 设置位置共享的开关的key */
	public static final String LOCATION_ON_OFF = "LOCATION_ON_OFF";
	/** 设置语音的开关的key */
	public static final String SOUND_ON_OFF = "SOUND_ON_OFF";
	/** 设置摇一摇的开关的key */
	public static final String SHAKE_ON_OFF = "SHAKE_ON_OFF";

	/** 设置推送最后一个对应的值的内容的key */
	public static final String Send_Date = "Send_Date";
	/** 好友名称的key */
	public static final String FRIEND_NAME = "friend_name";

	// --------------------------------startActivityForResult------------------------------------//
	/** 个性签名请求码 */
	public static final int REQUESTCODE_PersonaName = 1;
	/** 情感状态请求码 */
	public static final int REQUESTCODE_Emotional = 2;
	
	/** 居住地请求码 */
	public static final int REQUESTCODE_esidence = 3;
	
	/** 积分请求码 */
	public static final int REQUESTCODE_INTEGRAL = 2;
	/** 我的优惠券请求码 */
	public static final int REQUESTCODE_COUPONS = 3;
	/** 签到领积分请求码 */
	public static final int REQUESTCODE_SIGN = 4;
	/** 奖励请求码 */
	public static final int REQUESTCODE_REWARD = 5;
	/** 预约记录 */
	public static final int REQUESTCODE_reservation = 6;
	/**
	 * Shares 1 with REQUESTCODE_PersonaName. Other shared numbers are 2 for Emotional and
	 * INTEGRAL, 3 for esidence and COUPONS, 4 for SIGN and PHOTO_REQUEST_TAKEPHOTO, 5 for REWARD
	 * and PHOTO_REQUEST_GALLERY, 6 for reservation and PHOTO_REQUEST_CUT, and 8 for SETTING and
	 * Sex. onActivityResult sees only the number, so one activity cannot tell two such requests
	 * apart.
	 */
	public static final int REQUESTCODE_RESEASE = 1;
	/** 修改头像 */
	public static final int PHOTO_REQUEST_TAKEPHOTO = 4;// 从相机获取
	/** 修改头像 */
	public static final int PHOTO_REQUEST_GALLERY = 5;// 从相册中获取

	/** 修改头像 */
	public static final int PHOTO_REQUEST_CUT = 6;// 结果
	/** 消息提醒 */
	public static final int REQUESTCODE_MESSAGE_REMIND = 7;
	/** 设置 */
	public static final int REQUESTCODE_SETTING = 8;
	/** 修改性别 */
	public static final int REQUESTCODE_Sex = 8;
	/** 修改昵称 */
	public static final int REQUESTCODE_NICKNAME = 9;

	/**
	 * Result codes start at 1, which equals Activity.RESULT_FIRST_USER, so none clash with
	 * RESULT_OK (-1) or RESULT_CANCELED (0). The first three match their request codes 1, 2 and 3.
	 */
	public static final int RESULTCODE_PersonaName = 1;
	public static final int RESULTCODE_Emotional = 2;
	public static final int RESULTCODE_esidence = 3;
	/**
	 * This group restarts at 1 and runs one below its request codes. INTEGRAL, COUPONS, SIGN and
	 * REWARD are requested with 2 to 5 but answer with 1 to 4.
	 */
	public static final int RESULTCODE_INTEGRAL = 1;
	public static final int RESULTCODE_COUPONS = 2;
	public static final int RESULTCODE_SIGN = 3;
	public static final int RESULTCODE_REWARD = 4;
	/**
	 * Result code 1 is also used by RESULTCODE_PersonaName and RESULTCODE_INTEGRAL, so the
	 * receiver needs the requestCode as well to know which screen replied.
	 */
	public static final int RESULTCODE_RESEASE = 1;
	/** 发布活动 */
	public static final int RESULTCODE_RELEASE = 9;
	
	/** 城市 */
	public static final int RESULTCODE_mCITY = 7;
	
	/** 消息提醒 */
	public static final int RESULTCODE_MESSAGE_REMIND = 6;
	/** 更多 */
	public static final int RESULTCODE_SETTING = 7;
	/** 修改性别 */
	public static final int RESULTCODE_Sex = 8;
	/** QQ */
	public static final int RESULTCODE_QQ = 8;
	/** 修改昵称 */
	public static final int RESULTCODE_NICKNAME = 9;
	/** 预约 */
	public static final int RESULTCODE_reservation = 5;
	/** 请求代表的是手机注册成功 */
	public static final int LOGIN_REGISTER_REQUEST = 2;
	/**
	 * Login requests use 2 and 3, numbers already held by
	 * REQUESTCODE_Emotional/REQUESTCODE_INTEGRAL and REQUESTCODE_esidence/REQUESTCODE_COUPONS.
	 * They stay distinct only in an activity that starts none of those.
	 */
	public static final int LOGIN_THIRD_REQUEST = 3;// 第三方登录请求码
	
	
	

}
