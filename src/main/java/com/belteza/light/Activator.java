/*
 * OSGi bundle entry point: start creates a LightTool from the bundle context and opens it, and
 * stop closes that same tool, so stop needs start to have run first.
 */
package com.belteza.light;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator {

    /** Name of the language file. */
    public static final String LANGUAGE_FILE_NAME = "Light";

    private LightTool lightTool;

    /** {@inheritDoc} */
    @Override
    public void start(final BundleContext context) throws Exception {
        lightTool = new LightTool(context);
        lightTool.open();
    }

    /** {@inheritDoc} */
    @Override
    public void stop(final BundleContext context) throws Exception {
        lightTool.close();

    }
}
