/*
 * Data holder extending BaseMode that carries a list of LookStudentSecondMode entries through a
 * plain getter and setter.
 */
package com.example.beecardteacher.custom;

import com.example.beecardteacher.mode.BaseMode;

import java.util.List;

public class LookStudentsMode extends BaseMode{
	private List<LookStudentSecondMode> list;

	public List<LookStudentSecondMode> getList() {
		return list;
	}

	public void setList(List<LookStudentSecondMode> list) {
		this.list = list;
	}
	
}
