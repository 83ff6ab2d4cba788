/*
 * Empty subclass; every lookup runs in the plugin core ServiceLocator.
 */
package com.netease.tech.service.locator;

public class ServiceLocator extends com.netease.tech.plugin.core.ServiceLocator {
}
