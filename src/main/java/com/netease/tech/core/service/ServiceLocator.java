/*
 * Adds nothing; every static lookup comes from the plugin core ServiceLocator.
 */
package com.netease.tech.core.service;

public class ServiceLocator extends com.netease.tech.plugin.core.ServiceLocator {
}
