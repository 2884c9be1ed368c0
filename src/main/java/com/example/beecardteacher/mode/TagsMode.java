/*
 * One tag with id, name, flag and remark strings. getTagsInterface returns a list of these, and
 * because missing strings fall back to the reply object, each item also carries the reply's status
 * and message.
 */
package com.example.beecardteacher.mode;

public class TagsMode extends BaseMode {
	private String tagsId;
	private String tagsName;
	private String flag;
	private String remark;

	public String getTagsId() {
		return tagsId;
	}

	public void setTagsId(String tagsId) {
		this.tagsId = tagsId;
	}

	public String getTagsName() {
		return tagsName;
	}

	public void setTagsName(String tagsName) {
		this.tagsName = tagsName;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
