package com.belteza.light;

import com.belteza.api.Host;
import com.belteza.api.data.DataObject;
import com.belteza.api.data.DataObjectHandlerInterface;

import java.io.File;

import org.apache.felix.framework.Felix;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.osgi.framework.BundleContext;

/** The plug-in started in a framework, as the host starts it; each test leaves no light behind. */
abstract class PluginTest {

    /**
     * Shared by all tests of a class: the framework starts once per class.
     */
    static Felix felix;
    static BundleContext context;
    static Activator activator;
    static DataObjectHandlerInterface handler;

    @BeforeAll
    static void start() throws Exception {
        felix = Host.startFramework();
        context = felix.getBundleContext();
        activator = new Activator();
        activator.start(context);
        handler = Host.getService(context, DataObjectHandlerInterface.class);
    }

    /**
     * The handler holds one light and refuses to load another while it does, so each test must
     * leave the slot empty.
     */
    @AfterEach
    void unloadTheLight() {
        DataObject light = Host.getService(context, DataObject.class);
        if (light != null) {
            handler.unload(light);
        }
    }

    @AfterAll
    static void stop() throws Exception {
        // The activator stops first, because the bundle context is no longer valid once the
        // framework has stopped.
        activator.stop(context);
        felix.stop();
    }

    /** The light loaded through the handler from the test project file: fixed, luminance, shadows, range 250. */
    static LightObject load() throws Exception {
        // The path is relative to the working directory, so tests must run from the module root.
        return (LightObject) handler.createObjectDBNode(Host.load(new File("src/test/resources/light.xml")));
    }
}
