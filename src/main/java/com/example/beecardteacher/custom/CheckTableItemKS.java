/*
 * Shows a week timetable: seven day headers from the course data, then a grid whose rows are the
 * time slots and whose eight columns are a time label plus one checkbox per day. Cell positions
 * are row * 8 + column. Checked positions are kept in list, and each day's checked times are kept
 * in day1Times to day7Times. Checking a cell disables the three cells below it, which are tracked
 * in list_noclick. Slots the server already marks are recorded from the course data until the
 * first click. After that only clicks change the state. The submit button sends each day's hours
 * to the server on a background thread, and the reply comes back through handler.
 */
package com.example.beecardteacher.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.beecardteacher.R;
import com.example.beecardteacher.common.IApplication;
import com.example.beecardteacher.mode.BaseMode;
import com.example.beecardteacher.mode.CourseSecondMode;
import com.example.beecardteacher.mode.CourseSetMode;
import com.example.beecardteacher.mode.CourseThidMode;
import com.example.beecardteacher.ope.json.ServiceJson;
import com.example.beecardteacher.ope.net.IF_Net;

import java.util.ArrayList;
import java.util.List;

public class CheckTableItemKS extends RelativeLayout {
	private LinearLayout mRelativeLayout;
	private Context mContext;
	private GridView gridView;
	private CourseSetMode courseSetMode;
	private MyAdapter adapter;

	/**
	 * Grid positions of checked cells, for example 9 for row 1, first day. getView checks a cell
	 * only when its position is in this list.
	 */
	private List<Integer> list = new ArrayList<Integer>();
	/**
	 * Positions whose server slot has flag "1", each stored once by showdate.
	 */
	private List<Integer> list_isedit = new ArrayList<Integer>();

	/**
	 * Times checked in the first day column, with no duplicates and in the order they were added.
	 * The submit click joins them into date1; the next six lists do the same for the other days.
	 */
	private List<String> day1Times = new ArrayList<String>();

	private List<String> day2Times = new ArrayList<String>();
	private List<String> day3Times = new ArrayList<String>();
	private List<String> day4Times = new ArrayList<String>();
	private List<String> day5Times = new ArrayList<String>();
	private List<String> day6Times = new ArrayList<String>();
	private List<String> day7Times = new ArrayList<String>();

	/**
	 * Time labels, one per grid row; its length sets the row count.
	 */
	private String[] str_time;
	private int interval = 0;

	private Button btn_post;// 提交按钮
	private BaseMode response;

	/**
	 * Positions that getView disables because a checked cell sits one to three rows above in the
	 * same column.
	 */
	private List<Integer> list_noclick = new ArrayList<Integer>();

	private boolean isfirst = true;
	private SFProgrssDialog progressDialog;

	private String date1 = "";
	private String date2 = "";
	private String date3 = "";
	private String date4 = "";
	private String date5 = "";
	private String date6 = "";
	private String date7 = "";

	/**
	 * Position of the last clicked cell, used by handler message 1 to scroll back to it after a
	 * refresh.
	 */
	private int selectnumber = 0;
	private List<Integer> list_firsttrue = new ArrayList<Integer>();

	/**
	 * Splits the comma-separated time string, for example "08:00,10:00" gives two rows and so 16
	 * grid cells.
	 */
	private void gettime(String str) {
		str_time = str.split(",");
	}

	/**
	 * True until the first click; while true, showdate copies server slots into list and the day
	 * lists.
	 */
	private boolean canRecord = true;

	public CheckTableItemKS(Context context, CourseSetMode mode) {
		super(context);
		mContext = context;
		courseSetMode = mode;
		// getThreeHour() must hold an integer string, or Integer.valueOf throws
		// NumberFormatException.
		interval = Integer.valueOf(mode.getThreeHour());
		gettime(mode.getStr());

		LayoutInflater mInflater = LayoutInflater.from(mContext);
		// Inflated without a parent, so its size comes from params when it is added at the end of
		// the constructor.
		mRelativeLayout = (LinearLayout) mInflater.inflate(R.layout.checktableitem, null);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 0, 0);

		btn_post = (Button) mRelativeLayout.findViewById(R.id.btn_post);
		btn_post.setTypeface(IApplication.typeFace);

		TextView tv_week1 = (TextView) mRelativeLayout.findViewById(R.id.tv_week1);
		TextView tv_week2 = (TextView) mRelativeLayout.findViewById(R.id.tv_week2);
		TextView tv_week3 = (TextView) mRelativeLayout.findViewById(R.id.tv_week3);
		TextView tv_week4 = (TextView) mRelativeLayout.findViewById(R.id.tv_week4);
		TextView tv_week5 = (TextView) mRelativeLayout.findViewById(R.id.tv_week5);
		TextView tv_week6 = (TextView) mRelativeLayout.findViewById(R.id.tv_week6);
		TextView tv_week7 = (TextView) mRelativeLayout.findViewById(R.id.tv_week7);

		TextView tv_month1 = (TextView) mRelativeLayout.findViewById(R.id.tv_month1);
		TextView tv_month2 = (TextView) mRelativeLayout.findViewById(R.id.tv_month2);
		TextView tv_month3 = (TextView) mRelativeLayout.findViewById(R.id.tv_month3);
		TextView tv_month4 = (TextView) mRelativeLayout.findViewById(R.id.tv_month4);
		TextView tv_month5 = (TextView) mRelativeLayout.findViewById(R.id.tv_month5);
		TextView tv_month6 = (TextView) mRelativeLayout.findViewById(R.id.tv_month6);
		TextView tv_month7 = (TextView) mRelativeLayout.findViewById(R.id.tv_month7);

		// Only the first seven entries fill the headers; any further entries are ignored, and with
		// fewer entries some headers keep their layout text.
		for (int i = 0; i < mode.getList().size(); i++) {

			if (i == 0) {
				tv_week1.setText(mode.getList().get(i).getWeek());
				tv_month1.setText(mode.getList().get(i).getMonthDay());
			}
			if (i == 1) {
				tv_week2.setText(mode.getList().get(i).getWeek());
				tv_month2.setText(mode.getList().get(i).getMonthDay());
			}
			if (i == 2) {
				tv_week3.setText(mode.getList().get(i).getWeek());
				tv_month3.setText(mode.getList().get(i).getMonthDay());
			}
			if (i == 3) {
				tv_week4.setText(mode.getList().get(i).getWeek());
				tv_month4.setText(mode.getList().get(i).getMonthDay());
			}
			if (i == 4) {
				tv_week5.setText(mode.getList().get(i).getWeek());
				tv_month5.setText(mode.getList().get(i).getMonthDay());
			}
			if (i == 5) {
				tv_week6.setText(mode.getList().get(i).getWeek());
				tv_month6.setText(mode.getList().get(i).getMonthDay());
			}
			if (i == 6) {
				tv_week7.setText(mode.getList().get(i).getWeek());
				tv_month7.setText(mode.getList().get(i).getMonthDay());
			}
		}

		gridView = (GridView) mRelativeLayout.findViewById(R.id.gv);
		// A transparent selector stops the grid's press highlight from drawing over the cells.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

		adapter = new MyAdapter();
		gridView.setAdapter(adapter);

		// 提交数据
		btn_post.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Reset on each click so a second submit does not append to the strings of the
				// first.
				date1 = "";
				date2 = "";
				date3 = "";
				date4 = "";
				date5 = "";
				date6 = "";
				date7 = "";

				// Keeps the part of each time before its first colon and joins the parts with
				// commas, for example ["08:00","14:30"] gives "08,14". Every entry must contain a
				// colon, because indexOf returns -1 otherwise and substring throws. A day with no
				// checked times sends an empty string.
				for (int i = 0; i < day1Times.size(); i++) {
					if (i == day1Times.size() - 1) {
						date1 += day1Times.get(i).substring(0, day1Times.get(i).indexOf(":"));
					} else {
						date1 += day1Times.get(i).substring(0, day1Times.get(i).indexOf(":")) + ",";
					}
				}

				for (int i = 0; i < day2Times.size(); i++) {
					if (i == day2Times.size() - 1) {
						date2 += day2Times.get(i).substring(0, day2Times.get(i).indexOf(":"));
					} else {
						date2 += day2Times.get(i).substring(0, day2Times.get(i).indexOf(":")) + ",";
					}
				}

				for (int i = 0; i < day3Times.size(); i++) {
					if (i == day3Times.size() - 1) {
						date3 += day3Times.get(i).substring(0, day3Times.get(i).indexOf(":"));
					} else {
						date3 += day3Times.get(i).substring(0, day3Times.get(i).indexOf(":")) + ",";
					}
				}

				for (int i = 0; i < day4Times.size(); i++) {
					if (i == day4Times.size() - 1) {
						date4 += day4Times.get(i).substring(0, day4Times.get(i).indexOf(":"));
					} else {
						date4 += day4Times.get(i).substring(0, day4Times.get(i).indexOf(":")) + ",";
					}
				}

				for (int i = 0; i < day5Times.size(); i++) {
					if (i == day5Times.size() - 1) {
						date5 += day5Times.get(i).substring(0, day5Times.get(i).indexOf(":"));
					} else {
						date5 += day5Times.get(i).substring(0, day5Times.get(i).indexOf(":")) + ",";
					}
				}

				for (int i = 0; i < day6Times.size(); i++) {
					if (i == day6Times.size() - 1) {
						date6 += day6Times.get(i).substring(0, day6Times.get(i).indexOf(":"));
					} else {
						date6 += day6Times.get(i).substring(0, day6Times.get(i).indexOf(":")) + ",";
					}
				}

				for (int i = 0; i < day7Times.size(); i++) {
					if (i == day7Times.size() - 1) {
						date7 += day7Times.get(i).substring(0, day7Times.get(i).indexOf(":"));
					} else {
						date7 += day7Times.get(i).substring(0, day7Times.get(i).indexOf(":")) + ",";
					}
				}

				// Without a network the user only sees a toast and nothing is sent.
				if (IF_Net.checkNet(mContext)) {

					// The dialog stays up until handler message 0 dismisses it.
					progressDialog = SFProgrssDialog.showdialog(mContext, "我正在努力加载....");

					// The request runs off the UI thread. Its result is stored in response, and
					// message 0 hands the work back to the handler, which is the only place the
					// result is read.
					new Thread(new Runnable() {

						@Override
						public void run() {
							response = new ServiceJson(mContext).OpenClass(courseSetMode.getNowDate(), date1, date2, date3, date4, date5, date6, date7, IApplication.captainId);
							handler.sendEmptyMessage(0);
						}
					}).start();

				} else {
					Toast.makeText(mContext, "未检测到网络", Toast.LENGTH_SHORT).show();
				}

			}
		});

		addView(mRelativeLayout, params);
	}

	/**
	 * Handler() binds to the looper of the thread that builds this view, so both messages are
	 * handled there. Message 0 follows a submit, and message 1 comes 100 ms after clickfalse.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:

				// Status "true" takes no extra step, so the server's message is shown as a toast
				// on success and on failure alike.
				progressDialog.dismiss();
				if (response.getStatus().equals("true")) {
				}
				Toast.makeText(mContext, response.getMessage(), Toast.LENGTH_SHORT).show();
				break;

			case 1:
				// notifyDataSetInvalidated resets the grid, so this scrolls it back to the cell
				// the user just clicked.
				gridView.setSelection(selectnumber);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Posted by clickfalse with a delay.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			handler.sendEmptyMessage(1);
		}
	};

	/**
	 * Caches the two child views of a grid cell in the cell's tag, so recycled cells skip
	 * findViewById.
	 */
	public final class ViewHolder {
		private CheckBox checkbox;
		private TextView tv_title;
	}

	class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public MyAdapter() {
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			// One label column plus seven day columns per time row, for example 2 times give 16
			// cells.
			return str_time.length * 8;
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.gridview_tableitem, null);
				holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				convertView.setTag(holder);
			} else {

				holder = (ViewHolder) convertView.getTag();
			}

			// The checkbox id is set to the cell position so that listener can recover the cell
			// with getId(). It is set on every call because recycled views arrive with an older
			// id.
			holder.checkbox.setId(position);
			holder.checkbox.setOnClickListener(listener);

			// Column 0 shows the row's time label instead of a checkbox.
			if (position % 8 == 0) {
				holder.tv_title.setText(str_time[position / 8]);

				holder.checkbox.setVisibility(View.GONE);
				holder.tv_title.setVisibility(View.VISIBLE);

			} else {
				holder.checkbox.setVisibility(View.VISIBLE);
				// A recycled checkbox keeps its old checked state, so it is cleared here and list
				// decides below.
				holder.checkbox.setChecked(false);
				holder.tv_title.setVisibility(View.GONE);

			}
			// Columns 1 to 7 map to day indexes 0 to 6 in the course data.
			if (position % 8 == 1) {

				showdate(position, 0, holder.checkbox);

			} else if (position % 8 == 2) {

				showdate(position, 1, holder.checkbox);

			} else if (position % 8 == 3) {

				showdate(position, 2, holder.checkbox);

			} else if (position % 8 == 4) {

				showdate(position, 3, holder.checkbox);

			} else if (position % 8 == 5) {

				showdate(position, 4, holder.checkbox);

			} else if (position % 8 == 6) {

				showdate(position, 5, holder.checkbox);
			} else if (position % 8 == 7) {

				showdate(position, 6, holder.checkbox);
			}
			for (int i = 0; i < list.size(); i++) {
				if (position == list.get(i)) {
					holder.checkbox.setChecked(true);
					break;
				}
			}
			// A checked cell blocks the next three rows in its column, for example position 9
			// blocks 17, 25 and 33. Positions past the last row are added too, but no cell has
			// them.
			if (holder.checkbox.isChecked()) {
				for (int i = 1; i < 4; i++) {

					int bottomid = position + i * 8;
					if (!list_noclick.contains(bottomid)) {
						list_noclick.add(bottomid);
					}
				}
			}
			Log.d("list_noclick", "" + list_noclick.size());
			// A reused cell may have been blocked, so every cell starts enabled.
			holder.checkbox.setButtonDrawable(R.drawable.setcourse_back);
			holder.checkbox.setEnabled(true);
			// Blocked cells get the alternate drawable and ignore clicks.
			for (int i = 0; i < list_noclick.size(); i++) {

				if (position == list_noclick.get(i)) {
					holder.checkbox.setButtonDrawable(R.drawable.ic_launcher);
					holder.checkbox.setEnabled(false);
					break;
				}
			}
			return convertView;
		}
	}

	// 往时间集合中添加时间
	private void addchecktime(int position) {
		// Adds the row's time to the list for this cell's column when it is not there yet. For an
		// empty list it adds the time, and the loop then finds that entry and breaks. For a list
		// without a match it appends when the last index is reached, and the next pass finds the
		// new entry and breaks.
		if (position % 8 == 1) {
			if (day1Times.size() == 0) {
				day1Times.add(str_time[position / 8]);
			}
			for (int i = 0; i < day1Times.size(); i++) {
				if (str_time[position / 8].equals(day1Times.get(i))) {

					break;
				} else {
					if (i == day1Times.size() - 1) {
						day1Times.add(str_time[position / 8]);
					}
				}
			}

		}

		if (position % 8 == 2) {
			if (day2Times.size() == 0) {
				day2Times.add(str_time[position / 8]);
			}
			for (int i = 0; i < day2Times.size(); i++) {
				if (str_time[position / 8].equals(day2Times.get(i))) {

					break;
				} else {
					if (i == day2Times.size() - 1) {
						day2Times.add(str_time[position / 8]);
					}
				}
			}
		}

		if (position % 8 == 3) {
			if (day3Times.size() == 0) {
				day3Times.add(str_time[position / 8]);
			}
			for (int i = 0; i < day3Times.size(); i++) {
				if (str_time[position / 8].equals(day3Times.get(i))) {

					break;
				} else {
					if (i == day3Times.size() - 1) {
						day3Times.add(str_time[position / 8]);
					}
				}
			}
		}

		if (position % 8 == 4) {
			if (day4Times.size() == 0) {
				day4Times.add(str_time[position / 8]);
			}
			for (int i = 0; i < day4Times.size(); i++) {
				if (str_time[position / 8].equals(day4Times.get(i))) {

					break;
				} else {
					if (i == day4Times.size() - 1) {
						day4Times.add(str_time[position / 8]);
					}
				}
			}
		}

		if (position % 8 == 5) {
			if (day5Times.size() == 0) {
				day5Times.add(str_time[position / 8]);
			}
			for (int i = 0; i < day5Times.size(); i++) {
				if (str_time[position / 8].equals(day5Times.get(i))) {

					break;
				} else {
					if (i == day5Times.size() - 1) {
						day5Times.add(str_time[position / 8]);
					}
				}
			}
		}

		if (position % 8 == 6) {
			if (day6Times.size() == 0) {
				day6Times.add(str_time[position / 8]);
			}
			for (int i = 0; i < day6Times.size(); i++) {
				if (str_time[position / 8].equals(day6Times.get(i))) {

					break;
				} else {
					if (i == day6Times.size() - 1) {
						day6Times.add(str_time[position / 8]);
					}
				}
			}

		}

		if (position % 8 == 7) {
			if (day7Times.size() == 0) {
				day7Times.add(str_time[position / 8]);
			}
			for (int i = 0; i < day7Times.size(); i++) {
				if (str_time[position / 8].equals(day7Times.get(i))) {

					break;
				} else {
					if (i == day7Times.size() - 1) {
						day7Times.add(str_time[position / 8]);
					}
				}
			}
		}
	}

	/**
	 * A CheckBox toggles before onClick runs, so isChecked() here already shows the state after
	 * the click.
	 */
	OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View arg0) {

			selectnumber = arg0.getId();
			CheckBox checkbox = (CheckBox) arg0;

			// The cell was just unchecked. The three rows below are unblocked, the position is
			// dropped from list, and its time is dropped from its day list.
			if (!checkbox.isChecked()) {
				for (int i = 1; i < 4; i++) {
					int bottomid = arg0.getId() + i * 8;
					// 在list中查找这个ID在不在
					for (int j = list_noclick.size() - 1; j >= 0; j--) {
						Log.d("这个点list_noclick", "" + list_noclick.size());
						if (list_noclick.get(j) == bottomid) {
							Log.d("这个点被取消了" + j, list_noclick.get(j) + "");
							list_noclick.remove(j);
						}
					}
				}
				// This also turns off canRecord, so server slots the user unchecks are not added
				// back on the refresh.
				clickfalse();

				// Drops every copy of this position from list.
				for (int m = list.size() - 1; m >= 0; m--) {
					if (arg0.getId() == list.get(m)) {
						list.remove(m);
					}
				}

				if (arg0.getId() % 8 == 1) {
					// 从集合中移除
					for (int n = 0; n < day1Times.size(); n++) {
						if (str_time[arg0.getId() / 8].equals(day1Times.get(n))) {

							day1Times.remove(n);

						}
					}
				}

				if (arg0.getId() % 8 == 2) {
					// 从集合中移除
					for (int n = 0; n < day2Times.size(); n++) {
						if (str_time[arg0.getId() / 8].equals(day2Times.get(n))) {

							day2Times.remove(n);

						}
					}
				}

				if (arg0.getId() % 8 == 3) {
					// 从集合中移除
					for (int n = 0; n < day3Times.size(); n++) {
						if (str_time[arg0.getId() / 8].equals(day3Times.get(n))) {

							day3Times.remove(n);

						}
					}
				}

				if (arg0.getId() % 8 == 4) {
					// 从集合中移除
					for (int n = 0; n < day4Times.size(); n++) {
						if (str_time[arg0.getId() / 8].equals(day4Times.get(n))) {

							day4Times.remove(n);

						}
					}
				}

				if (arg0.getId() % 8 == 5) {
					// 从集合中移除
					for (int n = 0; n < day5Times.size(); n++) {
						if (str_time[arg0.getId() / 8].equals(day5Times.get(n))) {

							day5Times.remove(n);

						}
					}
				}

				if (arg0.getId() % 8 == 6) {
					// 从集合中移除
					for (int n = 0; n < day6Times.size(); n++) {
						if (str_time[arg0.getId() / 8].equals(day6Times.get(n))) {

							day6Times.remove(n);

						}
					}
				}

				if (arg0.getId() % 8 == 7) {
					// 从集合中移除
					for (int n = 0; n < day7Times.size(); n++) {
						if (str_time[arg0.getId() / 8].equals(day7Times.get(n))) {

							day7Times.remove(n);

						}
					}
				}
			} else {
				// The cell was just checked. The refresh is scheduled, the position joins list,
				// and getView then blocks the three rows below.
				clickfalse();
				list.add(arg0.getId());// 这个按钮被选中了
				// 为每一列添加时间
				if (arg0.getId() % 8 == 1) {
					if (day1Times.size() == 0) {
						day1Times.add(str_time[arg0.getId() / 8]);
					}

					for (int i = 0; i < day1Times.size(); i++) {
						if (str_time[arg0.getId() / 8].equals(day1Times.get(i))) {
							break;
						} else {

							if (i == day1Times.size() - 1) {
								day1Times.add(str_time[arg0.getId() / 8]);

							}
						}
					}
				}

				if (arg0.getId() % 8 == 2) {
					if (day2Times.size() == 0) {
						day2Times.add(str_time[arg0.getId() / 8]);
					}

					for (int i = 0; i < day2Times.size(); i++) {
						if (str_time[arg0.getId() / 8].equals(day2Times.get(i))) {
							break;
						} else {

							if (i == day2Times.size() - 1) {
								day2Times.add(str_time[arg0.getId() / 8]);
							}
						}
					}
				}

				if (arg0.getId() % 8 == 3) {
					if (day3Times.size() == 0) {
						day3Times.add(str_time[arg0.getId() / 8]);
					}

					for (int i = 0; i < day3Times.size(); i++) {
						if (str_time[arg0.getId() / 8].equals(day3Times.get(i))) {
							break;
						} else {

							if (i == day3Times.size() - 1) {
								day3Times.add(str_time[arg0.getId() / 8]);
							}
						}
					}
				}

				if (arg0.getId() % 8 == 4) {
					if (day4Times.size() == 0) {
						day4Times.add(str_time[arg0.getId() / 8]);
					}

					for (int i = 0; i < day4Times.size(); i++) {
						if (str_time[arg0.getId() / 8].equals(day4Times.get(i))) {
							break;
						} else {

							if (i == day4Times.size() - 1) {
								day4Times.add(str_time[arg0.getId() / 8]);
							}
						}
					}
				}

				if (arg0.getId() % 8 == 5) {
					if (day5Times.size() == 0) {
						day5Times.add(str_time[arg0.getId() / 8]);
					}

					for (int i = 0; i < day5Times.size(); i++) {
						if (str_time[arg0.getId() / 8].equals(day5Times.get(i))) {
							break;
						} else {

							if (i == day5Times.size() - 1) {
								day5Times.add(str_time[arg0.getId() / 8]);
							}
						}
					}
				}

				if (arg0.getId() % 8 == 6) {
					if (day6Times.size() == 0) {
						day6Times.add(str_time[arg0.getId() / 8]);
					}

					for (int i = 0; i < day6Times.size(); i++) {
						if (str_time[arg0.getId() / 8].equals(day6Times.get(i))) {
							break;
						} else {

							if (i == day6Times.size() - 1) {
								day6Times.add(str_time[arg0.getId() / 8]);
							}
						}
					}
				}

				if (arg0.getId() % 8 == 7) {
					if (day7Times.size() == 0) {
						day7Times.add(str_time[arg0.getId() / 8]);
					}
					for (int i = 0; i < day7Times.size(); i++) {
						if (str_time[arg0.getId() / 8].equals(day7Times.get(i))) {
							break;
						} else {

							if (i == day7Times.size() - 1) {
								day7Times.add(str_time[arg0.getId() / 8]);
							}
						}
					}

				}

			}
		}
	};

	// 数据显示在页面上
	private void showdate(int position, int n, CheckBox checkbox) {

		// Looks for the server slot of day n whose time matches this row. (position - 1) / 8
		// equals position / 8 for columns 1 to 7, for example position 15 gives 14 / 8 = 1.
		for (int j = 0; j < courseSetMode.getList().get(n).getList().size(); j++) {
			if (courseSetMode.getList().get(n).getList().get(j).getTime().equals(str_time[(position - 1) / 8])) {

				// After the first click list alone decides what is checked, so an unchecked server
				// slot is not recorded again.
				if (canRecord) {

					if (!list.contains(position)) {
						list.add(position);
					}
					addchecktime(position);
				}

				// 说明这个是可编辑的
				if (courseSetMode.getList().get(n).getList().get(j).getFlag().equals("1")) {
					// Adds the position only if it is missing. An empty list takes it at once;
					// otherwise it is appended after the last entry fails to match.
					if (list_isedit.size() == 0) {
						list_isedit.add(position);
					}
					for (int l = 0; l < list_isedit.size(); l++) {
						if (position != list_isedit.get(l)) {
							if (l == list_isedit.size() - 1) {
								list_isedit.add(position);
							}
						} else {
							break;
						}
					}
				}

				// Only the first matching slot is used.
				break;
			}
		}

	}

	/**
	 * Rebuilds every visible cell from list and list_noclick through getView. It schedules the
	 * scroll back to selectnumber 100 ms later and stops showdate from recording server slots from
	 * now on.
	 */
	private void clickfalse() {

		adapter.notifyDataSetInvalidated();

		handler.postDelayed(runnable, 100);
		canRecord = false;
	}

}
