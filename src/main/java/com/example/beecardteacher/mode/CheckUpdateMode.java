/*
 * Reply to a version check: BaseMode's status and message, plus a remark and a url string.
 */
package com.example.beecardteacher.mode;

public class CheckUpdateMode extends BaseMode {
	private String remark;
	private String url;

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
