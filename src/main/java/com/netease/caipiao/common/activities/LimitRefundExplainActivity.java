/*
 * Shows a full-screen, untitled explanation of why an order was refunded, and closes on a touch.
 * onCreate picks one text from the launching intent's extras, in priority order: a caller-supplied
 * HTML reason, then a purchase-limit notice built around the game name, then a fixed wallet-refund
 * note. With none of these set, the layout's own text stays.
 */
package com.netease.caipiao.common.activities;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class LimitRefundExplainActivity extends EventBaseActivity {
    
    private void showWeixinRefundHint(){
        TextView refundInfo = (TextView) findViewById(R.id.refund_info_text);
        refundInfo.setText(Html.fromHtml("若您使用的是微信零钱，则会退款到您的微信零钱中；若您使用的是到微信的绑定的银行卡支付，则会原路退回到您的银行卡中。具体退款情况请您到微信>我>我的钱包中查看交易明细"));
    }
    
    private void showGameRefundHint(String gameName){
        
        // The game name fills the %1$s slot inside a font tag, so after Html.fromHtml only the
        // name is shown in the highlight colour.
        String limitRefundHint = String.format("彩票管理中心为了加强对<font color='#B00F0F'>%1$s</font>的销售管理，在销售过程中，对每种投注方式相对应的每注投注号码的当前允许销售的最大投注注数进行动态限制。您发起的方案（包括追号方案）中若包含被限号的号码，该方案将因限号限制投注，网站将做撤单返款处理。", gameName);
        
        TextView refundInfo = (TextView) findViewById(R.id.refund_info_text);
        refundInfo.setText(Html.fromHtml(limitRefundHint));
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.limit_refund_explain_dialog);

        Bundle bundle = getIntent().getExtras();
        
        String refundReason = bundle.getString("refundReason");
        // An empty or missing refundReason falls through to the game-name check, and then to the
        // refundWX flag, which defaults to false.
        if (!TextUtils.isEmpty(refundReason)) {
            TextView refundReasonText = (TextView) findViewById(R.id.refund_info_text);
            refundReasonText.setText(Html.fromHtml(refundReason));
        } else if(!TextUtils.isEmpty(bundle.getString("gameCn"))) {
            showGameRefundHint(bundle.getString("gameCn"));
        } else if(bundle.getBoolean("refundWX", false)){
            showWeixinRefundHint();
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch the content views don't consume closes the page, and returning true marks the
        // event as handled.
        finish();
        return true;
    }
}
