package com.evverio.login;

/**
 * 注册用户信息
 */
public class UserInfo {
}
