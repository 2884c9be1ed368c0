/*
 * Plain holder for one student entry: a member number, a times string and a list of
 * LookStudensThirdMode items, which the setters store as given without checks.
 */
package com.example.beecardteacher.custom;

import java.util.List;

public class LookStudentSecondMode {
	private String memberNum;
	private String times;
	private List<LookStudensThirdMode> lt;
	public String getMemberNum() {
		return memberNum;
	}
	public void setMemberNum(String memberNum) {
		this.memberNum = memberNum;
	}
	public String getTimes() {
		return times;
	}
	public void setTimes(String times) {
		this.times = times;
	}
	public List<LookStudensThirdMode> getLt() {
		return lt;
	}
	public void setLt(List<LookStudensThirdMode> lt) {
		this.lt = lt;
	}
	
}
