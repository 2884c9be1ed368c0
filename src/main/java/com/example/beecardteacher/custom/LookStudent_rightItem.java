/*
 * Inflates one student card from a LookStudensThirdMode and adds it to this layout with 20-pixel
 * left, top and right margins. The card shows the member's name, lesson name and picture, and
 * styles the evaluate label by the entry's sign. Tapping the label hands the entry to the hosting
 * LookStudents screen.
 */
package com.example.beecardteacher.custom;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.beecardteacher.R;
import com.example.beecardteacher.imagecache.ImageLoader;
import com.example.beecardteacher.view.LookStudents;

public class LookStudent_rightItem extends RelativeLayout {
	private Context mContext;
	private FrameLayout mRelativeLayout;
	private TextView tv_name, tv_evaluate, tv_class;
	private ImageView imageview;
	private ImageLoader il;

	public LookStudent_rightItem(Context context, final LookStudensThirdMode lstm) {
		super(context);
		this.mContext = context;
		LayoutInflater mInflater = LayoutInflater.from(mContext);
		mRelativeLayout = (FrameLayout) mInflater.inflate(
				R.layout.lookstudent_rightitem, null);
		LayoutParams params = new LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置参数
		params.setMargins(20, 20, 20, 0);
		tv_evaluate = (TextView) mRelativeLayout.findViewById(R.id.tv_evaluate);
		tv_name = (TextView) mRelativeLayout.findViewById(R.id.tv_name);
		tv_class = (TextView) mRelativeLayout.findViewById(R.id.tv_class);
		imageview = (ImageView) mRelativeLayout.findViewById(R.id.imageview);
		tv_name.setText(lstm.getMemberName());
		tv_class.setText(lstm.getLessonsName());
		tv_evaluate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The context must be the LookStudents activity; any other context makes this cast
				// throw when the label is tapped.
				LookStudents view = (LookStudents) mContext;
				view.goEvaluate(lstm);

			}
		});
		// Sign "1" gives the evaluated style with white text, and any other value gives the
		// unevaluated style with black text. The label stays clickable in both cases, and a null
		// sign throws here.
		if(lstm.getSign().equals("1")){
			tv_evaluate.setText("已评价");
			tv_evaluate.setBackgroundResource(R.drawable.lookstudent_rightitem_back_could);
			tv_evaluate.setTextColor(Color.parseColor("#FFFFFF"));
		}else{
			tv_evaluate.setText("评价");
			tv_evaluate.setBackgroundResource(R.drawable.lookstudent_rightitem_back_nocould);
			tv_evaluate.setTextColor(Color.parseColor("#000000"));
		}
		// il is always null in a new instance, so each card creates its own ImageLoader.
		if (il == null) {
			il = new ImageLoader(mContext);
		}
		il.DisplayImage(lstm.getMemberPic(), imageview);
		addView(mRelativeLayout, params);
	}
}
