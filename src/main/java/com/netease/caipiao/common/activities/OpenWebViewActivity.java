/*
 * Lets a user type an address and open it either through the UI bus service's URI routing or in
 * the in-app web view. The last address opened is remembered under the "openwebview_url"
 * preference. onCreate fills the field from that preference, or from a built-in default when it is
 * empty, and onClick dispatches by view id. A third button flips the "autotest" boolean
 * preference; it is laid out but hidden when the screen is created.
 */
package com.netease.caipiao.common.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.context.AppPreferences;
import com.netease.caipiao.common.context.Lottery;
import com.netease.caipiao.common.util.UrlEncoder;
import com.netease.tech.service.locator.ServiceLocator;
import com.netease.tech.uibus.UIBusService;

public class OpenWebViewActivity extends BaseActivity implements View.OnClickListener {

    private EditText urlEditText;
    private Button openWebViewButton;
    private Button openUriButton;
    private Button autoTestButton;
    /**
     * Application preferences fetched in onCreate; onClick writes the last-opened address here, so
     * onClick relies on onCreate having run first.
     */
    private AppPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.openwebview_setting);
        urlEditText = (EditText) findViewById(R.id.url);
        openUriButton = (Button) findViewById(R.id.confirm);
        openWebViewButton = (Button) findViewById(R.id.open_webview);
        openUriButton.setOnClickListener(this);
        openWebViewButton.setOnClickListener(this);
        prefs = (((Lottery) getApplication()).getPreferences());
        String uri = prefs.getString("openwebview_url");
        // An empty or missing saved value falls back to the default address, so the field is never
        // blank when the screen opens.
        if(!TextUtils.isEmpty(uri)){
            urlEditText.setText(uri);
        }else{
            urlEditText.setText("http://static.example/swdp/logo/push_test.html");
        }
        autoTestButton = (Button) findViewById(R.id.auto_test);
        autoTestButton.setOnClickListener(this);
        // INVISIBLE hides the button but keeps its space in the layout; its label is still set
        // below from the current flag.
        autoTestButton.setVisibility(View.INVISIBLE);
        if (((Lottery) getApplication()).getPreferences().getBoolean("autotest", false))
            autoTestButton.setText("自动化测试模式 已打开，点击关闭");
        else
            autoTestButton.setText("自动化测试模式 已关闭，点击打开");

    }

    @Override
    public void onClick(View v) {
        // Marks the user active before any branch, so every click on this screen counts as
        // activity, even one that does nothing else.
        AppContext2.getInstance().markUserActive();
        switch (v.getId()) {
            case R.id.confirm:
                if(!TextUtils.isEmpty(urlEditText.getText().toString())) {
                    // The UI bus is looked up on each click; if no service is registered, the
                    // click does nothing and the address is not saved.
                    UIBusService service = (UIBusService) ServiceLocator.getService(UIBusService.class.getName());
                    if(service != null){
                        String uri = urlEditText.getText().toString();
                        service.openUri(uri,null);
                        // The address is saved only after openUri has been called with it, so the
                        // preference holds the last address actually sent.
                        prefs.putString("openwebview_url", uri);
                    }
                }
                break;
            case R.id.open_webview:
                if(!TextUtils.isEmpty(urlEditText.getText().toString())) {
                    String uri = urlEditText.getText().toString();
                    Intent intent = new Intent(this, WebViewActivity.class);
                    // WebViewActivity receives the encoded form of the address under "url",
                    // together with "ad_page" set to true.
                    intent.putExtra("url", UrlEncoder.encode(uri));
                    intent.putExtra("ad_page", true);
                    startActivity(intent);
                    prefs.putString("openwebview_url", urlEditText.getText().toString());
                }
                break;
            case R.id.auto_test:
                // Reads the current flag and stores its negation; the label is then chosen from
                // the old value, so an old true means the mode is now off.
                boolean autoTest = ((Lottery) getApplication()).getPreferences().getBoolean("autotest",
                        false);
                ((Lottery) getApplication()).getPreferences().putBoolean("autotest", !autoTest);
                if (autoTest)
                    autoTestButton.setText("自动化测试模式 已关闭，点击打开");
                else
                    autoTestButton.setText("自动化测试模式 已打开，点击关闭");
                    System.exit(0);
               break;

        }
    }

}
