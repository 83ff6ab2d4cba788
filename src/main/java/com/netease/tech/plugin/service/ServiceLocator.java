/*
 * Empty subclass that shares the core class's static service and plugin maps.
 */
package com.netease.tech.plugin.service;

public class ServiceLocator extends com.netease.tech.plugin.core.ServiceLocator {
}
