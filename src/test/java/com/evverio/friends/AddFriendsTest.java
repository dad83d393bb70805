/*
 * Works through FriendAddActivity: pending requests with add buttons, search by phone or name that
 * opens a result screen, and a contacts screen fed by the nested Contacts provider registered
 * under the contacts authority. FriendsTab helpers post to the server directly to set up and
 * verify friendships. The tests check both the list texts and toasts, and the server's replies
 * after each add.
 */
package com.evverio.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.evverio.R;
import com.evverio.activity.FriendAddActivity;
import com.evverio.support.Screens;
import com.evverio.support.StubRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Friend requests, search by phone, and the phone's contacts. */
@RunWith(StubRunner.class)
public class AddFriendsTest {

	@Test
	public void acceptARequestSearchAndAddThenSeeContacts() {
		// Removes the friendship of members 3 and 1, so the phone search below finds someone who
		// is not yet a friend.
		FriendsTab.post("deletefriend.aspx", "{\"MemberId\":3,\"To_MemberId\":1}");
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		Activity add = FriendsTab.open(FriendsTab.manage(FriendsTab.fromStart()), R.id.layout_add_friends);
		ListView requests = (ListView) add.findViewById(R.id.friend_add_list);
		Screens.waitUntil(() -> requests.getAdapter() != null);
		// Each request row reads name, signature, then button text: 添加 for an open request, 已添加
		// for one already accepted.
		assertEquals("赵磊\n夜跑，咖啡，摄影\n添加\n陈浩\n羽毛球爱好者，欢迎约球\n已添加\n", FriendsTab.texts(requests));
		// The button comes from a row the adapter builds for position 0, and it changes to 已添加
		// once the server accepts.
		View button = requests.getAdapter().getView(0, null, requests).findViewById(R.id.my_fans_item_btn);
		button.performClick();
		Screens.waitUntil(() -> "已添加".equals(((android.widget.Button) button).getText().toString()));
		assertEquals("添加成功，你们已成为好友", ShadowToast.getTextOfLatestToast());
		// The accepted request now shows in member 1's friend list on the server.
		assertTrue(FriendsTab.post("myfriends.aspx", "{\"MemberId\":1}").contains("赵磊"));

		ListView found = search(add, "13800000003");
		assertEquals("王静\n读书会组织者\n", FriendsTab.texts(found));
		// The list holds one more item than the people it shows, since the count must exceed one
		// for a single match, so the match is clicked at position 1.
		found.performItemClick(null, 1, 1);
		Screens.waitUntil(() -> "好友请求已发送".equals(ShadowToast.getTextOfLatestToast()));
		// The nickname appears with escaped quotes, as a string nested inside the reply, now that
		// member 3 holds member 1's request.
		assertTrue(FriendsTab.post("getallfriends.aspx", "{\"MemberId\":3}").contains("\\\"NickName\\\":\\\"林小雨\\\""));

		Activity contacts = FriendsTab.open(add, R.id.layout_add_mobile_contacts);
		ListView list = (ListView) contacts.findViewById(R.id.country_lvcountry);
		Screens.waitUntil(() -> list.getAdapter() != null && FriendsTab.texts(list).contains("已添加"));
		// Contacts sit under initial letters, Chinese names by pinyin initial (陈 under C, 王 under
		// W, 赵 under Z); friends show 已添加, and 王静 does not, since that friendship was removed.
		assertEquals("A\nAlice\nC\n陈浩\n已添加\nW\n王静\nZ\n赵磊\n已添加\n", FriendsTab.texts(list));
	}

	@Test
	public void addingYourselfOrAFriendIsRefused() {
		FriendsTab.login();
		Activity add = Robolectric.buildActivity(FriendAddActivity.class).setup().get();
		ListView requests = (ListView) add.findViewById(R.id.friend_add_list);
		Screens.waitUntil(() -> requests.getAdapter() != null);
		// Row 1 is 陈浩, who is already a friend.
		requests.getAdapter().getView(1, null, requests).findViewById(R.id.my_fans_item_btn).performClick();
		assertEquals("对方已是你的好友", ShadowToast.getTextOfLatestToast());

		// Picking the member found by one's own number is refused.
		search(add, "13800000001").performItemClick(null, 1, 1);
		assertEquals("请勿添加自己为好友", ShadowToast.getTextOfLatestToast());
		search(add, "陈浩").performItemClick(null, 1, 1);
		// This is the third toast of the test; waiting on the count makes sure the text read is
		// the one from the 陈浩 pick.
		Screens.waitUntil(() -> "对方已是你的好友".equals(ShadowToast.getTextOfLatestToast()) && ShadowToast.shownToastCount() == 3);

		// A search with no matches shows the tip and hides the result list.
		Activity none = Screens.next(typeSearch(add, "nobody"));
		Screens.waitUntil(() -> none.findViewById(R.id.tvtip).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, none.findViewById(R.id.refreshListView).getVisibility());
	}

	private static Activity typeSearch(Activity add, String text) {
		EditText edit = (EditText) add.findViewById(R.id.editsearch);
		edit.setText(text);
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		return add;
	}

	private static ListView search(Activity add, String text) {
		Activity result = Screens.next(typeSearch(add, text));
		ListView found = (ListView) result.findViewById(R.id.refreshListView);
		Screens.waitUntil(() -> found.getCount() > 1);
		return found;
	}

	/** The device's contacts, as the contacts provider answers the two queries the screen makes. */
	public static class Contacts extends ContentProvider {
		/**
		 * Each entry is contact id, display name and phone number; the spaced number for 赵磊 still
		 * leads to 已添加 in the expected list.
		 */
		private static final String[][] PEOPLE = { { "1", "王静", "13800000003" }, { "2", "赵磊", "139 0000 0004" },
				{ "3", "Alice", "13700000000" }, { "4", "陈浩", "13800000002" } };

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// The contacts URI returns every id and name; any other URI is answered as the phone
			// query.
			if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
				MatrixCursor people = new MatrixCursor(new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME });
				for (String[] p : PEOPLE) {
					people.addRow(new Object[] { p[0], p[1] });
				}
				return people;
			}
			MatrixCursor phones = new MatrixCursor(new String[] { Phone.NUMBER });
			for (String[] p : PEOPLE) {
				// Numbers are matched only on the exact selection string CONTACT_ID=id, so a query
				// written any other way gets no numbers.
				if (selection.equals(Phone.CONTACT_ID + "=" + p[0])) {
					phones.addRow(new Object[] { p[2] });
				}
			}
			return phones;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
