/*
 * Hosts the three schedule fragments, My_Schedule_ing, My_Schedule_Success and
 * My_Schedule_history, in one container and shows one at a time. onCreate looks the fragments up
 * by tag, so instances the FragmentManager restores after recreation are reused rather than added
 * twice, and then opens tab 0. A tab click recolors the labels and underlines and calls
 * shortchange with the tab index. shortchange hides every existing fragment through harassment,
 * then adds the chosen one on first use or shows it afterwards, all within one transaction.
 */
package com.evverio.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.evverio.R;
import com.evverio.fragment.My_Schedule_FragmentSuccess;
import com.evverio.fragment.My_Schedule_Fragment_history;
import com.evverio.fragment.My_Schedule_Fragment_ing;

public class MySchedule extends FragmentActivity {

	@ViewInject(R.id.schedul_ing)
	private TextView schedul_ing;
	@ViewInject(R.id.schedul_success)
	private TextView schedul_success;
	@ViewInject(R.id.schedul_history)
	private TextView schedul_history;
	@ViewInject(R.id.schedul_ing_line)
	private View schedul_ing_line;
	@ViewInject(R.id.schedul_success_line)
	private View schedul_success_line;
	@ViewInject(R.id.schedul_history_line)
	private View schedul_history_line;
	/**
	 * Each stays null until its tab is first opened or a tagged instance is found in onCreate.
	 */
	private Fragment My_Schedule_ing, My_Schedule_Success,
			My_Schedule_history;
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_schedule);
		ViewUtils.inject(this);
		fragmentManager = getSupportFragmentManager();
		// The tags match the ones shortchange uses when adding, which is what lets this lookup
		// find restored fragments.
		My_Schedule_ing = fragmentManager.findFragmentByTag("schedule_ing");
		My_Schedule_Success = fragmentManager.findFragmentByTag("schedule_success");
		My_Schedule_history = fragmentManager.findFragmentByTag("schedule_history");

		shortchange(0);

	}

	@OnClick({ R.id.btnback, R.id.My_schedule_select1,
			R.id.My_schedule_select2, R.id.My_schedule_select3 })
	public void onclicket(View v) {

		switch (v.getId()) {
		case R.id.btnback:
			finish();
			break;
		case R.id.My_schedule_select1:

			// The selected label turns darkorange and its line becomes VISIBLE, while the others
			// turn settings_color and INVISIBLE, which keeps their layout space.
			schedul_ing.setTextColor(getResources().getColor(R.color.darkorange));
			schedul_success.setTextColor(getResources().getColor(R.color.settings_color));
			schedul_history.setTextColor(getResources().getColor(R.color.settings_color));
			schedul_ing_line.setVisibility(View.VISIBLE);
			schedul_success_line.setVisibility(View.INVISIBLE);
			schedul_history_line.setVisibility(View.INVISIBLE);

			shortchange(0);
			break;
		case R.id.My_schedule_select2:

			schedul_ing.setTextColor(getResources().getColor(R.color.settings_color));
			schedul_success.setTextColor(getResources().getColor(R.color.darkorange));
			schedul_history.setTextColor(getResources().getColor(R.color.settings_color));
			schedul_ing_line.setVisibility(View.INVISIBLE);
			schedul_success_line.setVisibility(View.VISIBLE);
			schedul_history_line.setVisibility(View.INVISIBLE);

			shortchange(1);
			break;
		case R.id.My_schedule_select3:

			schedul_ing.setTextColor(getResources().getColor(R.color.settings_color));
			schedul_success.setTextColor(getResources().getColor(R.color.settings_color));
			schedul_history.setTextColor(getResources().getColor(R.color.darkorange));
			schedul_ing_line.setVisibility(View.INVISIBLE);
			schedul_success_line.setVisibility(View.INVISIBLE);
			schedul_history_line.setVisibility(View.VISIBLE);

			shortchange(2);
			break;
		default:
			break;
		}
	}

	/**
	 * Accepts 0, 1 or 2. Any other value only hides every fragment and commits, leaving the
	 * container empty.
	 */
	public void shortchange(int i) {
		fragmentManager = getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		// Hiding everything first ensures that only the chosen fragment is visible after the
		// commit.
		harassment(fragmentTransaction);
		switch (i) {
		case 0:
			// Example: open tab 1 and then tab 0. The first call hides My_Schedule_ing and adds
			// My_Schedule_Success, and the second hides both and shows the existing
			// My_Schedule_ing.
			if (My_Schedule_ing == null) {
				My_Schedule_ing = new My_Schedule_Fragment_ing();
				fragmentTransaction.add(R.id.fragment, My_Schedule_ing, "schedule_ing");
			} else {
				fragmentTransaction.show(My_Schedule_ing);
			}
			break;
		case 1:
			if (My_Schedule_Success == null) {
				My_Schedule_Success = new My_Schedule_FragmentSuccess();
				fragmentTransaction.add(R.id.fragment, My_Schedule_Success, "schedule_success");
			} else {
				fragmentTransaction.show(My_Schedule_Success);
			}
			break;
		case 2:
			if (My_Schedule_history == null) {
				My_Schedule_history = new My_Schedule_Fragment_history();
				fragmentTransaction.add(R.id.fragment, My_Schedule_history, "schedule_history");
			} else {
				fragmentTransaction.show(My_Schedule_history);
			}
			break;

		default:
			break;
		}
		// Nothing in the transaction takes effect until this commit.
		fragmentTransaction.commit();
	}

	/**
	 * Adds a hide for each fragment created so far; with none created it adds nothing.
	 */
	public void harassment(FragmentTransaction fragmentTransaction) {
		if (My_Schedule_history != null) {
			fragmentTransaction.hide(My_Schedule_history);
		}
		if (My_Schedule_Success != null) {
			fragmentTransaction.hide(My_Schedule_Success);
		}
		if (My_Schedule_ing != null) {
			fragmentTransaction.hide(My_Schedule_ing);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only session timing is reported here, with no page name.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
