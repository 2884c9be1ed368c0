/*
 * Course setup screen: on start it shows a progress dialog and fetches the course data for
 * IApplication.captainId on a worker thread. If the reply succeeds, it adds a course table view
 * chosen by IApplication.issueNumberId. The worker stores the reply in csm and posts message 0 to
 * a main-thread handler. Leaving with the back key takes two presses within two seconds and then
 * ends the process.
 */
package com.example.beecardteacher.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.beecardteacher.R;
import com.example.beecardteacher.common.IApplication;
import com.example.beecardteacher.custom.CheckTableItemKME;
import com.example.beecardteacher.custom.CheckTableItemKMS;
import com.example.beecardteacher.custom.SFProgrssDialog;
import com.example.beecardteacher.mode.CourseSetMode;
import com.example.beecardteacher.ope.json.ServiceJson;
import com.example.beecardteacher.ope.net.IF_Net;

public class SetCourse extends Activity{

	private LinearLayout ly_addview;
	private CourseSetMode csm;
	private SFProgrssDialog sfpd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setcourse);
		// The dialog must exist before getdate runs, because getdate calls sfpd.show() on it.
		createsfpd();
		getdate();
	}

	
	/**
	 * 创建加载进度框
	 */
	private void createsfpd() {
		sfpd=SFProgrssDialog.showdialog(SetCourse.this, "我正在努力加载....");
	}
	
	/**
	 * 网络实现
	 */
	private void getdate(){
		if(IF_Net.checkNet(SetCourse.this)){
			sfpd.show();
			new Thread(new Runnable(){
				public void run() {
					csm=new ServiceJson(SetCourse.this).getCourseSelectInterface(IApplication.captainId);
					handler.sendEmptyMessage(0);
				}
			}).start();
		}else{
			Toast.makeText(SetCourse.this, "未检测到网络", Toast.LENGTH_SHORT).show();
			
		}
	}
	
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case 0:
				sfpd.dismiss();
				// On failure only the server message is shown and no table is added.
				if(csm.getStatus().equals("true")){
					createview();
				}else{
					Toast.makeText(SetCourse.this, csm.getMessage(), Toast.LENGTH_SHORT).show();
				}
				break;
			}
		};
	};

	/**
	 * 网络请求成功创建View
	 */
	private void createview() {
		ly_addview=(LinearLayout)findViewById(R.id.ly_addview);
		// An issueNumberId of "2" selects CheckTableItemKME; any other value selects
		// CheckTableItemKMS.
		if(IApplication.issueNumberId.equals("2")){
			//科目二
			CheckTableItemKME ct=new CheckTableItemKME(SetCourse.this, csm);
			ly_addview.addView(ct);
		}else{
			//科目三
			CheckTableItemKMS ct=new CheckTableItemKMS(SetCourse.this, csm);
			ly_addview.addView(ct);
		}
	}
	
	 private long exitTime =0;  
	 public boolean onKeyDown(int keyCode, KeyEvent event)  
	 {  
	     if((keyCode == KeyEvent.KEYCODE_BACK)&&(event.getAction() == KeyEvent.ACTION_DOWN))  
	     {  
	         // exitTime starts at 0, so the first press always shows the prompt; a press at time t
	         // followed by one at t+1500 ms exits, while one at t+2500 ms prompts again and
	         // restarts the window.
	         if((System.currentTimeMillis()-exitTime) > 2000)  
	         {  
	             Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();  
	             exitTime = System.currentTimeMillis();  
	         }   
	         else  
	         {   
	             finish();  
	             // System.exit(0) ends the whole process, not only this activity.
	             System.exit(0);
	         }  
	         // Returning true consumes the key, so the default back handling does not finish the
	         // activity on the first press.
	         return true;   
	     }  
	     return super.onKeyDown(keyCode, event);  
	 }
}
