/*
 * Part of the backend stand-in (see StubServer): account pages (register, SMS codes, login,
 * third-party binds, profile) and points pages (tasks, sign-in, points log).
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

final class Accounts extends Area {
	private static final String[] OPEN_COLUMNS = { "QQ", "WeChat", "Weibo" };
	private static final String[] COLUMNS = { null, "UserName", "UserSex", "UserSignation", "UserAddress", "UserEmotionState",
			"UserPhone", "QQ", "WeChat", "Weibo" };
	private final Random random = new Random();

	Accounts(StubServer s) {
		super(s);
		page("userregister.aspx", q -> {
			String phone = str(q, "UserPhone"), pw = str(q, "PassWord");
			if (find("members", "UserPhone", phone) != null)
				return ok("0");
			if (phone.isEmpty() || pw.isEmpty())
				return ok("2");
			int id = nextId("members", "MemID");
			table("members").add(obj("MemID", id, "UserPhone", phone, "PassWord", pw, "RegAccount", String.valueOf(100000 + id),
					"UserName", "", "UserSex", "", "UserSignation", "", "UserAddress", "", "UserEmotionState", "",
					"UserHeadPortrait", "", "UserIntegration", 0, "UserCurrentExp", 0, "QQ", "", "WeChat", "", "Weibo", "",
					"LikeTypeIDs", new JSONArray(), "RegDate", now()));
			return ok("1");
		});
		page("checkphoneismember.aspx", q -> ok(find("members", "UserPhone", str(q, "Phones")) != null ? "1" : "0"));
		page("verifiactioncode.aspx", q -> ok(sms(str(q, "phone"))));
		page("userphone.aspx", q -> ok(find("members", "UserPhone", str(q, "phone")) == null ? "1" : sms(str(q, "phone"))));
		page("changepassword.aspx", q -> {
			int type = q.getIntValue("type");
			JSONObject m = type == 1 ? member(str(q, "MemID")) : null;
			if (m == null)
				m = find("members", "UserPhone", str(q, "tel"));
			if (m == null)
				return err(1, "");
			if (type == 1 && !m.getString("PassWord").equals(str(q, "Old")))
				return ok("1");
			if (!str(q, "NewPw").equals(str(q, "ReNewPw")))
				return ok("2");
			m.put("PassWord", str(q, "NewPw"));
			return ok("0");
		});
		page("login.aspx", q -> {
			JSONObject m = find("members", "UserPhone", str(q, "username"));
			if (m == null || !m.getString("PassWord").equals(str(q, "password")))
				return err(1, new JSONObject());
			return ok(obj("MemID", m.getString("MemID")));
		});
		page("checkfirstopenid.aspx", q -> ok(byOpenId(q) == null ? "0" : "1"));
		page("checkopenid.aspx", q -> {
			JSONObject m = byOpenId(q);
			return m == null ? err(1, "") : ok(m.getString("MemID"));
		});
		page("editmeminfo.aspx", q -> {
			JSONObject m = member(str(q, "MemID"));
			int col = q.getIntValue("ColumnId");
			String value = str(q, "ColumnValue");
			if (m == null || col < 1 || col >= COLUMNS.length)
				return err(1, "");
			if (col >= 6 && !value.isEmpty()) {
				JSONObject other = find("members", COLUMNS[col], value);
				if (other != null && other != m)
					return err(1, "");
			}
			m.put(COLUMNS[col], value);
			return ok("");
		});
		page("uploadmemface.aspx", q -> {
			JSONObject m = member(str(q, "MemID"));
			byte[] file = (byte[]) q.get("@file");
			if (m == null || file == null || file.length == 0)
				return ok("0");
			String name = q.getString("@fileName");
			String path = "upload/head/" + m.getString("MemID") + "_" + System.currentTimeMillis()
					+ (name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg");
			s.uploads.put(path, file);
			m.put("UserHeadPortrait", path);
			return ok("1");
		});
		page("userinformation.aspx", q -> {
			JSONObject m = member(str(q, "To_MemberId"));
			return m == null ? err(1, new JSONObject()) : ok(information(m, str(q, "MemberId")));
		});
		page("deteletype.aspx", q -> {
			JSONObject m = member(str(q, "MemID"));
			String type = str(q, "LikeTypeIDs");
			if (m == null || find("activityTypes", "ActivityTypeID", type) == null)
				return err(1, "");
			JSONArray likes = ids(m, "LikeTypeIDs");
			likes.removeIf(o -> same(o, type));
			if (str(q, "Edit").equals("0"))
				likes.add(Integer.parseInt(type));
			return ok("");
		});

		page("mission.aspx", q -> {
			JSONObject m = member(str(q, "MemID"));
			JSONObject r = obj("EMissionList", new JSONArray(), "OMissionList", new JSONArray());
			if (m == null)
				return err(1, r);
			int[] n = new int[4];
			for (JSONObject t : rows("missions")) {
				String k = t.getString("Kind");
				int state = done(m, t) ? 1 : 0;
				r.getJSONArray(k + "MissionList").add(obj(k + "MissionID", t.getIntValue("ID"), k + "MissionState", state,
						k + "MissionImage", t.getString("Image"), k + "MissionTitle", t.getString("Title"), k + "MissionMark", t.getIntValue("Mark")));
				int i = k.equals("E") ? 0 : 2;
				n[i] += state;
				n[i + 1]++;
			}
			r.put("EMSNum", n[0]);
			r.put("EMTNum", n[1]);
			r.put("OMSNum", n[2]);
			r.put("OMTNum", n[3]);
			return ok(r);
		});
		page("completetask.aspx", q -> {
			JSONObject m = member(str(q, "MemID"));
			JSONObject t = find("missions", "ID", str(q, "TaskID"));
			if (m == null || t == null)
				return err(1, "0");
			if (done(m, t))
				return ok("0");
			table("taskDone").add(obj("MemID", m.getIntValue("MemID"), "TaskID", t.getIntValue("ID"), "Day", LocalDate.now().toString()));
			points(m, t.getIntValue("Mark"), 1, "完成任务：" + t.getString("Title"));
			return ok("1");
		});
		page("memsignlist.aspx", q -> {
			JSONObject m = member(str(q, "MemID"));
			if (m == null)
				return err(1, obj("SignDaysList", new JSONArray()));
			List<JSONObject> streak = streak(m);
			boolean today = !streak.isEmpty() && day(streak.get(streak.size() - 1).getString("Day")).equals(LocalDate.now());
			JSONArray days = new JSONArray();
			for (JSONObject d : streak.subList(Math.max(0, streak.size() - 7), streak.size()))
				days.add(obj("SignNum", d.getString("Points")));
			return ok(obj("SignMark", m.getString("UserIntegration"), "SignState", today ? "1" : "0",
					"SignPoints", String.valueOf(signPoints(streak.size())), "SignDaysList", days));
		});
		page("memsign.aspx", q -> {
			JSONObject m = member(str(q, "MemID"));
			if (m == null)
				return err(1, "0");
			List<JSONObject> streak = streak(m);
			if (!streak.isEmpty() && day(streak.get(streak.size() - 1).getString("Day")).equals(LocalDate.now()))
				return err(1, "0");
			int p = signPoints(streak.size());
			table("signs").add(obj("MemID", m.getIntValue("MemID"), "Day", LocalDate.now().toString(), "Points", p));
			points(m, p, 1, "每日签到");
			return ok("1");
		});
		page("signrule.aspx", q -> ok(table("signRules")));
		page("integralrulelist.aspx", q -> ok(table("integralRules")));
		page("userintegration.aspx", q -> {
			List<JSONObject> log = where("integration", r -> same(r.get("MemID"), str(q, "MemID")));
			Collections.reverse(log);
			return ok(log);
		});
	}

	private String sms(String phone) {
		if (!phone.matches("1\\d{10}"))
			return "2";
		String code = String.valueOf(1000 + random.nextInt(9000));
		s.smsCodes.put(phone, code);
		if (StubServer.log)
			System.out.println("SMS to " + phone + ": " + code);
		return code;
	}

	private JSONObject byOpenId(JSONObject q) {
		int type = q.getIntValue("Type");
		String id = str(q, "OpenId");
		return type < 0 || type > 2 || id.isEmpty() ? null : find("members", OPEN_COLUMNS[type], id);
	}

	private JSONObject information(JSONObject m, String viewer) {
		int exp = m.getIntValue("UserCurrentExp");
		JSONObject level = null;
		for (JSONObject l : rows("levels"))
			if (level == null && exp < l.getIntValue("ExpEnd"))
				level = l;
		if (level == null)
			level = (JSONObject) table("levels").get(table("levels").size() - 1);
		JSONArray release = new JSONArray(), join = new JSONArray(), likes = new JSONArray();
		for (JSONObject a : rows("activities")) {
			if (same(a.get("Creator"), m.get("MemID")))
				release.add(obj("ReleaseActivityImage", a.getString("ActivityActivityImage"), "ReleaseActivityTitle", a.getString("ActivityTitle"),
						"ReleaseDate", show(a.getString("ActivityReleaseTime"))));
			if (has(ids(a, "Joined"), m.get("MemID")))
				join.add(obj("JoinActivityImage", a.getString("ActivityActivityImage"), "JoinActivityTitle", a.getString("ActivityTitle"),
						"JoinDate", show(a.getString("ActivityStartTime"))));
		}
		for (Object t : ids(m, "LikeTypeIDs")) {
			JSONObject type = find("activityTypes", "ActivityTypeID", t);
			if (type != null)
				likes.add(obj("LikeTypeID", type.getString("ActivityTypeID"), "LikeType", type.getString("ActivityTypeName")));
		}
		JSONObject r = obj("MemID", m.getString("MemID"), "RegAccount", m.getString("RegAccount"), "UserName", m.getString("UserName"),
				"UserPhone", m.getString("UserPhone"), "UserHeadPortrait", m.getString("UserHeadPortrait"),
				"UserSex", m.getString("UserSex"), "UserSignation", m.getString("UserSignation"), "UserAddress", m.getString("UserAddress"),
				"UserEmotionState", m.getString("UserEmotionState"), "UserIntegration", m.getString("UserIntegration"),
				"UserCurrentGrade", level.getString("GradeImage"), "levelName", level.getString("levelName"),
				"UserCurrentExp", exp, "UserCurrentGradeEnd", level.getIntValue("ExpEnd"),
				"ReleaseActivityCount", String.valueOf(release.size()), "JoinActivityCount", String.valueOf(join.size()),
				"ReleaseList", release, "JoinList", join, "LikeTypeList", likes);
		if (!viewer.isEmpty() && !viewer.equals("0")) {
			JSONObject remark = find2("remarks", viewer, m.get("MemID"));
			r.put("Isfocus", follows(viewer, m.get("MemID")) ? 0 : 1);
			r.put("IsFirends", friends(viewer, m.get("MemID")));
			r.put("Descri", remark == null ? "" : remark.getString("Descri"));
		}
		return r;
	}

	private boolean done(JSONObject m, JSONObject task) {
		boolean daily = task.getString("Kind").equals("E");
		return !where("taskDone", r -> same(r.get("MemID"), m.get("MemID")) && same(r.get("TaskID"), task.get("ID"))
				&& (!daily || day(r.getString("Day")).equals(LocalDate.now()))).isEmpty();
	}

	/** The member's sign-ins of the current run of days (ending today or yesterday), oldest first. */
	private List<JSONObject> streak(JSONObject m) {
		List<JSONObject> signs = where("signs", r -> same(r.get("MemID"), m.get("MemID")));
		Set<LocalDate> days = new HashSet<>();
		for (JSONObject r : signs)
			days.add(day(r.getString("Day")));
		LocalDate d = days.contains(LocalDate.now()) ? LocalDate.now() : LocalDate.now().minusDays(1);
		List<JSONObject> out = new ArrayList<>();
		while (days.contains(d)) {
			for (JSONObject r : signs)
				if (day(r.getString("Day")).equals(d)) {
					out.add(0, r);
					break;
				}
			d = d.minusDays(1);
		}
		return out;
	}

	/** Points of the next sign-in after a run of n days: the rule of day n+1, the last rule from day 7 on. */
	private int signPoints(int n) {
		JSONArray rules = table("signRules");
		return ((JSONObject) rules.get(Math.min(n, rules.size() - 1))).getIntValue("SignMark");
	}
}
