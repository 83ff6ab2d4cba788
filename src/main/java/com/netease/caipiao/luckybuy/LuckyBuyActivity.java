/*
 * Shows the lucky-buy plugin's first page in this activity's fragment container when the plugin
 * loads and its fragment service is registered; otherwise it writes the plugin-load error into the
 * empty-state text view.
 */
package com.netease.caipiao.luckybuy;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.netease.caipiao.R;
import com.netease.plugin.luckybuy.service.LuckyBuyFragmentService;
import com.netease.tech.plugin.core.ServiceLocator;

/** The lucky-buy tab of the main screen: the lucky-buy plugin's first page; without the plugin it says so. */
public class LuckyBuyActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lucky_buy);
        Fragment page = null;
        // The service is looked up only after the plugin loads. A null from either step, or a null
        // fragment from the service, leaves page null, so the error text is shown.
        if (ServiceLocator.loadPlugin("com.netease.plugin.luckybuy", false) != null) {
            LuckyBuyFragmentService service = (LuckyBuyFragmentService) ServiceLocator
                    .getService(LuckyBuyFragmentService.class.getName());
            if (service != null) {
                page = service.getFragment(this, 0);
            }
        }
        if (page != null) {
            // The replace is committed even if the activity's state was already saved.
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, page)
                    .commitAllowingStateLoss();
        } else {
            ((TextView) findViewById(R.id.lucky_buy_empty)).setText(R.string.loadplugin_error);
        }
    }
}
