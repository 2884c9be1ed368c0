/*
 * Builds a weekly timetable grid for one CourseSetMode. A header holds seven weekday and date
 * labels, and a GridView has eight cells per time slot: cell 0 shows the slot text and cells 1–7
 * hold a checkbox for each day. While rows are bound, slots already set in the model are
 * pre-checked and copied into the per-day lists d1–d7. Pressing the post button turns those lists
 * into seven comma-joined strings and sends them on a background thread, together with the model's
 * current date and IApplication.captainId. The handler then dismisses the progress dialog and
 * toasts the server message.
 */
package com.example.beecardteacher.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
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

public class CheckTableItem extends RelativeLayout {
	private Context mContext;
	private LinearLayout mRelativeLayout;
	private Button btn_post;
	// 勾选的id值坐标
	private List<Integer> list = new ArrayList<Integer>();
	private GridView gv;
	private MyAdapter ma;
	// 课程设置model
	private CourseSetMode csms;
	// 分割时间
	private String[] str_time;
	// 勾选日期
	private List<String> d1 = new ArrayList<String>();
	private List<String> d2 = new ArrayList<String>();
	private List<String> d3 = new ArrayList<String>();
	private List<String> d4 = new ArrayList<String>();
	private List<String> d5 = new ArrayList<String>();
	private List<String> d6 = new ArrayList<String>();
	private List<String> d7 = new ArrayList<String>();

	/**
	 * date1–date7 are the comma-joined strings rebuilt from d1–d7 on each post. They are fields
	 * because the worker thread reads them.
	 */
	private String date1 = "";
	private String date2 = "";
	private String date3 = "";
	private String date4 = "";
	private String date5 = "";
	private String date6 = "";
	private String date7 = "";
	/**
	 * bm is written by the worker thread and read in the handler; the message sent after the
	 * assignment is what hands it over.
	 */
	private BaseMode bm;
	private SFProgrssDialog sfpd;

	public CheckTableItem(Context context, CourseSetMode csm) {
		super(context);
		this.mContext = context;
		this.csms = csm;
		// gettime must run before the adapter exists, because getCount and getView index str_time.
		gettime(csm.getStr());
		// 创建对象
		LayoutInflater mInflater = LayoutInflater.from(mContext);
		mRelativeLayout = (LinearLayout) mInflater.inflate(
				R.layout.checktableitem, null);
		LayoutParams params = new LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置参数
		params.setMargins(0, 0, 0, 0);

		// 课程设置
		btn_post = (Button) mRelativeLayout.findViewById(R.id.btn_post);
		btn_post.setTypeface(IApplication.typeFace);

		// 显示星期和日期
		TextView tv_week1 = (TextView) mRelativeLayout
				.findViewById(R.id.tv_week1);
		TextView tv_week2 = (TextView) mRelativeLayout
				.findViewById(R.id.tv_week2);
		TextView tv_week3 = (TextView) mRelativeLayout
				.findViewById(R.id.tv_week3);
		TextView tv_week4 = (TextView) mRelativeLayout
				.findViewById(R.id.tv_week4);
		TextView tv_week5 = (TextView) mRelativeLayout
				.findViewById(R.id.tv_week5);
		TextView tv_week6 = (TextView) mRelativeLayout
				.findViewById(R.id.tv_week6);
		TextView tv_week7 = (TextView) mRelativeLayout
				.findViewById(R.id.tv_week7);
		TextView tv_month1 = (TextView) mRelativeLayout
				.findViewById(R.id.tv_month1);
		TextView tv_month2 = (TextView) mRelativeLayout
				.findViewById(R.id.tv_month2);
		TextView tv_month3 = (TextView) mRelativeLayout
				.findViewById(R.id.tv_month3);
		TextView tv_month4 = (TextView) mRelativeLayout
				.findViewById(R.id.tv_month4);
		TextView tv_month5 = (TextView) mRelativeLayout
				.findViewById(R.id.tv_month5);
		TextView tv_month6 = (TextView) mRelativeLayout
				.findViewById(R.id.tv_month6);
		TextView tv_month7 = (TextView) mRelativeLayout
				.findViewById(R.id.tv_month7);
		// Only list indices 0–6 have labels; extra day entries are ignored, and missing ones leave
		// the layout's text. Binding the grid reads entries 0–6, so the list must hold at least
		// seven days.
		for (int i = 0; i < csm.getList().size(); i++) {
			if (i == 0) {
				tv_week1.setText(csm.getList().get(i).getWeek());
				tv_month1.setText(csm.getList().get(i).getMonthDay());
			}
			if (i == 1) {
				tv_week2.setText(csm.getList().get(i).getWeek());
				tv_month2.setText(csm.getList().get(i).getMonthDay());
			}
			if (i == 2) {
				tv_week3.setText(csm.getList().get(i).getWeek());
				tv_month3.setText(csm.getList().get(i).getMonthDay());
			}
			if (i == 3) {
				tv_week4.setText(csm.getList().get(i).getWeek());
				tv_month4.setText(csm.getList().get(i).getMonthDay());
			}
			if (i == 4) {
				tv_week5.setText(csm.getList().get(i).getWeek());
				tv_month5.setText(csm.getList().get(i).getMonthDay());
			}
			if (i == 5) {
				tv_week6.setText(csm.getList().get(i).getWeek());
				tv_month6.setText(csm.getList().get(i).getMonthDay());
			}
			if (i == 6) {
				tv_week7.setText(csm.getList().get(i).getWeek());
				tv_month7.setText(csm.getList().get(i).getMonthDay());
			}
		}
		gv = (GridView) mRelativeLayout.findViewById(R.id.gv);
		// A transparent selector keeps a tapped cell from being highlighted behind its checkbox.
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		ma = new MyAdapter();
		gv.setAdapter(ma);

		// 课程设置
		btn_post.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 得到勾选时间
				date1 = "";
				date2 = "";
				date3 = "";
				date4 = "";
				date5 = "";
				date6 = "";
				date7 = "";
				// Each entry adds only the text before its first colon, joined by commas with none
				// at the end. For example, entries "8:00-9:00" and "10:00-11:00" give "8,10". An
				// entry without a colon makes substring(0, -1) throw. The same loop repeats for
				// d2–d7.
				for (int i = 0; i < d1.size(); i++) {
					if (i == d1.size() - 1) {
						date1 += d1.get(i).substring(0,
								d1.get(i).indexOf(":"));
					} else {
						date1 += d1.get(i).substring(0,
								d1.get(i).indexOf(":"))
								+ ",";
					}
				}

				for (int i = 0; i < d2.size(); i++) {
					if (i == d2.size() - 1) {
						date2 += d2.get(i).substring(0,
								d2.get(i).indexOf(":"));
					} else {
						date2 += d2.get(i).substring(0,
								d2.get(i).indexOf(":"))
								+ ",";
					}
				}

				for (int i = 0; i < d3.size(); i++) {
					if (i == d3.size() - 1) {
						date3 += d3.get(i).substring(0,
								d3.get(i).indexOf(":"));
					} else {
						date3 += d3.get(i).substring(0,
								d3.get(i).indexOf(":"))
								+ ",";
					}
				}

				for (int i = 0; i < d4.size(); i++) {
					if (i == d4.size() - 1) {
						date4 += d4.get(i).substring(0,
								d4.get(i).indexOf(":"));
					} else {
						date4 += d4.get(i).substring(0,
								d4.get(i).indexOf(":"))
								+ ",";
					}
				}

				for (int i = 0; i < d5.size(); i++) {
					if (i == d5.size() - 1) {
						date5 += d5.get(i).substring(0,
								d5.get(i).indexOf(":"));
					} else {
						date5 += d5.get(i).substring(0,
								d5.get(i).indexOf(":"))
								+ ",";
					}
				}

				for (int i = 0; i < d6.size(); i++) {
					if (i == d6.size() - 1) {
						date6 += d6.get(i).substring(0,
								d6.get(i).indexOf(":"));
					} else {
						date6 += d6.get(i).substring(0,
								d6.get(i).indexOf(":"))
								+ ",";
					}
				}

				for (int i = 0; i < d7.size(); i++) {
					if (i == d7.size() - 1) {
						date7 += d7.get(i).substring(0,
								d7.get(i).indexOf(":"));
					} else {
						date7 += d7.get(i).substring(0,
								d7.get(i).indexOf(":"))
								+ ",";
					}
				}

				// Without a network only a toast is shown, and nothing is sent.
				if (IF_Net.checkNet(mContext)) {
					sfpd = SFProgrssDialog.showdialog(mContext, "我正在努力加载....");
					// 启动网络线程
					new Thread(new Runnable() {
						@Override
						public void run() {
							bm = new ServiceJson(mContext).OpenClass(
									csms.getNowDate(), date1, date2, date3,
									date4, date5, date6, date7,
									IApplication.captainId);
							handler.sendEmptyMessage(0);
						}
					}).start();
				} else {
					Toast.makeText(mContext, "未检测到网络", Toast.LENGTH_SHORT)
							.show();
				}

			}
		});

		addView(mRelativeLayout, params);
	}

	// 按逗号分割时间段
	private void gettime(String str_tim) {
		// Splits the model string into one slot per grid row; a string with no comma gives a
		// single row.
		str_time = str_tim.split(",");
	}

	// 显示已设置的时间
	private void showdate(int position, int n, CheckBox cb) {

		// 已经选择的时间勾选显示
		for (int i = 0; i < csms.getList().get(n).getList().size(); i++) {
			// position is a cell in a day column, so (position - 1) / 8 is its row. For example,
			// position 19 gives row 2, the same row that pos / 8 gives in addchecktime. A matching
			// slot checks the box, and a flag of "1" also disables it. The slot is then recorded,
			// so the next post includes it.
			if (csms.getList().get(n).getList().get(i).getTime()
					.equals(str_time[(position - 1) / 8])) {
				cb.setChecked(true);
				if (csms.getList().get(n).getList().get(i).getFlag()
						.equals("1")) {
					cb.setEnabled(false);
				}
				addchecktime(position);
			}
		}
	}

	// 记录勾选的时间
	private void addchecktime(int pos) {
		// GridView显示的时候item的显示次序是按水平的升序"0,1,2,3,4,5,6......"
		// 所以pos%8的结果对应第几天
		if (pos % 8 == 1) {
			// An empty list gets the slot at once, and the loop below then finds it and breaks.
			// Otherwise the slot is appended only when the scan reaches the last element without a
			// match. This keeps each list free of duplicates, even though getView calls this on
			// every bind.
			if (d1.size() == 0) {
				d1.add(str_time[pos / 8]);
			}
			for (int i = 0; i < d1.size(); i++) {
				if (str_time[pos / 8].equals(d1.get(i))) {
					break;
				}
				if (i == d1.size() - 1) {
					d1.add(str_time[pos / 8]);
				}
			}
		}
		if (pos % 8 == 2) {
			if (d2.size() == 0) {
				d2.add(str_time[pos / 8]);
			}
			for (int i = 0; i < d2.size(); i++) {
				if (str_time[pos / 8].equals(d2.get(i))) {
					break;
				}
				if (i == d2.size() - 1) {
					d2.add(str_time[pos / 8]);
				}
			}
		}
		if (pos % 8 == 3) {
			if (d3.size() == 0) {
				d3.add(str_time[pos / 8]);
			}
			for (int i = 0; i < d3.size(); i++) {
				if (str_time[pos / 8].equals(d3.get(i))) {
					break;
				}
				if (i == d3.size() - 1) {
					d3.add(str_time[pos / 8]);
				}
			}
		}
		if (pos % 8 == 4) {
			if (d4.size() == 0) {
				d4.add(str_time[pos / 8]);
			}
			for (int i = 0; i < d4.size(); i++) {
				if (str_time[pos / 8].equals(d4.get(i))) {
					break;
				}
				if (i == d4.size() - 1) {
					d4.add(str_time[pos / 8]);
				}
			}
		}
		if (pos % 8 == 5) {
			if (d5.size() == 0) {
				d5.add(str_time[pos / 8]);
			}
			for (int i = 0; i < d5.size(); i++) {
				if (str_time[pos / 8].equals(d5.get(i))) {
					break;
				}
				if (i == d5.size() - 1) {
					d5.add(str_time[pos / 8]);
				}
			}
		}
		if (pos % 8 == 6) {
			if (d6.size() == 0) {
				d6.add(str_time[pos / 8]);
			}
			for (int i = 0; i < d6.size(); i++) {
				if (str_time[pos / 8].equals(d6.get(i))) {
					break;
				}
				if (i == d6.size() - 1) {
					d6.add(str_time[pos / 8]);
				}
			}
		}
		if (pos % 8 == 7) {
			if (d7.size() == 0) {
				d7.add(str_time[pos / 8]);
			}
			for (int i = 0; i < d7.size(); i++) {
				if (str_time[pos / 8].equals(d7.get(i))) {
					break;
				}
				if (i == d7.size() - 1) {
					d7.add(str_time[pos / 8]);
				}
			}
		}
	}

	class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public MyAdapter() {
			mInflater = LayoutInflater.from(mContext);
		}

		public int getCount() {
			// Each slot takes one grid row of eight cells: the label plus seven days.
			return str_time.length * 8;
		}

		public Object getItem(int item) {
			return item;
		}

		public long getItemId(int id) {
			return id;
		}

		// 这个方法返回了字符集合中的某个值的视图的显示
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;
			// Cell views are recycled, so the checkbox state is reset below on every bind. Without
			// that, a reused cell would keep the checked or disabled state of the cell it showed
			// before.
			if (convertView == null) {
				holder = new ViewHolder();
				// 根据布局文件gridview_tableitem生成转换视图对像
				convertView = mInflater.inflate(R.layout.gridview_tableitem,
						null);
				holder.checkbox = (CheckBox) convertView
						.findViewById(R.id.checkbox);
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The checkbox id is set to the grid position on every bind.
			holder.checkbox.setId(position);
			holder.checkbox.setOnClickListener(listener);

			// 每行第一列显示时间段，其余列显示CheckBox

			if (position % 8 == 0) {
				holder.tv_title.setText(str_time[position / 8]);
				holder.checkbox.setVisibility(View.GONE);
				holder.tv_title.setVisibility(View.VISIBLE);
			} else {
				holder.checkbox.setVisibility(View.VISIBLE);
				holder.checkbox.setChecked(false);
				holder.checkbox.setEnabled(true);
				holder.tv_title.setVisibility(View.GONE);
			}
			for (int i = 0; i < list.size(); i++) {
				if (position == list.get(i)) {
					holder.checkbox.setChecked(true);
					break;
				}
			}
			// 显示已设置的时间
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
			return convertView;
		}
	}

	View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {

		}

	};

	// handler处理界面
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The dialog is dismissed and the server message is shown whatever the status is.
				sfpd.dismiss();// 网络加载框消失
				if (bm.getStatus().equals("true")) {

				}
				Toast.makeText(mContext, bm.getMessage(), Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}
	};

	/**
	 * Caches the two child views of a cell so that a recycled view skips findViewById.
	 */
	public final class ViewHolder {
		private CheckBox checkbox;
		private TextView tv_title;
	}

}
