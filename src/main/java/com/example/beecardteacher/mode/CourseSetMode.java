/*
 * Data holder extending BaseMode with three string fields (nowDate, str and threeHour) and a list
 * of CourseSecondMode entries. Each one is exposed through a plain getter and setter, with no
 * checks or conversion.
 */
package com.example.beecardteacher.mode;

import java.util.List;

public class CourseSetMode extends BaseMode{
	    private String nowDate;
		private String str;
		private String threeHour;
		private List<CourseSecondMode> list;
		
 		public List<CourseSecondMode> getList() {
			return list;
		}
		public void setList(List<CourseSecondMode> list) {
			this.list = list;
		}
		public String getNowDate() {
			return nowDate;
		}
		public void setNowDate(String nowDate) {
			this.nowDate = nowDate;
		}
		public String getStr() {
			return str;
		}
		public void setStr(String str) {
			this.str = str;
		}
		public String getThreeHour() {
			return threeHour;
		}
		public void setThreeHour(String threeHour) {
			this.threeHour = threeHour;
		}
 
}
