/*
 * One dated entry with week and monthDay strings and a list of CourseThidMode items. If
 * ServiceJson fills it, missing string keys fall back to the enclosing JSON object.
 */
package com.example.beecardteacher.mode;

import java.util.List;

public class CourseSecondMode {
	private String week;
	private String monthDay;
	private List<CourseThidMode> list;

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public String getMonthDay() {
		return monthDay;
	}

	public void setMonthDay(String monthDay) {
		this.monthDay = monthDay;
	}

	public List<CourseThidMode> getList() {
		return list;
	}

	public void setList(List<CourseThidMode> list) {
		this.list = list;
	}
}
