/*
 * Empty subclass; calls through it reach the core's same static maps.
 */
package com.netease.tech.service.core;

public class ServiceLocator extends com.netease.tech.plugin.core.ServiceLocator {
}
