/*
 * Holds one student assessment row as plain strings: assessment, member, lesson and school ids,
 * the member's name and picture, and a sign value. The setters store what they get unchecked, and
 * the class is Serializable so instances can go through Java serialization.
 */
package com.example.beecardteacher.custom;

import java.io.Serializable;

/**
 * If ServiceJson's reflection fills this type, each String setter takes the JSON key named after
 * it; for example, setMemberPic reads memberPic.
 */
public class LookStudensThirdMode implements Serializable {
	private String memberAssessId;
	private String memberId;
	private String memberName;
	private String memberPic;
	private String lessonsId;
	private String lessonsName;
	private String schoolId;
	private String sign;

	public String getMemberAssessId() {
		return memberAssessId;
	}

	public void setMemberAssessId(String memberAssessId) {
		this.memberAssessId = memberAssessId;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public String getMemberPic() {
		return memberPic;
	}

	public void setMemberPic(String memberPic) {
		this.memberPic = memberPic;
	}

	public String getLessonsId() {
		return lessonsId;
	}

	public void setLessonsId(String lessonsId) {
		this.lessonsId = lessonsId;
	}

	public String getLessonsName() {
		return lessonsName;
	}

	public void setLessonsName(String lessonsName) {
		this.lessonsName = lessonsName;
	}

	public String getSchoolId() {
		return schoolId;
	}

	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
