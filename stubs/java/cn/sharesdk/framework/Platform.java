/*
 * Stand-in for ShareSDK (not served by any registry): a platform handle. showUser and share
 * answer on the main thread as ShareSDK's test settings say; nothing leaves the device.
 */
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {

	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;
	public static final int SHARE_WEBPAGE = 4;

	private final String name;
	private PlatformActionListener listener;
	private PlatformDb db = new PlatformDb(null, null, null, null, null);

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * The flag is ignored; in ShareSDK, true turns off sign-in through the platform's client app.
	 */
	public void SSOSetting(boolean disable) {
	}

	public void removeAccount(boolean removeCookie) {
		db = new PlatformDb(null, null, null, null, null);
	}

	/**
	 * The argument is ignored and the reply always describes this platform's test account, whereas
	 * ShareSDK fetches another user's profile when given a non-null account.
	 */
	public void showUser(String account) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				PlatformDb account = ShareSDK.getAccount(name);
				if (account == null) {
					listener.onCancel(Platform.this, ACTION_USER_INFOR);
					return;
				}
				db = account;
				HashMap<String, Object> res = new HashMap<String, Object>();
				res.put("id", account.getUserId());
				res.put("nickname", account.getUserName());
				res.put("icon", account.getUserIcon());
				res.put("gender", account.getUserGender());
				listener.onComplete(Platform.this, ACTION_USER_INFOR, res);
			}
		});
	}

	public void share(ShareParams shareParams) {
		ShareSDK.lastShareParams = shareParams;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (ShareSDK.shareFails) {
					listener.onError(Platform.this, ACTION_SHARE, new Throwable("分享失败"));
				} else {
					listener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
				}
			}
		});
	}

	public static class ShareParams {

		public int shareType;
		public String title;
		public String text;
		public String imageUrl;
		public Bitmap imageData;
		public String url;
		public String titleUrl;
		public String site;
		public String siteUrl;

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setImageData(Bitmap imageData) {
			this.imageData = imageData;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public void setSite(String site) {
			this.site = site;
		}

		public void setSiteUrl(String siteUrl) {
			this.siteUrl = siteUrl;
		}
	}
}
