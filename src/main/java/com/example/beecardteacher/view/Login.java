/*
 * Login screen that can sign in automatically. onCreate builds the views, then either finishes
 * when there is no network or calls islogin. islogin replays a saved id and password from
 * SharedPreferences when a saved id exists. Both the automatic path and the login button run
 * ServiceJson.Login on a worker thread, store the result in lm_mode and post message 0. On success
 * the handler copies captainId and issueNumberId into IApplication statics, saves the credentials,
 * opens Paging and closes this screen.
 */
package com.example.beecardteacher.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.beecardteacher.R;
import com.example.beecardteacher.common.IApplication;
import com.example.beecardteacher.custom.SFProgrssDialog;
import com.example.beecardteacher.mode.LoginMode;
import com.example.beecardteacher.ope.json.ServiceJson;
import com.example.beecardteacher.ope.net.IF_Net;

/**
 * 登录页面
 * 
 */
public class Login extends Activity {

	private EditText edit_id, edit_pwd;
	private Button btn_login;
	private TextView tv_phone_resgin, tv_findpwd;
	private LoginMode lm_mode;
	private SFProgrssDialog sfpd;
	/**
	 * Assigned only in islogin, which runs only when the network check passes; the handler's
	 * success branch writes through it.
	 */
	public SharedPreferences setting;
	private ImageView img_delete_id, img_delete_pwd;

	/**
	 * Only message 0 is handled; it arrives after lm_mode has been set by either login path.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				sfpd.dismiss();
				if (lm_mode.getStatus().equals("true")) {
					// These statics carry the session to later screens; LookStudents, for example,
					// sends IApplication.captainId with its request.
					IApplication.captainId = lm_mode.getCaptainId();
					IApplication.issueNumberId = lm_mode.getIssueNumberId();
					// The values saved are the current contents of the fields when the reply
					// arrives, not the strings that were sent. Any edits made while the request
					// was running are what gets stored.
					setting.edit().putString(IApplication.ID, edit_id.getText().toString())
							.commit();
					setting.edit()
							.putString(IApplication.PWD, edit_pwd.getText().toString())
							.commit();
					startActivity(new Intent(Login.this, Paging.class));
					finish();
				} else {
					Toast.makeText(Login.this, lm_mode.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);
		createView();
		// createView must run before islogin, because islogin writes into edit_id and edit_pwd.
		if (IF_Net.checkNet(this)) {
			islogin();
		} else {
			Toast.makeText(Login.this, "未检测到网络", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/***
	 * 判断是否已经登录
	 * 
	 */
	private void islogin() {
		setting = getSharedPreferences(IApplication.SETTING_INFOS, MODE_PRIVATE);
		// Only the success branch saves an id, so a non-empty saved id means an earlier login
		// succeeded.
		if (!setting.getString(IApplication.ID, "").equals("")) {
			final String str_id = setting.getString(IApplication.ID, "");
			final String str_pwd = setting.getString(IApplication.PWD, "");
			// edit_id is filled first and with non-empty text, so its watcher does not wipe the
			// password set on the next line.
			edit_id.setText(str_id);
			edit_pwd.setText(str_pwd);
			sfpd = SFProgrssDialog.showdialog(Login.this, "登录验证中....");
			new Thread(new Runnable() {

				@Override
				public void run() {
					lm_mode = new ServiceJson(Login.this).Login(str_id,
							str_pwd);
					handler.sendEmptyMessage(0);
				}
			}).start();
		}
	}

	/**
	 * 创建视图
	 */
	private void createView() {
		img_delete_id = (ImageView) findViewById(R.id.img_delete_id);
		img_delete_id.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				edit_id.setText("");
			}
		});
		img_delete_pwd = (ImageView) findViewById(R.id.img_delete_pwd);
		img_delete_pwd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				edit_pwd.setText("");

			}
		});
		edit_id = (EditText) findViewById(R.id.edit_id);
		edit_id.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.toString().length() > 0) {
					img_delete_id.setVisibility(View.VISIBLE);
					if (edit_pwd.getText().toString().length() > 0) {
					}
				} else {
					// An empty id also clears the password. INVISIBLE keeps the icon's layout
					// space, unlike GONE in FindPwd.
					img_delete_id.setVisibility(View.INVISIBLE);
					edit_pwd.setText("");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		edit_pwd = (EditText) findViewById(R.id.edit_pwd);
		edit_pwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.toString().length() > 0) {
					img_delete_pwd.setVisibility(View.VISIBLE);
				} else {
					img_delete_pwd.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		btn_login = (Button) findViewById(R.id.btn_login);
		tv_phone_resgin = (TextView) findViewById(R.id.tv_phone_resgin);
		tv_findpwd = (TextView) findViewById(R.id.tv_findpwd);
		tv_findpwd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(Login.this, FindPwd.class));
			}
		});
		edit_id.setTypeface(IApplication.typeFace);
		edit_pwd.setTypeface(IApplication.typeFace);
		btn_login.setTypeface(IApplication.typeFace);
		tv_phone_resgin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(Login.this, Resgin.class));
			}
		});
		btn_login.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final String str_id = edit_id.getText().toString();
				final String str_pwd = edit_pwd.getText().toString();
				// Both fields must be non-empty; the check is only for emptiness, not format.
				if (!str_id.equals("") && !str_pwd.equals("")) {
					sfpd = SFProgrssDialog.showdialog(Login.this, "登录验证中....");
					new Thread(new Runnable() {

						@Override
						public void run() {
							lm_mode = new ServiceJson(Login.this).Login(str_id,
									str_pwd);
							handler.sendEmptyMessage(0);
						}
					}).start();
				} else {
					Toast.makeText(Login.this, "帐号或密码不能为空",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	public void goback(View v) {
		finish();
	}
}
