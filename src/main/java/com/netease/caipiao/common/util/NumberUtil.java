package com.netease.caipiao.common.util;

/** StringUtils under the name the sports bet items use. */
public class NumberUtil extends StringUtils {
}
