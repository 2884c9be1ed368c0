/*
 * Builds a weekly grid of time slots with a checkbox per slot and day, and posts the checked slots
 * to the server. The constructor fills a label column from the comma-separated times in
 * CourseSetMode. It then builds one checkbox column per day, pre-checking the slots already
 * present in that day's list. A checked row blocks the next interval rows of its column: setTime
 * enforces this on clicks, and checktrue applies it to preset checks. On post, each day's checked
 * slots are cut to the text before the colon, joined with commas and sent on a worker thread,
 * whose result reaches the main thread through handler.
 */
package com.example.beecardteacher.custom;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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

public class CheckTableItemKMS extends RelativeLayout {
	private Context mContext;
	private Button btn_post;
	/**
	 * Root of the inflated layout; every child view is looked up from it, and it is added to this
	 * RelativeLayout at the end of the constructor.
	 */
	private LinearLayout mRelativeLayout;
	/**
	 * addview1 holds the time labels; addview2 to addview8 hold the checkbox columns for day
	 * indexes 0 to 6 of csm.getList().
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
	 * One label per row; row index k is shared by the label column, every list_box and getLatTime.
	 */
	private String[] str_time;
	/**
	 * Written by the worker thread in the post listener and read by handler after message 0.
	 */
	private BaseMode bm;
	/**
	 * Checked time labels per day, cleared and refilled on every post.
	 */
	private List<String> d1=new ArrayList<String>();
	private List<String> d2=new ArrayList<String>();
	private List<String> d3=new ArrayList<String>();
	private List<String> d4=new ArrayList<String>();
	private List<String> d5=new ArrayList<String>();
	private List<String> d6=new ArrayList<String>();
	private List<String> d7=new ArrayList<String>();
	/**
	 * Rows blocked after a checked row: threeHour 3 gives 2, and threeHour 1 gives 0, so nothing
	 * is blocked or checked for conflicts.
	 */
	private int interval=0;//间隔
    private SFProgrssDialog sfpd;
    private CourseSetMode csms;
    /**
     * Comma-joined result per day passed to OpenClass; stays empty when no slot of that day is
     * checked.
     */
    private String date1="";
    private String date2="";
    private String date3="";
    private String date4="";
    private String date5="";
    private String date6="";
    private String date7="";
    
    /**
     * Checkboxes of each day column in row order, so a list index equals the row index used by
     * setTime.
     */
    private List<CheckBox> list_box1=new ArrayList<CheckBox>();
    private List<CheckBox> list_box2=new ArrayList<CheckBox>();
    private List<CheckBox> list_box3=new ArrayList<CheckBox>();
    private List<CheckBox> list_box4=new ArrayList<CheckBox>();
    private List<CheckBox> list_box5=new ArrayList<CheckBox>();
    private List<CheckBox> list_box6=new ArrayList<CheckBox>();
    private List<CheckBox> list_box7=new ArrayList<CheckBox>();
	/**
	 * Requires csm.getList() to have at least seven entries, since the day columns read indexes 0
	 * to 6 directly.
	 */
	public CheckTableItemKMS(Context context, final CourseSetMode csm) {
		super(context);
		mContext = context;
		csms=csm;
		// getThreeHour() must parse as an integer, or Integer.valueOf throws
		// NumberFormatException.
		interval=Integer.valueOf(csm.getThreeHour())-1;
		// Must run before the column loops, because str_time sets how many rows every column has.
		gettime(csm.getStr());
		mRelativeLayout = (LinearLayout) LayoutInflater.from(
				mContext).inflate(R.layout.checktableitemkme, null);
		android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 0, 0);
		
		btn_post=(Button) mRelativeLayout.findViewById(R.id.btn_post);
		btn_post.setTypeface(IApplication.typeFace);
		
		TextView tv_week1=(TextView) mRelativeLayout.findViewById(R.id.tv_week1);
		TextView tv_week2=(TextView) mRelativeLayout.findViewById(R.id.tv_week2);
		TextView tv_week3=(TextView) mRelativeLayout.findViewById(R.id.tv_week3);
		TextView tv_week4=(TextView) mRelativeLayout.findViewById(R.id.tv_week4);
		TextView tv_week5=(TextView) mRelativeLayout.findViewById(R.id.tv_week5);
		TextView tv_week6=(TextView) mRelativeLayout.findViewById(R.id.tv_week6);
		TextView tv_week7=(TextView) mRelativeLayout.findViewById(R.id.tv_week7);
		
		TextView tv_month1=(TextView) mRelativeLayout.findViewById(R.id.tv_month1);
		TextView tv_month2=(TextView) mRelativeLayout.findViewById(R.id.tv_month2);
		TextView tv_month3=(TextView) mRelativeLayout.findViewById(R.id.tv_month3);
		TextView tv_month4=(TextView) mRelativeLayout.findViewById(R.id.tv_month4);
		TextView tv_month5=(TextView) mRelativeLayout.findViewById(R.id.tv_month5);
		TextView tv_month6=(TextView) mRelativeLayout.findViewById(R.id.tv_month6);
		TextView tv_month7=(TextView) mRelativeLayout.findViewById(R.id.tv_month7);
		
		addview1=(LinearLayout) mRelativeLayout.findViewById(R.id.addview1);
		addview2=(LinearLayout) mRelativeLayout.findViewById(R.id.addview2);
		addview3=(LinearLayout) mRelativeLayout.findViewById(R.id.addview3);
		addview4=(LinearLayout) mRelativeLayout.findViewById(R.id.addview4);
		addview5=(LinearLayout) mRelativeLayout.findViewById(R.id.addview5);
		addview6=(LinearLayout) mRelativeLayout.findViewById(R.id.addview6);
		addview7=(LinearLayout) mRelativeLayout.findViewById(R.id.addview7);
		addview8=(LinearLayout) mRelativeLayout.findViewById(R.id.addview8);
		// Only the first seven entries get labels; any later entries are ignored here.
		for(int i=0;i<csm.getList().size();i++){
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
		// Label column: one item per time, carrying str_time[k]; these items get no click
		// listener.
		for(int k=0;k<str_time.length;k++){
			MycheckBoxItem mb=new MycheckBoxItem(mContext,true,false,str_time[k],false, k,"");		
			addview1.addView(mb);
		}
		// A row starts checked when day 0 has an entry whose time equals the label exactly; with
		// several matches, flag comes from the last one.
		for(int k=0;k<str_time.length;k++){
			boolean b=false;
			String flag="";
			for(int m=0;m<csms.getList().get(0).getList().size();m++){
				if(csms.getList().get(0).getList().get(m).getTime().equals(str_time[k])){
					b=true;
					flag=csms.getList().get(0).getList().get(m).getFlag();
				}
			}
			MycheckBoxItem mb=new MycheckBoxItem(mContext,false,true,"",b, k,flag);		
			list_box1.add(mb.getCheckbox());
			// Each listener passes its own column's list, so setTime scans only that day.
			mb.getCheckbox().setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					setTime(v,list_box1);
				}
			});
			addview2.addView(mb);
		}
		
		// Same as the day 0 column, for day index 1; the next loops repeat it for indexes 2 to 6.
		for(int k=0;k<str_time.length;k++){
			String flag="";
			boolean b=false;
			for(int m=0;m<csms.getList().get(1).getList().size();m++){
				if(csms.getList().get(1).getList().get(m).getTime().equals(str_time[k])){
					flag=csms.getList().get(1).getList().get(m).getFlag();
					b=true;
				}
			}
			MycheckBoxItem mb=new MycheckBoxItem(mContext,false,true,"",b, k,flag);
			list_box2.add(mb.getCheckbox());
			mb.getCheckbox().setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					setTime(v,list_box2);
				}
			});
			addview3.addView(mb);
		}
		
		for(int k=0;k<str_time.length;k++){
			String flag="";
			boolean b=false;
			for(int m=0;m<csms.getList().get(2).getList().size();m++){
				if(csms.getList().get(2).getList().get(m).getTime().equals(str_time[k])){
					flag=csms.getList().get(2).getList().get(m).getFlag();
					b=true;
				}
			}
			MycheckBoxItem mb=new MycheckBoxItem(mContext,false,true,"",b, k,flag);
			list_box3.add(mb.getCheckbox());
			mb.getCheckbox().setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					setTime(v,list_box3);
				}
			});
			addview4.addView(mb);
		}
		
		for(int k=0;k<str_time.length;k++){
			String flag="";
			boolean b=false;
			for(int m=0;m<csms.getList().get(3).getList().size();m++){
				if(csms.getList().get(3).getList().get(m).getTime().equals(str_time[k])){
					flag=csms.getList().get(3).getList().get(m).getFlag();
					b=true;
				}
			}
			MycheckBoxItem mb=new MycheckBoxItem(mContext,false,true,"",b, k,flag);
			list_box4.add(mb.getCheckbox());
			mb.getCheckbox().setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					setTime(v,list_box4);
				}
			});
			addview5.addView(mb);
		}
		for(int k=0;k<str_time.length;k++){
			String flag="";
			boolean b=false;
			for(int m=0;m<csms.getList().get(4).getList().size();m++){
				if(csms.getList().get(4).getList().get(m).getTime().equals(str_time[k])){
					flag=csms.getList().get(4).getList().get(m).getFlag();
					b=true;
				}
			}
			MycheckBoxItem mb=new MycheckBoxItem(mContext,false,true,"",b, k,flag);
			list_box5.add(mb.getCheckbox());
			mb.getCheckbox().setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					setTime(v,list_box5);
				}
			});
			addview6.addView(mb);
		}
		for(int k=0;k<str_time.length;k++){
			String flag="";
			boolean b=false;
			for(int m=0;m<csms.getList().get(5).getList().size();m++){
				if(csms.getList().get(5).getList().get(m).getTime().equals(str_time[k])){
					flag=csms.getList().get(5).getList().get(m).getFlag();
					b=true;
				}
			}
			MycheckBoxItem mb=new MycheckBoxItem(mContext,false,true,"",b, k,flag);
			list_box6.add(mb.getCheckbox());
			mb.getCheckbox().setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					setTime(v,list_box6);
				}
			});
			addview7.addView(mb);
		}
		for(int k=0;k<str_time.length;k++){
			String flag="";
			boolean b=false;
			for(int m=0;m<csms.getList().get(6).getList().size();m++){
				if(csms.getList().get(6).getList().get(m).getTime().equals(str_time[k])){
					flag=csms.getList().get(6).getList().get(m).getFlag();
					b=true;
				}
			}
			MycheckBoxItem mb=new MycheckBoxItem(mContext,false,true,"",b, k,flag);
			list_box7.add(mb.getCheckbox());
			mb.getCheckbox().setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					setTime(v,list_box7);
				}
			});
			addview8.addView(mb);
		}
		// Preset checks never pass through setTime, so their blocked rows are disabled here once
		// every column exists.
		checktrue(list_box1);
		checktrue(list_box2);
		checktrue(list_box3);
		checktrue(list_box4);
		checktrue(list_box5);
		checktrue(list_box6);
		checktrue(list_box7);
		btn_post.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Lists and strings are reset so a repeated post does not append to the previous
				// values.
				d1.clear();
				d2.clear();
				d3.clear();
				d4.clear();
				d5.clear();
				d6.clear();
				d7.clear();
				getLatTime(list_box1, d1);
				getLatTime(list_box2, d2);
				getLatTime(list_box3, d3);
				getLatTime(list_box4, d4);
				getLatTime(list_box5, d5);
				getLatTime(list_box6, d6);
				getLatTime(list_box7, d7);
				date1="";
				date2="";
				date3="";
				date4="";
				date5="";
				date6="";
				date7="";
				// For d1 of "08:00" and "10:30" this gives "08,10"; each label must contain a
				// colon, since indexOf returning -1 makes substring throw.
				for(int i=0;i<d1.size();i++){
					if(i==d1.size()-1){
						date1+=d1.get(i).substring(0, d1.get(i).indexOf(":"));
					}else{
						date1+=d1.get(i).substring(0, d1.get(i).indexOf(":"))+",";
					}
				}
				
				for(int i=0;i<d2.size();i++){
					if(i==d2.size()-1){
						date2+=d2.get(i).substring(0, d2.get(i).indexOf(":"));
					}else{
						date2+=d2.get(i).substring(0, d2.get(i).indexOf(":"))+",";
					}
				}
				
				for(int i=0;i<d3.size();i++){
					if(i==d3.size()-1){
						date3+=d3.get(i).substring(0, d3.get(i).indexOf(":"));
					}else{
						date3+=d3.get(i).substring(0, d3.get(i).indexOf(":"))+",";
					}
				}
				
				for(int i=0;i<d4.size();i++){
					if(i==d4.size()-1){
						date4+=d4.get(i).substring(0, d4.get(i).indexOf(":"));
					}else{
						date4+=d4.get(i).substring(0, d4.get(i).indexOf(":"))+",";
					}
				}
				
				for(int i=0;i<d5.size();i++){
					if(i==d5.size()-1){
						date5+=d5.get(i).substring(0, d5.get(i).indexOf(":"));
					}else{
						date5+=d5.get(i).substring(0, d5.get(i).indexOf(":"))+",";
					}
				}
				
				for(int i=0;i<d6.size();i++){
					if(i==d6.size()-1){
						date6+=d6.get(i).substring(0, d6.get(i).indexOf(":"));
					}else{
						date6+=d6.get(i).substring(0, d6.get(i).indexOf(":"))+",";
					}
				}
				
				for(int i=0;i<d7.size();i++){
					if(i==d7.size()-1){
						date7+=d7.get(i).substring(0, d7.get(i).indexOf(":"));
					}else{
						date7+=d7.get(i).substring(0, d7.get(i).indexOf(":"))+",";
					}
				}
				// Without a network only a toast is shown and nothing is sent.
				if(IF_Net.checkNet(mContext)){
					sfpd=SFProgrssDialog.showdialog(mContext, "我正在努力加载....");
					// The request runs off the main thread; date1 to date7 are assigned before
					// start(), so the worker sees the final strings.
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							bm=new ServiceJson(mContext).OpenClass(csms.getNowDate(), date1, date2, date3, date4, date5, date6, date7,IApplication.captainId);
							// handler was created on the thread that constructed this view, so
							// message 0 is handled there, where the dialog and Toast can be
							// touched.
							handler.sendEmptyMessage(0);
						}
					}).start();
				}else{
					Toast.makeText(mContext, "未检测到网络", Toast.LENGTH_SHORT).show();
				}
				
			}
			
		});
		this.addView(mRelativeLayout, params);
	}
	/**
	 * For each checked row, disables up to interval following rows, stopping at the last; with
	 * interval 2 and rows 0 to 5, a check on row 1 disables 2 and 3, and a check on row 4 disables
	 * only 5.
	 */
	private void checktrue(List<CheckBox> list_box){
		for(int i=0;i<list_box.size();i++){
			if(list_box.get(i).isChecked()){
				int j=i;
				for(int n=0;n<interval;n++){
					if(j<list_box.size()-1){
						j++;
						list_box.get(j).setButtonDrawable(R.drawable.checkbox_enabled);
						list_box.get(j).setEnabled(false);
					}
				}
			}
		}
	}
	/**
	 * Adds str_time[j] for each checked row j in row order, so d follows the order of str_time.
	 */
	private void getLatTime(List<CheckBox> list_box,List<String> d){
		for(int j=0;j<list_box.size();j++){
			if(list_box.get(j).isChecked()){
				d.add(str_time[j]);
			}
		}
	}
	/**
	 * split keeps spaces inside labels, so labels must match the day entries' times exactly for
	 * presets to be checked.
	 */
	private void gettime(String str){
		str_time=str.split(",");
	}
	private Handler handler=new Handler(){
		
		// Message 0 is the only one sent, and the worker sets bm before sending it.
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
				case 0:
					sfpd.dismiss();
					if(bm.getStatus().equals("true")){//成功
					}
					// The server's message is shown whatever the status is.
					Toast.makeText(mContext, bm.getMessage(), Toast.LENGTH_SHORT).show();
					break;
			}
		};
	};
	/**
	 * Keeps checked rows of a column more than interval apart, reading the row from v.getId().
	 * Checking a row tests the interval rows below, then the interval rows above. Any checked one
	 * unchecks v and shows a toast; otherwise the rows below are disabled. Unchecking re-enables
	 * the rows below.
	 */
	private void setTime(View v,List<CheckBox> list_box){
		if(((CheckBox)v).isChecked()){
			int n=v.getId();
			// Scans forward first. Rows past the last one are free, so near the end the check goes on
			// to the rows above and blocks the rows that are left.
			for(int i=0;i<interval;i++){
				n++;
					if(n<list_box.size()&&list_box.get(n).isChecked()){
						((CheckBox)v).setChecked(false);
						Toast.makeText(mContext, "请选择正确的时间点下部不对", Toast.LENGTH_SHORT).show();
						return;
					}else{
						// Reached only on the last forward step, so the upward scan starts only
						// after every row below proved clear.
						if(i==interval-1){
							n=v.getId();
							// Row 0 has nothing above it, so only the following rows are blocked,
							// up to the last row.
							if(n==0){
								for(int j=0;j<interval;j++){
									n++;
									if(n>list_box.size()-1){
										break;
									}
									list_box.get(n).setButtonDrawable(R.drawable.checkbox_enabled);
									list_box.get(n).setEnabled(false);
								}
							}else{
								// Indexes below 0 are clamped to 0, so near the top row 0 can be
								// tested more than once.
								for(int j=0;j<interval;j++){
									n--;
									if(n>-1){
										
									}else{
										n=0;
									}
									if(list_box.get(n).isChecked()){
										((CheckBox)v).setChecked(false);
										Toast.makeText(mContext, "请选择正确的时间点上部不对", Toast.LENGTH_SHORT).show();
										// Leaves v unchecked and disables nothing.
										break;
									}else{
										// Rows below are disabled only after every upward row
										// proved clear.
										if(j==interval-1){
											n=v.getId();
											for(int k=0;k<interval;k++){
												n++;
												// Near the end the span runs past the last row.
												if(n>list_box.size()-1){
													break;
												}
												list_box.get(n).setButtonDrawable(R.drawable.checkbox_enabled);
												list_box.get(n).setEnabled(false);
											}
										}
									}
								}
							}
						}else{
							continue;
						}
					}
			}
		}else{
			// Unchecking restores the normal drawable and enables the same span below that
			// checking disabled, stopping at the last row.
			int j=v.getId();
			for(int i=0;i<interval;i++){
				j++;
				if(j>list_box.size()-1){
					break;
				}else{
					list_box.get(j).setButtonDrawable(R.drawable.setcourse_back);
					list_box.get(j).setEnabled(true);
				}
			}
		}
	}
}
