package com.netease.caipiao.common.util;

/** StringUtils under the name the bet items use. */
public class CommonUtils extends StringUtils {
}
