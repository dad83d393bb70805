/*
 * Reuses the city list rows for districts by showing each object's "AreaName", and adds lookups
 * for the id and the name at a position.
 */
package com.evverio.meadapter;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * 区县列表适配器
 */
public class AreaAdapter extends CityAdapter {

	public AreaAdapter(Context context, List<JSONObject> mList) {
		super(context, mList, "AreaName");
	}

	public String getAreaID(int position) {
		return mList.get(position).getString("AreaID");
	}

	public String getAreaName(int position) {
		return mList.get(position).getString("AreaName");
	}
}
