package com.netease.caipiao.publicservice.payservice;

import android.database.DataSetObservable;

import java.util.HashMap;

/**
 * 支付前参数校验
 */
public interface IPayValidation {
	/**
	 * 投注支付参数校验
	 * @param params 需要进行校验的参数
	 * @return 校验结果
	 */
	public boolean paramValidation(DataSetObservable observable, HashMap<String, String> params);
}
