/*
 * Part of the backend stand-in (see StubServer): friends (requests, friendship, follows, search,
 * phone contacts) and groups (activity groups and discussion groups, members, invitations).
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class Friends extends Area {

	Friends(StubServer s) {
		super(s);
		page("myfriends.aspx", q -> {
			String me = str(q, "MemberId");
			JSONArray out = new JSONArray();
			for (JSONObject m : rows("members"))
				if (friends(me, m.get("MemID"))) {
					JSONObject remark = find2("remarks", me, m.get("MemID"));
					out.add(obj("MemberId", m.getIntValue("MemID"), "NickName", nick(m), "FacePath", face(m),
							"Isfocus", follows(me, m.get("MemID")) ? 0 : 1, "Descri", remark == null ? "" : remark.getString("Descri"),
							"phone", m.getString("UserPhone")));
				}
			return ok(out);
		});
		page("getallfriends.aspx", q -> {
			String me = str(q, "MemberId");
			JSONArray out = new JSONArray();
			for (JSONObject r : rows("friendRequests"))
				if (same(r.get("to"), me) || same(r.get("from"), me))
					out.add(row(member(same(r.get("to"), me) ? r.get("from") : r.get("to")), "0"));
			for (JSONObject m : rows("members"))
				if (friends(me, m.get("MemID")))
					out.add(row(m, "1"));
			out.removeIf(o -> o == null);
			return ok(out);
		});
		page("addfriend.aspx", q -> {
			JSONObject me = member(str(q, "MemberId")), other = member(str(q, "To_MemberId"));
			if (me == null || other == null || me == other || friends(me.get("MemID"), other.get("MemID"))
					|| find2("friendRequests", me.get("MemID"), other.get("MemID")) != null)
				return err(1, "");
			if (remove("friendRequests", r -> same(r.get("from"), other.get("MemID")) && same(r.get("to"), me.get("MemID")))) {
				table("friends").add(obj("from", me.getIntValue("MemID"), "to", other.getIntValue("MemID")));
				return err(2, "");
			}
			table("friendRequests").add(obj("from", me.getIntValue("MemID"), "to", other.getIntValue("MemID")));
			queue(other.get("MemID"), 2, me, nick(me) + "请求添加你为好友", null);
			return ok("");
		});
		page("deletefriend.aspx", q -> {
			String a = str(q, "MemberId"), b = str(q, "To_MemberId");
			boolean gone = remove("friends", r -> same(r.get("from"), a) && same(r.get("to"), b) || same(r.get("from"), b) && same(r.get("to"), a));
			return gone ? ok("") : err(1, "");
		});
		page("focus.aspx", q -> {
			JSONObject me = member(str(q, "MemberId")), other = member(str(q, "To_MemberId"));
			if (me == null || other == null || me == other || follows(me.get("MemID"), other.get("MemID")))
				return err(1, "");
			table("follows").add(obj("from", me.getIntValue("MemID"), "to", other.getIntValue("MemID")));
			return ok("");
		});
		page("cancelfocus.aspx", q -> {
			String a = str(q, "MemberId"), b = str(q, "To_MemberId");
			return remove("follows", r -> same(r.get("from"), a) && same(r.get("to"), b)) ? ok("") : err(1, "");
		});
		page("myfocus.aspx", q -> {
			String me = str(q, "MemberId");
			JSONArray out = new JSONArray();
			for (JSONObject f : where("follows", f -> same(f.get("from"), me)))
				out.add(fan(member(f.get("to")), me, "0"));
			out.removeIf(o -> o == null);
			return ok(out);
		});
		page("myfans.aspx", q -> {
			String me = str(q, "MemberId");
			JSONArray out = new JSONArray();
			for (JSONObject f : where("follows", f -> same(f.get("to"), me)))
				out.add(fan(member(f.get("from")), me, follows(me, f.get("from")) ? "0" : "1"));
			out.removeIf(o -> o == null);
			return ok(out);
		});
		page("getfriendsbywhere.aspx", q -> {
			String key = str(q, "phone");
			JSONArray out = new JSONArray();
			if (!key.isEmpty())
				for (JSONObject m : rows("members"))
					if (key.equals(m.getString("UserPhone")) || key.equals(m.getString("RegAccount")) || nick(m).contains(key))
						out.add(obj("MemberId", m.getIntValue("MemID"), "FacePath", face(m), "NickName", nick(m),
								"Signature", m.getString("UserSignation")));
			return ok(out);
		});
		page("getphonememberlist.aspx", q -> {
			JSONArray out = new JSONArray();
			for (String phone : str(q, "Phones").split(",")) {
				if (phone.trim().isEmpty())
					continue;
				JSONObject m = find("members", "UserPhone", phone.trim());
				out.add(obj("FacePic", face(m), "NickName", nick(m), "State", m == null ? "0" : "1", "MemId", m == null ? "" : m.getString("MemID")));
			}
			return ok(out);
		});
		page("setdescri.aspx", q -> {
			String me = str(q, "MemberId"), other = str(q, "To_MemberId");
			if (member(me) == null || member(other) == null)
				return err(1, "");
			remove("remarks", r -> same(r.get("from"), me) && same(r.get("to"), other));
			table("remarks").add(obj("from", Integer.parseInt(me), "to", Integer.parseInt(other), "Descri", str(q, "Descri")));
			return ok("");
		});

		page("mygroup.aspx", q -> {
			String me = str(q, "MemId");
			JSONArray out = new JSONArray();
			for (JSONObject g : where("groups", g -> same(g.get("Type"), str(q, "Type")) && has(ids(g, "Members"), me)))
				out.add(obj(GID, g.getString("gid"), "group_Name", g.getString("group_Name"), "group_Descri", g.getString("group_Descri"),
						"group_Pic", text(g.getString("group_Pic")), "MemberCount", ids(g, "Members").size(), "MemId", Integer.parseInt(me)));
			return ok(out);
		});
		page("getgroupdetail.aspx", q -> {
			JSONObject g = group(str(q, GID));
			if (g == null)
				return err(1, new JSONObject());
			String me = str(q, "MemId");
			JSONArray members = new JSONArray(), acts = new JSONArray();
			for (Object id : ids(g, "Members")) {
				JSONObject m = member(id);
				members.add(obj("MemberId", m.getString("MemID"), "FacePath", face(m), "Nickname", nick(m)));
			}
			for (Object id : ids(g, "ActivityIds")) {
				JSONObject a = find("activities", "ActivityId", id);
				if (a != null)
					acts.add(obj("actid", a.getIntValue("ActivityId"), "actpic", a.getString("ActivityActivityImage"),
							"actname", a.getString("ActivityTitle"), "acttime", show(a.getString("ActivityStartTime"))));
			}
			JSONObject type = find("groupTypes", "Value", g.get("group_type"));
			return ok(obj(GID, g.getString("gid"), "group_Name", g.getString("group_Name"), "group_Pic", g.getString("group_Pic"),
					"member_pic", face(member(g.get("Creator"))), "CreateDate", show(g.getString("CreateDate")),
					"group_Descri", g.getString("group_Descri"), "group_Addr", g.getString("group_Addr"),
					"group_type", g.getString("group_type"), "group_typeText", type == null ? "" : type.getString("Text"),
					"memberType", same(g.get("Creator"), me) ? 2 : has(ids(g, "Members"), me) ? 1 : 0,
					"MemberCount", members.size(), "groupMembers", members, "actinfolist", acts));
		});
		// A circle is edited by its creator; a discussion group by any of its members.
		page("editgroup.aspx", q -> {
			JSONObject g = group(str(q, GID));
			if (g == null || !same(g.get("Creator"), str(q, "MemId")) && !(g.getIntValue("Type") == 2 && has(ids(g, "Members"), str(q, "MemId"))))
				return err(1, "");
			for (String k : new String[] { "group_Addr", "group_Descri", "group_Name", "group_Pic", "group_type" })
				if (!str(q, k).isEmpty())
					g.put(k, str(q, k));
			return ok("");
		});
		page("getgrouptype.aspx", q -> ok(table("groupTypes")));
		page("useraddgroup.aspx", q -> {
			String me = str(q, "MemId").isEmpty() ? str(q, "MemberId") : str(q, "MemId");
			JSONObject g = group(str(q, GID)), m = member(me);
			if (g == null || m == null)
				return reply(2, "该群不存在", "");
			if (has(ids(g, "Members"), me))
				return reply(2, "你已经是该群成员了", "");
			ids(g, "Members").add(m.getIntValue("MemID"));
			return ok("");
		});
		page("exitgroup0.aspx", q -> exit(q));
		page("exitgroup1.aspx", q -> exit(q));
		page("qunaddgroup.aspx", q -> {
			JSONObject g = group(str(q, GID)), m = member(str(q, "MemberId"));
			if (g == null || m == null)
				return err(4, "");
			if (same(g.get("Creator"), m.get("MemID")))
				return err(0, "");
			if (has(ids(g, "Members"), m.get("MemID")))
				return err(1, "");
			ids(g, "Members").add(m.getIntValue("MemID"));
			queue(m.get("MemID"), 3, member(g.get("Creator")), "邀请你加入" + g.getString("group_Name"), g);
			return err(3, "");
		});
		page("creatediscuss.aspx", q -> {
			JSONObject me = member(str(q, "MemId"));
			if (me == null)
				return err(1, "");
			JSONObject g = newGroup(2, str(q, "group_Name"), "", "", "", "", me);
			for (String id : str(q, "MemberIds").split(",")) {
				JSONObject m = member(id.trim());
				if (m != null && !has(ids(g, "Members"), m.get("MemID"))) {
					ids(g, "Members").add(m.getIntValue("MemID"));
					queue(m.get("MemID"), 3, me, nick(me) + "邀请你加入讨论组", g);
				}
			}
			return reply(0, g.getString("gid"), g.getString("gid"));
		});
		page("searchgroups.aspx", q -> {
			JSONArray out = new JSONArray();
			for (JSONObject g : where("groups", g -> text(g.getString("group_Name")).contains(str(q, "group_Name"))))
				out.add(obj("Type", g.getIntValue("Type"), GID, g.getString("gid"), "group_Name", g.getString("group_Name"),
						"group_Pic", g.getString("group_Pic"), "MemberCount", ids(g, "Members").size(), "group_Descri", g.getString("group_Descri")));
			return ok(out);
		});
		// Named in Urls, requested by no present code.
		page("creategroup.aspx", q -> {
			JSONObject me = member(str(q, "MemId"));
			if (me == null || str(q, "group_Name").isEmpty())
				return err(1, "");
			JSONObject g = newGroup(1, str(q, "group_Name"), str(q, "group_Descri"), str(q, "group_Pic"), str(q, "group_Addr"),
					str(q, "group_type"), me);
			return reply(0, g.getString("gid"), g.getString("gid"));
		});
		page("deletegroup.aspx", q -> {
			JSONObject g = group(str(q, GID));
			if (g == null || !same(g.get("Creator"), str(q, "MemId")))
				return err(1, "");
			table("groups").remove(g);
			return ok("");
		});
	}

	private Reply exit(JSONObject q) {
		JSONObject g = group(str(q, GID));
		String me = str(q, "MemId");
		if (g == null || !has(ids(g, "Members"), me))
			return err(1, "");
		ids(g, "Members").removeIf(o -> same(o, me));
		return ok("");
	}

	private static JSONObject row(JSONObject m, String state) {
		return m == null ? null : obj("FacePath", face(m), "NickName", nick(m), "Signature", m.getString("UserSignation"), "State", state,
				"MemberId", m.getString("MemID"));
	}

	private JSONObject fan(JSONObject m, String me, String isfocus) {
		return m == null ? null : obj("FacePath", face(m), "NickName", nick(m), "MemberId", m.getString("MemID"),
				"Signature", m.getString("UserSignation"), "Isfocus", isfocus, "IsFirends", friends(me, m.get("MemID")));
	}
}
