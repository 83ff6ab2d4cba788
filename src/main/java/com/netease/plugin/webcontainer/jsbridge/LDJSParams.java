package com.netease.plugin.webcontainer.jsbridge;

/** The arguments of a JS bridge call. */
public class LDJSParams {
}
