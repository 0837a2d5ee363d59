// Stand-in for the host application's API: only what the light plug-in calls.
package com.belteza.api.data;

import gov.nasa.worldwind.geom.Vec4;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.ImageIcon;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

public abstract class DataObjectHandler implements DataObjectHandlerInterface {

    protected String name;
    protected String englishName;
    protected ImageIcon icon;
    protected BundleContext context;
    protected Map<DataObject, ServiceRegistration> objects = new LinkedHashMap<>();

    public DataObjectHandler(BundleContext context) {
        this.context = context;
    }

    /** Creates objects from files, or at a position on the globe when there are none. */
    protected abstract void loadData(File[] files, Vec4 position);

    @Override
    public void create(Vec4 position) {
        loadData(null, position);
    }

    @Override
    public void unload(DataObject object) {
        ServiceRegistration registration = objects.remove(object);
        if (registration != null) {
            registration.unregister();
        }
        object.close();
    }

    @Override
    public void close() {
        for (DataObject object : new ArrayList<>(objects.keySet())) {
            unload(object);
        }
    }
}
