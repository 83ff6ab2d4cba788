package com.netease.caipiao.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.netease.caipiao.R;
import com.netease.caipiao.common.activities.PaySuccessedGuideActivity;
import com.netease.caipiao.common.context.AppContext;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.responses.OrderResponse;
import com.netease.caipiao.common.types.LotteryGame;
import com.netease.caipiao.common.types.LotteryType;
import com.netease.caipiao.common.types.UserSession;
import com.netease.caipiao.common.util.StringUtils;
import com.netease.caipiao.common.util.ToastUtil;
import com.netease.caipiao.publicservice.payservice.IPayValidation;
import com.netease.caipiao.publicservice.payservice.PayConstants;
import com.netease.caipiao.publicservice.payservice.PayParamsBean;
import com.netease.caipiao.publicservice.payservice.PayService;
import com.netease.tech.plugin.core.ServiceLocator;

/** Opens the pay sheet (PayUnitedActivity through PayService) and names the pay pages, keys and titles. */
public class PayHelper {

    public static void startPay(Context context, PayParamsBean bean) {
        pay(bean, new DefaultPayValidation());
    }

    public static void pay(Context context, PayParamsBean bean) {
        startPay(context, bean);
    }

    public static void pay(PayParamsBean bean, IPayValidation validation) {
        ((PayService) ServiceLocator.getService(PayService.class.getName())).doPayAction(bean, validation);
    }

    /** e.g. "双色球 第2024001期 追号"; orderType as PayConstants.TYPE_*, 0 a plain bet. */
    public static String getOrderTitle(Context context, int orderType, String period, String gameEn) {
        StringBuilder title = new StringBuilder(LotteryType.getGameStrByGameEn(context, gameEn));
        if (!TextUtils.isEmpty(period)) {
            title.append(" 第").append(period).append("期");
        }
        if (orderType == PayConstants.TYPE_FOLLOW_BET) {
            title.append(" ").append(context.getString(R.string.pay_title_follow));
        } else if (orderType == PayConstants.TYPE_GROUP_BUY) {
            title.append(" ").append(context.getString(R.string.pay_title_group));
        } else if (orderType == PayConstants.TYPE_CREATE_GROUP) {
            title.append(" ").append(context.getString(R.string.pay_title_create_group));
        }
        return title.toString();
    }

    public static String buildOrderTitle(Context context, int orderType, String period, String gameEn) {
        return getOrderTitle(context, orderType, period, gameEn);
    }

    /** The continue-pay page of an order of this type (LotteryOrder types: 1 ordinary, 2 follow, 3 joined group, 4 started group). */
    public static String getPayPath(int orderType) {
        switch (orderType) {
            case 2:
                return PayConstants.CONTINUE_BET_FOLLOW;
            case 3:
                return PayConstants.CONTINUE_BET_GROUP;
            case 4:
                return PayConstants.CONTINUE_PAY_CREATER_GROUP;
            default:
                return PayConstants.CONTINUE_BET_NORMAL;
        }
    }

    /** The param that names the order to pay for on its continue-pay page. */
    public static String getOrderIdKey(int orderType) {
        switch (orderType) {
            case 2:
                return PayConstants.PARAM_FOLLOWID;
            case 3:
            case 4:
                return PayConstants.PARAM_PARTICIPANTID;
            default:
                return PayConstants.PARAM_ORDERID;
        }
    }

    public static String getParamKey(int orderType) {
        return getOrderIdKey(orderType);
    }

    /**
     * After a successful pay request: the session takes the server's balance; a paid order (pay
     * status 5) opens the after-pay page, an unpaid one is left waiting for payment by payWay (0 bank
     * card, 1 balance). The sheet closes either way.
     */
    public static void handleOrderResult(Activity activity, OrderResponse response, float amount, String orderTitle,
                                         String gameEn, int payWay) {
        UserSession session = AppContext2.getInstance().getSession();
        if (session != null && response.getAvailableMoney() != null) {
            session.setAvailableMoney(response.getAvailableMoney());
        }
        String money = StringUtils.formatMoney(amount);
        if (response.getPayStatus() == 5) {
            ToastUtil.show(activity, activity.getString(R.string.pay_order_paid, orderTitle, money));
            Intent intent = new Intent(activity, PaySuccessedGuideActivity.class);
            // A match order pays under its play key (jczq_spf_p): the guide takes the game.
            intent.putExtra("gameEn", LotteryType.convertBetGameEn(gameEn));
            LotteryGame game = AppContext.getInstance().getGameCache().getGameInfoByGameEn(LotteryType.convertBetGameEn(gameEn));
            if (game != null && game.getCurPeriod() != null) {
                intent.putExtra("time", game.getCurPeriod().getAwardTime());
            }
            activity.startActivity(intent);
        } else {
            ToastUtil.show(activity, activity.getString(payWay == 0 ? R.string.pay_order_unpaid_card
                    : R.string.pay_order_unpaid, orderTitle, money));
        }
        activity.finish();
    }
}
