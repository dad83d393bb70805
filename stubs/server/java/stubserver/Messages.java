/*
 * Part of the backend stand-in (see StubServer): chat (private and group messages queued per
 * receiver and handed out once by getcharrecord), system messages and messages to a member.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDateTime;
import java.util.List;

final class Messages extends Area {

	Messages(StubServer s) {
		super(s);
		page("sendmsg.aspx", q -> {
			JSONObject from = member(str(q, "MemberId")), to = member(str(q, "To_MemberId"));
			if (from == null || to == null || str(q, "Content").isEmpty())
				return err(1, "");
			queue(to.get("MemID"), 0, from, str(q, "Content"), null);
			return ok("");
		});
		page("sendgourprecord.aspx", q -> {
			JSONObject from = member(str(q, "MemberId")), g = group(str(q, GID));
			if (from == null || g == null || str(q, "Content").isEmpty())
				return err(1, "");
			for (Object id : ids(g, "Members"))
				if (!same(id, from.get("MemID")))
					queue(id, 1, from, str(q, "Content"), g);
			table("groupRecords").add(obj("gid", g.getString("gid"), "MemberId", from.getIntValue("MemID"), "NickName", nick(from),
					"FacePath", face(from), "Content", str(q, "Content"), "sendDate", LocalDateTime.now().format(SECONDS)));
			return ok("");
		});
		page("getcharrecord.aspx", q -> ok(deliver(where("chats", c -> same(c.get("To"), str(q, "MemberId")) && !c.getBooleanValue("delivered")))));

		page("systemmessage.aspx", q -> ok(table("systemMessages")));
		page("sendnewstouser.aspx", q -> ok(where("userNews", n -> same(n.get("receiveid"), str(q, "receiveid")))));
		page("setnewsread.aspx", q -> {
			boolean sys = str(q, "type").equals("0");
			JSONObject n = sys ? find("systemMessages", "SysID", str(q, "newsid")) : find("userNews", "Id", str(q, "newsid"));
			if (n == null)
				return err(1, "");
			n.put(sys ? "SysIsread" : "isread", 1);
			return ok("");
		});

		// Named in Urls, requested by no present code.
		page("getallcharrecord.aspx", q -> {
			String me = str(q, "MemberId");
			JSONArray out = new JSONArray();
			for (JSONObject c : where("chats", c -> same(c.get("To"), me) || same(c.get("MemberId"), me)))
				out.add(record(c));
			return ok(out);
		});
		page("getgrouprecord.aspx", q -> {
			JSONArray out = new JSONArray();
			for (JSONObject r : where("groupRecords", r -> same(r.get("gid"), str(q, GID))))
				out.add(record(r));
			return ok(out);
		});
		page("getnewgrouprecord.aspx", q -> ok(deliver(where("chats", c -> same(c.get("To"), str(q, "MemberId"))
				&& same(c.get("gid"), str(q, GID)) && c.getIntValue("flag") == 1 && !c.getBooleanValue("delivered")))));
		page("sendinvitationmsg.aspx", q -> {
			JSONObject from = member(str(q, "MemberId")), to = member(str(q, "To_MemberId")), g = group(str(q, GID));
			if (from == null || to == null || g == null)
				return err(1, "");
			queue(to.get("MemID"), 3, from, nick(from) + "邀请你加入" + g.getString("group_Name"), g);
			return ok("");
		});
	}

	private static JSONArray deliver(List<JSONObject> l) {
		JSONArray out = new JSONArray();
		for (JSONObject c : l) {
			c.put("delivered", true);
			out.add(record(c));
		}
		return out;
	}

	/** A chat record as sent: without the queue's own keys, the group id under its wire name. */
	private static JSONObject record(JSONObject c) {
		JSONObject r = new JSONObject(true);
		for (String k : c.keySet())
			if (!k.equals("To") && !k.equals("delivered"))
				r.put(k.equals("gid") ? CHAT_GID : k, c.get(k));
		return r;
	}
}
