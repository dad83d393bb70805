package com.evverio.utils.smile;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

/**
 * 底部标签切换：fragments 加入 containerId，显示当前标签，隐藏其余的。
 * lazyLoad 为 true 时标签第一次显示才加入，否则构造时全部加入
 */
public class FragmentProxy {
	private FragmentManager fragmentManager;
	private List<Fragment> fragments;
	private int containerId;
	private int currentTab;

	public FragmentProxy(FragmentManager fragmentManager, List<Fragment> fragments,
			int containerId, int currentTab, boolean lazyLoad) {
		this.fragmentManager = fragmentManager;
		this.fragments = fragments;
		this.containerId = containerId;
		this.currentTab = currentTab;
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		for (int i = 0; i < fragments.size(); i++) {
			Fragment fragment = fragmentManager.findFragmentByTag("tab" + i);
			if (fragment != null) {
				// 界面重建时沿用恢复的标签，不再加入新的
				fragments.set(i, fragment);
				if (i == currentTab) {
					transaction.show(fragment);
				} else {
					transaction.hide(fragment);
				}
				continue;
			}
			fragment = fragments.get(i);
			if (i == currentTab) {
				transaction.add(containerId, fragment, "tab" + i);
			} else if (!lazyLoad) {
				fragment.setUserVisibleHint(false);
				transaction.add(containerId, fragment, "tab" + i);
				transaction.hide(fragment);
			}
		}
		transaction.commit();
	}

	public void setCurrentTab(int index) {
		if (index == currentTab) {
			return;
		}
		fragmentManager.executePendingTransactions();
		Fragment current = fragments.get(currentTab);
		Fragment fragment = fragments.get(index);
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		current.setUserVisibleHint(false);
		transaction.hide(current);
		if (fragment.isAdded()) {
			fragment.setUserVisibleHint(true);
			transaction.show(fragment);
		} else {
			transaction.add(containerId, fragment, "tab" + index);
		}
		transaction.commit();
		currentTab = index;
	}
}
