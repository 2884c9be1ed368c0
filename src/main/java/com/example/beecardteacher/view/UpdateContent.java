/*
 * Profile editing screen: it loads the teacher's tags and profile text for IApplication.captainId
 * and shows the tags in a grid where each tap toggles a tag's selection. It sends the chosen tag
 * ids and the edited text back through ServiceJson.editInfo. Both requests run on worker threads
 * that store their result in list or bm and post message 0 or 1 to a main-thread handler.
 * Selection lives in list_bln, kept index-aligned with list, and the grid colours and the
 * submitted ids both come from it. Without a network at start the screen closes at once.
 */
package com.example.beecardteacher.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.beecardteacher.R;
import com.example.beecardteacher.common.IApplication;
import com.example.beecardteacher.custom.SFProgrssDialog;
import com.example.beecardteacher.mode.BaseMode;
import com.example.beecardteacher.mode.TagsMode;
import com.example.beecardteacher.ope.json.ServiceJson;
import com.example.beecardteacher.ope.net.IF_Net;

import java.util.ArrayList;
import java.util.List;

public class UpdateContent extends Activity{

	
	/**
	 * 初始化控件
	 */
	private EditText edit_content;
	private Button btn_post;
	/**
	 * Reply of the submit call, written by the worker thread and read by handler case 1.
	 */
	private BaseMode bm;
	public void goback(View v){
		finish();
	}
	private List<TagsMode> list;
	private MyAdapter ma;
	private GridView gv;
	private SFProgrssDialog sfpd;
	/**
	 * Comma-joined ids of the selected tags, rebuilt on every submit click and read by the worker
	 * thread.
	 */
	private String ids="";
	
	/**
	 * 创建存放选中框集合
	 */
	private List<Boolean> list_bln=new ArrayList<Boolean>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.updatecontent);
		
		if(IF_Net.checkNet(UpdateContent.this)){
			//网络请求
			getdate();
		}else{
			Toast.makeText(UpdateContent.this, "未检测到网络", Toast.LENGTH_SHORT).show();
			this.finish();
		}
	}
	/**
	 * 获取数据网络请求
	 */
	private void getdate(){
		
		sfpd=SFProgrssDialog.showdialog(UpdateContent.this, "获取数据中....");
		new Thread(new Runnable(){
			public void run() {
				list=new ServiceJson(UpdateContent.this).getTagsInterface(IApplication.captainId);
				handler.sendEmptyMessage(0);
			}
		}).start();
	}
	
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case 0:
				sfpd.dismiss();
				// Status and message are read from the first element, so a reply must contain at
				// least one entry.
				if(list.get(0).getStatus().equals("true")){
					createview();
				}else{
					Toast.makeText(UpdateContent.this, list.get(0).getMessage(), Toast.LENGTH_SHORT).show();
				}
				break;
			case 1:
				sfpd.dismiss();
				Toast.makeText(UpdateContent.this, bm.getMessage(), Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};
	/**
	 * 创建控件
	 */
	private void createview(){
		
		for(int i=0;i<list.size();i++){
			// Flag "1" marks a tag as already selected; any other flag starts it unselected.
			if(list.get(i).getFlag().equals("1")){
				list_bln.add(true);
			}else{
				list_bln.add(false);
			}
		}
		
		
		btn_post=(Button)findViewById(R.id.btn_post);
		edit_content=(EditText)findViewById(R.id.edit_content);
		edit_content.setTypeface(IApplication.typeFace);
		btn_post.setTypeface(IApplication.typeFace);
		// The profile text also comes from the first tag entry.
		edit_content.setText(list.get(0).getRemark());
		
		
		gv=(GridView)findViewById(R.id.gv);
		// A transparent selector leaves the text colour as the only sign of selection.
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		ma=new MyAdapter();
		gv.setAdapter(ma);
		
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View arg1, int pos,
					long id) {
				// The tapped item's first child is taken as its TextView, and its colour is
				// changed directly so the grid need not be refreshed.
				ViewGroup item=(ViewGroup)arg1;
				TextView tv=(TextView)item.getChildAt(0);
				// Tapping flips the tag. Gold (#f1c852) means selected and white means unselected,
				// the same colours getView uses for list_bln.
				if(list_bln.get(pos)){
					tv.setTextColor(Color.parseColor("#FFFFFF"));
					list_bln.set(pos, false);
				}else{
					tv.setTextColor(Color.parseColor("#f1c852"));
					list_bln.set(pos, true);
				}
			}
		});
		
		btn_post.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Resetting ids stops earlier clicks from leaving duplicates; with tags 3 and 7
				// selected the loop builds "3,7,", and the trailing comma is cut before sending,
				// so editInfo receives "3,7", or an empty string when nothing is selected.
				ids="";
				for(int i=0;i<list_bln.size();i++){
					if(list_bln.get(i)){
						ids=ids+list.get(i).getTagsId()+",";
					}
				}
				if(IF_Net.checkNet(UpdateContent.this)){
					//网络请求
					sfpd = SFProgrssDialog.showdialog(UpdateContent.this, "数据提交中....");
					new Thread(new Runnable(){
						@Override
						public void run() {
							// edit_content is read on the worker thread at the moment the request
							// is built.
							bm=new ServiceJson(UpdateContent.this).editInfo(IApplication.captainId, ids.length()>0?ids.substring(0, ids.length()-1):"", edit_content.getText().toString());
							handler.sendEmptyMessage(1);
						}
					}).start();
				}else{
					Toast.makeText(UpdateContent.this, "未检测到网络", Toast.LENGTH_SHORT).show();
					
				}
				
			}
		});
		
	}
	
	/**
	 * Kept in each item view's tag so a recycled item can reach its title without calling
	 * findViewById again.
	 */
	public class ViewHolder{
		private TextView tv_title;
	}
	
	class MyAdapter extends BaseAdapter{
		
		private LayoutInflater mInflater;
		
		public MyAdapter(){
			this.mInflater=LayoutInflater.from(UpdateContent.this);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Returns the position itself rather than the tag; getItemId does the same.
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View convertView, ViewGroup arg2) {
			ViewHolder holder=null;
			if(convertView==null){
				holder=new ViewHolder();
				convertView=mInflater.inflate(R.layout.uc_item, null);
				holder.tv_title=(TextView)convertView.findViewById(R.id.tv_title);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder)convertView.getTag();
			}
			// Text and colour are both set on every call, since a recycled convertView still shows
			// the previous item's values.
			holder.tv_title.setText(list.get(arg0).getTagsName());
			
			// 当前选中状态
			if(list_bln.get(arg0)){
				holder.tv_title.setTextColor(Color.parseColor("#f1c852"));
			}else{
				holder.tv_title.setTextColor(Color.parseColor("#FFFFFF"));
			}
			return convertView;
		}
		
	}
}
