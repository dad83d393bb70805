/*
 * Part of the backend stand-in (see StubServer): limited-time offers, venues with their calendars
 * and time slots, work seats, the member's bookings, and the misc pages (banners, articles,
 * version, feedback, provinces / cities / areas).
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

final class Venues extends Area {
	private static final String[] WEEK = { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };

	Venues(StubServer s) {
		super(s);
		page("limittimelist.aspx", q -> {
			JSONArray out = new JSONArray();
			for (JSONObject o : where("limits", o -> when(o.getString("LimitEnd")).isAfter(LocalDateTime.now()))) {
				boolean begun = begun(o);
				JSONArray images = new JSONArray();
				for (Object p : ids(o, "LimitImages"))
					images.add(obj("LimitImage", p));
				out.add(obj("LimitId", o.getIntValue("LimitId"), "LimitTimeList", images, "LimitTitle", o.getString("LimitTitle"),
						"LimitPrice", o.getString("LimitPrice"), "LimitPointsCheck", o.getString("LimitPointsCheck"),
						"LimitUseTime", o.getString("LimitUseTime"), "LimitIsBegin", begun, "LimitStartTime", show(o.getString("LimitStart")),
						"LimitTotal", o.getString("LimitTotal"), "LimitCurrent", o.getString("LimitCurrent"),
						"LimitLeaveTime", (int) secondsUntil(o.getString(begun ? "LimitEnd" : "LimitStart"))));
			}
			return ok(out);
		});
		page("limittime.aspx", q -> {
			JSONObject o = find("limits", "LimitId", str(q, "YoclubID"));
			if (o == null)
				return err(1, new JSONArray());
			String mem = str(q, "MemberId");
			boolean booked = !where("schedules", b -> same(b.get("LimitId"), o.get("LimitId")) && same(b.get("MemID"), mem)).isEmpty();
			JSONArray out = new JSONArray();
			out.add(obj("LimitId", o.getIntValue("LimitId"), "LimitTitle", o.getString("LimitTitle"), "LimitContent", o.getString("LimitContent"),
					"LimitAddress", o.getString("LimitAddress"), "LimitUseTime", o.getString("LimitUseTime"),
					"LimitLeaveTime", (int) secondsUntil(o.getString("LimitEnd")), "LimitPrice", o.getString("LimitPrice"),
					"LimitPointsCheck", o.getString("LimitPointsCheck"), "LimitCurrent", o.getIntValue("LimitCurrent"),
					"LimitTotal", o.getIntValue("LimitTotal"), "LimitIsAppointment", booked ? 1 : 0,
					"LimitCommentList", comments(0, o.get("LimitId"), mem)));
			return ok(out);
		});
		page("remindlimittime.aspx", q -> {
			String mem = str(q, "memid"), id = str(q, "actid");
			if (member(mem) == null || find("limits", "LimitId", id) == null)
				return err(1, "2");
			if (find2("reminders", mem, id) != null)
				return ok("1");
			table("reminders").add(obj("from", Integer.parseInt(mem), "to", Integer.parseInt(id)));
			return ok("0");
		});
		page("putlimittime.aspx", q -> {
			JSONObject m = member(str(q, "MemberId"));
			JSONObject o = find("limits", "LimitId", str(q, "YoclubID"));
			int pts = q.getIntValue("PointsNum");
			if (m == null || o == null || !begun(o) || o.getIntValue("LimitCurrent") <= 0 || pts < 0 || pts > m.getIntValue("UserIntegration")
					|| !where("schedules", b -> same(b.get("LimitId"), o.get("LimitId")) && same(b.get("MemID"), m.get("MemID"))).isEmpty())
				return err(1, "");
			o.put("LimitCurrent", o.getIntValue("LimitCurrent") - 1);
			table("schedules").add(obj("MemID", m.getIntValue("MemID"), "Id", 1, "LimitId", o.getIntValue("LimitId"),
					"ScheduleSite", o.getString("LimitTitle"), "ScheduleTime", o.getString("LimitUseTime"),
					"ScheduleMoney", str(q, "UserCost"), "ScheduleMark", pts, "ScheduleKaweiNo", "", "ScheduleState", 1,
					"ScheduleImage", ids(o, "LimitImages").isEmpty() ? "" : ids(o, "LimitImages").getString(0),
					"UserPhone", str(q, "UserPhone"), "Until", o.getString("LimitEnd")));
			if (pts > 0)
				points(m, pts, 0, "积分抵扣：" + o.getString("LimitTitle"));
			return ok("");
		});
		page("room.aspx", q -> {
			JSONArray out = new JSONArray();
			for (JSONObject r : where("rooms", r -> same(r.get("relateType"), str(q, "relateType")))) {
				JSONArray sizes = new JSONArray();
				for (Object z : ids(r, "RoomSizeList")) {
					JSONObject size = (JSONObject) z;
					sizes.add(obj("RoomSizeID", size.getString("RoomSizeID"), "RoomSize", size.getString("RoomSize"),
							"RoomSizeImage", size.getString("RoomSizeImage")));
				}
				out.add(obj("RoomID", r.getString("RoomID"), "RoomContent", r.getString("RoomContent"), "RoomAddress", r.getString("RoomAddress"),
						"RoomSizeList", sizes, "LimitCommentList", comments(0, r.get("RoomID"), "")));
			}
			return ok(out);
		});
		page("placecalendars.aspx", q -> {
			JSONArray out = new JSONArray();
			for (int i = 0; i < 7; i++) {
				LocalDate d = LocalDate.now().plusDays(i);
				String label = i == 0 ? "今天" : i == 1 ? "明天" : WEEK[d.getDayOfWeek().getValue() - 1];
				out.add(obj("DateName", label + d.format(DateTimeFormatter.ofPattern("MM-dd"))));
			}
			return ok(out);
		});
		page("BoxTimes.aspx", q -> slots(str(q, "BoxId"), str(q, "ReserveDate"), true));
		page("BoxTimes2.aspx", q -> slots(str(q, "BoxId"), str(q, "ReserveDate"), false));
		page("weworkcardstate.aspx", q -> {
			JSONArray out = new JSONArray();
			for (JSONObject seat : rows("seats"))
				out.add(obj("SeaetName", seat.getString("SeaetName"), "SeaetState", seat.getIntValue("MemID") > 0 ? "1" : "0"));
			return ok(out);
		});
		page("aplyworkseat.aspx", q -> {
			JSONObject m = member(str(q, "MemID"));
			JSONObject seat = find("seats", "SeaetName", str(q, "SeatNo"));
			if (m == null)
				return err(1, "");
			if (find("seats", "MemID", m.get("MemID")) != null)
				return ok("2");
			if (seat == null || seat.getIntValue("MemID") > 0)
				return ok("0");
			seat.put("MemID", m.getIntValue("MemID"));
			table("schedules").add(obj("MemID", m.getIntValue("MemID"), "Id", 7, "ScheduleSite", "共享办公区",
					"ScheduleTime", LocalDate.now().toString(), "ScheduleMoney", 0, "ScheduleMark", 0, "ScheduleKaweiNo", seat.getString("SeaetName"),
					"ScheduleState", 2, "ScheduleImage", "", "UserPhone", str(q, "Mobile"), "Until", "+30"));
			return ok("1");
		});
		page("myschedule.aspx", q -> {
			String state = str(q, "State");
			JSONArray out = new JSONArray();
			for (JSONObject b : where("schedules", b -> same(b.get("MemID"), str(q, "MemID")))) {
				boolean past = day(b.getString("Until")).isBefore(LocalDate.now()) || b.getIntValue("ScheduleState") == 3;
				if (state.equals("4") ? past : !past && b.getIntValue("ScheduleState") == (state.equals("1") ? 2 : 1))
					out.add(obj("Id", b.getIntValue("Id"), "ScheduleSite", b.getString("ScheduleSite"), "ScheduleTime", scheduleTime(b.getString("ScheduleTime")),
							"ScheduleMoney", b.get("ScheduleMoney"), "ScheduleMark", b.get("ScheduleMark"),
							"ScheduleKaweiNo", b.getString("ScheduleKaweiNo"), "ScheduleState", b.getIntValue("ScheduleState"),
							"ScheduleImage", b.getString("ScheduleImage")));
			}
			return ok(out);
		});
		// OrderEnsureActivity: book a slot; ErrorCode 0 = booked, 1 = refused (taken, unknown, points short).
		page("roomdefine.aspx", q -> {
			JSONObject m = member(str(q, "MemberId"));
			String slot = str(q, "BoxTimeId"), date = str(q, "ReserveDate");
			int pts = q.getIntValue("PointsNum");
			if (m == null || slot.length() < 3 || date.isEmpty() || pts < 0 || pts > m.getIntValue("UserIntegration"))
				return err(1, "");
			JSONObject box = box(slot.substring(0, slot.length() - 2));
			JSONObject time = find("boxTimes", "No", Integer.parseInt(slot.substring(slot.length() - 2)));
			if (box == null || time == null)
				return err(1, "");
			LocalDate d = LocalDate.parse(date, DateTimeFormatter.ofPattern("yyyy-M-d"));
			if (booked(slot, d))
				return err(1, "");
			table("roomBookings").add(obj("BoxTimeId", slot, "ReserveDate", d.toString(), "MemberId", m.getIntValue("MemID")));
			table("schedules").add(obj("MemID", m.getIntValue("MemID"), "Id", same(box.get("relateType"), 5) ? 5 : 3,
					"ScheduleSite", box.getString("Name"), "ScheduleTime", d + " " + time.getString("RoomScheSTime") + "-" + time.getString("RoomScheETime"),
					"ScheduleMoney", str(q, "UserCost"), "ScheduleMark", pts, "ScheduleKaweiNo", "",
					"ScheduleState", 1, "ScheduleImage", box.getString("Image"), "UserPhone", str(q, "UserPhone"), "Until", d.toString()));
			if (pts > 0)
				points(m, pts, 0, "积分抵扣：" + box.getString("Name"));
			return ok("");
		});

		page("getbannerpicinfo.aspx", q -> {
			JSONObject b = db.getJSONObject("banners").getJSONObject(str(q, "picAddress"));
			return ok(b == null ? new JSONObject() : b);
		});
		page("contentlists.aspx", q -> ok(where("contents", c -> same(c.get("Type"), str(q, "Type")))));
		page("contentbyid.aspx", q -> {
			JSONObject c = find("contents", "contId", str(q, "contId"));
			return c == null ? err(1, new JSONObject()) : ok(c);
		});
		page("edition.aspx", q -> ok(db.getJSONObject("edition")));
		page("sumfeedback.aspx", q -> {
			if (str(q, "Content").isEmpty())
				return err(1, "");
			table("feedbacks").add(obj("MemID", str(q, "MemID"), "Content", str(q, "Content"), "Phone", str(q, "Phone"), "Date", now()));
			return ok("");
		});
		page("provincelist.aspx", q -> {
			JSONArray out = new JSONArray();
			for (JSONObject p : rows("provinces"))
				out.add(obj("ProvinceID", p.getIntValue("ProvinceID"), "ProvinceName", p.getString("ProvinceName")));
			return ok(out);
		});
		page("citylist.aspx", q -> {
			JSONArray out = new JSONArray();
			for (JSONObject c : cities(str(q, "ProvinceName")))
				out.add(obj("CityID", c.getIntValue("CityID"), "CityName", c.getString("CityName")));
			return ok(out);
		});
		page("arealist.aspx", q -> {
			for (JSONObject c : cities(str(q, "ProvinceName")))
				if (same(c.get("CityName"), str(q, "CityName")))
					return ok(ids(c, "Areas"));
			return ok(new JSONArray());
		});
	}

	/** "+N 18:00-22:00" (days from today) shows as a date; other text as it is. */
	private static String scheduleTime(String t) {
		if (!t.matches("[+-]\\d+.*"))
			return t;
		int sp = t.indexOf(' ');
		return day(sp < 0 ? t : t.substring(0, sp)) + (sp < 0 ? "" : t.substring(sp));
	}

	private static boolean begun(JSONObject o) {
		return !when(o.getString("LimitStart")).isAfter(LocalDateTime.now());
	}

	private List<JSONObject> cities(String province) {
		JSONObject p = find("provinces", "ProvinceName", province);
		return p == null ? List.of() : p.getJSONArray("Cities").toJavaList(JSONObject.class);
	}

	/** A bookable box: a room size (relateType 1 and 5) or a room without sizes, with Name, Price, Points, Image. */
	private JSONObject box(String id) {
		for (JSONObject r : rows("rooms")) {
			if (same(r.get("RoomID"), id) && ids(r, "RoomSizeList").isEmpty())
				return obj("relateType", r.get("relateType"), "Name", r.getString("RoomName"), "Price", r.get("Price"), "Points", r.get("Points"),
						"Image", r.getString("RoomImage"));
			for (Object z : ids(r, "RoomSizeList")) {
				JSONObject size = (JSONObject) z;
				if (same(size.get("RoomSizeID"), id))
					return obj("relateType", r.get("relateType"), "Name", r.getString("RoomName") + " " + size.getString("RoomSize"),
							"Price", size.get("Price"), "Points", size.get("Points"), "Image", size.getString("RoomSizeImage"));
			}
		}
		return null;
	}

	private boolean booked(String slot, LocalDate d) {
		return !where("roomBookings", b -> same(b.get("BoxTimeId"), slot) && day(b.getString("ReserveDate")).equals(d)).isEmpty();
	}

	/** Slots of a box on a day; BoxTimeId = box id followed by the two-digit slot number. */
	private Reply slots(String boxId, String date, boolean sized) {
		JSONObject box = box(boxId);
		if (box == null || date.isEmpty())
			return sized ? err(1, "") : ok(new JSONArray());
		LocalDate d = LocalDate.parse(date, DateTimeFormatter.ofPattern("yyyy-M-d"));
		JSONArray out = new JSONArray();
		for (JSONObject t : rows("boxTimes")) {
			String slot = boxId + String.format("%02d", t.getIntValue("No"));
			out.add(obj("BoxTimeId", slot, "RoomScheCost", box.getString("Price"), "RoomScheSTime", t.getString("RoomScheSTime"),
					"RoomScheETime", t.getString("RoomScheETime"), "RoomScheMark", box.get("Points"),
					"RoomScheState", booked(slot, d) ? 1 : 2));
		}
		return ok(out);
	}
}
