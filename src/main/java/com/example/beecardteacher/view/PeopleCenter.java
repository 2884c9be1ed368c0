/*
 * The personal-center screen. onCreate builds the views. If IF_Net.checkNet reports a network, it
 * shows a progress dialog and fetches PeopleCenterMode on a worker thread, which stores it in pcm
 * and sends message 0. The handler then dismisses the dialog and shows the name, student and pass
 * counts, pass rate and photo, or toasts the reply's message. Two rows open the edit-info and
 * change-password screens, and a toggle image flips the saved UPDATE setting between "1" and "0".
 */
package com.example.beecardteacher.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.beecardteacher.R;
import com.example.beecardteacher.common.IApplication;
import com.example.beecardteacher.custom.SFProgrssDialog;
import com.example.beecardteacher.imagecache.ImageLoader;
import com.example.beecardteacher.mode.PeopleCenterMode;
import com.example.beecardteacher.ope.json.ServiceJson;
import com.example.beecardteacher.ope.net.IF_Net;

/**
 * 个人中心
 * 
 */
public class PeopleCenter extends Activity {
	private ImageView img_photo, img_update;
	private TextView tv_name, tv_studentsnumber, tv_vipnumber, passnumber, tv_version;
	private PeopleCenterMode pcm;
	private SFProgrssDialog sfpd;
	public SharedPreferences setting;

	/**
	 * Created with the activity on the main thread, so handleMessage runs where the views and the
	 * dialog may be touched.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				sfpd.dismiss();
				// pcm is never null, and its status is never null, because ServiceJson fills
				// missing strings with "". A network failure arrives as "false" with ServiceJson's
				// message.
				if (pcm.getStatus().equals("true")) {
					tv_name.setText(pcm.getCaptainName());
					tv_studentsnumber.setText("学员人数：" + pcm.getNumber());
					tv_vipnumber.setText("通过人数：" + pcm.getPassVip());
					passnumber.setText("通过率：" + pcm.getPassodds());
					// ImageLoader's memory cache is static, so a fresh instance still reuses
					// earlier bitmaps. An empty pic keeps the placeholder.
					new ImageLoader(PeopleCenter.this).DisplayImage(pcm.getPic(), img_photo);
				} else {
					Toast.makeText(PeopleCenter.this, pcm.getMessage(), Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mine);
		createView();
		// Without a network only the toast appears: sfpd stays null and message 0 is never sent.
		if (IF_Net.checkNet(this)) {
			sfpd = SFProgrssDialog.showdialog(PeopleCenter.this, "我正在努力加载....");
			new Thread(new Runnable() {
				@Override
				public void run() {
					pcm = new ServiceJson(PeopleCenter.this).getPeopleCenterInterface(IApplication.captainId);
					// Sent only after pcm is assigned, so the handler reads the finished result.
					handler.sendEmptyMessage(0);
				}
			}).start();
		} else {
			Toast.makeText(PeopleCenter.this, "未检测到网络", Toast.LENGTH_SHORT).show();
		}
	}

	private void createView() {
		// Must be set before showUpdate runs further down.
		setting = getSharedPreferences(IApplication.SETTING_INFOS, MODE_PRIVATE);
		img_photo = (ImageView) findViewById(R.id.img_photo);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_studentsnumber = (TextView) findViewById(R.id.tv_studentsnumber);
		tv_vipnumber = (TextView) findViewById(R.id.tv_vipnumber);
		passnumber = (TextView) findViewById(R.id.passnumber);
		tv_version = (TextView) findViewById(R.id.tv_version);
		try {
			// If the package info lookup fails, the version label stays empty.
			tv_version.setText("当前版本：" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		findViewById(R.id.fram_bj).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(PeopleCenter.this, UpdateContent.class));
			}
		});
		findViewById(R.id.frame_pwd).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(PeopleCenter.this, UpdatePwd.class));
			}
		});
		// 启动时是否检测更新，Paging启动时读取
		img_update = (ImageView) findViewById(R.id.img_update);
		showUpdate();
		img_update.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any value other than "1", including an unset one, becomes "1", and "1" becomes
				// "0".
				String update = setting.getString(IApplication.UPDATE, "").equals("1") ? "0" : "1";
				setting.edit().putString(IApplication.UPDATE, update).commit();
				// Reads the value just committed, so the icon always matches what was saved.
				showUpdate();
			}
		});
	}

	private void showUpdate() {
		// "1" shows ch_update_yes; anything else, including an unset value, shows ch_update_no.
		img_update.setImageResource(setting.getString(IApplication.UPDATE, "").equals("1")
				? R.drawable.ch_update_yes : R.drawable.ch_update_no);
	}
}
