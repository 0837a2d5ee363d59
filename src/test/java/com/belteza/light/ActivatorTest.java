/*
 * Starts the plug-in's Activator in an embedded framework and checks its whole life cycle.
 * Starting registers a LightTool as the handler service and lets a light load. Stopping
 * unregisters that light and switches lighting off.
 */
package com.belteza.light;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.belteza.api.Host;
import com.belteza.api.data.DataObject;
import com.belteza.api.data.DataObjectHandlerInterface;
import com.belteza.api.rendering.RenderSettings;

import java.io.File;

import org.apache.felix.framework.Felix;
import org.junit.jupiter.api.Test;
import org.osgi.framework.BundleContext;

class ActivatorTest {

    @Test
    void startRegistersTheToolAndStopUnloadsTheLight() throws Exception {
        Felix felix = Host.startFramework();
        BundleContext context = felix.getBundleContext();
        Activator activator = new Activator();
        // The activator is started by hand on the framework's own bundle context, not installed as
        // a bundle, so its services are registered through that context.
        activator.start(context);

        DataObjectHandlerInterface handler = Host.getService(context, DataObjectHandlerInterface.class);
        assertInstanceOf(LightTool.class, handler);
        assertNotNull(handler.createObjectDBNode(Host.load(new File("src/test/resources/light.xml"))));
        // Lighting mode 2 is luminance, which comes from the mode saved in the test project file.
        assertEquals(2, RenderSettings.getLightingMode());

        activator.stop(context);
        // After stop, no DataObject service is left, so the loaded light was unloaded; lighting
        // mode 0 means lighting is off.
        assertNull(Host.getService(context, DataObject.class));
        assertEquals(0, RenderSettings.getLightingMode());
        felix.stop();
    }
}
