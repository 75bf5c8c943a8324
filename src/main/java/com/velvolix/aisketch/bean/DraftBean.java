/*
 * Plain getter/setter holder for one draft's name, file path and creation time, with no
 * validation.
 */
package com.velvolix.aisketch.bean;

public class DraftBean {
	private String draftName;
	private String draftPath;
	private long draftCreateTime;
	public String getDraftName() {
		return draftName;
	}
	public void setDraftName(String draftName) {
		this.draftName = draftName;
	}
	public String getDraftPath() {
		return draftPath;
	}
	public void setDraftPath(String draftPath) {
		this.draftPath = draftPath;
	}
	public long getDraftCreateTime() {
		return draftCreateTime;
	}
	public void setDraftCreateTime(long draftCreateTime) {
		this.draftCreateTime = draftCreateTime;
	}
	
}
