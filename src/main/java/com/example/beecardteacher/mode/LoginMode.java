/*
 * Data holder extending BaseMode that adds two string ids, captainId and issueNumberId, each
 * behind a plain getter and setter.
 */
package com.example.beecardteacher.mode;

public class LoginMode extends BaseMode{
	private String captainId;
	private String issueNumberId;
	public String getIssueNumberId() {
		return issueNumberId;
	}

	public void setIssueNumberId(String issueNumberId) {
		this.issueNumberId = issueNumberId;
	}

	public String getCaptainId() {
		return captainId;
	}

	public void setCaptainId(String captainId) {
		this.captainId = captainId;
	}
}
