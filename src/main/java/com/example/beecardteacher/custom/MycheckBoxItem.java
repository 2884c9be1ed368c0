/*
 * Row view that does all its work in the constructor: it inflates a title and a checkbox, shows
 * and fills each one only when its flag asks for it, and exposes the checkbox through getCheckbox
 * so its state can be read.
 */
package com.example.beecardteacher.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.beecardteacher.R;

public class MycheckBoxItem extends LinearLayout {
   private Context mContext;
   private LinearLayout mRelativeLayout;
   private TextView tv_title;
   private CheckBox  checkbox;
public MycheckBoxItem(Context context,boolean istitle,boolean isradio,String title,boolean ischecked,int id,String visbleIfs){
	super(context);
       mContext = context; 
       mRelativeLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.mycheckboxitem, null);

      LinearLayout.LayoutParams rl1=new LinearLayout.LayoutParams(
       android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

        rl1.setMargins(0, 0,0,0); 

         tv_title=(TextView) mRelativeLayout.findViewById(R.id.tv_title);
         checkbox=(CheckBox) mRelativeLayout.findViewById(R.id.checkbox);
         if(istitle){
        	 tv_title.setVisibility(View.VISIBLE);
        	 tv_title.setText(title);
         }
         // The id is applied only when isradio is true. Otherwise the checkbox keeps the id and
         // visibility the layout gives it.
         if(isradio){
        	 checkbox.setVisibility(View.VISIBLE);
        	 checkbox.setId(id);
         }
         if(ischecked){
        	 checkbox.setChecked(true);
         }
         // Only the exact string "1" disables the checkbox, and any other value enables it. A null
         // value would throw here.
         if(visbleIfs.equals("1")){
         	checkbox.setEnabled(false);
         }else{
         	checkbox.setEnabled(true);
         }
    addView(mRelativeLayout,rl1);
}
public CheckBox getCheckbox() {
	return checkbox;
}
/**
 * Replaces only the stored reference. The checkbox inside the inflated row is not swapped.
 */
public void setCheckbox(CheckBox checkbox) {
	this.checkbox = checkbox;
}
 
}
