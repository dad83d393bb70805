/*
 * Shows a two-level comment list. Each group is a top-level comment JSON object, and its children
 * are the replies in that object's CommentTwoList array. getGroupView binds the comment row and
 * attaches two click handlers; each checks the stored login state, then either toggles a praise
 * through putPraise or CancelPraise, or opens a ReplyDialog. After a successful praise, a
 * successful cancel, or a dismissed reply dialog, ActivityComment reloads the whole list and
 * installs a fresh adapter on CommentList, so counts and praise icons come from the new data.
 */
package com.evverio.indexadapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evverio.R;
import com.evverio.Storage.SpStorage;
import com.evverio.base.BaseResponse;
import com.evverio.dialog.ReplyDialog;
import com.evverio.photo.NoScrollExpListView;
import com.evverio.utils.AsynHttpUtils;
import com.evverio.utils.ImageUtils;
import com.evverio.utils.OtherUtils;
import com.evverio.utils.RoundAngleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyRemarkonAdapter extends BaseExpandableListAdapter {

	Context context;
	List<JSONObject> mList;
	/**
	 * Reassigned on every getGroupView call; the click listeners use captured locals rather than
	 * this field, so each keeps the values of the row it was bound with.
	 */
	GroupHolder groupHolder;
	private int ActivityID;
	ReplyDialog relyDialog;
	NoScrollExpListView CommentList;
	MyRemarkonAdapter remarkonAdapter;
	TextView CommentTitle;
	OtherUtils otherUtils;
	/**
	 * Assigned only inside the click listeners, and putPraise, CancelPraise and ActivityComment
	 * read it for MemID, so those requests run only after a tap has set it.
	 */
	SpStorage mSp;
	boolean iflogin = false;
	ImageUtils mImageUtils;
	private int typeId;
	AsynHttpUtils httpUtils = new AsynHttpUtils();
	/**
	 * Reply arrays keyed by the CommentId string, filled lazily by getChildArray and kept for the
	 * life of this adapter instance.
	 */
	HashMap<String, JSONArray> Hashmap = new HashMap<String, JSONArray>();

	/**
	 * CommentTitle and CommentList are kept so a later refresh can rewrite the title and replace
	 * the adapter on the same list view.
	 */
	public MyRemarkonAdapter(Context context, List<JSONObject> mList,
			int ActivityID, TextView CommentTitle,
			NoScrollExpListView CommentList, int typeId) {
		this.context = context;
		this.mList = mList;
		this.ActivityID = ActivityID;
		this.CommentList = CommentList;
		this.CommentTitle = CommentTitle;
		this.typeId = typeId;
		mImageUtils = new ImageUtils(context);
		otherUtils = OtherUtils.getInstance(context);
	}

	/**
	 * getIntValue yields 0 when the entry has no CommentId key.
	 */
	public int CommentId(int groupPosition) {
		return mList.get(groupPosition).getIntValue("CommentId");
	}

	public int getGroupCount() {
		return mList != null ? mList.size() : 0;
	}

	/**
	 * A group without a CommentTwoList array reports 0 children.
	 */
	public int getChildrenCount(int groupPosition) {
		JSONArray mJSONArray = getChildArray(groupPosition);
		return mJSONArray != null ? mJSONArray.size() : 0;
	}

	public JSONObject getGroup(int groupPosition) {
		return mList.get(groupPosition);
	}

	/**
	 * Returns null when the group has no replies; a childPosition past the end of a non-empty
	 * array still throws.
	 */
	public JSONObject getChild(int groupPosition, int childPosition) {
		JSONArray mJSONArray = getChildArray(groupPosition);
		return (mJSONArray != null && mJSONArray.size() > 0) ? mJSONArray
				.getJSONObject(childPosition) : null;
	}

	/**
	 * The first lookup for a CommentId reads CommentTwoList and caches it, and later lookups
	 * return the cached array. Two groups sharing a CommentId therefore both get the first group's
	 * replies. A missing CommentTwoList caches null, which the next call treats as a miss and
	 * reads again.
	 */
	public JSONArray getChildArray(int groupPosition) {
		JSONArray mJSONArray = null;
		JSONObject mJSONObject = getGroup(groupPosition);
		if (mJSONObject != null) {
			String mCommentId = mJSONObject.getString("CommentId");
			mJSONArray = Hashmap.get(mCommentId);
			if (mJSONArray == null) {
				mJSONArray = mJSONObject.getJSONArray("CommentTwoList");
				Hashmap.put(mJSONObject.getString("CommentId"), mJSONArray);
			}
		}
		return mJSONArray;
	}

	/**
	 * Ids are just positions; the whole adapter is replaced on refresh instead of updating rows in
	 * place.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		// A new row inflates list_comment once and stores its views in the tag; a recycled row
		// reuses them.
		if (convertView == null) {
			groupHolder = new GroupHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_comment, null);
			groupHolder.image = (RoundAngleImageView) convertView
					.findViewById(R.id.imgchead);
			groupHolder.name = (TextView) convertView
					.findViewById(R.id.tvcusername);
			groupHolder.ccomment = (TextView) convertView
					.findViewById(R.id.tvccomment);
			groupHolder.time = (TextView) convertView
					.findViewById(R.id.tvctime);
			groupHolder.zan = (TextView) convertView.findViewById(R.id.tvzan);
			groupHolder.comment = (TextView) convertView
					.findViewById(R.id.tvcpeople);
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (GroupHolder) convertView.getTag();
		}

		// No image is loaded for an empty or missing "CommentImage", so the row shows the
		// default head instead.
		if (mList.get(groupPosition).getString("CommentImage") != null&&!mList.get(groupPosition).getString("CommentImage").equals("")) {
			mImageUtils.displayImage(
					"http://www.images-host.example/"
							+ mList.get(groupPosition).getString("CommentImage"),
					groupHolder.image);
		} else {
			groupHolder.image.setImageResource(R.drawable.my_head);
		}
		// Captured by the listeners below. Rebinding a recycled view replaces both listeners, so a
		// tap always acts on the comment last bound to that view.
		final int CommentId = mList.get(groupPosition)
				.getIntValue("CommentId");
		final int ISCommentZan = mList.get(groupPosition).getIntValue(
				"ISCommentZan");
		int CommentZan = mList.get(groupPosition).getIntValue("CommentZan");
		// A positive ISCommentZan marks the current user's praise. For example, 1 shows the hover
		// icon and a tap cancels; 0 shows the plain icon and a tap praises.
		if (ISCommentZan > 0) {
			groupHolder.zan.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(
							R.drawable.ed_icon10_hover),null, null, null);
		} else {
			groupHolder.zan.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(
							R.drawable.ed_icon10),null,null, null);
		}
		groupHolder.name.setText(mList.get(groupPosition).getString(
				"CommentName"));
		groupHolder.ccomment.setText(mList.get(groupPosition).getString(
				"CommentContent"));
		groupHolder.time.setText(mList.get(groupPosition).getString(
				"CommentDate"));
		groupHolder.zan.setText(String.valueOf(CommentZan));
		groupHolder.comment.setText(mList.get(groupPosition).getString(
				"CommentCount"));

		groupHolder.zan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The login state is read afresh from SpStorage on each tap rather than once per
				// adapter.
				mSp = new SpStorage(context);
				iflogin = mSp.getLoginState();
				if (!iflogin) {
					otherUtils.showToast(R.string.no_login);
				} else {
					if (ISCommentZan > 0) {

						CancelPraise(typeId, CommentId);
					} else {
						putPraise((TextView) v, CommentId, typeId);
					}

				}
			}
		});

		groupHolder.comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mSp = new SpStorage(context);
				iflogin = mSp.getLoginState();
				if (!iflogin) {
					otherUtils.showToast(R.string.no_login);
				} else {
					// The dismiss listener reloads the list whether or not a reply was actually
					// sent.
					relyDialog = new ReplyDialog(context, ActivityID,
							CommentId, typeId);
					relyDialog.show();
					relyDialog
							.setOnDismissListener(new DialogInterface.OnDismissListener() {

								@Override
								public void onDismiss(DialogInterface dialog) {
									ActivityComment();
								}
							});
				}
			}
		});

		return convertView;

	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder childHolder;

		if (convertView == null) {
			childHolder = new ChildHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_comment_child, null);
			childHolder.usernmae = (TextView) convertView
					.findViewById(R.id.tvcusername);
			childHolder.comment = (TextView) convertView
					.findViewById(R.id.tvccomment);
			convertView.setTag(childHolder);
		} else {
			childHolder = (ChildHolder) convertView.getTag();
		}
		JSONObject mJsonObject = getChild(groupPosition, childPosition);
		if (mJsonObject != null) {
			// A null or empty MemName falls back to the literal YJ plus MemId; for example, MemId
			// 42 shows YJ42 before the colon.
			if(mJsonObject.getString("MemName")==null||mJsonObject.getString("MemName").equals("")){
				childHolder.usernmae.setText("YJ"+mJsonObject.getString("MemId")+ "：");
			}else{
			childHolder.usernmae.setText(mJsonObject.getString("MemName") + "：");
			}
			childHolder.comment
					.setText(mJsonObject.getString("CommentContent"));
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Views of one list_comment row, cached in the row's tag.
	 */
	class GroupHolder {
		RoundAngleImageView image;
		TextView name;
		TextView ccomment;
		TextView time;
		TextView comment;
		TextView zan;
	}

	class ChildHolder {
		TextView usernmae;
		TextView comment;
	}

	/**
	 * 点赞
	 */
	private void putPraise(final TextView Zan, int CommentId, int typeId) {
		// The request carries version, ActivityId, CommentId, typeId and the stored user name as
		// MemID; ErrorCode 0 in the parsed BaseResponse counts as success.
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("version", "1.0.0");
		jsonObject.put("ActivityId", ActivityID);
		jsonObject.put("CommentId", CommentId);
		jsonObject.put("typeId", typeId);
		jsonObject.put("MemID", mSp.getUsename());
		httpUtils.YoJuRequest(context, HttpRequest.HttpMethod.POST,
				"putactivitypraise.aspx", jsonObject,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						BaseResponse baseResponse = JSON.parseObject(
								responseInfo.result, BaseResponse.class);
						if (baseResponse.getErrorCode() == 0) {
							otherUtils.showToast(R.string.praise_success);
							// The tapped view gets the hover icon at once, before the reload below
							// replaces the whole list.
							Zan.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(
											R.drawable.ed_icon10_hover), null, null, null);
							ActivityComment();
						} else {
							otherUtils.showToast(R.string.praise_failed);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {

					}
				});
	}

	/**
	 * Posts actcommentlist and parses the response result as a JSON array; a null array returns
	 * early and leaves the current list and title unchanged.
	 */
	private void ActivityComment() {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("version", "1.0.0");
		jsonObject.put("ActivityId", ActivityID);
		jsonObject.put("typeId", typeId);
		jsonObject.put("MemID", mSp.getUsename());
		httpUtils.YoJuRequest(context, HttpRequest.HttpMethod.POST,
				"actcommentlist.aspx", jsonObject,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						BaseResponse baseResponse = JSON.parseObject(
								responseInfo.result, BaseResponse.class);

						JSONArray jsonArrayComment = JSON.parseArray(baseResponse
								.getResult());
						if (jsonArrayComment == null) {
							return;
						}
						List<JSONObject> jsonObjectListComment = new ArrayList<JSONObject>();
						for (int j = 0; j < jsonArrayComment.size(); j++) {
							JSONObject jsonObjectComment = (JSONObject) jsonArrayComment
									.get(j);
							jsonObjectListComment.add(jsonObjectComment);

							// Each pass writes the total array size, so the title ends with that
							// count; 3 comments give a title ending in (3).
							CommentTitle.setText("网友点评("
									+ String.valueOf(jsonArrayComment.size())
									+ ")");
						}
						// The new adapter starts with an empty Hashmap, so reply arrays are read
						// from the fresh data.
						remarkonAdapter = new MyRemarkonAdapter(context,
								jsonObjectListComment, ActivityID,
								CommentTitle, CommentList, typeId);
						CommentList.setAdapter(remarkonAdapter);
						// Expands every group so replies show without a tap.
						for (int i = 0; i < remarkonAdapter.getGroupCount(); i++)
							CommentList.expandGroup(i);
					}

					@Override
					public void onFailure(HttpException error, String msg) {

					}
				});
	}

	/**
	 * 取消点赞
	 */
	private void CancelPraise(int typeId, int CommentId) {
		// The progress dialog is closed on both success and failure.
		otherUtils.RequestProgressDialog("提示", "正在取消点赞...", context);
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("version", "1.0.0");
		jsonObject.put("ActivityId", ActivityID);
		jsonObject.put("CommentId", CommentId);
		jsonObject.put("typeId", typeId);
		jsonObject.put("MemID", mSp.getUsename());
		httpUtils.YoJuRequest(context, HttpRequest.HttpMethod.POST, "cancerdianzan.aspx",
				jsonObject, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						otherUtils.CloseRequestProgressDialog();
						BaseResponse baseResponse = JSON.parseObject(
								responseInfo.result, BaseResponse.class);
						// A non-zero ErrorCode only closes the dialog: no toast and no reload.
						if (baseResponse.getErrorCode() == 0) {
							otherUtils.showToast(R.string.praise_delete);
							ActivityComment();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						otherUtils.CloseRequestProgressDialog();
					}
				});

	}
}
