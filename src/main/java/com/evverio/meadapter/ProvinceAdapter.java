package com.evverio.meadapter;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * 省份列表适配器
 */
public class ProvinceAdapter extends CityAdapter {

	public ProvinceAdapter(Context context, List<JSONObject> mList) {
		super(context, mList, "ProvinceName");
	}

	public String getProvinceName(int position) {
		return mList.get(position).getString("ProvinceName");
	}
}
