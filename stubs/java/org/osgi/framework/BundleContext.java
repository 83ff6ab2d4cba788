package org.osgi.framework;

/** Stands in for the OSGi BundleContext of the apkplug plugin framework: the bundles and their services. */
public interface BundleContext {
    Bundle[] getBundles();

    ServiceReference getServiceReference(String name);

    Object getService(ServiceReference reference);

    boolean ungetService(ServiceReference reference);
}
