/*
 * Groups an integer inVer with two Version objects, ver and minorVer; the class only stores and
 * returns them, with no comparison or parsing of its own.
 */
package com.netease.caipiao.common.types;

public class LotteryVersion {
	private int inVer;
	private Version ver;
	private Version minorVer;

	public int getInVer() {
		return inVer;
	}

	public Version getMinorVer() {
		return minorVer;
	}

	public Version getVer() {
		return ver;
	}

	public void setInVer(int inVer) {
		this.inVer = inVer;
	}

	public void setMinorVer(Version minorVer) {
		this.minorVer = minorVer;
	}

	public void setVer(Version ver) {
		this.ver = ver;
	}
}
