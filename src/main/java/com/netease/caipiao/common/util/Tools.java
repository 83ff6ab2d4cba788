package com.netease.caipiao.common.util;

/** Same helpers as StringUtils, under the name some files use. */
public class Tools extends StringUtils {
}
