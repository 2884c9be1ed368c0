/*
 * A single slot holding a time string and a flag string; neither value is parsed or checked here.
 */
package com.example.beecardteacher.mode;

public class CourseThidMode {
	private String time;
	private String flag;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}
}
