package com.evverio.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSONObject;
import com.evverio.PropagandaActivity;
import com.evverio.R;
import com.evverio.Storage.SpStorage;
import com.evverio.activity.AgreementActivity;
import com.evverio.activity.ChangePasswordActivity;
import com.evverio.activity.IndexActivity;
import com.evverio.activity.ModifyPwdActivity;
import com.evverio.activity.RelationAccountActivity;
import com.evverio.activity.RelationActivity;
import com.evverio.activity.SettingsActivity;
import com.evverio.login.LoginActivity;
import com.evverio.register.RegisterActivity;
import com.evverio.support.Screens;
import com.evverio.support.StubRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The account jobs, each from the Me tab's login row: register, log in, third-party login, passwords, log out. */
@RunWith(StubRunner.class)
public class AccountTest {
	private Activity main;

	@Before
	public void noThirdPartyAccounts() {
		ShareSDK.reset();
	}

	@Test
	public void logInWithPhoneAndPassword() {
		new SpStorage(RuntimeEnvironment.getApplication()).saveIsBoot(true);
		main = Screens.next(Robolectric.buildActivity(PropagandaActivity.class).setup().get());
		Activity login = loginScreen();
		type(login, R.id.login_user, "13800000001");
		type(login, R.id.login_password, "123456");
		login.findViewById(R.id.into_login).performClick();
		returnTo(login, main);
		Screens.waitUntil(() -> text(main, R.id.me_nick_name).equals("林小雨"));
		assertEquals(View.INVISIBLE, main.findViewById(R.id.me_login_text).getVisibility());
		assertEquals("1", new SpStorage(main).getUsename());
	}

	@Test
	public void loginRefusesBadInput() {
		Activity login = loginScreen();
		clickFor(login, R.id.into_login, str(R.string.phone_is_wrong));
		type(login, R.id.login_user, "13800000001");
		clickFor(login, R.id.into_login, str(R.string.phone_or_password));
		type(login, R.id.login_password, "12345");
		clickFor(login, R.id.into_login, "密码格式错误，请重新输入");
		type(login, R.id.login_password, "654321");
		clickFor(login, R.id.into_login, str(R.string.user_password_wrong));
		assertFalse(login.isFinishing() || new SpStorage(login).getLoginState());
	}

	@Test
	public void registerWithPhoneAndCode() {
		Activity login = loginScreen();
		login.findViewById(R.id.into_register).performClick();
		Activity register = Screens.next(login);
		register.findViewById(R.id.agreement).performClick();
		Activity agreement = Screens.next(register);
		assertTrue(agreement instanceof AgreementActivity);
		assertEquals("用户协议", text(agreement, R.id.title));
		fillRegister(register, "13900000009");
		clickFor(register, R.id.register2_login, "注册成功");
		returnTo(register, login);
		returnTo(login, main);
		JSONObject member = member("UserPhone", "13900000009");
		assertEquals("abc123", member.getString("PassWord"));
		assertEquals(member.getString("MemID"), new SpStorage(main).getUsename());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.me_login_text).getVisibility());
	}

	@Test
	public void registerRefusesBadInput() {
		Activity login = loginScreen();
		login.findViewById(R.id.into_register).performClick();
		Activity register = Screens.next(login);
		clickFor(register, R.id.resister1_send_code, "手机号码不能为空");
		type(register, R.id.edit_user_register2, "12345");
		clickFor(register, R.id.resister1_send_code, str(R.string.phone_is_wrong));
		type(register, R.id.edit_user_register2, "13800000001");
		clickFor(register, R.id.resister1_send_code, str(R.string.username_is_exist));
		type(register, R.id.edit_user_register2, "");
		clickFor(register, R.id.register2_login, "注册信息不能为空");
		type(register, R.id.edit_user_register2, "13900000009");
		type(register, R.id.edit_messagecode_register2, "1234");
		type(register, R.id.edit_password_register2, "12345");
		clickFor(register, R.id.register2_login, "密码格式错误，请重新输入");
		type(register, R.id.edit_password_register2, "123456");
		((CheckBox) register.findViewById(R.id.register2_check_agree)).setChecked(false);
		clickFor(register, R.id.register2_login, str(R.string.agree_clause));
		((CheckBox) register.findViewById(R.id.register2_check_agree)).setChecked(true);
		clickFor(register, R.id.register2_login, str(R.string.verification_not_code_wrong));
		register.findViewById(R.id.resister1_send_code).performClick();
		Screens.waitUntil(() -> text(register, R.id.resister1_send_code).startsWith("重新获取"));
		clickFor(register, R.id.resister1_send_code, "请倒计时结束后重试");
		type(register, R.id.edit_messagecode_register2, "0000");
		clickFor(register, R.id.register2_login, str(R.string.verification_code_wrong));
		type(register, R.id.edit_messagecode_register2, StubRunner.SERVER.smsCode("13900000009"));
		type(register, R.id.edit_user_register2, "13900000008");
		clickFor(register, R.id.register2_login, str(R.string.phone_is_not_same));
		assertNull(member("UserPhone", "13900000009"));
	}

	@Test
	public void thirdPartyFirstLoginLinksAnExistingAccount() {
		Activity login = loginScreen();
		ShareSDK.setAccount(QQ.NAME, "qq-openid-new", "QQ用户", "http://q.qlogo.example/1.png", "m", "t");
		login.findViewById(R.id.ll_qq).performClick();
		Activity register = Screens.next(login);
		assertEquals(View.VISIBLE, register.findViewById(R.id.tvrelation).getVisibility());
		register.findViewById(R.id.tvrelation).performClick();
		Activity relation = Screens.next(register);
		assertTrue(relation instanceof RelationAccountActivity);
		type(relation, R.id.login_user, "13800000001");
		type(relation, R.id.login_password, "654321");
		clickFor(relation, R.id.into_login, str(R.string.user_password_wrong));
		type(relation, R.id.login_password, "123456");
		relation.findViewById(R.id.into_login).performClick();
		returnTo(relation, register);
		returnTo(register, login);
		returnTo(login, main);
		Screens.waitUntil(() -> text(main, R.id.me_nick_name).equals("林小雨"));
		Screens.waitUntil(() -> "qq-openid-new".equals(member("MemID", 1).getString("QQ")));
		assertEquals(560 + 30, member("MemID", 1).getIntValue("UserIntegration"));
	}

	@Test
	public void thirdPartyLoginCancelled() {
		Activity login = loginScreen();
		clickFor(login, R.id.ll_qq, str(R.string.auth_cancel));
		ShareSDK.setAccount(QQ.NAME, "qq-openid-new", "QQ用户", "http://q.qlogo.example/1.png", "m", "t");
		login.findViewById(R.id.ll_qq).performClick();
		Activity register = Screens.next(login);
		register.findViewById(R.id.tvrelation).performClick();
		Activity relation = Screens.next(register);
		relation.findViewById(R.id.login_back).performClick();
		returnTo(relation, register);
		ShadowToast.reset();
		returnTo(register, login);
		assertEquals("已取消此次第三方登陆", ShadowToast.getTextOfLatestToast());
		assertFalse(new SpStorage(login).getLoginState());
	}

	@Test
	public void thirdPartyFirstLoginRegistersANewAccount() {
		Activity login = loginScreen();
		ShareSDK.setAccount(SinaWeibo.NAME, "wb-openid-new", "微博用户", "http://tva.sinaimg.example/1.jpg", "f", "t");
		login.findViewById(R.id.ll_xinlang).performClick();
		Activity register = Screens.next(login);
		fillRegister(register, "13900000007");
		clickFor(register, R.id.register2_login, "注册成功");
		returnTo(register, login);
		returnTo(login, main);
		Screens.waitUntil(() -> "wb-openid-new".equals(member("UserPhone", "13900000007").getString("Weibo")));
		assertEquals(member("UserPhone", "13900000007").getString("MemID"), new SpStorage(main).getUsename());
	}

	@Test
	public void thirdPartyReturningLoginIsDirect() {
		Activity login = loginScreen();
		ShareSDK.setAccount(Wechat.NAME, "wx-openid-30003", "微信用户", "http://wx.qlogo.example/1.png", "f", "t");
		login.findViewById(R.id.ll_weixin).performClick();
		returnTo(login, main);
		Screens.waitUntil(() -> text(main, R.id.me_nick_name).equals("王静"));
		assertEquals(1, new SpStorage(main).getLoginType());
	}

	@Test
	public void relationScreenOffersLinkOrRegister() {
		Activity relation = Robolectric.buildActivity(RelationActivity.class).setup().get();
		assertEquals("绑定账号", text(relation, R.id.title));
		relation.findViewById(R.id.ll_girl).performClick();
		Activity register = Screens.next(relation);
		assertEquals(View.VISIBLE, register.findViewById(R.id.tvrelation).getVisibility());
		relation.findViewById(R.id.ll_man).performClick();
		assertTrue(Screens.next(relation) instanceof RelationAccountActivity);
	}

	@Test
	public void resetForgottenPassword() {
		Activity login = loginScreen();
		login.findViewById(R.id.forget_password).performClick();
		Activity forgot = Screens.next(login);
		assertTrue(forgot instanceof ChangePasswordActivity);
		type(forgot, R.id.forget_name, "13800000001");
		forgot.findViewById(R.id.code).performClick();
		Screens.waitUntil(() -> text(forgot, R.id.code).startsWith("重新获取"));
		type(forgot, R.id.forget_code, StubRunner.SERVER.smsCode("13800000001"));
		forgot.findViewById(R.id.next).performClick();
		Activity modify = Screens.next(forgot);
		assertEquals(View.GONE, modify.findViewById(R.id.original_layout).getVisibility());
		type(modify, R.id.new_edit, "newpw1");
		type(modify, R.id.confirm_edit, "newpw1");
		clickFor(modify, R.id.re_password, "修改密码成功");
		assertTrue(modify.isFinishing());
		assertEquals("newpw1", member("MemID", 1).getString("PassWord"));
	}

	@Test
	public void resetPasswordRefusesBadInput() {
		Activity login = loginScreen();
		login.findViewById(R.id.forget_password).performClick();
		Activity forgot = Screens.next(login);
		clickFor(forgot, R.id.code, "请输入你的手机");
		type(forgot, R.id.forget_name, "2380000000");
		clickFor(forgot, R.id.next, "手机号码格式不正确");
		type(forgot, R.id.forget_name, "13999999999");
		clickFor(forgot, R.id.code, str(R.string.phone_not_there));
		type(forgot, R.id.forget_name, "13800000001");
		clickFor(forgot, R.id.next, "请输入验证码");
		forgot.findViewById(R.id.code).performClick();
		Screens.waitUntil(() -> text(forgot, R.id.code).startsWith("重新获取"));
		type(forgot, R.id.forget_code, "0000");
		clickFor(forgot, R.id.next, str(R.string.verification_code_wrong));
		type(forgot, R.id.forget_code, StubRunner.SERVER.smsCode("13800000001"));
		type(forgot, R.id.forget_name, "13800000002");
		clickFor(forgot, R.id.next, str(R.string.phone_is_not_same));
		assertNull(shadowOf(forgot).getNextStartedActivity());
	}

	@Test
	public void changePasswordFromSettings() {
		Activity modify = Screens.next(settingsScreen(true));
		assertTrue(modify instanceof ModifyPwdActivity);
		type(modify, R.id.original_edit, "123456");
		type(modify, R.id.new_edit, "abc1234");
		type(modify, R.id.confirm_edit, "abc1234");
		clickFor(modify, R.id.re_password, "修改密码成功");
		assertEquals("abc1234", member("MemID", 1).getString("PassWord"));
	}

	@Test
	public void changePasswordRefusesBadInput() {
		Activity settings = settingsScreen(false);
		assertEquals(View.INVISIBLE, settings.findViewById(R.id.quit).getVisibility());
		clickFor(settings, R.id.modify_layout, str(R.string.no_login));
		Activity modify = Screens.next(settingsScreen(true));
		type(modify, R.id.new_edit, "abc12");
		clickFor(modify, R.id.re_password, "请输入6-16位字母或数字组合");
		type(modify, R.id.new_edit, "abc123");
		type(modify, R.id.confirm_edit, "abc124");
		clickFor(modify, R.id.re_password, "密码不一致，请重新输入");
		type(modify, R.id.original_edit, "654321");
		type(modify, R.id.confirm_edit, "abc123");
		clickFor(modify, R.id.re_password, "旧密码输入错误");
		assertEquals("123456", member("MemID", 1).getString("PassWord"));
	}

	@Test
	public void logOutFromSettings() {
		SpStorage sp = new SpStorage(RuntimeEnvironment.getApplication());
		sp.saveUsename("1");
		sp.saveLoginState(true);
		main = Robolectric.buildActivity(IndexActivity.class).setup().get();
		main.findViewById(R.id.btnme).performClick();
		Screens.waitUntil(() -> main.findViewById(R.id.me_nick_name) != null && text(main, R.id.me_nick_name).equals("林小雨"));
		main.findViewById(R.id.layout_login_setting_into).performClick();
		Activity settings = Screens.next(main);
		assertTrue(settings instanceof SettingsActivity);
		assertEquals(View.VISIBLE, settings.findViewById(R.id.quit).getVisibility());
		settings.findViewById(R.id.quit).performClick();
		returnTo(settings, main);
		assertEquals(View.VISIBLE, main.findViewById(R.id.me_login_text).getVisibility());
		assertFalse(new SpStorage(main).getLoginState());
	}

	private Activity loginScreen() {
		if (main == null)
			main = Robolectric.buildActivity(IndexActivity.class).setup().get();
		main.findViewById(R.id.btnme).performClick();
		Screens.waitUntil(() -> main.findViewById(R.id.into_layout) != null);
		main.findViewById(R.id.into_layout).performClick();
		Activity login = Screens.next(main);
		assertTrue(login instanceof LoginActivity);
		return login;
	}

	/** Settings from the Me tab (logged in as member 1 or not); logged in, it opens the password change. */
	private Activity settingsScreen(boolean loggedIn) {
		SpStorage sp = new SpStorage(RuntimeEnvironment.getApplication());
		sp.saveUsename(loggedIn ? "1" : "0");
		sp.saveLoginState(loggedIn);
		main = Robolectric.buildActivity(IndexActivity.class).setup().get();
		main.findViewById(R.id.btnme).performClick();
		Screens.waitUntil(() -> main.findViewById(R.id.layout_login_setting_into) != null);
		main.findViewById(R.id.layout_login_setting_into).performClick();
		Activity settings = Screens.next(main);
		if (loggedIn)
			settings.findViewById(R.id.modify_layout).performClick();
		return settings;
	}

	/** Fills the register screen with the phone, a code fetched for it, a password and the agreement ticked. */
	private static void fillRegister(Activity register, String phone) {
		type(register, R.id.edit_user_register2, phone);
		register.findViewById(R.id.resister1_send_code).performClick();
		Screens.waitUntil(() -> text(register, R.id.resister1_send_code).startsWith("重新获取"));
		type(register, R.id.edit_messagecode_register2, StubRunner.SERVER.smsCode(phone));
		type(register, R.id.edit_password_register2, "abc123");
	}

	/** Waits until the screen closes and hands its result to the screen that started it. */
	private static void returnTo(Activity screen, Activity caller) {
		Screens.waitUntil(screen::isFinishing);
		shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(),
				shadowOf(screen).getResultIntent());
	}

	/** Clicks the view and waits for the toast (some come after the stand-in's answer). */
	private static void clickFor(Activity a, int id, String toast) {
		ShadowToast.reset();
		a.findViewById(id).performClick();
		Screens.waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static JSONObject member(String key, Object value) {
		synchronized (StubRunner.SERVER.data()) {
			for (Object m : StubRunner.SERVER.data().getJSONArray("members"))
				if (String.valueOf(value).equals(((JSONObject) m).getString(key)))
					return (JSONObject) m;
		}
		return null;
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}
}
