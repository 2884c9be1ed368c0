/*
 * Password-reset screen that works in two steps. First the user asks for a verification code for
 * the entered id; a worker thread stores the reply in rm_yzm and posts message 0, which starts a
 * 60-second countdown that keeps the code button disabled. Then the user submits the id, code and
 * new password; a worker stores the reply in rm and posts message 1, which closes the screen only
 * when the reply's status is "true". Text watchers cascade clears: emptying the id also clears the
 * code and the new password, and emptying the code clears the new password.
 */
package com.example.beecardteacher.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import android.widget.Toast;

import com.example.beecardteacher.R;
import com.example.beecardteacher.common.IApplication;
import com.example.beecardteacher.custom.SFProgrssDialog;
import com.example.beecardteacher.mode.BaseMode;
import com.example.beecardteacher.ope.json.ServiceJson;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 找回密码
 * 
 */
public class FindPwd extends Activity {

	private EditText edit_id, edit_yzm, edit_newpwd;
	private Button btn_register, btn_getyzm;
	/**
	 * Each of these is assigned on a worker thread just before its handler message is sent, so the
	 * handler always reads the value from the request that triggered it.
	 */
	private BaseMode rm, rm_yzm;
	private SFProgrssDialog sfpd;
	/**
	 * Kept in a field so onDestroy can cancel a countdown that is still running.
	 */
	private MyCount mc;
	private ImageView img_delete_pwd,img_delete_id;

	/**
	 * Created as a field during construction on the main thread, so handleMessage runs there and
	 * may touch views. Message 0 means the code request finished; message 1 means the reset
	 * request finished.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				sfpd.dismiss();
				// The button stays unclickable until MyCount.onFinish re-enables it. The countdown
				// starts whatever status rm_yzm carries; only its message is shown.
				btn_getyzm.setClickable(false);
				// 60000 ms total with a tick every 1000 ms, so the button label counts down from
				// about 60 in whole seconds.
				mc = new MyCount(60000, 1000);
				mc.start();
				Toast.makeText(FindPwd.this, rm_yzm.getMessage(),
						Toast.LENGTH_SHORT).show();
				break;
			case 1:
				sfpd.dismiss();
				// Only the exact string "true" counts as success. Any other status keeps the
				// screen open so the user can correct the input, and the message is shown either
				// way.
				if (rm.getStatus().equals("true")) {
					finish();
				}
				Toast.makeText(FindPwd.this, rm.getMessage(), Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.findpwd);
		createView();
	}

	/**
	 * 视图初始化
	 */
	private void createView() {
		img_delete_pwd=(ImageView) findViewById(R.id.img_delete_pwd);
		img_delete_id=(ImageView) findViewById(R.id.img_delete_id);
		img_delete_pwd.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				edit_newpwd.setText("");
				
			}
		});
		img_delete_id.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				edit_id.setText("");
				
			}
		});
		edit_id = (EditText) findViewById(R.id.edit_id);
		edit_id.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Clearing edit_yzm fires that field's watcher, which clears edit_newpwd again;
				// the direct clear here makes the result the same whatever order the watchers run
				// in.
				if (s.toString().length() > 0) {
					img_delete_id.setVisibility(View.VISIBLE);
				}else{
					img_delete_id.setVisibility(View.GONE);
					edit_newpwd.setText("");
					edit_yzm.setText("");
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
		edit_yzm = (EditText) findViewById(R.id.edit_yzm);
		edit_yzm.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only the empty branch acts: a blank code invalidates any new password already
				// typed.
				if (s.toString().length() > 0) {
				}else{
					edit_newpwd.setText("");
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
		edit_newpwd = (EditText) findViewById(R.id.edit_newpwd);
		edit_newpwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.toString().length() > 0) {
					img_delete_pwd.setVisibility(View.VISIBLE);
				}else{
					img_delete_pwd.setVisibility(View.GONE);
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
		btn_register = (Button) findViewById(R.id.btn_register);
		edit_id.setTypeface(IApplication.typeFace);
		edit_yzm.setTypeface(IApplication.typeFace);
		edit_newpwd.setTypeface(IApplication.typeFace);
		btn_register.setTypeface(IApplication.typeFace);
		btn_getyzm = (Button) findViewById(R.id.btn_getyzm);
		btn_getyzm.setTypeface(IApplication.typeFace);
		btn_getyzm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				final String str = edit_id.getText().toString();
				// Only an empty id is rejected here; any other text is sent as is.
				if (!str.equals("")) {
					sfpd = SFProgrssDialog.showdialog(FindPwd.this, "获取验证码....");

					new Thread(new Runnable() {

						@Override
						public void run() {
							// The network call runs off the main thread; str is captured as final
							// so the worker uses the text as it was at the moment of the click.
							rm_yzm = new ServiceJson(FindPwd.this).getYzm(str);
							handler.sendEmptyMessage(0);
						}
					}).start();
				} else {
					Toast.makeText(FindPwd.this, "请输入正确的手机号!",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		btn_register.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				final String str_id = edit_id.getText().toString();
				final String str_notecheck = edit_yzm.getText().toString();
				final String str_newpwd = edit_newpwd.getText().toString();
				// The id is checked before the code, so with both empty the user sees the id
				// prompt first.
				if (!str_id.equals("")) {
					if (!str_notecheck.equals("")) {
						sfpd = SFProgrssDialog.showdialog(FindPwd.this, "设定新密码中....");
						new Thread(new Runnable() {

							@Override
							public void run() {
								rm = new ServiceJson(FindPwd.this).findpwd(
										str_id, str_newpwd, str_notecheck);
								handler.sendEmptyMessage(1);
							}
						}).start();
					} else {
						Toast.makeText(FindPwd.this, "验证码不能为空!",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(FindPwd.this, "请输入正确的手机号!",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * 正则表达式
	 * 
	 * @param mobiles
	 *            传入正则表达式去判断是否为正确手机号
	 * @return 如果正确就返回true 错误就返回false
	 */
	public boolean isMobileNO(String mobiles) {
		Pattern p = Pattern
				.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	/**
	 * 自定义读秒类继承CountDownTimer
	 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Restores the button after the full 60 seconds so a new code can be requested.
			btn_getyzm.setText("重新发送");
			btn_getyzm.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates; for example, 59400 ms remaining shows "59".
			btn_getyzm.setText(millisUntilFinished / 1000 + "");
		}
	}

	public void goback(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		// 页面关闭时停止读秒
		if (mc != null)
			mc.cancel();
		super.onDestroy();
	}
}
