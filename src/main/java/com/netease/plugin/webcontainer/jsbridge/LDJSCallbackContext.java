package com.netease.plugin.webcontainer.jsbridge;

/** The page-side callback of a JS bridge call. */
public class LDJSCallbackContext {
}
