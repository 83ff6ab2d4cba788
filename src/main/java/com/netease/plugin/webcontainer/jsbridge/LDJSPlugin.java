/*
 * Base for JS bridge plugins: privateInitialize stores the WebView before the pluginInitialize
 * hook runs, so overrides can use it, and subclasses override execute to handle an action, which
 * otherwise returns false.
 */
package com.netease.plugin.webcontainer.jsbridge;

import android.webkit.WebView;

public class LDJSPlugin {

    public WebView webView;

    /**

     * 插件被创建之后回调，保存 webView 并调用 pluginInitialize

     */

    public final void privateInitialize(WebView webView) {

        this.webView = webView;

        pluginInitialize();

    }


    /**

     * 插件创建之后回调，子类可重载做一些初使化之类的工作。

     */

    protected void pluginInitialize() {

    }

    /**

     * 执行 JS 桥传过来的消息，默认不处理并返回 false

     */

    public boolean execute(String action, LDJSParams params, LDJSCallbackContext callbackContext) {

        return false;

    }

}
