/*
 * Binds lecture records, held as JSON objects, to rows of a fixed list-item layout, and offers
 * per-position getters that read the same keys for other code. getView inflates and tags a
 * ViewHolder once per row. On each bind it then sets the full marker, the cover image, a formatted
 * remaining time, the text fields and three counters. Content passes through
 * OtherUtils.splitAndFilterString in both getView and LectureContent, so the row and the getter
 * give the same string. The list is kept as passed, and no method here changes it.
 */
package com.evverio.activityadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evverio.R;
import com.evverio.utils.ImageUtils;
import com.evverio.utils.OtherUtils;

import java.util.List;

public class CarveoutAdapter extends BaseAdapter {

    Context context;
    List<JSONObject> mList;
    LayoutInflater inflater;
    ImageUtils mImageUtils;
    /**
     * Shared instance from OtherUtils.getInstance, used for content filtering and duration
     * formatting.
     */
    OtherUtils otherUtils;

    public CarveoutAdapter(Context context, List<JSONObject> mList) {
        this.otherUtils = OtherUtils.getInstance(context);
        this.context = context;
        this.mList = mList;
        inflater = LayoutInflater.from(context);
        mImageUtils = new ImageUtils(context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * getIntValue yields 0 when the key is missing.
     */
    public int LectureActivityId(int position) {
        return mList.get(position).getIntValue("LectureActivityId");
    }

    public String LectureTitle(int position) {
        return mList.get(position).getString("LectureTitle");
    }

    public String LectureAddress(int position) {
        return mList.get(position).getString("LectureAddress");
    }

    /**
     * get(...).toString() needs the key to be present, since toString on null throws; the whole
     * text length is passed as the second argument.
     */
    public String LectureContent(int position) {
        String text = mList.get(position).get("LectureContent").toString();
        String result = otherUtils.splitAndFilterString(text, text.length());
        return result;
    }

    public String LectureTime(int position) {
        return mList.get(position).getString("LectureTime");
    }

    public String LecturePepCount(int position) {
        return mList.get(position).getString("LecturePepCount");
    }

    public String LectureJoinCount(int position) {
        return mList.get(position).getString("LectureJoinCount");
    }

    public String LectureMsgCount(int position) {
        return mList.get(position).getString("LectureMsgCount");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new inflater is fetched from the stored context on every bind, replacing the one set
        // in the constructor.
        inflater = LayoutInflater.from(context);
        if (convertView == null) {
            // Inflated with a null parent, so the row's root takes no layout params from the list.
            convertView = inflater.inflate(R.layout.fragment_carveout_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.carve_iv = (ImageView) convertView.findViewById(R.id.carve_iv);
            viewHolder.days = (TextView) convertView.findViewById(R.id.list_img_time_tv);
            viewHolder.title = (TextView) convertView.findViewById(R.id.title_text);
            viewHolder.guan = (TextView) convertView.findViewById(R.id.official_btn);
            viewHolder.content = (TextView) convertView.findViewById(R.id.content_text);
            viewHolder.times = (TextView) convertView.findViewById(R.id.time_carveout);
            viewHolder.adress = (TextView) convertView.findViewById(R.id.adress_carveout);
            viewHolder.full = (ImageView) convertView.findViewById(R.id.imgfull);
            viewHolder.zhu = (TextView) convertView.findViewById(R.id.spon_carveout);
            viewHolder.see = (TextView) convertView.findViewById(R.id.tvsee);
            viewHolder.people = (TextView) convertView.findViewById(R.id.tvpeople);
            viewHolder.comment = (TextView) convertView.findViewById(R.id.tvcomment);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The full marker is set on every bind, so recycled rows reflect the current entry.
        if (mList.get(position).getBoolean("LecturePersonCount")) {
            viewHolder.full.setVisibility(View.VISIBLE);
        } else {
            viewHolder.full.setVisibility(View.GONE);
        }

        // An image is loaded only for a non-empty path; otherwise the view is cleared.
        if (mList.get(position).getString("LectureActivityImage") != null && !mList.get(position).getString("LectureActivityImage").equals("")) {
            mImageUtils.displayImage("http://www.app-server.example/" + mList.get(position).getString("LectureActivityImage"), viewHolder.carve_iv);
        } else {
            viewHolder.carve_iv.setImageDrawable(null);
        }
        // LectureDay is multiplied by 1000 as a long before formatting, so 3600 becomes 3600000; a
        // missing value reads as 0.
        viewHolder.days.setText(otherUtils.formatDuring(mList.get(position).getLongValue("LectureDay") * 1000));
        viewHolder.title.setText(mList.get(position).getString("LectureTitle"));
        // Same filtering as LectureContent, repeated here so the row shows exactly what the getter
        // returns.
        final String text = mList.get(position).get("LectureContent").toString();
        String result = otherUtils.splitAndFilterString(text, text.length());
        viewHolder.content.setText(result);
        viewHolder.times.setText(mList.get(position).getString("LectureTime"));
        viewHolder.adress.setText(mList.get(position).getString("LectureAddress"));
        // LectureHost fills the sponsor field, which has no getter of its own.
        viewHolder.zhu.setText(mList.get(position).getString("LectureHost"));
        viewHolder.see.setText(mList.get(position).getString("LecturePepCount"));
        viewHolder.people.setText(mList.get(position).getString("LectureJoinCount"));
        viewHolder.comment.setText(mList.get(position).getString("LectureMsgCount"));

        return convertView;
    }

    /**
     * Child views of one row, looked up once when the row is inflated and reached later through
     * the row's tag.
     */
    static class ViewHolder {
        ImageView carve_iv;
        TextView days;
        TextView title;
        TextView guan;
        TextView content;
        TextView times;
        TextView adress;
        ImageView full;
        TextView zhu;
        TextView see;
        TextView people;
        TextView comment;

    }
}
