/*
 * Part of the backend stand-in (see StubServer): what the page handlers of every area share –
 * the reply envelope, table lookups, paging, dates, points and queued chat records.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

abstract class Area {
	interface Page {
		Reply answer(JSONObject q);
	}

	static final class Reply {
		final int code;
		final String message;
		final Object result;

		Reply(int code, String message, Object result) {
			this.code = code;
			this.message = message;
			this.result = result;
		}
	}

	/** Wire key of a group id (the app's own spelling); chat records spell it with a capital G. */
	static final String GID = "group_YOJU";
	static final String CHAT_GID = "G" + GID.substring(1);

	static final DateTimeFormatter MINUTES = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	static final DateTimeFormatter SECONDS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	final StubServer s;
	final JSONObject db;

	Area(StubServer s) {
		this.s = s;
		this.db = s.data();
	}

	void page(String name, Page p) {
		s.pages.put(name, p);
	}

	static Reply ok(Object result) {
		return new Reply(0, "", result);
	}

	static Reply err(int code, Object result) {
		return new Reply(code, "", result);
	}

	static Reply reply(int code, String message, Object result) {
		return new Reply(code, message, result);
	}

	// ---- tables ----

	JSONArray table(String name) {
		JSONArray a = db.getJSONArray(name);
		if (a == null) {
			a = new JSONArray();
			db.put(name, a);
		}
		return a;
	}

	List<JSONObject> rows(String name) {
		return where(name, r -> true);
	}

	List<JSONObject> where(String name, Predicate<JSONObject> p) {
		List<JSONObject> out = new ArrayList<>();
		for (Object o : table(name))
			if (p.test((JSONObject) o))
				out.add((JSONObject) o);
		return out;
	}

	JSONObject find(String name, String key, Object value) {
		for (JSONObject r : rows(name))
			if (same(r.get(key), value))
				return r;
		return null;
	}

	/** Removes the rows matching p; true if any went. */
	boolean remove(String name, Predicate<JSONObject> p) {
		return table(name).removeIf(o -> p.test((JSONObject) o));
	}

	int nextId(String name, String key) {
		int max = 0;
		for (JSONObject r : rows(name))
			max = Math.max(max, r.getIntValue(key));
		return max + 1;
	}

	JSONObject member(Object id) {
		return id == null || text(id).isEmpty() ? null : find("members", "MemID", id);
	}

	JSONObject group(Object id) {
		return find("groups", "gid", id);
	}

	/** Ids and codes arrive as text or numbers; they are compared as text. */
	static boolean same(Object a, Object b) {
		return a != null && b != null && text(a).equals(text(b));
	}

	static String text(Object o) {
		return o == null ? "" : String.valueOf(o).trim();
	}

	static String str(JSONObject q, String key) {
		return text(q.get(key));
	}

	static boolean has(JSONArray a, Object v) {
		for (Object o : a)
			if (same(o, v))
				return true;
		return false;
	}

	static JSONArray ids(JSONObject row, String key) {
		JSONArray a = row.getJSONArray(key);
		if (a == null) {
			a = new JSONArray();
			row.put(key, a);
		}
		return a;
	}

	static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2)
			o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	/** Items startIndex..endIndex, 1-based inclusive. */
	static <T> List<T> page(List<T> all, int start, int end) {
		int from = Math.max(start, 1) - 1, to = Math.min(end, all.size());
		return from >= to ? new ArrayList<>() : new ArrayList<>(all.subList(from, to));
	}

	// ---- dates: data rows may hold "yyyy-MM-dd HH:mm" or "+N HH:mm" / "-N" (days from today) ----

	static LocalDateTime when(String s) {
		s = text(s);
		if (s.startsWith("+") || s.startsWith("-")) {
			String[] p = s.split(" ");
			LocalDateTime t = LocalDate.now().plusDays(Integer.parseInt(p[0])).atStartOfDay();
			if (p.length > 1)
				t = t.plusHours(Integer.parseInt(p[1].substring(0, 2))).plusMinutes(Integer.parseInt(p[1].substring(3, 5)));
			return t;
		}
		return s.length() <= 10 ? LocalDate.parse(s).atStartOfDay() : LocalDateTime.parse(s.substring(0, 16), MINUTES);
	}

	static String show(String s) {
		return when(s).format(MINUTES);
	}

	static LocalDate day(String s) {
		return when(s).toLocalDate();
	}

	static String now() {
		return LocalDateTime.now().format(MINUTES);
	}

	static long secondsUntil(String s) {
		return Math.max(0, ChronoUnit.SECONDS.between(LocalDateTime.now(), when(s)));
	}

	// ---- members ----

	static String nick(JSONObject m) {
		return m == null ? "" : m.getString("UserName");
	}

	static String face(JSONObject m) {
		return m == null ? "" : m.getString("UserHeadPortrait");
	}

	/** Adds (or with type 0 takes) points and writes a line of the points log. */
	void points(JSONObject m, int mark, int type, String title) {
		m.put("UserIntegration", m.getIntValue("UserIntegration") + (type == 0 ? -mark : mark));
		if (type != 0)
			m.put("UserCurrentExp", m.getIntValue("UserCurrentExp") + mark);
		table("integration").add(obj("MemID", m.getIntValue("MemID"), "IntegrationTitle", title, "IntegrationDate", now(),
				"type", type, "IntegrationMark", mark));
	}

	boolean friends(Object a, Object b) {
		return !where("friends", r -> same(r.get("from"), a) && same(r.get("to"), b) || same(r.get("from"), b) && same(r.get("to"), a)).isEmpty();
	}

	boolean follows(Object from, Object to) {
		return find2("follows", from, to) != null;
	}

	JSONObject find2(String name, Object from, Object to) {
		List<JSONObject> l = where(name, r -> same(r.get("from"), from) && same(r.get("to"), to));
		return l.isEmpty() ? null : l.get(0);
	}

	// ---- comments (typeId 1 activities; typeId 0 offers and venues, whose ids share one space) ----

	List<JSONObject> commentRows(Object typeId, Object id) {
		List<JSONObject> l = where("comments", c -> same(c.get("typeId"), typeId) && same(c.get("ActivityId"), id));
		java.util.Collections.reverse(l);
		return l;
	}

	int praiseCount(Object typeId, Object id, Object commentId, Object memId) {
		return where("praises", p -> same(p.get("typeId"), typeId) && same(p.get("ActivityId"), id) && same(p.get("CommentId"), commentId)
				&& (memId == null || same(p.get("MemID"), memId))).size();
	}

	JSONArray comments(Object typeId, Object id, String viewer) {
		JSONArray out = new JSONArray();
		for (JSONObject c : commentRows(typeId, id)) {
			JSONObject m = member(c.get("MemId"));
			JSONArray replies = ids(c, "CommentTwoList");
			out.add(obj("CommentId", c.getIntValue("CommentId"), "CommentImage", face(m), "CommentName", nick(m),
					"CommentContent", c.getString("CommentContent"), "CommentDate", show(c.getString("CommentDate")),
					"CommentZan", praiseCount(typeId, id, c.get("CommentId"), null),
					"ISCommentZan", viewer.isEmpty() ? 0 : praiseCount(typeId, id, c.get("CommentId"), viewer),
					"CommentCount", String.valueOf(replies.size()), "CommentTwoList", replies));
		}
		return out;
	}

	int commentCount(Object typeId, Object id) {
		int n = 0;
		for (JSONObject c : commentRows(typeId, id))
			n += 1 + ids(c, "CommentTwoList").size();
		return n;
	}

	// ---- groups: Type 1 activity groups, Type 2 discussion groups; ids from 101 ----

	JSONObject newGroup(int type, String name, String descri, String pic, String addr, String groupType, JSONObject creator) {
		int id = Math.max(101, nextId("groups", "gid"));
		JSONArray members = new JSONArray();
		if (creator != null)
			members.add(creator.getIntValue("MemID"));
		JSONObject g = obj("gid", id, "Type", type, "group_Name", name, "group_Descri", descri, "group_Pic", pic, "group_Addr", addr,
				"group_type", groupType, "CreateDate", now(), "Creator", creator == null ? 0 : creator.getIntValue("MemID"),
				"Members", members, "ActivityIds", new JSONArray());
		table("groups").add(g);
		return g;
	}

	// ---- chat records, handed out once by getcharrecord ----

	void queue(Object to, int flag, JSONObject sender, String content, JSONObject g) {
		JSONObject r = obj("To", Integer.parseInt(text(to)), "delivered", false, "flag", flag,
				"MemberId", sender == null ? 0 : sender.getIntValue("MemID"), "NickName", nick(sender), "FacePath", face(sender),
				"Content", content, "sendDate", LocalDateTime.now().format(SECONDS), "isRead", 0,
				"gid", g == null ? null : g.getString("gid"), "Group_Name", g == null ? "" : g.getString("group_Name"),
				"Group_Pic", g == null ? "" : g.getString("group_Pic"), "Group_type", g == null ? 0 : g.getIntValue("Type") - 1);
		table("chats").add(r);
	}
}
