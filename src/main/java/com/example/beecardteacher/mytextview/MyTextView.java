/*
 * TextView inflated from XML that takes IApplication.typeFace as its typeface, so that field must
 * be set before inflation.
 */
package com.example.beecardteacher.mytextview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.example.beecardteacher.common.IApplication;

/**
 * 字体自定义类
 * 
 */
public class MyTextView extends TextView {
    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        this.setTypeface(IApplication.typeFace);
    }
}
