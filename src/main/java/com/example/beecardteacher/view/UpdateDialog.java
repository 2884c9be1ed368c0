/*
 * The upgrade prompt dialog. The constructor inflates updatedialog, stretches the window to full
 * width at the given height, shows remark in tv_content and keeps the two buttons. Callers fetch
 * the buttons through the getters to attach their own click handling; nothing here dismisses the
 * dialog.
 */
package com.example.beecardteacher.view;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.example.beecardteacher.R;

/**
 * 升级提示框
 */
public class UpdateDialog extends Dialog {
	private Button btn_sure, btn_cancel;

	public UpdateDialog(Context context, int theme, int height, String remark) {
		super(context, theme);
		setContentView(R.layout.updatedialog);
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, height);
		((TextView) findViewById(R.id.tv_content)).setText(remark);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
	}

	public Button getBtn_sure() {
		return btn_sure;
	}

	public Button getBtn_cancel() {
		return btn_cancel;
	}
}
