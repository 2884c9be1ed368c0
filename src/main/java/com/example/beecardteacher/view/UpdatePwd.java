/*
 * Password-change screen with three fields: current password, new password and confirmation. Each
 * field shows its clear icon only while it has text. Emptying an earlier field also empties the
 * ones after it, so a confirmation never outlives the value it matched. The confirm button runs
 * its checks in order, then shows a progress dialog and calls ServiceJson.UpdatePwd on a new
 * thread. That thread stores the result in bm and signals handler, which dismisses the dialog,
 * closes the screen on success and toasts the returned message.
 */
package com.example.beecardteacher.view;

import android.app.Activity;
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
import android.widget.Toast;

import com.example.beecardteacher.R;
import com.example.beecardteacher.common.IApplication;
import com.example.beecardteacher.custom.SFProgrssDialog;
import com.example.beecardteacher.mode.BaseMode;
import com.example.beecardteacher.ope.json.ServiceJson;
import com.example.beecardteacher.ope.net.IF_Net;

public class UpdatePwd extends Activity {
	/** 输入框内容后的清除图标 */
	private ImageView img_delete_1, img_delete_2, img_delete_3;
	/**
	 * Created only when a request starts, so the handler's dismiss call relies on message 0 never
	 * arriving without a preceding showdialog.
	 */
	private SFProgrssDialog sfpd;
    private EditText edit_firstpwd,edit_pwd,edit_againpwd;
	private Button btn_sure;
	/**
	 * Written by the worker thread and read by the handler after message 0; the handler assumes it
	 * is non-null.
	 */
	private BaseMode bm;

	/**
	 * Created on the main thread, so handleMessage runs there. The worker thread only sets
	 * bm and then sends message 0.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				sfpd.dismiss();
				// The status is compared as a string, so any value other than "true" keeps the
				// screen open for another attempt; the toast below runs in both cases.
				if (bm.getStatus().equals("true")) {
					finish();
				}
				Toast.makeText(UpdatePwd.this, bm.getMessage(),
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.updatepwd);

		createView();
	}

	@SuppressWarnings("deprecation")
	private void createView() {
		// The clear listeners refer to the EditText fields assigned further down; this works
		// because they only read them on click, after createView has finished.
		img_delete_1 = (ImageView) findViewById(R.id.img_delete_1);
		img_delete_1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				edit_firstpwd.setText("");
			}
		});
		img_delete_2 = (ImageView) findViewById(R.id.img_delete_2);
		img_delete_2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				edit_pwd.setText("");
			}
		});
		img_delete_3 = (ImageView) findViewById(R.id.img_delete_3);
		img_delete_3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				edit_againpwd.setText("");
			}
		});
		
		edit_firstpwd = (EditText) findViewById(R.id.edit_firstpwd);
		edit_firstpwd.setTypeface(IApplication.typeFace);
		edit_firstpwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.toString().length() > 0) {
					img_delete_1.setVisibility(View.VISIBLE);
				} else {
					img_delete_1.setVisibility(View.GONE);
					// These setText calls fire edit_pwd's own watcher with empty text, which
					// clears the confirmation a second time and hides img_delete_2.
					edit_pwd.setText("");
					edit_againpwd.setText("");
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
		edit_pwd.setTypeface(IApplication.typeFace);
		edit_pwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.toString().length() > 0) {
					img_delete_2.setVisibility(View.VISIBLE);
				} else {
					img_delete_2.setVisibility(View.GONE);
					// Keeps the confirmation from staying behind after the new password it was
					// typed to match is gone.
					edit_againpwd.setText("");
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
		edit_againpwd = (EditText) findViewById(R.id.edit_againpwd);
		edit_againpwd.setTypeface(IApplication.typeFace);
		edit_againpwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.toString().length() > 0) {
					img_delete_3.setVisibility(View.VISIBLE);
				} else {
					img_delete_3.setVisibility(View.GONE);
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
		
		btn_sure = (Button) findViewById(R.id.btn_sure);
		btn_sure.setTypeface(IApplication.typeFace);
		btn_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first failing check shows its toast and stops, so at most one error is
				// reported per tap.
				if (edit_firstpwd.getText().toString().length() > 0) {
					// The empty test is needed because two empty fields would otherwise pass as
					// equal.
					if (!edit_pwd.getText().toString().equals("")
							&& edit_pwd.getText().toString()
									.equals(edit_againpwd.getText().toString())) {
						// Greater than 5 means six or more characters: "12345" is rejected, while
						// "123456" and longer are accepted.
						if (edit_pwd.getText().toString().length() > 5) {
							if (IF_Net.checkNet(UpdatePwd.this)) {
								sfpd = SFProgrssDialog.showdialog(
										UpdatePwd.this, "修改密码中....");
								// The field texts are read inside this thread when it runs, not
								// captured at click time.
								new Thread(new Runnable() {
									public void run() {
										ServiceJson sj = new ServiceJson(
												UpdatePwd.this);
										// Sends IApplication.captainId with the old and new
										// passwords; the returned BaseMode carries the status and
										// the message shown later.
										bm = sj.UpdatePwd(
												IApplication.captainId,
												edit_firstpwd.getText()
														.toString(),
												edit_pwd.getText().toString());
										// Message 0 is the only what-value the handler acts on.
										handler.sendEmptyMessage(0);
									}
								}).start();
							} else {
								Toast.makeText(UpdatePwd.this, "未检测到网络",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(UpdatePwd.this, "请设置6位密码",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(UpdatePwd.this, "新密码和确认密码不一致!",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(UpdatePwd.this, "请输入原始密码!",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Closes the screen without sending anything; the View parameter gives it the signature
	 * Android needs for a click handler named in a layout.
	 */
	public void goback(View v) {
		finish();
	}
}
