/*
 * Outermost response envelope: an int result, a description string and the TicketDetailJson page.
 * That page nests TicketDetailInfo and then TicketListInfo.
 */
package com.netease.caipiao.jjc.types;

public class TicketDetailParserJson {

	private TicketDetailJson data;
	private int result;
	private String resultDesc;

	public TicketDetailJson getData() {
		return data;
	}

	public int getResult() {
		return result;
	}

	public String getResultDesc() {
		return resultDesc;
	}

	public void setData(TicketDetailJson data) {
		this.data = data;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public void setResultDesc(String resultDesc) {
		this.resultDesc = resultDesc;
	}

}
