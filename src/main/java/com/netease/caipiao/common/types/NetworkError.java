/*
 * Carries four strings describing a failed network call: exception text, model, net and ver. Each
 * is set and read through plain accessors with no checks or defaults.
 */
package com.netease.caipiao.common.types;

public class NetworkError {
	private String exception;
	private String model;
	private String net;
	private String ver;

	public String getException() {
		return exception;
	}

	public String getModel() {
		return model;
	}

	public String getNet() {
		return net;
	}

	public String getVer() {
		return ver;
	}

	public void setException(String exception) {
		this.exception = exception;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setNet(String net) {
		this.net = net;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}
}
