/*
 * Holds the socket push server address returned by a request: node carries an ip:port string and
 * retMsg a return message, set and read through plain accessors on top of the LotteryResponse
 * base.
 */
package com.netease.ntespm.socket.http;

import com.netease.caipiao.common.responses.LotteryResponse;

/**
 * <DL>
 * <DT>SocketPushAddressResponse</DT>
 * <DD>Description:socket长连建立ip和端口返回</DD>
 * </DL>
 */
public class SocketPushAddressResponse extends LotteryResponse {

	/** 返回ip:port 例如："node":"169.254.10.10:30002" **/
	private String node;
	/** 请求返回描述 **/
	private String retMsg;

	public String getNode() {
		return node;
	}

	public String getRetMsg() {
		return retMsg;
	}

	public void setNode(String node) {
		this.node = node;
	}

	public void setRetMsg(String retMsg) {
		this.retMsg = retMsg;
	}

	@Override
	public String toString() {
		// Prints both fields, including null ones as "null", for logging.
		return "SocketPushAddressResponse [node=" + node + ", retMsg=" + retMsg
				+ "]";
	}

}
