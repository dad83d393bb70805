/*
 * Lets the user edit one profile text field under a weighted length limit and sends it to the
 * server. onCreate injects the views, then EditSurplusText attaches mTextWatcher, which trims
 * input beyond MAX_NUMBER and refreshes the remaining-count label through setLeftCount. Save posts
 * the trimmed text through EditMemInfo. When the response has errorCode 0, the text goes back to
 * the caller as the "content" extra with result code 1, and the screen closes. calculateLength
 * counts characters with codes 1 to 126 as half a unit, so the limit applies to that weighted sum
 * rather than to the raw character count.
 */
package com.evverio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.evverio.R;
import com.evverio.Storage.SpStorage;
import com.evverio.base.BaseResponse;
import com.evverio.common.Const;
import com.evverio.utils.AsynHttpUtils;
import com.evverio.utils.OtherUtils;

/**
 * 个性签名
 * 
 */
@ContentView(R.layout.personaldata_sign_name)
public class PersonaNameActivity extends Activity implements Const 
{
	@ViewInject(R.id.title)
	TextView title;
	
	@ViewInject(R.id.save)
	TextView save;
	
	@ViewInject(R.id.btnback)
	ImageView back;
	
	@ViewInject(R.id.et_personalname)
	EditText et_content;
	
	@ViewInject(R.id.tv_nums)
	TextView tv_nums;
	
	OtherUtils otherUtils;
	
	SpStorage spStorage;
	
	/**
	 * Limit in calculateLength units, not characters: 20 units allow, for example, 40 characters
	 * with codes 1–126, or 20 other characters.
	 */
	private int MAX_NUMBER=20;
	
	String content;
	
	/**
	 * Sent unchanged as ColumnId to editmeminfo.aspx to select which member column is written.
	 */
	private String ColumnId="3";
	
	AsynHttpUtils httpUtils=new AsynHttpUtils();
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Injection fills the @ViewInject fields and wires the @OnClick handler, so it has to run
		// before title and the other views are touched below.
		ViewUtils.inject(this);
		title.setText(R.string.sign_name); 	
		spStorage=new SpStorage(this);
		otherUtils=OtherUtils.getInstance(this);
		EditSurplusText();
	}

	@OnClick({R.id.btnback,R.id.save})
	public void edit(View view) 
	{
		switch (view.getId()) 
		{
		case R.id.btnback:
			finish();
			break;
		case R.id.save:
			// Trimming makes whitespace-only input count as empty, so it shows the input_null
			// toast instead of sending a request.
			content=et_content.getText().toString().trim();
			if (content.equals("")) 
			{
				otherUtils.showToast(R.string.input_null);
			}else
			{
				EditMemInfo(ColumnId, content);
			}
			break;

		default:
			break;
		}
	}
	/**
	 * The body carries version, ColumnId, the stored user id from SpStorage.getUsename as MemID,
	 * and the new value. A nonzero errorCode leaves the screen open with no message, while a
	 * transport failure toasts the string the callback supplies.
	 */
	private void EditMemInfo(String ColumnId,final String content)
	{
		JSONObject jsonObject=new JSONObject();
		jsonObject.put("version", "1.0.0");
		jsonObject.put("ColumnId", ColumnId);
		jsonObject.put("MemID",spStorage.getUsename());
		jsonObject.put("ColumnValue", content);
		httpUtils.YoJuRequest(this,HttpRequest.HttpMethod.POST, "editmeminfo.aspx", jsonObject, new RequestCallBack<String>()
		{

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(PersonaNameActivity.this, arg1, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				BaseResponse baseResponse=JSON.parseObject(responseInfo.result, BaseResponse.class);
				if (baseResponse.getErrorCode()==0) 
				{	
					Intent intent=new Intent();
					Bundle bundle=new Bundle();
					// content is the final parameter captured at send time, so the caller receives
					// the text that was sent even if the field changed while the request ran.
					bundle.putString("content", content);
					intent.putExtras(bundle);
					setResult(1, intent);
					finish();	
				}
				
			}
			
		});
	}
	private void EditSurplusText()
	{

		et_content.clearFocus();
		et_content.setSelection(et_content.length());// 将光标移至文字末尾
		et_content.addTextChangedListener(mTextWatcher);
		// The hint is read once, before the focus listener can blank it, so the original can be
		// put back when focus leaves.
		final String hintText = et_content.getHint().toString().trim(); 
		setLeftCount();//初始化显示的可输入字数
		et_content.setOnFocusChangeListener(new View.OnFocusChangeListener() 
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus) 
			{
					    if (hasFocus) 
					    {
						    et_content.setHint("");
					    } else 
					    {
						    et_content.setHint(hintText);
					    }
			}
		});
	}
	private int edit_start;
	private int edit_end;
	private TextWatcher mTextWatcher = new TextWatcher() {
	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start,
			int count, int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// 获取光标
		edit_start = et_content.getSelectionStart();
		edit_end = et_content.getSelectionEnd();
	

		// The watcher detaches itself while it deletes and resets the text; otherwise s.delete and
		// setText would trigger afterTextChanged again from inside itself.
		et_content.removeTextChangedListener(mTextWatcher);

		// Each pass removes the character just before the cursor until the weighted length fits.
		// Example: 40 plain characters plus a pasted "ab" gives 42 × 0.5 = 21 units; deleting 'b'
		// leaves 20.5, which rounds to 21, so 'a' is also removed, giving 20.
		while (calculateLength(s.toString()) > MAX_NUMBER) {
			s.delete(edit_start - 1, edit_end);
			edit_start--;
			edit_end--;
		}
		// setText resets the cursor, so it is moved back to where deletion stopped.
		et_content.setText(s);
		et_content.setSelection(edit_start);

		et_content.addTextChangedListener(mTextWatcher);
		setLeftCount();
	}
};
	/**
	 * Adds 0.5 for each character with code 1–126 and 1 for every other character, then rounds
	 * half up with Math.round. For example, "abc" is 1.5, which rounds to 2, and "ab中" is exactly
	 * 2.
	 */
	private long calculateLength(CharSequence c) 
	{
		double len = 0;
		for (int i = 0; i < c.length(); i++) {
			int tmp = (int) c.charAt(i);
			if (tmp > 0 && tmp < 127) {
				len += 0.5;
			} else {
				len++;
			}
		}
	return Math.round(len);
    }
	/**
	 * Shows MAX_NUMBER minus the current weighted length; after the watcher has trimmed the text,
	 * this value is 0 or more.
	 */
	private void setLeftCount() {

		tv_nums.setText(String
				.valueOf((MAX_NUMBER - getInputCount())));
		}

		private long getInputCount() {
		return calculateLength(et_content.getText().toString());
	}
		@Override
		protected void onResume() {
			super.onResume();
			// Analytics page start and end are paired across onResume and onPause under the same
			// page name.
			MobclickAgent.onPageStart("PersonaName");
			MobclickAgent.onResume(this);
		}
		@Override
		protected void onPause() {
			super.onPause();
			MobclickAgent.onPageEnd("PersonaName");
			MobclickAgent.onPause(this);
		}
}
