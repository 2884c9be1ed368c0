/*
 * Loading dialog that shows a message beside a frame animation. It cannot be dismissed with the
 * back key or by touching outside it, so callers must keep the returned instance and dismiss it
 * themselves. The constructor is private, which leaves the static showdialog factories as the only
 * way to create one. The message they pass is stored and only placed into the layout in onCreate,
 * which runs when the dialog is first shown.
 */
package com.example.beecardteacher.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.beecardteacher.R;

/**
 * 自定义对话框
 *
 */
public class SFProgrssDialog extends Dialog {

	private String message="";
	private SFProgrssDialog(Context context, int theme, String message) {
		super(context, theme);
		this.message=message;
	}

	/**
	 * 显示信息
	 *
	 * @param context  the dialog context
	 * @param progMsg  the dialog message
	 * @return    the dialog
	 */
	public static SFProgrssDialog showdialog(Context context, String progMsg) {
		SFProgrssDialog dialog =new SFProgrssDialog(context, R.style.SF_pressDialogCustom, progMsg);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
		return dialog;
	}

	public static SFProgrssDialog showdialog(Context context, String progMsg,boolean bl) {
		SFProgrssDialog dialog =new SFProgrssDialog(context, R.style.SF_pressDialogCustom, progMsg);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		// With bl false the dialog is built but left hidden, and the caller shows it later.
		if(bl){
			dialog.show();
		}
		return dialog;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view= LayoutInflater.from(getContext()).inflate(R.layout.sf_view_custom_progress_dialog, null);
		setContentView(view,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		TextView txtmess=(TextView)view.findViewById(R.id.sf_tv_progress_dialog_loading);
		txtmess.setText(message);
		ImageView imgView=(ImageView)view.findViewById(R.id.sf_iv_progress_dialog_loading);
		imgView.setImageResource(R.anim.loaddialog);
		AnimationDrawable anime=(AnimationDrawable)imgView.getDrawable();
		anime.start();
	}
}
