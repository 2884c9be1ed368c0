/*
 * Hosts three tabs under a custom bottom bar of image buttons and can offer an app update.
 * onCreate builds the tabs with initTab, then initID loads the preferences, sizes the dialog and
 * wires the buttons. The update check runs only when the stored UPDATE preference is "1".
 * checkupdate sends the installed version name from a worker thread, and the handler shows
 * UpdateDialog unless the reply status is "false". The dialog's confirm button opens the returned
 * URL.
 */
package com.example.beecardteacher.view;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.Toast;

import com.example.beecardteacher.R;
import com.example.beecardteacher.common.IApplication;
import com.example.beecardteacher.mode.CheckUpdateMode;
import com.example.beecardteacher.ope.json.ServiceJson;
import com.example.beecardteacher.ope.net.IF_Net;

/**
 * 包含多个tab页面的点
 */

public class Paging extends TabActivity {
	private ImageView img_personal;
	private ImageView img_setcourse;
	private ImageView img_home;
	private TabHost tabHost;
	public SharedPreferences setting;
	private CheckUpdateMode cum;// 升级哦界面
	private UpdateDialog ud_dialog;
	/**
	 * Dialog size passed to UpdateDialog: screen width divided by 1.5, so a 1080-pixel width gives
	 * 720.
	 */
	private int dialogheight = 0;

	// 跳转消息
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Any status other than "false" opens the update dialog.
				if (cum.getStatus().equals("false")) {
					Toast.makeText(Paging.this, cum.getMessage(),
							Toast.LENGTH_SHORT).show();
				} else {
					createDialog();
				}
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView or the title bar cannot be removed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.paging);
		initTab();// 初始化tab
		initID();// 初始化id
		// setting is only assigned inside initID, so initID must run before this read.
		if (setting.getString(IApplication.UPDATE, "").equals("1")) {
			checkinternet();
		}
	}

	/**
	 * 检测网络
	 */
	private void checkinternet() {
		if (IF_Net.checkNet(Paging.this)) {
			checkupdate();
		} else {
			Toast.makeText(Paging.this, "未检测到网络", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 请求接口
	 */
	private void checkupdate() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The network call runs off the main thread; the handler reads cum only after the
				// message arrives.
				cum = new ServiceJson(Paging.this).CheckUpdate(getVersionName());
				handler.sendEmptyMessage(0);
			}
		}).start();
	}

	/**
	 * 获取版本号
	 * 
	 * @return 当前应用的版本号
	 */
	private String getVersionName() {
		PackageManager packageManager = getPackageManager();
		// "0" is sent as the version if the package lookup fails.
		String version = "0";
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(
					getPackageName(), 0);
			version = packInfo.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * 升级弹出框
	 */
	private void createDialog() {
		ud_dialog = new UpdateDialog(Paging.this, R.style.dialog,
				dialogheight, cum.getRemark());
		ud_dialog.show();
		ud_dialog.getBtn_cancel().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ud_dialog.dismiss();
			}
		});
		ud_dialog.getBtn_sure().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ud_dialog.dismiss();
				// An empty URL shows a toast instead of starting an ACTION_VIEW intent.
				if (cum.getUrl().length() > 0) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					Uri content_url = Uri.parse(cum.getUrl());
					intent.setData(content_url);
					startActivity(intent);
				} else {
					Toast.makeText(Paging.this, "更新地址异常,请联系管理员",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void initID() {
		setting = getSharedPreferences(IApplication.SETTING_INFOS, MODE_PRIVATE);

		// 获取屏幕分辨率，得到中间的宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		dialogheight = (int) (dm.widthPixels / 1.5);

		img_home = (ImageView) findViewById(R.id.img_home);
		img_personal = (ImageView) findViewById(R.id.img_personal);
		img_setcourse = (ImageView) findViewById(R.id.img_setcourse);

		img_home.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each button switches tab by tag, gives itself the "over" image and resets the
				// other two, so exactly one appears selected.
				tabHost.setCurrentTabByTag("homepage");
				img_home.setImageResource(R.drawable.main_page_over);
				img_setcourse.setImageResource(R.drawable.main_openclass);
				img_personal.setImageResource(R.drawable.main_mine);
			}
		});

		img_setcourse.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tabHost.setCurrentTabByTag("course");
				img_home.setImageResource(R.drawable.main_page);
				img_setcourse.setImageResource(R.drawable.main_open_class_over);
				img_personal.setImageResource(R.drawable.main_mine);
			}
		});

		img_personal.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tabHost.setCurrentTabByTag("release");
				img_home.setImageResource(R.drawable.main_page);
				img_setcourse.setImageResource(R.drawable.main_openclass);
				img_personal.setImageResource(R.drawable.main_mine_over);
			}
		});

	}

	private void initTab() {
		tabHost = getTabHost();

		// These tags must match those used by the buttons; the first tab added, Mycourse, is the
		// one shown at start.
		tabHost.addTab(tabHost
				.newTabSpec("homepage")
				.setIndicator("homepage")
				.setContent(new Intent(this, Mycourse.class)));
		tabHost.addTab(tabHost.newTabSpec("course").setIndicator("course")
				.setContent(new Intent(this, SetCourse.class)));
		tabHost.addTab(tabHost
				.newTabSpec("release")
				.setIndicator("release")
				.setContent(new Intent(this, PeopleCenter.class)));
	}
}
