package org.osgi.framework;

/** Stands in for the OSGi handle to a service a bundle published. */
public interface ServiceReference {
}
