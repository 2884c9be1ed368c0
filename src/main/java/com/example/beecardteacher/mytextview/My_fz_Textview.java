/*
 * Same pattern as MyTextView, but uses IApplication.fz_typeFace, read once when the view is
 * created from XML.
 */
package com.example.beecardteacher.mytextview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.example.beecardteacher.common.IApplication;

public class My_fz_Textview extends TextView {
	public My_fz_Textview(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.setTypeface(IApplication.fz_typeFace);
	}
}
