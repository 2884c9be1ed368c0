/*
 * Shows a student's current evaluation and lets the teacher change it and submit it again.
 * onCreate reads the passed LookStudensThirdMode from the "list" extra. A worker thread then
 * fetches the evaluation into lkpjm and posts message 1, and the handler fills the views with it.
 * postdate checks the input, then submits on a worker thread into bm and posts message 0. lkpjm
 * and bm are written by the worker threads, and the handler reads them only after the matching
 * message arrives.
 */
package com.example.beecardteacher.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.example.beecardteacher.R;
import com.example.beecardteacher.common.IApplication;
import com.example.beecardteacher.custom.LookStudensThirdMode;
import com.example.beecardteacher.custom.SFProgrssDialog;
import com.example.beecardteacher.imagecache.ImageLoader;
import com.example.beecardteacher.mode.BaseMode;
import com.example.beecardteacher.mode.LOOKPJMODE;
import com.example.beecardteacher.ope.json.ServiceJson;
import com.example.beecardteacher.ope.net.IF_Net;

import java.util.ArrayList;
import java.util.List;

// 老师评价学员

public class EvaluateStudents extends Activity
{

	private LookStudensThirdMode lstm;// 从上个页面传递过来的值
	private ImageLoader il;
	private SFProgrssDialog sfpd;
	private ImageView imageview;
	private EditText edit_content;
	private RadioButton radio0, radio1, radio2, radio3, radio4;// 学员上课状态
	private RadioGroup group;
	private Button btn_post;
	private LOOKPJMODE lkpjm;
	private CheckBox check1, check2, check3, check4, check5;
	private List<CheckBox> list_checkbox = new ArrayList<CheckBox>();
	/**
	 * Holds "1" to "5", the same codes that CreateView maps onto radio0 to radio4.
	 */
	private String workStatus = "1";// 上课状态
	private BaseMode bm;

	private Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			// The toast shows the server message whether or not the submit succeeded. Only success
			// closes the screen.
			case 0:// 提交评价
				sfpd.dismiss();
				if (bm.getStatus().equals("true"))
					finish();
				Toast.makeText(EvaluateStudents.this, bm.getMessage(), Toast.LENGTH_SHORT).show();
				break;
			case 1:// 查看学员评价
				sfpd.dismiss();
				if (lkpjm.getStatus().equals("true"))
					CreateView();
				else
				{
					finish();
					Toast.makeText(EvaluateStudents.this, lkpjm.getMessage(), Toast.LENGTH_SHORT).show();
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
		this.setContentView(R.layout.evaluatestudents);
		// The intent must carry a LookStudensThirdMode under "list". Its ids key both the fetch
		// and the submit.
		lstm = (LookStudensThirdMode) this.getIntent().getExtras().get("list");
		// Without a network the screen closes at once, so CreateView never runs and the form is
		// never shown.
		if (IF_Net.checkNet(EvaluateStudents.this))
		{
			sfpd = SFProgrssDialog.showdialog(EvaluateStudents.this, "我正在努力加载....");
			new Thread(new Runnable()
			{

				@Override
				public void run()
				{
					ServiceJson serviceJson = new ServiceJson(EvaluateStudents.this);
					lkpjm = serviceJson.lookevaluateStudentsInterface(lstm.getMemberAssessId());
					handler.sendEmptyMessage(1);
				}
			}).start();
		}
		else
		{
			Toast.makeText(EvaluateStudents.this, "未检测到网络", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/**
	 * Needs lkpjm to be loaded, so it is called only from handler case 1 after a "true" status.
	 */
	private void CreateView()
	{
		if (il == null)
			il = new ImageLoader(EvaluateStudents.this);

		imageview = (ImageView) this.findViewById(R.id.imageview);
		il.DisplayImage(lkpjm.getPic(), imageview);// 加载头像

		edit_content = (EditText) this.findViewById(R.id.edit_content);
		edit_content.setTypeface(IApplication.typeFace);
		edit_content.setText(lkpjm.getRemark());

		btn_post = (Button) this.findViewById(R.id.btn_post);
		btn_post.setTypeface(IApplication.typeFace);

		// 选择上课状态
		group = (RadioGroup) this.findViewById(R.id.group);
		radio0 = (RadioButton) this.findViewById(R.id.radio0);
		radio1 = (RadioButton) this.findViewById(R.id.radio1);
		radio2 = (RadioButton) this.findViewById(R.id.radio2);
		radio3 = (RadioButton) this.findViewById(R.id.radio3);
		radio4 = (RadioButton) this.findViewById(R.id.radio4);
		radio0.setTypeface(IApplication.typeFace);
		radio1.setTypeface(IApplication.typeFace);
		radio2.setTypeface(IApplication.typeFace);
		radio3.setTypeface(IApplication.typeFace);
		radio4.setTypeface(IApplication.typeFace);

		// 显示当前评价的内容
		if (lkpjm.getWorkStatus().equals("1"))
			radio0.setChecked(true);
		else if (lkpjm.getWorkStatus().equals("2"))
			radio1.setChecked(true);
		else if (lkpjm.getWorkStatus().equals("3"))
			radio2.setChecked(true);
		else if (lkpjm.getWorkStatus().equals("4"))
			radio3.setChecked(true);
		else if (lkpjm.getWorkStatus().equals("5"))
			radio4.setChecked(true);
		// The listeners below are not set yet, so the shown status is kept here until a radio is
		// tapped.
		if (group.getCheckedRadioButtonId() != -1)
			workStatus = lkpjm.getWorkStatus();

		// 选择等级
		check1 = (CheckBox) this.findViewById(R.id.check1);
		check2 = (CheckBox) this.findViewById(R.id.check2);
		check3 = (CheckBox) this.findViewById(R.id.check3);
		check4 = (CheckBox) this.findViewById(R.id.check4);
		check5 = (CheckBox) this.findViewById(R.id.check5);
		// The order in this list is the star order: index 0 is one star and index 4 is five stars.
		list_checkbox.add(check1);
		list_checkbox.add(check2);
		list_checkbox.add(check3);
		list_checkbox.add(check4);
		list_checkbox.add(check5);

		// 显示当前评价的等级
		for (int i = 0; i < Integer.valueOf(lkpjm.getGrade()); i++)
			list_checkbox.get(i).setChecked(true);

		for (int i = 0; i < list_checkbox.size(); i++)
		{
			final int position = i;
			// Sets each box's view id to its list index, so the listener can compare positions
			// through getId(). After this, lookups by R.id.check1 to R.id.check5 no longer match
			// these boxes.
			list_checkbox.get(i).setId(i);
			list_checkbox.get(i).setOnCheckedChangeListener(new OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton view, boolean isChecked)
				{
					if (isChecked)
					{
						// This keeps the checked boxes as one run that starts at the first box.
						// Checking index 3 also checks indexes 0 to 2. Unchecking index 1 clears
						// indexes 4 down to 2. As a result, the count in getgrade equals the star
						// level.
						for (int j = 0; j < list_checkbox.get(position).getId(); j++)
							list_checkbox.get(j).setChecked(true);
					}
					else
					{
						for (int j = list_checkbox.size() - 1; j > list_checkbox.get(position).getId(); j--)
							list_checkbox.get(j).setChecked(false);
					}
				}
			});
		}

		// 监听
		radio0.setOnCheckedChangeListener(new OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton view, boolean isChecked)
			{
				if (isChecked)
					workStatus = "1";
			}
		});
		radio1.setOnCheckedChangeListener(new OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton view, boolean isChecked)
			{
				if (isChecked)
					workStatus = "2";
			}
		});
		radio2.setOnCheckedChangeListener(new OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton view, boolean isChecked)
			{
				if (isChecked)
					workStatus = "3";
			}
		});
		radio3.setOnCheckedChangeListener(new OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton view, boolean isChecked)
			{
				if (isChecked)
					workStatus = "4";
			}
		});
		radio4.setOnCheckedChangeListener(new OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton view, boolean isChecked)
			{
				if (isChecked)
					workStatus = "5";
			}
		});
	}

	// 获取评价星级
	private int getgrade()
	{
		// Counts the checked boxes. Because the boxes form a run from the first one, three checked
		// boxes means three stars.
		int number = 0;
		for (int i = 0; i < list_checkbox.size(); i++)
		{
			if (list_checkbox.get(i).isChecked())
				number += 1;
		}
		return number;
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

	/**
	 * 评价
	 * 
	 * @param v
	 */
	public void postdate(View v)
	{

		// The checks run in order: stars first, then a non-empty remark, then the network. Only
		// the first failing check shows a toast.
		if (getgrade() > 0)
		{
			if (!edit_content.getText().toString().equals(""))
			{
				if (IF_Net.checkNet(EvaluateStudents.this))
				{
					sfpd = SFProgrssDialog.showdialog(EvaluateStudents.this, "提交数据中....");
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							ServiceJson serviceJson = new ServiceJson(EvaluateStudents.this);
							// Sends the grade as a decimal string (for example 4 becomes "4"),
							// along with the current workStatus code and the ids from lstm.
							bm = serviceJson.evaluateStudentsInterface(lstm.getMemberAssessId(), lstm.getMemberId(), IApplication.captainId, edit_content.getText()
									.toString(), getgrade() + "", workStatus, lstm.getLessonsId(), lstm.getSchoolId());
							handler.sendEmptyMessage(0);
						}
					}).start();
				}
				else
					Toast.makeText(EvaluateStudents.this, "未检测到网络", Toast.LENGTH_SHORT).show();
			}
			else
				Toast.makeText(EvaluateStudents.this, "请填写评价内容~", Toast.LENGTH_SHORT).show();
		}
		else
			Toast.makeText(EvaluateStudents.this, "您还没有评价星级别~", Toast.LENGTH_SHORT).show();
	}
}
