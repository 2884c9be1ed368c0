/*
 * Lets the user pick a province, then a city, then a district, then a school, and returns the
 * chosen school to the calling activity. onCreate opens a progress dialog and fetches the first
 * level of areas on a worker thread, and each fetch posts its result list to the handler. The
 * handler stores that list in the shared `list` field, which the adapter and the item click
 * listener both read. Each tap records one name and id and starts the next fetch. After three
 * picks the list holds schools, and the next tap returns the school with result code 1.
 */
package com.example.beecardteacher.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.beecardteacher.R;
import com.example.beecardteacher.custom.SFProgrssDialog;
import com.example.beecardteacher.mode.AreaMode;
import com.example.beecardteacher.ope.json.ServiceJson;

import java.util.ArrayList;
import java.util.List;

public class ChoseSchool extends Activity
{

	private TextView tv_school;
	private SFProgrssDialog sfpd;
	private List<AreaMode> list;
	private MyAdapter adapter;
	private ListView listview;
	/**
	 * Its size (0 to 3) is also the current level, and it decides what the next tap does.
	 */
	private List<String> list_name = new ArrayList<String>();// 存放每次选择的名字，以便拼接
	private String provinceId, cityId, districtId;// 传给后台去请求数据的值
	private int i = 0;

	private Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			// The worker hands its list over in the message, so the adapter's list changes only here,
			// right before it is notified.
			list = (List<AreaMode>) msg.obj;
			// The message code gives the origin: 0 is the first area load, which builds the views;
			// 1 is a deeper area level and 2 is the school list, which only refresh the adapter
			// built by case 0. Every case reads the status from the first element, so each result
			// must hold at least one element.
			switch (msg.what)
			{
			case 0:
				sfpd.dismiss();
				if (list.get(0).getStatus().equals("true"))
					createview();
				else
				{
					finish();
					Toast.makeText(ChoseSchool.this, list.get(0).getMessage(), Toast.LENGTH_SHORT).show();
				}
				break;
			case 1:
				sfpd.dismiss();
				// The adapter reads the `list` field directly, so the list taken from the message
				// shows after this refresh.
				if (list.get(0).getStatus().equals("true"))
					adapter.notifyDataSetChanged();
				else
				{
					Toast.makeText(ChoseSchool.this, list.get(0).getMessage(), Toast.LENGTH_SHORT).show();
					finish();
				}
				break;
			case 2:
				sfpd.dismiss();
				if (list.get(0).getStatus().equals("true"))
					adapter.notifyDataSetChanged();
				else
				{
					Toast.makeText(ChoseSchool.this, list.get(0).getMessage(), Toast.LENGTH_SHORT).show();
					finish();
				}
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// 去标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.choseschool);
		createSf();
		// Uses true so the reply goes to case 0, which creates the adapter; cases 1 and 2 assume
		// it already exists.
		getarea("0", true);
	}

	private void createSf()
	{
		sfpd = SFProgrssDialog.showdialog(ChoseSchool.this, "我正在努力加载....", false);
	}

	// 获取区域
	private void getarea(final String id, final boolean b)
	{
		sfpd.show();
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				ServiceJson serviceJson = new ServiceJson(ChoseSchool.this);
				List<AreaMode> result = serviceJson.getAreaInterface(id);
				// b picks the message code: true for the first load (views not built yet), false
				// to refresh an adapter that is already showing.
				if (b)
					handler.obtainMessage(0, result).sendToTarget();
				else
					handler.obtainMessage(1, result).sendToTarget();
			}
		}).start();
	}

	// 获取所选区域内的学校
	private void getdiverschool()
	{
		sfpd.show();
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				ServiceJson serviceJon = new ServiceJson(ChoseSchool.this);
				handler.obtainMessage(2, serviceJon.getDiverSchoolInterface(provinceId, cityId, districtId)).sendToTarget();
			}
		}).start();
	}

	private void createview()
	{
		tv_school = (TextView) this.findViewById(R.id.tv_school);
		listview = (ListView) this.findViewById(R.id.listview);
		listview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new MyAdapter();
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				// Example: tapping "A", then "B", then "C" shows "A", then "AB", then "ABC". It
				// stores provinceId, cityId and districtId in turn, and the third tap fetches
				// schools using all three ids. The size is checked before the add, so a fourth tap
				// comes here only while schools are listed.
				if (list_name.size() != 3)
				{
					String str_name = "";
					list_name.add(list.get(arg2).getAddressName());
					for (int k = 0; k < list_name.size(); k++)
						str_name = str_name + list_name.get(k);
					tv_school.setText(str_name);
					// The size after the add names the level just chosen, so 1, 2 and 3 fill
					// provinceId, cityId and districtId.
					if (list_name.size() == 1)
						provinceId = list.get(arg2).getAddressId();
					else if (list_name.size() == 2)
						cityId = list.get(arg2).getAddressId();
					else if (list_name.size() == 3)
						districtId = list.get(arg2).getAddressId();

					if (list_name.size() == 3)
						getdiverschool();
					else
						getarea(list.get(arg2).getAddressId(), false);

				}
				else
				{
					// At this point `list` holds schools, so the tapped entry's name and id are
					// the school values that are returned.
					Intent mIntent = new Intent();
					mIntent.putExtra("school", list.get(arg2).getAddressName());
					mIntent.putExtra("schoolid", list.get(arg2).getAddressId());
					setResult(1, mIntent);
					finish();
				}
			}
		});
	}

	/**
	 * 返回
	 * 
	 * @param v
	 */
	public void goback(View v)
	{
		finish();
	}

	class MyAdapter extends BaseAdapter
	{

		private LayoutInflater mInflater;

		public MyAdapter()
		{
			this.mInflater = LayoutInflater.from(ChoseSchool.this);
		}

		@Override
		public int getCount()
		{
			// Reads the activity's `list` field, so a new list taken in the handler shows up on
			// the next notifyDataSetChanged.
			return list.size();
		}

		@Override
		public Object getItem(int arg0)
		{
			// Returns the position, not the AreaMode; callers read `list` directly.
			return arg0;
		}

		@Override
		public long getItemId(int arg0)
		{
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder = null;
			// Inflates a row only when none can be reused and keeps its TextViews in a ViewHolder
			// tag, so recycled rows skip findViewById.
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.choseschoolitem, null);
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tv_title.setText(list.get(position).getAddressName());
			holder.tv_address.setText(list.get(position).getAddress());

			return convertView;
		}
	}

	public final class ViewHolder
	{
		private TextView tv_title;
		private TextView tv_address;
	}

}
