/*
 * Binds a list of comment JSON objects to a two-level expandable list, where each group is a
 * top-level comment and its children are the replies held in that comment's "CommentTwoList"
 * array. Reply arrays are looked up once per CommentId and kept in a map for later calls. Tapping
 * the praise count or the reply count first checks the stored login state. Praise and
 * cancel-praise are posted to the server, and a reply goes through a dialog. After a successful
 * praise, a successful cancel, or any dismissal of the reply dialog, ActivityComment reloads the
 * whole comment list and puts a new adapter of this class on the same list view.
 */
package com.evverio.indexadapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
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

/**
 * mSp is assigned only inside the click handlers, and putPraise, CancelPraise and ActivityComment
 * all read the member ID from it, so these requests depend on a click having run first.
 */
public class MyIndexRemarkonAdapter extends BaseExpandableListAdapter {
    Context context;
    List<JSONObject> mList;
    ImageUtils mImageUtils;
    /**
     * CommentList and CommentTitle are the host's views; after a reload this adapter swaps a new
     * adapter into CommentList and rewrites the count shown in CommentTitle.
     */
    NoScrollExpListView CommentList;
    TextView CommentTitle;
    private int ActivityID;
    AsynHttpUtils httpUtils = new AsynHttpUtils();
    SpStorage mSp;
    boolean iflogin = false;
    OtherUtils otherUtils;
    ReplyDialog relyDialog;
    /**
     * Holds the replacement adapter built by the latest reload; this instance stays behind only as
     * the source of the request.
     */
    MyIndexRemarkonAdapter remarkonAdapter;
    /**
     * Reply-array cache keyed by the CommentId string and never cleared; a reload creates a new
     * adapter, so it starts with an empty cache.
     */
    HashMap<String, JSONArray> Hashmap = new HashMap<String, JSONArray>();

    public MyIndexRemarkonAdapter(Context context, List<JSONObject> mList, int ActivityID, TextView CommentTitle, NoScrollExpListView CommentList) {
        this.context = context;
        this.mList = mList;
        this.ActivityID = ActivityID;
        this.CommentList = CommentList;
        this.CommentTitle = CommentTitle;
        mImageUtils = new ImageUtils(context);
        otherUtils = OtherUtils.getInstance(context);
    }

    public int CommentId(int position) {
        // getIntValue yields 0 when "CommentId" is missing, so a comment without an ID reports 0
        // rather than throwing.
        return mList.get(position).getIntValue("CommentId");
    }

    @Override
    public int getGroupCount() {
        // A null list is treated as zero groups.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A comment with no "CommentTwoList" gives a null array and therefore zero children.
        JSONArray jsonArray = getChildArray(groupPosition);
        return jsonArray != null ? jsonArray.size() : 0;
    }

    @Override
    public JSONObject getGroup(int groupPosition) {
        return mList.get(groupPosition);
    }

    @Override
    public JSONObject getChild(int groupPosition, int childPosition) {
        JSONArray jsonArray = getChildArray(groupPosition);
        // Returns null for a missing or empty reply array; any other childPosition must be below
        // getChildrenCount.
        return jsonArray != null && jsonArray.size() > 0 ? jsonArray.getJSONObject(childPosition) : null;
    }

    /**
     * The first lookup for a comment reads "CommentTwoList" and stores it under the comment's ID,
     * e.g. key "17" for CommentId 17. A stored null reads back the same as an absent key, so a
     * comment without replies is re-read on every call. Two groups with the same ID share one
     * cached array.
     */
    public JSONArray getChildArray(int groupPosition) {
        JSONObject mJSONObject = getGroup(groupPosition);
        JSONArray mJSONArray = null;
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

    @Override
    public long getGroupId(int groupPosition) {
        // IDs are just positions, which matches hasStableIds returning false.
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        // Standard holder reuse: views are looked up once when a row is inflated, and recycled
        // rows take the holder back from their tag.
        if (convertView == null) {
            holder = new GroupHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_comment, null);
            holder.image = (RoundAngleImageView) convertView.findViewById(R.id.imgchead);
            holder.name = (TextView) convertView.findViewById(R.id.tvcusername);
            holder.ccomment = (TextView) convertView.findViewById(R.id.tvccomment);
            holder.time = (TextView) convertView.findViewById(R.id.tvctime);
            holder.zan = (TextView) convertView.findViewById(R.id.tvzan);
            holder.comment = (TextView) convertView.findViewById(R.id.tvcpeople);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        // The image is loaded only when a name is present; a comment without one shows the
        // default head. The "time" query parameter changes on every bind so that each load
        // bypasses cached copies.
        if (mList.get(groupPosition).getString("CommentImage") != null && !mList.get(groupPosition).getString("CommentImage").equals("")) {
            mImageUtils.displayImage("http://www.images-host.example/" + mList.get(groupPosition).getString("CommentImage") + "?time=" + System.currentTimeMillis(), holder.image);
        } else {
            holder.image.setImageResource(R.drawable.my_head);
        }
        // Declared final so the click listeners created below can capture it.
        final int CommentId = mList.get(groupPosition).getIntValue("CommentId");
        int ISCommentZan = mList.get(groupPosition).getIntValue("ISCommentZan");
        int CommentZan = mList.get(groupPosition).getIntValue("CommentZan");
        // A positive ISCommentZan marks a comment the current user has already praised; the
        // highlighted icon is drawn to the left of the count.
        if (ISCommentZan > 0) {
            Drawable topdrawable = context.getResources().getDrawable(R.drawable.ed_icon10_hover);
            holder.zan.setCompoundDrawablesWithIntrinsicBounds(topdrawable, null, null, null);//绘制drawable
        } else {
            Drawable topdrawable = context.getResources().getDrawable(R.drawable.ed_icon10);
            holder.zan.setCompoundDrawablesWithIntrinsicBounds(topdrawable, null, null, null);//绘制drawable

        }
        holder.name.setText(mList.get(groupPosition).getString("CommentName"));
        holder.ccomment.setText(mList.get(groupPosition).getString("CommentContent"));
        holder.time.setText(mList.get(groupPosition).getString("CommentDate"));
        // A missing "CommentZan" shows as "0", while a missing "CommentCount" below gives null
        // text.
        holder.zan.setText(String.valueOf(CommentZan));
        holder.comment.setText(mList.get(groupPosition).getString("CommentCount"));

        // Final copies for the anonymous listeners. Because rows are recycled, the listeners are
        // set again on every bind so that a click acts on the comment currently shown.
        final GroupHolder finalHolder = holder;
        final int finalISCommentZan = ISCommentZan;
        holder.zan.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Login state is read again at each click, not at bind time.
                mSp = new SpStorage(context);
                iflogin = mSp.getLoginState();
                if (!iflogin) {
                    otherUtils.showToast(R.string.no_login);
                } else {
                    // The toggle follows the praise state at the time the row was bound; that
                    // state only changes after a reload rebinds the rows.
                    if (finalISCommentZan > 0) {
                        CancelPraise(CommentId);
                    } else {
                        putPraise(finalHolder.zan, CommentId);
                    }

                }
            }
        });

        holder.comment.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mSp = new SpStorage(context);
                iflogin = mSp.getLoginState();
                if (!iflogin) {
                    otherUtils.showToast(R.string.no_login);
                } else {
                    relyDialog = new ReplyDialog(context, ActivityID, CommentId, 0);
                    relyDialog.show();
                    // The listener is attached after show(), and it reloads on every dismissal,
                    // whether or not a reply was sent.
                    relyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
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
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder;
        if (convertView == null) {
            holder = new ChildHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_comment_child, null);
            holder.usernmae = (TextView) convertView.findViewById(R.id.tvcusername);
            holder.comment = (TextView) convertView.findViewById(R.id.tvccomment);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        JSONObject mJsonObject = getChild(groupPosition, childPosition);
        if (mJsonObject != null) {
            // A missing or empty member name falls back to a fixed label; otherwise a full-width
            // colon is added after the name.
            if (mJsonObject.getString("MemName") == null || mJsonObject.getString("MemName").equals("")) {
                holder.usernmae.setText("来自Yoju的网友：");
            } else {

                holder.usernmae.setText(mJsonObject.getString("MemName") + "：");
            }
            holder.comment.setText(mJsonObject.getString("CommentContent"));
        }
        return convertView;
    }

    /**
     * Sends the praise request for one comment. On error code 0 the icon is highlighted at once,
     * but the count changes only when the reload that follows rebinds the rows. A non-zero code
     * shows a failure toast. A network failure leaves the row unchanged and shows nothing.
     */
    private void putPraise(final TextView Zan, final int CommentId) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("version", "1.0.0");
        jsonObject.put("ActivityId", ActivityID);
        jsonObject.put("CommentId", CommentId);
        jsonObject.put("typeId", "0");
        jsonObject.put("MemID", mSp.getUsename());

        httpUtils.YoJuRequest(context, HttpRequest.HttpMethod.POST, "putactivitypraise.aspx", jsonObject, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                BaseResponse baseResponse = JSON.parseObject(responseInfo.result, BaseResponse.class);
                if (baseResponse.getErrorCode() == 0) {
                    otherUtils.showToast(R.string.praise_success);
                    Drawable topdrawable = context.getResources().getDrawable(R.drawable.ed_icon10_hover);
                    Zan.setCompoundDrawablesWithIntrinsicBounds(topdrawable, null, null, null);//绘制drawable
                    ActivityComment();
                } else {
                    otherUtils.showToast(R.string.praise_failed);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    /**
     * Reloads the activity's comment list and rebuilds the adapter from the result. No CommentId
     * is sent, so the whole list is fetched again.
     */
    private void ActivityComment() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("version", "1.0.0");
        jsonObject.put("ActivityId", ActivityID);
        jsonObject.put("typeId", "0");
        jsonObject.put("MemID", mSp.getUsename());//唯一标识

        httpUtils.YoJuRequest(context, HttpRequest.HttpMethod.POST, "actcommentlist.aspx", jsonObject, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                BaseResponse baseResponse = JSON.parseObject(responseInfo.result, BaseResponse.class);
                // A null result or malformed JSON makes jsonArrayComment null, and the current
                // list is then left as it is.
                JSONArray jsonArrayComment = JSON.parseArray(baseResponse.getResult());
                // A null result or malformed JSON makes jsonArrayComment null, and the current
                // list is then left as it is.
                if (jsonArrayComment == null) {
                    return;
                }
                List<JSONObject> jsonObjectListComment = new ArrayList<JSONObject>();
                // Each pass writes the same total into the title, e.g. "(3)" three times for three
                // comments. An empty array skips the loop, so the title and adapter setup still
                // run, but the title keeps its old count.
                for (int j = 0; j < jsonArrayComment.size(); j++) {
                    JSONObject jsonObjectComment = (JSONObject) jsonArrayComment.get(j);
                    jsonObjectListComment.add(jsonObjectComment);
                    //评论的数量
                    CommentTitle.setText("网友点评(" + String.valueOf(jsonArrayComment.size()) + ")");
                }

                // The new adapter replaces this one on CommentList, which drops this adapter's
                // reply cache along with it.
                remarkonAdapter = new MyIndexRemarkonAdapter(context, jsonObjectListComment, ActivityID, CommentTitle, CommentList);
                CommentList.setAdapter(remarkonAdapter);
                // Expands every group so that replies are visible right away after the reload.
                for (int i = 0; i < remarkonAdapter.getGroupCount(); i++) {
                    CommentList.expandGroup(i);//设置ListView默认是否展开
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    /**
     * 取消点赞
     */
    private void CancelPraise(int CommentId) {
        // The progress dialog is closed in both callbacks, so it does not stay open after a
        // network failure.
        otherUtils.RequestProgressDialog("提示", "正在取消点赞...", context);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("version", "1.0.0");
        jsonObject.put("ActivityId", ActivityID);
        jsonObject.put("CommentId", CommentId);
        jsonObject.put("typeId", "0");
        jsonObject.put("MemID", mSp.getUsename());
        httpUtils.YoJuRequest(context, HttpRequest.HttpMethod.POST, "cancerdianzan.aspx", jsonObject, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                otherUtils.CloseRequestProgressDialog();
                BaseResponse baseResponse = JSON.parseObject(responseInfo.result, BaseResponse.class);
                // With a non-zero error code the dialog closes silently, with no toast and no
                // reload.
                if (baseResponse.getErrorCode() == 0) {
                    otherUtils.showToast(R.string.praise_delete);
                    ActivityComment();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                otherUtils.CloseRequestProgressDialog();
            }
        });
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Reply rows are display-only and do not react to selection.
        return false;
    }

    /**
     * Caches the six views of a comment row so that recycled rows skip findViewById.
     */
    class GroupHolder {
        RoundAngleImageView image;
        TextView name;
        TextView ccomment;
        TextView time;
        TextView zan;
        TextView comment;
    }

    /**
     * Caches the name and text views of a reply row.
     */
    class ChildHolder {
        TextView usernmae;
        TextView comment;
    }
}
