/*
 * Gives the shared JSON parser's methods under a second class name.
 */
package com.netease.caipiao.common.json;

public class JsonHelper extends JsonParser {
}
