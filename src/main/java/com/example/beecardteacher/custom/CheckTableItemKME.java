/*
 * Builds a one-week course-opening grid with seven day headers, a column of time-slot labels, and
 * one checkbox per time slot for each day. A box starts checked where that day's existing entries
 * match its slot. Time slots come from splitting the CourseSetMode's comma-separated string, and
 * each day's checkboxes sit in a list whose index lines up with that time array. Tapping a day's
 * header frame toggles every box in that row at once. The submit button gathers the checked slots
 * per day into comma-joined strings, posts them with the week's date on a background thread, and
 * shows the server's message on the UI thread through a Handler.
 */
package com.example.beecardteacher.custom;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.beecardteacher.R;
import com.example.beecardteacher.common.IApplication;
import com.example.beecardteacher.mode.BaseMode;
import com.example.beecardteacher.mode.CourseSetMode;
import com.example.beecardteacher.ope.json.ServiceJson;
import com.example.beecardteacher.ope.net.IF_Net;

import java.util.ArrayList;
import java.util.List;

/**
 * Built entirely in its constructor from code, with a CourseSetMode whose day list must hold at
 * least seven entries for the grid loops to succeed.
 */
public class CheckTableItemKME extends RelativeLayout{
	
	/**
	 * Root inflated from the checktableitemkms layout; every other view here is looked up inside
	 * it, and it is added to this RelativeLayout at the end of the constructor.
	 */
	private LinearLayout mRelativeLayout;
	
	private Button btn_post;
	
	private Context mContext;
	//选课的数据
	private CourseSetMode courseSetMode;
	//时间段
	private String[] str_time;
	
	/**
	 * addview1 holds the time-label column; addview2 to addview8 hold the checkbox columns for
	 * days 0 to 6 in order.
	 */
	private LinearLayout addview1;
	private LinearLayout addview2;
	private LinearLayout addview3;
	private LinearLayout addview4;
	private LinearLayout addview5;
	private LinearLayout addview6;
	private LinearLayout addview7;
	private LinearLayout addview8;
	
	/**
	 * Tappable day headers; frameN toggles every checkbox in list_boxN.
	 */
	private FrameLayout frame1;
	private FrameLayout frame2;
	private FrameLayout frame3;
	private FrameLayout frame4;
	private FrameLayout frame5;
	private FrameLayout frame6;
	private FrameLayout frame7;
	
	/**
	 * Per-day time labels picked on the last submit, rebuilt from the checkboxes each time the
	 * button is tapped.
	 */
	private List<String> selectedTimes1 = new ArrayList<String>();
	private List<String> selectedTimes2 = new ArrayList<String>();
	private List<String> selectedTimes3 = new ArrayList<String>();
	private List<String> selectedTimes4 = new ArrayList<String>();
	private List<String> selectedTimes5 = new ArrayList<String>();
	private List<String> selectedTimes6 = new ArrayList<String>();
	private List<String> selectedTimes7 = new ArrayList<String>();
	/**
	 * Per-day comma-joined hour prefixes sent to the server; written on the UI thread before the
	 * worker thread that reads them starts.
	 */
	private String date1 = "";
	private String date2 = "";
	private String date3 = "";
	private String date4 = "";
	private String date5 = "";
	private String date6 = "";
	private String date7 = "";
	
	/**
	 * Whole-row toggle state for each day header, starting false so the first tap checks every
	 * box; it changes only through header taps, not when a single box is clicked.
	 */
	private boolean rowChecked1;
	private boolean rowChecked2;
	private boolean rowChecked3;
	private boolean rowChecked4;
	private boolean rowChecked5;
	private boolean rowChecked6;
	private boolean rowChecked7;
	
	/**
	 * Checkboxes per day in time-slot order, so index i corresponds to str_time[i]; getLatTime
	 * relies on this alignment.
	 */
	private List<CheckBox> list_box1 = new ArrayList<CheckBox>();
	private List<CheckBox> list_box2 = new ArrayList<CheckBox>();
	private List<CheckBox> list_box3 = new ArrayList<CheckBox>();
	private List<CheckBox> list_box4 = new ArrayList<CheckBox>();
	private List<CheckBox> list_box5 = new ArrayList<CheckBox>();
	private List<CheckBox> list_box6 = new ArrayList<CheckBox>();
	private List<CheckBox> list_box7 = new ArrayList<CheckBox>();
	
	
	// 加载进度框
	private SFProgrssDialog progressDialog;
	//返回值
	private BaseMode serviceResult;
	
	public CheckTableItemKME(Context context,final CourseSetMode csm){
		super(context);
		mContext = context;
		courseSetMode = csm;
		// Must run before the grid loops, which size every column by str_time.length.
		gettime(csm.getStr());
		mRelativeLayout=(LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.checktableitemkms, null);
		
		// FILL_PARENT is the older name for MATCH_PARENT, so the grid spans the width and wraps
		// its height.
		LayoutParams params=new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 0, 0);
		
		btn_post=(Button)mRelativeLayout.findViewById(R.id.btn_post);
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
		
		
		addview1 = (LinearLayout)mRelativeLayout.findViewById(R.id.addview1);
		addview2 = (LinearLayout)mRelativeLayout.findViewById(R.id.addview2);
		addview3 = (LinearLayout)mRelativeLayout.findViewById(R.id.addview3);
		addview4 = (LinearLayout)mRelativeLayout.findViewById(R.id.addview4);
		addview5 = (LinearLayout)mRelativeLayout.findViewById(R.id.addview5);
		addview6 = (LinearLayout)mRelativeLayout.findViewById(R.id.addview6);
		addview7 = (LinearLayout)mRelativeLayout.findViewById(R.id.addview7);
		addview8 = (LinearLayout)mRelativeLayout.findViewById(R.id.addview8);
		
		frame1 = (FrameLayout)mRelativeLayout.findViewById(R.id.frame1);
		frame2 = (FrameLayout)mRelativeLayout.findViewById(R.id.frame2);
		frame3 = (FrameLayout)mRelativeLayout.findViewById(R.id.frame3);
		frame4 = (FrameLayout)mRelativeLayout.findViewById(R.id.frame4);
		frame5 = (FrameLayout)mRelativeLayout.findViewById(R.id.frame5);
		frame6 = (FrameLayout)mRelativeLayout.findViewById(R.id.frame6);
		frame7 = (FrameLayout)mRelativeLayout.findViewById(R.id.frame7);
		
		frame1.setOnClickListener(listener);
		frame2.setOnClickListener(listener);
		frame3.setOnClickListener(listener);
		frame4.setOnClickListener(listener);
		frame5.setOnClickListener(listener);
		frame6.setOnClickListener(listener);
		frame7.setOnClickListener(listener);
		
		//拼周
		for(int i = 0;i<csm.getList().size();i++){
			// Only the first seven days get a header; further entries are ignored, and with fewer
			// the remaining headers keep their layout text.
			if(i==0){
				tv_week1.setText(csm.getList().get(i).getWeek());
				tv_month1.setText(csm.getList().get(i).getMonthDay());
			}
			if(i==1){
				tv_week2.setText(csm.getList().get(i).getWeek());
				tv_month2.setText(csm.getList().get(i).getMonthDay());
			}
			if(i==2){
				tv_week3.setText(csm.getList().get(i).getWeek());
				tv_month3.setText(csm.getList().get(i).getMonthDay());
			}
			if(i==3){
				tv_week4.setText(csm.getList().get(i).getWeek());
				tv_month4.setText(csm.getList().get(i).getMonthDay());
			}
			if(i==4){
				tv_week5.setText(csm.getList().get(i).getWeek());
				tv_month5.setText(csm.getList().get(i).getMonthDay());
			}
			if(i==5){
				tv_week6.setText(csm.getList().get(i).getWeek());
				tv_month6.setText(csm.getList().get(i).getMonthDay());
			}
			if(i==6){
				tv_week7.setText(csm.getList().get(i).getWeek());
				tv_month7.setText(csm.getList().get(i).getMonthDay());
			}
			
		}
		
		//拼时间
		for (int i = 0; i < str_time.length; i++) {
			// First column: one label item per slot showing the time text; these items are not
			// added to any checkbox list, so they never count on submit.
			boolean isChecked1 = true;
			boolean isCheck = false;
			String flag1 = "";
			MycheckBoxItem mb1 = new MycheckBoxItem(mContext, isChecked1,isCheck,
					str_time[i], isCheck, i, flag1);
			addview1.addView(mb1);
		}
		
		for (int i = 0; i < str_time.length; i++) {
			boolean isChecked1 = false;
			boolean isCheck = false;
			String flag1 = "";
			// Marks the slot as already set when any of day 0's entries has the same time string;
			// on duplicates the flag of the last match wins. Example: with slots 8:00,9:00 and one
			// entry at 9:00, only the second box starts checked.
			for (int j = 0; j < courseSetMode.getList().get(0).getList().size(); j++) {
				if(courseSetMode.getList().get(0).getList().get(j).getTime().equals(str_time[i])){
					isCheck = true;
					flag1 = courseSetMode.getList().get(0).getList().get(j).getFlag();
				}
			}
			MycheckBoxItem mb1 = new MycheckBoxItem(mContext, isChecked1,true,
					"", isCheck, i, flag1);
			// Keeps the checkbox in the same order as str_time so the submit step can map box i
			// back to slot i.
			list_box1.add(mb1.getCheckbox());
			addview2.addView(mb1);
			
		}
		
		// Same as above for day 1, and the next loops repeat it for days 2 to 6; get(1) through
		// get(6) throw if the day list is shorter than seven.
		for (int i = 0; i < str_time.length; i++) {
			boolean isChecked1 = false;
			boolean isCheck = false;
			String flag1 = "";
			for (int j = 0; j < courseSetMode.getList().get(1).getList().size(); j++) {
				if(courseSetMode.getList().get(1).getList().get(j).getTime().equals(str_time[i])){
					isCheck = true;
					flag1 = courseSetMode.getList().get(1).getList().get(j).getFlag();
				}
			}
			MycheckBoxItem mb2 = new MycheckBoxItem(mContext, isChecked1,true,
					"", isCheck, i, flag1);
			list_box2.add(mb2.getCheckbox());
			addview3.addView(mb2);
		}
		
		for (int i = 0; i < str_time.length; i++) {
			boolean isChecked1 = false;
			boolean isCheck = false;
			String flag1 = "";
			for (int j = 0; j < courseSetMode.getList().get(2).getList().size(); j++) {
				if(courseSetMode.getList().get(2).getList().get(j).getTime().equals(str_time[i])){
					isCheck = true;
					flag1 = courseSetMode.getList().get(2).getList().get(j).getFlag();
				}
			}
			MycheckBoxItem mb3 = new MycheckBoxItem(mContext, isChecked1,true,
					"", isCheck, i, flag1);
			list_box3.add(mb3.getCheckbox());
			addview4.addView(mb3);
		}
		
		for (int i = 0; i < str_time.length; i++) {
			boolean isChecked1 = false;
			boolean isCheck = false;
			String flag1 = "";
			for (int j = 0; j < courseSetMode.getList().get(3).getList().size(); j++) {
				if(courseSetMode.getList().get(3).getList().get(j).getTime().equals(str_time[i])){
					isCheck = true;
					flag1 = courseSetMode.getList().get(3).getList().get(j).getFlag();
				}
			}
			MycheckBoxItem mb4 = new MycheckBoxItem(mContext, isChecked1,true,
					"", isCheck, i, flag1);
			list_box4.add(mb4.getCheckbox());
			addview5.addView(mb4);
		}
		
		for (int i = 0; i < str_time.length; i++) {
			boolean isChecked1 = false;
			boolean isCheck = false;
			String flag1 = "";
			for (int j = 0; j < courseSetMode.getList().get(4).getList().size(); j++) {
				if(courseSetMode.getList().get(4).getList().get(j).getTime().equals(str_time[i])){
					isCheck = true;
					flag1 = courseSetMode.getList().get(4).getList().get(j).getFlag();
				}
			}
			MycheckBoxItem mb5 = new MycheckBoxItem(mContext, isChecked1,true,
					"", isCheck, i, flag1);
			list_box5.add(mb5.getCheckbox());
			addview6.addView(mb5);
		}
		
		for (int i = 0; i < str_time.length; i++) {
			boolean isChecked1 = false;
			boolean isCheck = false;
			String flag1 = "";
			for (int j = 0; j < courseSetMode.getList().get(5).getList().size(); j++) {
				if(courseSetMode.getList().get(5).getList().get(j).getTime().equals(str_time[i])){
					isCheck = true;
					flag1 = courseSetMode.getList().get(5).getList().get(j).getFlag();
				}
			}
			MycheckBoxItem mb6 = new MycheckBoxItem(mContext, isChecked1,true,
					"", isCheck, i, flag1);
			list_box6.add(mb6.getCheckbox());
			addview7.addView(mb6);
		}
		
		for (int i = 0; i < str_time.length; i++) {
			boolean isChecked1 = false;
			boolean isCheck = false;
			String flag1 = "";
			for (int j = 0; j < courseSetMode.getList().get(6).getList().size(); j++) {
				if(courseSetMode.getList().get(6).getList().get(j).getTime().equals(str_time[i])){
					isCheck = true;
					flag1 = courseSetMode.getList().get(6).getList().get(j).getFlag();
				}
			}
			MycheckBoxItem mb7 = new MycheckBoxItem(mContext, isChecked1,true,
					"", isCheck, i, flag1);
			list_box7.add(mb7.getCheckbox());
			addview8.addView(mb7);
		}
		
		// Submit: gather checked slots, format them per day, check the network, then post off the
		// UI thread.
		btn_post.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// The lists and date strings persist across taps and are appended to, so they are
				// emptied first; otherwise a second submit would send each slot twice.
				selectedTimes1.clear();
				selectedTimes2.clear();
				selectedTimes3.clear();
				selectedTimes4.clear();
				selectedTimes5.clear();
				selectedTimes6.clear();
				selectedTimes7.clear();
				getLatTime(list_box1, selectedTimes1);
				getLatTime(list_box2, selectedTimes2);
				getLatTime(list_box3, selectedTimes3);
				getLatTime(list_box4, selectedTimes4);
				getLatTime(list_box5, selectedTimes5);
				getLatTime(list_box6, selectedTimes6);
				getLatTime(list_box7, selectedTimes7);
				
				date1 = "";
				date2 = "";
				date3 = "";
				date4 = "";
				date5 = "";
				date6 = "";
				date7 = "";
				
				// Keeps the text before the first colon of each picked label and joins the pieces
				// with commas, with no trailing comma. Example: picked 8:00 and 14:30 give "8,14",
				// while a day with nothing picked stays an empty string.
				for(int i = 0;i < selectedTimes1.size();i++){
					if(i == selectedTimes1.size()-1){
						date1+=selectedTimes1.get(i).substring(0,selectedTimes1.get(i).indexOf(":"));
					}else{
						date1+=selectedTimes1.get(i).substring(0,selectedTimes1.get(i).indexOf(":"))+",";
					}
					
				}
				
				for(int i = 0;i < selectedTimes2.size();i++){
					if(i == selectedTimes2.size()-1){
						date2+=selectedTimes2.get(i).substring(0,selectedTimes2.get(i).indexOf(":"));
					}else{
						date2+=selectedTimes2.get(i).substring(0,selectedTimes2.get(i).indexOf(":"))+",";
					}
				}
				
				for(int i = 0;i < selectedTimes3.size();i++){
					if(i == selectedTimes3.size()-1){
						date3+=selectedTimes3.get(i).substring(0,selectedTimes3.get(i).indexOf(":"));
					}else{
						date3+=selectedTimes3.get(i).substring(0,selectedTimes3.get(i).indexOf(":"))+",";
					}
				}
				
				for(int i = 0;i < selectedTimes4.size();i++){
					if(i == selectedTimes4.size()-1){
						date4+=selectedTimes4.get(i).substring(0,selectedTimes4.get(i).indexOf(":"));
					}else{
						date4+=selectedTimes4.get(i).substring(0,selectedTimes4.get(i).indexOf(":"))+",";
					}
				}
				
				for(int i = 0;i < selectedTimes5.size();i++){
					if(i == selectedTimes5.size()-1){
						date5+=selectedTimes5.get(i).substring(0,selectedTimes5.get(i).indexOf(":"));
					}else{
						date5+=selectedTimes5.get(i).substring(0,selectedTimes5.get(i).indexOf(":"))+",";
					}
				}
				
				for(int i = 0;i < selectedTimes6.size();i++){
					if(i == selectedTimes6.size()-1){
						date6+=selectedTimes6.get(i).substring(0,selectedTimes6.get(i).indexOf(":"));
					}else{
						date6+=selectedTimes6.get(i).substring(0,selectedTimes6.get(i).indexOf(":"))+",";
					}
				}
				
				for(int i = 0;i < selectedTimes7.size();i++){
					if(i == selectedTimes7.size()-1){
						date7+=selectedTimes7.get(i).substring(0,selectedTimes7.get(i).indexOf(":"));
					}else{
						date7+=selectedTimes7.get(i).substring(0,selectedTimes7.get(i).indexOf(":"))+",";
					}
				}
				
				// With no network, a toast is shown and nothing is sent; the formatted strings
				// stay in the fields until the next tap resets them.
				if (!IF_Net.checkNet(mContext)) {
					Toast.makeText(mContext, "未检测到网络", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				// Shown before the thread starts and dismissed by the handler once the result
				// arrives.
				progressDialog = SFProgrssDialog.showdialog(mContext,
						"我正在努力加载....");
				new Thread(new Runnable() {

					@Override
					public void run() {
						// The blocking service call runs on the worker thread, and its result is
						// stored in the shared field before the message is sent, so the handler
						// sees it when it runs.
						serviceResult = new ServiceJson(mContext).OpenClass(
								courseSetMode.getNowDate(),date1,date2,date3,date4,date5,date6,date7,IApplication.captainId);
						// Message 0 is the only code the handler acts on.
						handler.sendEmptyMessage(0);
					}
				}).start();
				
			}
			
		});
		
		// Added last, after all children and listeners are in place.
		addView(mRelativeLayout, params);
	}
	
	/**
	 * Shared by all seven header frames; the view id picks which row flag flips and which checkbox
	 * list is updated.
	 */
	View.OnClickListener listener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.frame1:
				// Flips the row flag, then forces every box in the row to match it, overriding any
				// boxes checked one by one.
				if (rowChecked1) {
					rowChecked1 = false;
				} else {
					rowChecked1 = true;
				}
				setcheck(list_box1,rowChecked1);
				
				break;
			case R.id.frame2:
				if (rowChecked2) {
					rowChecked2 = false;
				} else {
					rowChecked2 = true;
				}
				setcheck(list_box2,rowChecked2);
				
				
				break;
			case R.id.frame3:
				if (rowChecked3) {
					rowChecked3 = false;
				} else {
					rowChecked3 = true;
				}
				setcheck(list_box3,rowChecked3);
				
				
				break;
			case R.id.frame4:
				if (rowChecked4) {
					rowChecked4 = false;
				} else {
					rowChecked4 = true;
				}
				setcheck(list_box4,rowChecked4);
				
				
				break;
			case R.id.frame5:
				if (rowChecked5) {
					rowChecked5 = false;
				} else {
					rowChecked5 = true;
				}
				setcheck(list_box5,rowChecked5);
				
				
				break;
			case R.id.frame6:
				if (rowChecked6) {
					rowChecked6 = false;
				} else {
					rowChecked6 = true;
				}
				setcheck(list_box6,rowChecked6);
				
				
				break;
			case R.id.frame7:
				if (rowChecked7) {
					rowChecked7 = false;
				} else {
					rowChecked7 = true;
				}
				setcheck(list_box7,rowChecked7);
				
				
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Sets every checkbox in the list to the given state; an empty list is left as is.
	 */
	private void setcheck(List<CheckBox> list_CheckBox,boolean rowChecked) {
		if(!rowChecked){
			for(int i = 0;i < list_CheckBox.size();i++){
				list_CheckBox.get(i).setChecked(false);
			}
		}else{
			for(int i = 0;i < list_CheckBox.size();i++){
				list_CheckBox.get(i).setChecked(true);
			}
		}
	}
	
	/**
	 * Appends the slot label for each checked box, in slot order, to the given list, using box
	 * index i as the index into str_time.
	 */
	private void getLatTime(List<CheckBox> list_box,List<String> list) {
		for (int i = 0; i < list_box.size(); i++) {
			if (list_box.get(i).isChecked()) {
				Log.d("list_box", str_time[i]);
				list.add(str_time[i]);
			}
		}

	}

	/**
	 * Splits the slot string on commas with String.split, which drops trailing empty items; an
	 * empty input yields one empty slot.
	 */
	private void gettime(String time) {
		str_time = time.split(",");
	}

	/**
	 * Created while the view is being built, so it is bound to the Looper of the constructing
	 * thread, normally the UI thread, where dismissing the dialog and showing toasts are allowed.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				progressDialog.dismiss();
				//判断返回值
				if (serviceResult.getStatus().equals("true")) {
					Toast.makeText(mContext, serviceResult.getMessage(),
							Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(mContext, serviceResult.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
				
				break;
			}
		};
	};

}
