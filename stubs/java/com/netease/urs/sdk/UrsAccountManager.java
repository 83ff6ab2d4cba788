package com.netease.urs.sdk;

/** Stands in for the URS login SDK's account manager under its other package name. */
public class UrsAccountManager extends com.netease.urs.account.UrsAccountManager {
}
