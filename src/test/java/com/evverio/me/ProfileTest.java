/*
 * Edits member 1's profile through its sub-screens, each closed with MeTab.returnTo so its result
 * reaches the profile, then checks both the screen and the fields StubRunner.SERVER stores. A
 * second test checks that blank text and an already chosen hobby are refused and leave the stored
 * profile as it was; a third checks the extras the area list hands back.
 */
package com.evverio.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.evverio.R;
import com.evverio.activity.AreaActivity;
import com.evverio.support.Screens;
import com.evverio.support.StubRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Editing the profile, opened from the head of the me tab. */
@RunWith(StubRunner.class)
public class ProfileTest {

	@Test
	public void editProfile() {
		Activity info = MeTab.tap(MeTab.open("1"), R.id.into_layout);
		MeTab.waitFor(info, "林小雨");

		Activity nick = MeTab.tap(info, R.id.rl_nickname);
		MeTab.type(nick, R.id.clean, "小雨");
		nick.findViewById(R.id.save).performClick();
		MeTab.returnTo(info, nick);

		Activity sex = MeTab.tap(info, R.id.rl_sex);
		sex.findViewById(R.id.ll_man).performClick();
		sex.findViewById(R.id.btnback).performClick();
		MeTab.returnTo(info, sex);

		Activity sign = MeTab.tap(info, R.id.rl_per_sign);
		MeTab.type(sign, R.id.et_personalname, "喜欢徒步");
		sign.findViewById(R.id.save).performClick();
		MeTab.returnTo(info, sign);

		Activity emotion = MeTab.tap(info, R.id.rl_emotional);
		emotion.findViewById(R.id.ll_love).performClick();
		emotion.findViewById(R.id.btnback).performClick();
		MeTab.returnTo(info, emotion);

		info.findViewById(R.id.pre_add).performClick();
		ListView types = (ListView) popup().getContentView().findViewById(R.id.type_list);
		// Adds the hobby at list position 3; together with the removal of the first hobby below,
		// the stored ids go from [1,3] to [3,4].
		MeTab.clickItem(types, 3);

		Activity province = MeTab.tap(info, R.id.rl_esidence);
		MeTab.waitFor(province, "浙江省");
		MeTab.clickItem((ListView) province.findViewById(R.id.lv_near), 2);
		Activity city = Screens.next(province);
		MeTab.waitFor(city, "宁波市");
		MeTab.clickItem((ListView) city.findViewById(R.id.citylist), 0);
		// The city screen answers the province screen first, which then answers the profile; each
		// result must go to the screen that started it, so this order matters.
		MeTab.returnTo(province, city);
		MeTab.returnTo(info, province);

		MeTab.waitFor(info, "昵称\n小雨\n性别\n男\n个性签名\n喜欢徒步\n常居地\n杭州市\n情感状态\n恋爱中\n");
		MeTab.waitFor(info, "户外\n读书\n美食\n");
		info.findViewById(R.id.per_del).performClick();
		// A condition that is already true still idles the main looper once, letting delete mode
		// take effect before a hobby's remove button is tapped.
		Screens.waitUntil(() -> true);
		((ViewGroup) info.findViewById(R.id.gridview_add)).getChildAt(0).findViewById(R.id.textView1).performClick();

		Activity located = MeTab.tap(info, R.id.rl_esidence);
		MeTab.waitFor(located, "广东省深圳市南山区科技园");
		located.findViewById(R.id.residence_top_back).performClick();
		MeTab.returnTo(info, located);
		MeTab.waitFor(info, "常居地\n深圳市\n");
		// Fields in onServer order: the new name, sex 1 after the man row, the signature, emotion
		// 2, the located city, and hobbies [3,4].
		Screens.waitUntil(() -> onServer().equals("小雨 1 喜欢徒步 2 深圳市 [3,4]"));
	}

	@Test
	public void emptyNameOrSignatureAndRepeatedHobbyAreRefused() {
		Activity me = MeTab.open("1");
		Activity info;
		synchronized (StubRunner.SERVER.data()) {
			info = MeTab.tap(me, R.id.into_layout);
			// The open and the click both run while this thread holds the monitor of the server
			// data, so the click comes before the profile screen has its data.
			info.findViewById(R.id.per_del).performClick(); // before the profile has arrived
		}
		MeTab.waitFor(info, "户外\n读书\n");
		Activity nick = MeTab.tap(info, R.id.rl_nickname);
		MeTab.type(nick, R.id.clean, "  ");
		nick.findViewById(R.id.save).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		Activity sign = MeTab.tap(info, R.id.rl_per_sign);
		sign.findViewById(R.id.save).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		// Refused input keeps both screens open.
		assertFalse(nick.isFinishing() || sign.isFinishing());
		Activity sex = MeTab.tap(info, R.id.rl_sex);
		sex.findViewById(R.id.btnback).performClick();
		MeTab.returnTo(info, sex);
		// Leaving the sex screen without a choice keeps the stored value 0, shown as the female
		// label.
		MeTab.waitFor(info, "性别\n女\n");

		info.findViewById(R.id.pre_add).performClick();
		ListView types = (ListView) popup().getContentView().findViewById(R.id.type_list);
		Screens.waitUntil(() -> types.getAdapter() != null);
		MeTab.clickItem(types, 0);
		assertEquals("请勿重复添加", ShadowToast.getTextOfLatestToast());
		// The stored profile is unchanged from its start: sex 0, emotion 1, hobbies [1,3].
		assertEquals("林小雨 0 周末喜欢爬山和看书 1 上海市 [1,3]", onServer());
	}

	@Test
	public void anAreaPickedIsHandedBack() {
		Activity area = Screens.open(new Intent(RuntimeEnvironment.getApplication(), AreaActivity.class)
				.putExtra("ProvinceName", "浙江省").putExtra("CityName", "杭州市"));
		ListView areas = (ListView) area.findViewById(R.id.arealist);
		Screens.waitUntil(() -> areas.getAdapter() != null);
		MeTab.clickItem(areas, 1);
		assertTrue(area.isFinishing());
		// Row 1 of the district list for the given province and city comes back as id 30102 with
		// its name.
		assertEquals("30102 滨江区", shadowOf(area).getResultIntent().getStringExtra("AreaID") + " "
				+ shadowOf(area).getResultIntent().getStringExtra("AreaName"));
	}

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Member 1's profile as the stand-in keeps it. */
	private static String onServer() {
		synchronized (StubRunner.SERVER.data()) {
			JSONObject m = StubRunner.SERVER.data().getJSONArray("members").getJSONObject(0);
			return String.join(" ", m.getString("UserName"), m.getString("UserSex"), m.getString("UserSignation"),
					m.getString("UserEmotionState"), m.getString("UserAddress"), m.getString("LikeTypeIDs"));
		}
	}
}
