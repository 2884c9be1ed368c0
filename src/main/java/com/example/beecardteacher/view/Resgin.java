/*
 * Registration screen: it collects a teacher's phone, password, name, ID number, age, driving
 * years, teacher id, emergency contact, school and profile text, plus two exclusive choice pairs,
 * checks them in a fixed order and submits them through ServiceJson.RegisterInterface on a
 * background thread. The school is picked in ChoseSchool and comes back through onActivityResult
 * into schoolId and tv_school. The worker stores the reply in rm and posts message 1. The
 * main-thread handler then closes the progress dialog, shows the server message and closes the
 * screen on success.
 */
package com.example.beecardteacher.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.beecardteacher.IDCard;
import com.example.beecardteacher.R;
import com.example.beecardteacher.common.IApplication;
import com.example.beecardteacher.custom.SFProgrssDialog;
import com.example.beecardteacher.mode.RegsinMode;
import com.example.beecardteacher.ope.json.ServiceJson;
import com.example.beecardteacher.ope.net.IF_Net;

public class Resgin extends Activity{

	
	/**
	 * Reply of the registration call; the worker thread in post writes it and the handler reads it
	 * only after message 1 arrives.
	 */
	private RegsinMode rm;
	private EditText edit_phone,edit_pwd,edit_name,edit_age,edit_diver,edit_teacherid,edit_idnumber,edit_content,edit_importphone;
	private FrameLayout frame_school;
	private TextView tv_school;
	private CheckBox cb1,cb2,cb3,cb4;
	private Button btn_post;
	private SFProgrssDialog sfpd;
	/**
	 * Id of the chosen school, set only by onActivityResult; while it stays empty post refuses to
	 * submit.
	 */
	private String schoolId="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.resgin);
		createview();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// A reply is used only when it carries data and its result code equals the request code,
		// so ChoseSchool must return result code 1 for request 1; any other result leaves the
		// previous school in place.
		if(data!=null&&requestCode==resultCode){
			switch (requestCode) {
			case 1:
				String school=data.getStringExtra("school");
				schoolId=data.getStringExtra("schoolid");
				tv_school.setText(school);
				break;

			default:
				break;
			}
		}
	}

	private void createview() {
		edit_phone=(EditText)findViewById(R.id.edit_phone);
		edit_pwd=(EditText)findViewById(R.id.edit_pwd);
		edit_name=(EditText)findViewById(R.id.edit_name);
		edit_age=(EditText)findViewById(R.id.edit_age);
		edit_diver=(EditText)findViewById(R.id.edit_diver);
		edit_teacherid=(EditText)findViewById(R.id.edit_teacherid);
		edit_idnumber=(EditText)findViewById(R.id.edit_idnumber);
		edit_content=(EditText)findViewById(R.id.edit_content);
		edit_importphone=(EditText)findViewById(R.id.edit_importphone);
		frame_school=(FrameLayout)findViewById(R.id.frame_school);
		tv_school=(TextView)findViewById(R.id.tv_school);
		cb1=(CheckBox)findViewById(R.id.cb1);
		cb2=(CheckBox)findViewById(R.id.cb2);
		cb3=(CheckBox)findViewById(R.id.cb3);
		cb4=(CheckBox)findViewById(R.id.cb4);
		btn_post=(Button)findViewById(R.id.btn_post);
		
		edit_phone.setTypeface(IApplication.typeFace);
		edit_pwd.setTypeface(IApplication.typeFace);
		edit_idnumber.setTypeface(IApplication.typeFace);
		edit_age.setTypeface(IApplication.typeFace);
		edit_name.setTypeface(IApplication.typeFace);
		edit_importphone.setTypeface(IApplication.typeFace);
		cb1.setTypeface(IApplication.typeFace);
		cb2.setTypeface(IApplication.typeFace);
		cb3.setTypeface(IApplication.typeFace);
		cb4.setTypeface(IApplication.typeFace);
		
		// Preselects one box in each pair; the listener keeps each pair exclusive so post can
		// derive sex and role from cb1 and cb3 alone.
		cb1.setChecked(true);
		cb3.setChecked(true);
		
		edit_diver.setTypeface(IApplication.typeFace);
		edit_teacherid.setTypeface(IApplication.typeFace);
		edit_content.setTypeface(IApplication.typeFace);
		btn_post.setTypeface(IApplication.typeFace);
		
		cb1.setOnClickListener(listener);
		cb2.setOnClickListener(listener);
		cb3.setOnClickListener(listener);
		cb4.setOnClickListener(listener);
		btn_post.setOnClickListener(listener);
		frame_school.setOnClickListener(listener);
		
		
	}
	
	public void goback(View v){
		finish();
	}
	
	/**
	 * Reads every field, then runs checks from network down to profile text; the first failing
	 * check shows its toast and stops, and the request is sent only when all of them pass.
	 */
	private void post(){
		final String phone,password,captainName,captainCard,sex,age,driveAge,teacherId,captainRole,emergencycontact,remark;
		phone=edit_phone.getText().toString();
		password=edit_pwd.getText().toString();
		captainName=edit_name.getText().toString();
		captainCard=edit_idnumber.getText().toString();
		// A checked cb1 gives sex "1", otherwise "2".
		sex=cb1.isChecked()?"1":"2";
		age=edit_age.getText().toString();
		driveAge=edit_diver.getText().toString();
		teacherId=edit_teacherid.getText().toString();
		emergencycontact=edit_importphone.getText().toString();
		remark=edit_content.getText().toString();
		// A checked cb3 gives role "2", otherwise "3".
		captainRole=cb3.isChecked()?"2":"3";
		if(IF_Net.checkNet(this)){
			if(isMobileNO(phone)){
				// Requires at least six characters; a five-character password fails here.
				if(password.length()>5){
					if(!captainName.equals("")){
							IDCard id=new IDCard();
							// The ID number passes only when IDCardValidate returns an empty
							// string for it.
							if(id.IDCardValidate(captainCard).equals("")){
								// Age, driving years, teacher id, emergency contact and profile
								// text are only checked for being non-empty; their contents are
								// not parsed here.
								if(!age.equals("")){
										if(!driveAge.equals("")){
											if(!teacherId.equals("")){
													if(!emergencycontact.equals("")){
															if(!schoolId.equals("")){
																if(!remark.equals("")){
																	//send
																	sfpd = SFProgrssDialog.showdialog(Resgin.this, "注册帐号中....");
																	// The request runs off the main thread; the form
																	// values are captured in final locals, while
																	// schoolId is read from the field when the thread
																	// runs.
																	new Thread(new Runnable(){
																		@Override
																		public void run() {
																			rm=new ServiceJson(Resgin.this).RegisterInterface(phone, password, captainName,captainCard, sex, age, driveAge, teacherId, emergencycontact, schoolId, captainRole, remark);
																			handler.sendEmptyMessage(1);
																		}
																		
																	}).start();
																
																}else{
																	Toast.makeText(Resgin.this, "请填写您的个人简介", Toast.LENGTH_SHORT).show();
																}
															}else{
																Toast.makeText(Resgin.this, "请选择您所在的驾校", Toast.LENGTH_SHORT).show();
															}
													}else{
														Toast.makeText(Resgin.this, "请填写您的合法紧急联系电话", Toast.LENGTH_SHORT).show();
													}
										}else{
											Toast.makeText(Resgin.this, "请填写您的教练证好号码", Toast.LENGTH_SHORT).show();
										}
									}else{
										Toast.makeText(Resgin.this, "请填写您的驾龄,整数!", Toast.LENGTH_SHORT).show();
									}
								}else{
									Toast.makeText(Resgin.this, "请填写您的年龄,整数!", Toast.LENGTH_SHORT).show();
								}
							}else{
								Toast.makeText(Resgin.this, "请填写合法的身份证号码", Toast.LENGTH_SHORT).show();
							}
					}else{
						Toast.makeText(Resgin.this, "请填写您的姓名", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(Resgin.this, "密码不能小于6位", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(Resgin.this, "请填写正确的手机号码", Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(Resgin.this, "未检测到网络", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Built with the no-argument constructor while the activity is created, so handleMessage runs
	 * on the main thread, where dismissing the dialog and showing toasts are allowed.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				sfpd.dismiss();
				   		// A status of "true" closes the screen; the server message is shown in
				   		// both cases, so a failed registration still tells the user why.
				   		if(rm.getStatus().equals("true")){
				   			Resgin.this.finish();
				   		}
				   		Toast.makeText(Resgin.this, rm.getMessage(), Toast.LENGTH_SHORT).show();
				   		break;
			}
		};
	};
	
	/**
	 * One listener serves all six clickable views and branches on the view id.
	 */
	View.OnClickListener listener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cb1:
				// Clicking either box of a pair checks it, unchecks its partner and swaps their
				// button drawables, so clicking the box that is already checked leaves it checked
				// instead of toggling it off.
				cb1.setButtonDrawable(R.drawable.x_regsin_no_back);
				cb2.setButtonDrawable(R.drawable.x_regsin_chose_back);
				cb1.setChecked(true);
				cb2.setChecked(false);
				break;
			case R.id.cb2:
				cb1.setButtonDrawable(R.drawable.x_regsin_chose_back);
				cb2.setButtonDrawable(R.drawable.x_regsin_no_back);
				cb2.setChecked(true);
				cb1.setChecked(false);
				break;
			case R.id.cb3:
				cb3.setButtonDrawable(R.drawable.x_regsin_no_back);
				cb4.setButtonDrawable(R.drawable.x_regsin_chose_back);
				cb3.setChecked(true);
				cb4.setChecked(false);
				break;
			case R.id.cb4:
				cb3.setButtonDrawable(R.drawable.x_regsin_chose_back);
				cb4.setButtonDrawable(R.drawable.x_regsin_no_back);
				cb4.setChecked(true);
				cb3.setChecked(false);
				break;
			case R.id.btn_post:
				post();
				break;
			case R.id.frame_school:
				Intent intent=new Intent(Resgin.this,ChoseSchool.class);
				// Request code 1 matches the case handled in onActivityResult.
				startActivityForResult(intent, 1);
				break;
			}
		}
	};
	/**
	 * 验证手机格式
	 */
	private boolean isMobileNO(String mobiles)
	{
		boolean callption=false;
		// A number is accepted only if it has exactly 11 characters and its first three appear in
		// the prefix list; 13812345678 gives 138, which is listed, while a 10-digit number returns
		// false without any prefix check.
		if(mobiles.length()==11){
			String mobilesFirstThree="134,135,136,137,138,139,150,151,152,158,159,157,182,187,188,147,130,131,132,155,156,185,186,133,153,180,189,177,170";
			String firstThree=mobiles.substring(0, 3);
			// contains searches the whole comma-joined string, so the three characters are matched
			// as a substring of the list.
			if(mobilesFirstThree.contains(firstThree)){
				callption=true;
			}else{
				callption=false;
			}
		}
		return callption;
	}
	
	
}
