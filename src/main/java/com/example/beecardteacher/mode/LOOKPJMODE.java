/*
 * Data holder extending BaseMode for one record keyed by memberAssessId. It also holds a remark,
 * lesson name, grade, picture value and work status, all kept as strings behind plain getters and
 * setters.
 */
package com.example.beecardteacher.mode;

public class LOOKPJMODE extends BaseMode{
       private String memberAssessId;
       private String remark;//备注
       private String lessonsName;//课程名称
       /**
        * Stored as text like every other field. No range or format is checked when it is set.
        */
       private String grade;
       private String pic;
       private String workStatus;//作业状态
       
       public String getMemberAssessId() {
		return memberAssessId;
	}
	public void setMemberAssessId(String memberAssessId) {
		this.memberAssessId = memberAssessId;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getLessonsName() {
		return lessonsName;
	}
	public void setLessonsName(String lessonsName) {
		this.lessonsName = lessonsName;
	}
	public String getGrade() {
		return grade;
	}
	public void setGrade(String grade) {
		this.grade = grade;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public String getWorkStatus() {
		return workStatus;
	}
	public void setWorkStatus(String workStatus) {
		this.workStatus = workStatus;
	}
       
       
}
