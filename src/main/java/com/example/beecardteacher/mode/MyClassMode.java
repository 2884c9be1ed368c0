/*
 * A reply carrying a nowDate and a plain string list. ServiceJson fills the list from the reply's
 * "list" array and puts one empty string there when the array is missing or empty.
 */
package com.example.beecardteacher.mode;

import java.util.List;

public class MyClassMode extends BaseMode {
	private String nowDate;
	private List<String> list;

	public String getNowDate() {
		return nowDate;
	}

	public void setNowDate(String nowDate) {
		this.nowDate = nowDate;
	}

	public List<String> getList() {
		return list;
	}

	public void setList(List<String> list) {
		this.list = list;
	}
}
