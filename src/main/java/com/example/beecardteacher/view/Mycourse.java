/*
 * Shows a month calendar of a teacher's lesson days and opens a student list when a lesson day is
 * tapped. When the network is up and IApplication.bln_lookstu is set, onResume starts a background
 * fetch through getdate. The handler's message 0 reads the server's current date, sizes the month
 * with getmonthday and builds the grid through createView. Message 1 only reloads the lesson days
 * for a month picked with the arrows and refreshes the adapter. MyAdapter draws every cell from
 * the shared fields nowyear, nowmonth, weekOffset, monthnumber and day, so these must be set
 * before the adapter is notified.
 */
package com.example.beecardteacher.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.beecardteacher.R;
import com.example.beecardteacher.common.IApplication;
import com.example.beecardteacher.custom.SFProgrssDialog;
import com.example.beecardteacher.mode.MyClassMode;
import com.example.beecardteacher.ope.json.ServiceJson;
import com.example.beecardteacher.ope.net.IF_Net;

import java.util.Calendar;

/**
 * 我的主页
 * 
 */
public class Mycourse extends Activity {
	private GridView gv;// 日历表
	private MyAdapter ma;
	/**
	 * Number of grid cells: the blank leading cells plus the days of the month, returned by
	 * MyAdapter.getCount.
	 */
	private int monthnumber = 0;
	private TextView tv_nowdate;// 当前日期显示
	private ImageView img_left;
	private ImageView img_right;
	/**
	 * Blank cells before day 1 in a Sunday-first row; 0 when the month starts on Sunday.
	 */
	private int weekOffset;//偏移量
	private int nowyear = 0;
	private int nowmonth = 0;
	private int nowday;
	private MyClassMode mcm;
	/**
	 * Month of the server's current date, kept so today can be highlighted and earlier days drawn
	 * gray.
	 */
	private int firstmonth;
	/**
	 * Day-of-month numbers of lesson dates, indexed like mcm.getList(), so a match at index m
	 * gives the full date string at m; slots for empty strings stay 0.
	 */
	private int[] day;
	/**
	 * True until the first reply has built the views; getdate uses it to choose message 0 or 1.
	 */
	private boolean bln_isfirst = true;
	private long exitTime = 0;
	private SFProgrssDialog sfpd;

	// 跳转消息
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				sfpd.dismiss();
				if (mcm.getStatus().equals("true")) {
					String date = mcm.getNowDate();

					if (!date.equals("")) {
						// The date is cut at fixed positions of a yyyy-MM-dd form: characters 0-3
						// give the year, 5-6 the month and 8 to the end the day.
						int year = Integer.valueOf(date.substring(0, 4));
						int month = Integer.valueOf(date.substring(5, 7));
						int day = Integer.valueOf(date.substring(8,
								date.length()));
						nowyear = year;
						nowmonth = month;
						firstmonth= month;
						nowday = day;
						getmonthday(year, month);
					}

					if (mcm.getList().size() > 0) {
						day = new int[mcm.getList().size()];
						for (int i = 0; i < mcm.getList().size(); i++) {
							if (!mcm.getList().get(i).equals("")) {
								// The day number is the text after the last hyphen, so a string
								// ending in "-07" gives 7.
								day[i] = Integer.valueOf(mcm.getList().get(i)
										.substring(
												mcm.getList().get(i)
														.lastIndexOf("-") + 1,
												mcm.getList().get(i).length()));
								Log.d("获取的日期", day[i]+"");
							}
						}
					} else {
						// With no lesson dates, a single 0 keeps the adapter and click loops
						// working; 0 matches no visible day cell.
						day = new int[1];
					}
					// Cleared before createView, so later fetches post message 1 and only rebind
					// the existing adapter.
					bln_isfirst = false;
					createView();
				} else {
					Toast.makeText(Mycourse.this, mcm.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 1:
				sfpd.dismiss();
				if (mcm.getStatus().equals("true")) {
					if (mcm.getList().size() > 0) {
						day = new int[mcm.getList().size()];
						for (int i = 0; i < mcm.getList().size(); i++) {
							if (!mcm.getList().get(i).equals("")) {
								day[i] = Integer.valueOf(mcm.getList().get(i)
										.substring(
												mcm.getList().get(i)
														.lastIndexOf("-") + 1,
												mcm.getList().get(i).length()));
								Log.d("获取的日期", day[i]+"");
							}
						}
					} else {
						day = new int[1];
						day[0] = 0;
					}
					// Recomputes size and offset for the month chosen with the arrows before the
					// grid is invalidated.
					getmonthday(nowyear, nowmonth);
					tv_nowdate.setText(nowyear + "年" + nowmonth + "月");
					// Makes the GridView query getCount again and redraw every cell.
					ma.notifyDataSetInvalidated();
				} else {
					Toast.makeText(Mycourse.this, mcm.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycourse);

	}

	@Override
	protected void onResume() {
		if (IF_Net.checkNet(Mycourse.this)) {
			// On the first resume nowyear and nowmonth are still 0, so "0" is sent for both and
			// the reply's current date fills them in. When bln_lookstu is false, one reload is
			// skipped and the flag is reset for the next resume.
			if (IApplication.bln_lookstu) {
				getdate(nowyear + "", nowmonth + "");
			} else {
				IApplication.bln_lookstu=true;
			}
			
		} else {
			Toast.makeText(Mycourse.this, "未检测到网络", Toast.LENGTH_SHORT).show();
			finish();
		}
		super.onResume();
	}

	/**
	 * 计算每月有多少天
	 * 
	 * @param month
	 */
	private void getmonthday(int year, int month) {
		// 得到当前日期
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, year);
		// Calendar.MONTH is zero-based, hence month - 1. Setting the date to 1 makes weekOffset
		// the weekday of the first of the month.
		cal.set(Calendar.MONTH, month - 1);
		cal.set(Calendar.DATE, 1);
		int dateOfMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH); // 获取当月最大天数
		weekOffset = getWeekOffset(cal);
		Log.d("dateOfMonth", dateOfMonth + "/" + weekOffset);
		// Example: a 31-day month whose first day is a Wednesday gives DAY_OF_WEEK 4, weekOffset 3
		// and monthnumber 34.
		monthnumber = weekOffset + dateOfMonth;
	}

	public int getWeekOffset(Calendar calendar) {

		// 得到该日是星期几
		int dw = calendar.get(Calendar.DAY_OF_WEEK);
		// DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so subtracting 1 counts the blank
		// cells before that day.
		return dw - 1;
	}

	/**
	 * 获取此月份的所有天数
	 */
	private void getdate(final String year, final String month) {
		// The handler dismisses this dialog for both message types.
		sfpd = SFProgrssDialog.showdialog(this, "我正在努力加载中....");
		new Thread(new Runnable() {
			@Override
			public void run() {
				mcm = new ServiceJson(Mycourse.this).lookmyclassInterface(IApplication.captainId,
						year, month);
				// mcm is written on this worker thread and read on the main thread after the
				// message is posted. Message 0 clears bln_isfirst once it has built the views.
				if (bln_isfirst) {
					handler.sendEmptyMessage(0);
				} else {
					handler.sendEmptyMessage(1);
				}
			}
		}).start();
	}

	/**
	 * 获取此月份的所有天数
	 */
	private void getdates(final String year, final String month) {
		// Same request as getdate but always posts message 1; it is used for arrow navigation
		// after the grid exists.
		sfpd = SFProgrssDialog.showdialog(this, "登录验证中....");
		new Thread(new Runnable() {
			@Override
			public void run() {
				mcm = new ServiceJson(Mycourse.this).lookmyclassInterface(IApplication.captainId,
						year, month);
				handler.sendEmptyMessage(1);
			}
		}).start();
	}

	/**
	 * 创建日历页面并设置点击事件
	 */
	private void createView() {
		tv_nowdate = (TextView) findViewById(R.id.tv_nowdate);
		img_left = (ImageView) findViewById(R.id.img_left);
		img_right = (ImageView) findViewById(R.id.img_right);
		tv_nowdate.setText(nowyear + "年" + nowmonth + "月");
		gv = (GridView) findViewById(R.id.gv);
		// A transparent selector lets pressed cells keep their own background drawable.
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		ma = new MyAdapter();
		gv.setAdapter(ma);
		gv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Grid position becomes day of month: with weekOffset 3, position 3 is day 1.
				Log.d("====arg2====", "" + (arg2 - weekOffset + 1));
				boolean b = false;
				String date = "";
				for (int m = 0; m < day.length; m++) {
					// The day[m] > 0 test skips the 0 placeholders, and the matched index picks
					// the full date string to pass on.
					if((arg2-weekOffset+1)==day[m]&&day[m]>0){
						b = true;
						date = mcm.getList().get(m);
						break;
					}
				}
				if (b) {
					Intent i = new Intent(Mycourse.this, LookStudents.class);
					Bundle bd = new Bundle();
					bd.putString("date", date);
					i.putExtra("bd", bd);
					startActivity(i);
				} else {
					Toast.makeText(Mycourse.this, "这天没有课", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

		img_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Navigation stays within nowyear: January and December stop with a toast, and the
				// year never changes.
				if (nowmonth == 1) {
					Toast.makeText(Mycourse.this, "没有更多数据了",
							Toast.LENGTH_SHORT).show();
				} else if (nowmonth > 1) {
					nowmonth = nowmonth - 1;
					getdates(nowyear + "", nowmonth + "");
				}
			}
		});
		img_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				nowmonth = nowmonth + 1;
				// The increment is undone past 12, which keeps nowmonth in 1..12.
				if (nowmonth > 12) {
					nowmonth = nowmonth - 1;
					Toast.makeText(Mycourse.this, "没有更多数据了",
							Toast.LENGTH_SHORT).show();
				} else {
					getdates(nowyear + "", nowmonth + "");
				}
			}
		});
	}

	/**
	 * 创建适配器
	 */
	class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter() {
			mInflater = LayoutInflater.from(Mycourse.this);
		}

		@Override
		public int getCount() {
			// The count includes the blank leading cells, so positions map to days by subtracting
			// weekOffset.
			return monthnumber;
		}

		@Override
		public Object getItem(int item) {
			return item;
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			// Recycled cells reuse the holder stored in their tag; the visibility set below
			// restores cells that were hidden earlier.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.mycourseitem, null);
				// Android动态加载View
				holder.ly = (LinearLayout) convertView.findViewById(R.id.ly);
				holder.tv_state = (TextView) convertView
						.findViewById(R.id.tv_state);
				holder.tv_day = (TextView) convertView.findViewById(R.id.tv_day);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Cells before weekOffset are INVISIBLE rather than GONE, so they still take grid
			// space and push day 1 to its weekday column.
			if (position < weekOffset) {
				holder.ly.setVisibility(View.INVISIBLE);
			} else {
				// Today is highlighted only while viewing the server's current month. Earlier
				// months, and earlier days of the current month, are gray; the rest use the normal
				// background.
				if (position-weekOffset+1==nowday&&nowmonth==firstmonth) {
					holder.ly
							.setBackgroundResource(R.drawable.mycousr_adapter_item_back_true);
					holder.tv_state.setTextColor(Color.parseColor("#FFFFFF"));
				}else if(nowmonth<firstmonth){
					holder.ly
					.setBackgroundResource(R.drawable.mycourse_item_gray);
				}else if(nowmonth==firstmonth&&(position-weekOffset+1)<nowday){
					holder.ly
					.setBackgroundResource(R.drawable.mycourse_item_gray);
				}else {
					holder.tv_state.setTextColor(Color.parseColor("#000000"));
					holder.ly
					.setBackgroundResource(R.drawable.mycousr_adapter_item_back);
				}
				holder.tv_day.setText(position - weekOffset + 1 + "");
				holder.ly.setVisibility(View.VISIBLE);
			}

			// Each pass that does not match clears the label, so a recycled cell does not keep an
			// old lesson label.
			for (int i = 0; i < day.length; i++) {
				if (position - weekOffset + 1 == day[i]) {
					holder.tv_state.setText("有课");
					break;
				}else{
					holder.tv_state.setText("");
				}
			}

			return convertView;
		}
	}

	/**
	 * Holds a cell's three child views so getView skips findViewById on recycled cells.
	 */
	public class ViewHolder {
		private LinearLayout ly;// 上层背景
		private TextView tv_state;// 状态
		private TextView tv_day;// 日
	}

	/** 退出确认 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// A press more than 2000 ms after the last one shows a hint and records the time. A
			// second press within 2000 ms finishes the activity and ends the process.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
			// Returning true consumes the back key, so the first press does not close the
			// activity.
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
