/*
 * Shows a boot page with a login button; tapping it marks the boot page as seen in SpStorage,
 * opens IndexActivity and closes the current activity. Page views are reported to Umeng analytics
 * between onResume and onPause.
 */
package com.evverio.boot;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.umeng.analytics.MobclickAgent;
import com.evverio.R;
import com.evverio.Storage.SpStorage;
import com.evverio.activity.IndexActivity;

public class CreditFragment extends Fragment {
	SpStorage spStorage ;
	private Button btnLogin;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_credit, container,
				false);
		// Created before the listener is attached, so the click handler always has it.
		spStorage = new SpStorage(getActivity());
		btnLogin =(Button) rootView.findViewById(R.id.btnLogin);
		btnLogin.setOnClickListener(LoginOnClickListener);
		return rootView;
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CreditFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with onPageStart in onResume so each visible period is reported as one page view.
		MobclickAgent.onPageEnd("CreditFragment");
	}
	private View.OnClickListener LoginOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(getActivity(),IndexActivity.class);
			spStorage.saveIsBoot(true);
			startActivity(intent);
			getActivity().finish();
		}
	};
}
