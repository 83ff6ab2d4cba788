/*
 * Starts the unified payment screen for a PayParamsBean by handing an explicit intent to the
 * StartActivityService found through ServiceLocator, then keeps the chosen IPayValidation in a
 * public field.
 */
package com.netease.caipiao.publicserviceimpl;

import android.content.Intent;

import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.json.JsonParser;
import com.netease.caipiao.pay.DefaultPayValidation;
import com.netease.caipiao.pay.PayUnitedActivity;
import com.netease.caipiao.publicservice.payservice.IPayValidation;
import com.netease.caipiao.publicservice.payservice.PayParamsBean;
import com.netease.caipiao.publicservice.payservice.PayService;
import com.netease.tech.service.core.ServiceLocator;

import org.spark.apkplug.service.StartActivityService;

public class PayServiceImpl implements PayService {

	/**
	 * Replaced on every doPayAction call; the one-argument form stores a new DefaultPayValidation.
	 */
	public IPayValidation payValidation;

	@Override
	public void doPayAction(PayParamsBean payParamsBean) {
		this.doPayAction(payParamsBean, new DefaultPayValidation());
	}

	@Override
	public void doPayAction(PayParamsBean payParamsBean,
			IPayValidation payValidation) {

		StartActivityService startActivityService = (StartActivityService) ServiceLocator
				.getService(StartActivityService.class.getName());
		// Without a registered StartActivityService nothing is launched, but the validation is
		// still stored below.
		if (startActivityService != null) {

			Intent intent = new Intent();
			intent.setClassName(AppContext2.getInstance().getContext().getPackageName(),
					PayUnitedActivity.class.getName());
			// The bean crosses to the activity as a JSON string under "payParamsBean".
			intent.putExtra("payParamsBean",
					JsonParser.getInstance().toJson(payParamsBean));

			startActivityService.StartActivity(AppContext2.getInstance().getContext()
					.getPackageName(), intent);
		}

		this.payValidation = payValidation;
	}

}
