package com.netease.caipiao.common.adapter;

/** The screen that receives the actions of a match list's rows. */
public interface OnItemActionListener {
}
