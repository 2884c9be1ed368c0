/*
 * Shows, for one date, a left list of time slots with their student counts and, on the right, the
 * students of the selected slot. The date arrives in the intent's "bd" bundle under "date". When
 * the network is available, a worker thread fetches the data with IApplication.captainId into lsm
 * and posts message 0. The handler builds the views only when the status is "true". Tapping a slot
 * moves the adapter's highlight and rebuilds the right panel through adddate. Both exit paths
 * reset IApplication.bln_lookstu to false.
 */
package com.example.beecardteacher.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.beecardteacher.R;
import com.example.beecardteacher.common.IApplication;
import com.example.beecardteacher.custom.LookStudensThirdMode;
import com.example.beecardteacher.custom.LookStudentSecondMode;
import com.example.beecardteacher.custom.LookStudent_rightItem;
import com.example.beecardteacher.custom.LookStudentsMode;
import com.example.beecardteacher.custom.SFProgrssDialog;
import com.example.beecardteacher.ope.json.ServiceJson;
import com.example.beecardteacher.ope.net.IF_Net;

/**
 * 健身房学员列表
 * 
 */
public class LookStudents extends Activity {
	/**
	 * createView slices geydate by fixed offsets: year at characters 0–3, month at 5–6 and day
	 * from 8 to the end, so a separator must sit at offsets 4 and 7.
	 */
	private String geydate="",year,month,day;
	private TextView tv_time;
	private ListView listview_left;
	private MyAdapter adapter;
	private LookStudentsMode lsm;
	private SFProgrssDialog sfpd;
	private LinearLayout addview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lookstudents);
		geydate=getIntent().getBundleExtra("bd").getString("date");
		// Without a network no fetch starts, so createView never runs and the screen stays
		// unpopulated.
		if (IF_Net.checkNet(this)) {
			getdate();
		} else {
			Toast.makeText(LookStudents.this, "未检测到网络",
					Toast.LENGTH_SHORT).show();
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				sfpd.dismiss();
				// Views and the adapter are created only on success; the adapter's getCount relies
				// on lsm being present.
				if (lsm.getStatus().equals("true")) {
					createView();
				} else {
					Toast.makeText(LookStudents.this, lsm.getMessage(),Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}

	};
	
	/**
	 * 获取数据
	 */
	private void getdate() {
		sfpd = SFProgrssDialog.showdialog(LookStudents.this, "我正在努力加载....");
		new Thread(new Runnable() {

			@Override
			public void run() {
				lsm=new ServiceJson(LookStudents.this).lookStudentsInterface(IApplication.captainId,geydate);
				handler.sendEmptyMessage(0);
			}
		}).start();
		
	}

	/**
	 * 添加右边布局数据
	 * @param position
	 */
	private void adddate(int position){
		// Clearing first stops items from the previously selected slot from piling up under the
		// new ones.
		addview.removeAllViews();
		// A null student list shows a toast; an empty, non-null list just leaves the panel blank.
		if (lsm.getList().get(position).getLt()!=null) {
			for (int i = 0; i < lsm.getList().get(position).getLt().size(); i++) {
				LookStudent_rightItem lsr=new LookStudent_rightItem(LookStudents.this,lsm.getList().get(position).getLt().get(i));
				addview.addView(lsr);
			}
		}else{
			Toast.makeText(LookStudents.this, "没有学员报名", Toast.LENGTH_SHORT).show();
		}
	}
	
	
	/**
	 * 视图初始化
	 */
	@SuppressLint("NewApi")
	private void createView() {
		tv_time=(TextView) findViewById(R.id.tv_time);
		listview_left = (ListView) findViewById(R.id.listview);
		addview = (LinearLayout) findViewById(R.id.addview);
		year=geydate.substring(0,4);
		month=geydate.substring(5,7);
		day=geydate.substring(8,geydate.length());
		// Integer.valueOf drops leading zeros; for example, month "03" is shown as 3.
		tv_time.setText(Integer.valueOf(year)+"年"+Integer.valueOf(month)+"月"+Integer.valueOf(day)+"日");
		listview_left.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new MyAdapter();
		listview_left.setAdapter(adapter);
		// adddate(0) fills the right panel to match row 0, which getView highlights while
		// selectedPosition is still -1. This path reads element 0, so it expects at least one
		// slot.
		listview_left.setSelection(0);
		adddate(0);
		listview_left.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
				adapter.setSelectedPosition(position);
				// Invalidating forces every visible row to rebind, which moves the highlight from
				// the old row to the tapped one.
				adapter.notifyDataSetInvalidated();
				// Scrolls the tapped row to the top of the list over 200 ms.
				listview_left.smoothScrollToPositionFromTop(position, 0, 200);
				adddate(position);
			}
		});
	
	}

	class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		/**
		 * -1 means no row has been tapped yet; getView then treats row 0 as selected.
		 */
		private int selectedPosition = -1;

		public MyAdapter() {
			mInflater = LayoutInflater.from(LookStudents.this);
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		@Override
		public int getCount() {
			return lsm.getList().size();
		}

		@Override
		public Object getItem(int item) {
			// Returns the position itself rather than a data record.
			return item;
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.choseteacher_leftitem,
						null);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				holder.tv_number = (TextView) convertView
						.findViewById(R.id.tv_number);
				holder.tv_line = (TextView) convertView
						.findViewById(R.id.tv_line);
				holder.tv__right_line = (TextView) convertView
						.findViewById(R.id.tv__right_line);
				holder.ly=(LinearLayout) convertView.findViewById(R.id.ly);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The selected row gets a transparent background, shows tv_line and hides the right
			// line. All other rows get a dark background and show tv__right_line instead.
			if (selectedPosition == position) {
				holder.ly.setBackgroundColor(Color.parseColor("#00000000"));
				holder.tv_line.setVisibility(View.VISIBLE);
				holder.tv__right_line.setVisibility(View.GONE);
			}else if (selectedPosition==-1 && position==0) {
				holder.ly.setBackgroundColor(Color.parseColor("#00000000"));
				holder.tv_line.setVisibility(View.VISIBLE);
				holder.tv__right_line.setVisibility(View.GONE);
			}else{
				holder.ly.setBackgroundColor(Color.parseColor("#272727"));
				holder.tv_line.setVisibility(View.GONE);
				holder.tv__right_line.setVisibility(View.VISIBLE);
			}
			// The slot value gets ":00" appended; for example, 9 is displayed as "9:00".
			holder.tv_time.setText(lsm.getList().get(position).getTimes()+":00");
			holder.tv_number.setText("学员" + lsm.getList().get(position).getMemberNum() + "人");
			return convertView;
		}
	}

	public final class ViewHolder {
		private TextView tv_time, tv_number, tv_line, tv__right_line;
		private LinearLayout ly;
	}

	/**
	 * 查看学员信息
	 * 
	 * @param lstm
	 */
	public void goEvaluate(LookStudensThirdMode lstm) {
		// The student record travels as a Serializable extra under the key "list".
		Intent intent = new Intent(LookStudents.this, EvaluateStudents.class);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("list", lstm);
		intent.putExtras(mBundle);
		startActivity(intent);
	}
	
	public void goback(View v) {
		IApplication.bln_lookstu=false;
		finish();
	}

	/**
	 * 物理返回键默认
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles the back key on key-down itself and consumes the event, so the flag reset
		// matches goback.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			IApplication.bln_lookstu=false;
			finish();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}

}
