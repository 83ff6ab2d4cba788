/*
 * Pairs an activity id with its display parameter string; both are package-visible fields with
 * plain accessors and no logic.
 */
package com.netease.caipiao.common.types;

public class NewActivity {
	String actId;
	String actShowParam;

	public String getActId() {
		return actId;
	}

	public String getActShowParam() {
		return actShowParam;
	}

	public void setActId(String actId) {
		this.actId = actId;
	}

	public void setActShowParam(String actShowParam) {
		this.actShowParam = actShowParam;
	}
	
}
