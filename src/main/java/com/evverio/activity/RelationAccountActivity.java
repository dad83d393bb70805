/*
 * Links an account by logging in with a numeric username and password through login.aspx, then
 * chaining requests on the returned MemID. After a successful login, BingPhoneOrThird writes the
 * login name into member column 6 via editmeminfo.aspx, and MemID is set as the JPush alias. After
 * a successful edit, completetask.aspx is called for task 3. Only that last success stores MemID,
 * the login state and login type 1 in SpStorage, then returns "IsThird" = "1" with result code 3.
 * A progress dialog covers the login request and is closed in both of its callbacks.
 */
package com.evverio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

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
import com.evverio.utils.ClearEditText;
import com.evverio.utils.OtherUtils;

import java.util.Set;

/**
 * 关联账号
 * 
 */
@ContentView(R.layout.relation_account)
public class RelationAccountActivity extends Activity implements Const
{
	@ViewInject(R.id.login_user)
	private ClearEditText login_user;
	
	@ViewInject(R.id.login_password)
	private ClearEditText login_password;
	
	SpStorage spStorage;
	
	OtherUtils otherUtils;
	
	AsynHttpUtils httpUtils=new AsynHttpUtils();
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		otherUtils=new OtherUtils(this);
		spStorage=new SpStorage(this);
	}
	@OnClick({R.id.login_back,R.id.into_login})
	private void Back(View view)
	{
		switch (view.getId()) 
		{
			case R.id.login_back:
				finish();
				break;
			case R.id.into_login:
				String UserName=login_user.getText().toString().trim();
				String Password=login_password.getText().toString().trim();
				// Checks run in order: the username must pass isNumber, both trimmed fields must
				// be non-empty, and the password must be at least 6 characters. For example, a
				// password of "abcde" (5 characters) gets the format toast and no request is made.
				if (!otherUtils.isNumber(UserName)) 
				{
					otherUtils.showToast(R.string.phone_is_wrong);
				}else 
				{      if (UserName.length()>0&&Password.length()>0) 
				       {
						   if (Password.length()<6) 
						   {
							   Toast.makeText(this, "密码格式错误，请重新输入", Toast.LENGTH_SHORT).show();
						   }else 
						   {
							   UserNameLogin(UserName, Password);
						   }
		
				       }else 
				       {
					        otherUtils.showToast(R.string.phone_or_password);
				      }
				
				}break;	
			default:
				break;
		}

	}
	private void UserNameLogin(final String name, String password)
	{
		// The dialog opened here is closed in both onFailure and onSuccess, so neither outcome
		// leaves it on screen.
		otherUtils.RequestProgressDialog("登录提示", "正在登陆，请稍后...", this);
		JSONObject jsonObject=new JSONObject();
		jsonObject.put("version", "1.0.0");
		jsonObject.put("username", name);
		jsonObject.put("password", password);
		httpUtils.YoJuRequest(this,HttpRequest.HttpMethod.POST, "login.aspx", jsonObject, new RequestCallBack<String>()
		{

			@Override
			public void onFailure(HttpException arg0, String arg1) 
			{
				otherUtils.CloseRequestProgressDialog();				
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) 
			{
				otherUtils.CloseRequestProgressDialog();
				final BaseResponse baseResponse=JSON.parseObject(responseInfo.result, BaseResponse.class);
			    JSONObject jsonObjectToken=JSON.parseObject(baseResponse.getResult());
				if (baseResponse.getErrorCode()==0) 
				{
					// MemID drives two independent calls: the profile edit chain and the push
					// alias. The alias callback ignores its result, so an alias failure does not
					// stop the chain.
					final String MemID=jsonObjectToken.getString("MemID");
					// Column 6 receives the login name; task 3 is passed through to completetask
					// once the edit succeeds.
					BingPhoneOrThird(MemID, 6, name, 3);
					JPushInterface.setAlias(RelationAccountActivity.this, MemID, new TagAliasCallback() 
		        	{
						@Override
						public void gotResult(int code, String arg1,
								Set<String> arg2) {
					   
		        	    }
		            });
				}else 
				{
					otherUtils.showToast(R.string.user_password_wrong);
				}
				
			}
			
		});
	}
	/**
	 * A transport failure or a nonzero errorCode shows the failure toast and ends the chain before
	 * anything is saved locally. Success toasts and moves on to completetask with the same MemID
	 * and TaskID.
	 */
	private void BingPhoneOrThird(final String MemID,int ColumnId,final String ColumnValue,final int TaskID)
	{
		JSONObject jsonObject=new JSONObject();
		jsonObject.put("version", "1.0.0");
		jsonObject.put("MemID", MemID);
		jsonObject.put("ColumnId", ColumnId);
		jsonObject.put("ColumnValue", ColumnValue);
		httpUtils.YoJuRequest(this,HttpRequest.HttpMethod.POST, "editmeminfo.aspx", jsonObject, new RequestCallBack<String>()
		{

			@Override
			public void onFailure(HttpException arg0, String arg1) 
			{
				Toast.makeText(RelationAccountActivity.this, "绑定失败", Toast.LENGTH_SHORT).show();				
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				BaseResponse baseResponse=JSON.parseObject(responseInfo.result, BaseResponse.class);
				if (baseResponse.getErrorCode()==0) 
				{
					Toast.makeText(RelationAccountActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
					completetask("1.0.0", MemID, TaskID);
				}else 
				{
					Toast.makeText(RelationAccountActivity.this, "绑定失败", Toast.LENGTH_SHORT).show();
				}
				
			}
			
		});
	}
	/**
	 * Requests userinformation.aspx with MemberId 0 and To_MemberId set to MemID. On errorCode 0
	 * it copies six profile fields into SpStorage and closes the progress dialog; a failure is
	 * ignored.
	 */
	private void GetUserInformation(String MemID)
	{
		JSONObject jsonObject=new JSONObject();
		jsonObject.put("version", "1.0.0");
		jsonObject.put("MemberId", 0);
		jsonObject.put("To_MemberId", MemID);//获取个人详细信息参数
		httpUtils.YoJuRequest(this,HttpRequest.HttpMethod.POST, "userinformation.aspx", jsonObject, new RequestCallBack<String>()
		{

			@Override
			public void onFailure(HttpException arg0, String arg1) 
			{
		     			
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				BaseResponse baseResponse=JSON.parseObject(responseInfo.result, BaseResponse.class);
				JSONObject jsonObjectinfor=JSON.parseObject(baseResponse.getResult());	
				if (baseResponse.getErrorCode()==0)
				{				
					spStorage.saveUserHead(jsonObjectinfor.getString("UserHeadPortrait"));//用户头像	
					spStorage.savePersonName(jsonObjectinfor.getString("UserName"));//用户名称	
					spStorage.saveUserPhone(jsonObjectinfor.getString("UserPhone"));//手机号码	
					spStorage.saveRegAccount(jsonObjectinfor.getString("RegAccount"));//账号		
					spStorage.saveUserGrade(jsonObjectinfor.getString("UserCurrentGrade"));//用户等级
					spStorage.saveUserIntegration(jsonObjectinfor.getString("UserIntegration"));//用户积分
				    otherUtils.CloseRequestProgressDialog();
				}				
			}			
		});
	}
	/**
	 * The only step that writes the login fields, so local login state is stored only after login,
	 * profile edit and task completion have all succeeded.
	 */
	private void completetask(String version,final String MemID,final int TaskID)
    {
		JSONObject jsonObject=new JSONObject();
        jsonObject.put("version", version);
        jsonObject.put("MemID", MemID);
        jsonObject.put("TaskID", TaskID);
        httpUtils.YoJuRequest(this, HttpRequest.HttpMethod.POST, "completetask.aspx", jsonObject, new RequestCallBack<String>() 
         {

			@Override
			public void onFailure(HttpException arg0, String arg1) 
			{
				Toast.makeText(getApplicationContext(), "任务失败", Toast.LENGTH_LONG).show();
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) 
			{
				BaseResponse baseResponse=JSON.parseObject(responseInfo.result, BaseResponse.class);
				// A nonzero errorCode here leaves the screen open with no message and nothing
				// stored.
				if (baseResponse.getErrorCode()==0)
				{
					Toast.makeText(RelationAccountActivity.this, "任务完成", Toast.LENGTH_SHORT).show();
					Intent intent=new Intent();
					Bundle bundle=new Bundle();
					bundle.putString("IsThird", "1");
					intent.putExtras(bundle);
					// MemID is saved under the username key, which PersonaNameActivity later reads
					// through getUsename and sends as MemID.
					spStorage.saveUsename(MemID);
				    spStorage.saveLoginState(true);
				    spStorage.saveLoginType(1);
					setResult(3, intent);
					finish();
				}
				
			}
        	
        });
    }
	@Override
	protected void onResume() {
		super.onResume();
		// Analytics page start and end are paired across onResume and onPause under the same page
		// name.
		MobclickAgent.onPageStart("RelationAccount");
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RelationAccount");
		MobclickAgent.onPause(this);
	}
}
