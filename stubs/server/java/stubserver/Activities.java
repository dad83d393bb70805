/*
 * Part of the backend stand-in (see StubServer): activity pages – types, lists and search,
 * details, views, praise, comments, sign-up (which puts the member in the activity's group),
 * lectures and the "enter" articles.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class Activities extends Area {
	static final String OFFICIAL_FACE = "images/official.png";

	Activities(StubServer s) {
		super(s);
		page("activitytypelist.aspx", q -> ok(table("activityTypes")));
		page("activitybypage.aspx", q -> {
			String type = str(q, "ActivityType"), mem = str(q, "MemId");
			boolean joined = str(q, "MemActivity").equals("1");
			List<JSONObject> l = newest(where("activities", a -> (type.isEmpty() || type.equals("0") || same(a.get("ActivityType"), type))
					&& (!joined || has(ids(a, "Joined"), mem))));
			return ok(items(page(l, q.getIntValue("startIndex"), q.getIntValue("endIndex"))));
		});
		page("searchresult.aspx", q -> {
			String key = str(q, "SearchName");
			return ok(items(newest(where("activities", a -> !key.isEmpty()
					&& (a.getString("ActivityTitle").contains(key) || a.getString("ActivityContent").contains(key))))));
		});
		page("searchoose.aspx", q -> ok(table("hotWords")));
		page("activitydetail.aspx", q -> {
			JSONObject a = find("activities", "ActivityId", str(q, "actId"));
			if (a == null)
				return err(1, new JSONObject());
			String mem = str(q, "MemID");
			JSONArray images = new JSONArray();
			for (Object p : ids(a, "ImageList"))
				images.add(obj("ActivityImage", p));
			Object id = a.get("ActivityId");
			return ok(obj("ActivityId", a.getIntValue("ActivityId"), "ActivityTitle", a.getString("ActivityTitle"),
					"ActivityContent", a.getString("ActivityContent"), "ActivityAddress", a.getString("ActivityAddress"),
					"ActivityDate", show(a.getString("ActivityStartTime")) + "--" + show(a.getString("ActivityEndTime")),
					"ActivityLimit", a.getIntValue("ActivityLimit"), "ActivityLimitSex", a.getIntValue("ActivitySex"),
					"Longitude", a.getDoubleValue("Longitude"), "Latitude", a.getDoubleValue("Latitude"),
					"ActivityBrowse", a.getIntValue("Views"), "ActivityJoin", ids(a, "Joined").size(), "ActivityComment", commentCount(1, id),
					"ActivityPraise", praiseCount(1, id, 0, null), "IsPraise", mem.isEmpty() ? 0 : praiseCount(1, id, 0, mem),
					"IsJoin", has(ids(a, "Joined"), mem) ? 1 : 0, "IsEnd", ended(a) ? 1 : 0, "strurl", a.getString("strurl"),
					"ActivityImageList", images));
		});
		page("putactivityview.aspx", q -> {
			JSONObject a = find("activities", "ActivityId", str(q, "ActivityId"));
			if (a == null)
				return err(1, "");
			a.put("Views", a.getIntValue("Views") + 1);
			return ok("");
		});
		page("putactivitypraise.aspx", q -> {
			String mem = str(q, "MemID"), cid = str(q, "CommentId").isEmpty() ? "0" : str(q, "CommentId");
			Object type = str(q, "typeId"), id = str(q, "ActivityId");
			if (member(mem) == null || !target(type, id, cid) || praiseCount(type, id, cid, mem) > 0)
				return err(1, "");
			table("praises").add(obj("MemID", Integer.parseInt(mem), "typeId", type, "ActivityId", Integer.parseInt(text(id)),
					"CommentId", Integer.parseInt(cid)));
			return ok("");
		});
		page("cancerdianzan.aspx", q -> {
			String mem = str(q, "MemID"), cid = str(q, "CommentId").isEmpty() ? "0" : str(q, "CommentId");
			boolean gone = remove("praises", p -> same(p.get("MemID"), mem) && same(p.get("typeId"), str(q, "typeId"))
					&& same(p.get("ActivityId"), str(q, "ActivityId")) && same(p.get("CommentId"), cid));
			return gone ? ok("") : err(1, "");
		});
		page("putcomment.aspx", q -> {
			JSONObject m = member(str(q, "MemId"));
			String content = str(q, "CommentContent"), cid = str(q, "CommentId"), type = str(q, "typeId");
			if (m == null || content.isEmpty() || !target(type, str(q, "ActivityId"), "0"))
				return err(1, "");
			if (cid.isEmpty() || cid.equals("0")) {
				table("comments").add(obj("CommentId", nextId("comments", "CommentId"), "typeId", type,
						"ActivityId", q.getIntValue("ActivityId"), "MemId", m.getIntValue("MemID"), "CommentContent", content,
						"CommentDate", now(), "CommentTwoList", new JSONArray()));
				return ok("");
			}
			JSONObject c = find("comments", "CommentId", cid);
			if (c == null)
				return err(1, "");
			ids(c, "CommentTwoList").add(obj("MemName", nick(m), "MemId", m.getString("MemID"), "CommentContent", content));
			return ok("");
		});
		page("actcommentlist.aspx", q -> ok(comments(str(q, "typeId"), str(q, "ActivityId"), str(q, "MemID"))));
		page("putmeminactivity.aspx", q -> {
			JSONObject m = member(str(q, "MemID"));
			JSONObject a = find("activities", "ActivityId", str(q, "actID"));
			if (m == null || a == null)
				return err(1, "0");
			JSONArray joined = ids(a, "Joined");
			if (has(joined, m.get("MemID")))
				return ok("3");
			if (ended(a))
				return ok("2");
			if (full(a))
				return ok("1");
			joined.add(m.getIntValue("MemID"));
			JSONObject g = group(a.get("GroupId"));
			if (g == null) {
				g = newGroup(1, a.getString("ActivityTitle") + "群", "「" + a.getString("ActivityTitle") + "」活动交流群",
						a.getString("ActivityActivityImage"), a.getString("ActivityAddress"), "1", member(a.get("Creator")));
				ids(g, "ActivityIds").add(a.getIntValue("ActivityId"));
				a.put("GroupId", g.getIntValue("gid"));
			}
			if (!has(ids(g, "Members"), m.get("MemID")))
				ids(g, "Members").add(m.getIntValue("MemID"));
			return ok(g.getString("gid"));
		});
		page("lecture.aspx", q -> {
			JSONArray out = new JSONArray();
			for (JSONObject a : where("activities", a -> a.getString("LectureHost") != null))
				out.add(obj("LectureActivityId", a.getIntValue("ActivityId"), "LectureTitle", a.getString("ActivityTitle"),
						"LectureAddress", a.getString("ActivityAddress"), "LectureContent", a.getString("ActivityContent"),
						"LectureTime", show(a.getString("ActivityStartTime")), "LecturePepCount", a.getIntValue("Views"),
						"LectureJoinCount", ids(a, "Joined").size(), "LectureMsgCount", commentCount(1, a.get("ActivityId")),
						"LecturePersonCount", full(a), "LectureActivityImage", a.getString("ActivityActivityImage"),
						"LectureDay", secondsUntil(a.getString("ActivityEndTime")), "LectureHost", a.getString("LectureHost")));
			return ok(out);
		});
		page("enterresult.aspx", q -> ok(table("enters")));

		// Named in Urls, requested by no present code: shapes follow the pages above.
		page("actaddlists.aspx", q -> {
			List<JSONObject> l = newest(rows("activities"));
			return ok(items(q.containsKey("endIndex") ? page(l, q.getIntValue("startIndex"), q.getIntValue("endIndex")) : l));
		});
		page("activity.aspx", q -> ok(items(where("activities", a -> same(a.get("ActivityId"), str(q, "ActivityId"))))));
		page("actcommenttwolist.aspx", q -> {
			JSONObject c = find("comments", "CommentId", str(q, "CommentId"));
			return c == null ? err(1, new JSONArray()) : ok(ids(c, "CommentTwoList"));
		});
		// Requested by ReleaseActivity: the addresses to pick from, and the new activity.
		page("getactaddress.aspx", q -> {
			JSONArray out = new JSONArray();
			Set<String> seen = new HashSet<>();
			for (JSONObject a : rows("activities"))
				if (seen.add(a.getString("ActivityAddress")))
					out.add(obj("Address", a.getString("ActivityAddress"), "Longitude", a.getDoubleValue("Longitude"),
							"Latitude", a.getDoubleValue("Latitude")));
			return ok(out);
		});
		page("releaseactivity.aspx", q -> {
			JSONObject m = member(str(q, "MemID"));
			if (m == null || str(q, "ActivityTitle").isEmpty())
				return err(1, "");
			try {
				when(str(q, "ActivityStartTime"));
				when(str(q, "ActivityEndTime"));
			} catch (RuntimeException e) {
				return err(1, "");
			}
			int id = nextId("activities", "ActivityId");
			String image = "";
			JSONArray images = new JSONArray();
			byte[] file = (byte[]) q.get("@file");
			if (file != null && file.length > 0) {
				image = "upload/activity/" + id + "_" + System.currentTimeMillis() + ".jpg";
				s.uploads.put(image, file);
				images.add(image);
			}
			table("activities").add(obj("ActivityId", id, "ActivityType", str(q, "ActivityType"), "ActivityTitle", str(q, "ActivityTitle"),
					"ActivityContent", str(q, "ActivityContent"), "ActivityStartTime", str(q, "ActivityStartTime"),
					"ActivityEndTime", str(q, "ActivityEndTime"), "ActivitySex", q.getIntValue("ActivitySex"),
					"ActivityAddress", str(q, "ActivityAddress"), "ActivityLimit", q.getIntValue("ActivityLimit"),
					"Creator", m.getIntValue("MemID"), "ActivityReleaseTime", now(), "ActivityActivityImage", image,
					"ImageList", images, "Longitude", q.getDoubleValue("Longitude"), "Latitude", q.getDoubleValue("Latitude"), "Views", 0,
					"Joined", new JSONArray(), "strurl", "www.app-host.example:80/share/activity.aspx?id=" + id));
			return ok(String.valueOf(id));
		});
	}

	/** A praise or comment target: typeId 1 an activity (or one of its comments); typeId 0 an offer or venue. */
	private boolean target(Object type, Object id, String cid) {
		if (!cid.equals("0"))
			return find("comments", "CommentId", cid) != null;
		if (same(type, 1))
			return find("activities", "ActivityId", id) != null;
		return find("limits", "LimitId", id) != null || find("rooms", "RoomID", id) != null;
	}

	static boolean ended(JSONObject a) {
		return when(a.getString("ActivityEndTime")).isBefore(LocalDateTime.now());
	}

	static boolean full(JSONObject a) {
		int limit = a.getIntValue("ActivityLimit");
		return limit > 0 && ids(a, "Joined").size() >= limit;
	}

	private static List<JSONObject> newest(List<JSONObject> l) {
		l.sort(Comparator.comparing((JSONObject a) -> when(a.getString("ActivityReleaseTime"))).reversed());
		return l;
	}

	/** List rows (activitybypage, searchresult). */
	private JSONArray items(List<JSONObject> l) {
		JSONArray out = new JSONArray();
		for (JSONObject a : l) {
			JSONObject m = member(a.get("Creator"));
			Object id = a.get("ActivityId");
			out.add(obj("ActivityId", a.getIntValue("ActivityId"), "ActivityType", a.getString("ActivityType"),
					"ActivityTitle", a.getString("ActivityTitle"), "ActivityContent", a.getString("ActivityContent"),
					"ActivityStartTime", show(a.getString("ActivityStartTime")), "ActivityEndTime", show(a.getString("ActivityEndTime")),
					"ActivitySex", a.getIntValue("ActivitySex"), "ActivityAddress", a.getString("ActivityAddress"),
					"ActivityPepCount", String.valueOf(a.getIntValue("Views")), "ActivityJoinCount", String.valueOf(ids(a, "Joined").size()),
					"ActivityMsgCount", String.valueOf(commentCount(1, id)), "ActivityName", nick(m),
					"ActivityReleaseTime", show(a.getString("ActivityReleaseTime")), "ActivityImage", m == null ? OFFICIAL_FACE : face(m),
					"ActivityActivityImage", a.getString("ActivityActivityImage"), "ActivityPersonCount", full(a),
					"ActivityDay", String.valueOf(Math.max(0, ChronoUnit.DAYS.between(LocalDateTime.now(), when(a.getString("ActivityEndTime")))))));
		}
		return out;
	}
}
