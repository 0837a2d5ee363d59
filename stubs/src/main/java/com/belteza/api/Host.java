// Stand-in for the host application: a short example that does the host's part to run the light
// plug-in in an embedded OSGi framework. Argument: the project file that the light is loaded from
// and saved to.
package com.belteza.api;

import com.belteza.api.data.DataObject;
import com.belteza.api.data.DataObjectHandlerInterface;
import com.belteza.api.data.management.DBNode;
import com.belteza.api.rendering.RenderSettings;
import com.belteza.api.ui.helpers.LayoutHelper;
import com.belteza.api.ui.helpers.LocationHelper;
import com.belteza.light.Activator;

import gov.nasa.worldwind.geom.Position;
import gov.nasa.worldwind.geom.Vec4;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.apache.felix.framework.Felix;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceReference;

public class Host {

    /** Starts an embedded Felix framework, with its cache under target/. */
    public static Felix startFramework() throws Exception {
        Felix felix = new Felix(Map.of(Constants.FRAMEWORK_STORAGE, "target/felix-cache",
                Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT));
        felix.start();
        return felix;
    }

    /** The first service registered under the type's name, or null. */
    public static <T> T getService(BundleContext context, Class<T> type) {
        ServiceReference<?> reference = context.getServiceReference(type.getName());
        return reference == null ? null : type.cast(context.getService(reference));
    }

    /** Reads a node of the project file; its tag is kept under "TagID". */
    public static DBNode load(File file) throws IOException {
        DBNode node = new DBNode();
        try (InputStream in = new FileInputStream(file)) {
            node.loadFromXML(in);
        }
        node.setTagID((String) node.remove("TagID"));
        return node;
    }

    public static void save(DBNode node, File file) throws IOException {
        node.setProperty("TagID", node.getTagID());
        try (OutputStream out = new FileOutputStream(file)) {
            node.storeToXML(out, null);
        }
    }

    public static void main(String[] args) throws Exception {
        File file = new File(args.length > 0 ? args[0] : "light.xml");
        Felix felix = startFramework();
        BundleContext context = felix.getBundleContext();
        Activator activator = new Activator();
        activator.start(context);
        DataObjectHandlerInterface handler = getService(context, DataObjectHandlerInterface.class);
        LocationHelper.setCursorPosition(Api.getWorldWindow().getGlobe().computePointFromPosition(Position.fromDegrees(46.5, 7.5, 0)));

        SwingUtilities.invokeAndWait(() -> {
            DataObject light;
            try {
                if (file.exists()) {
                    light = handler.createObjectDBNode(load(file));
                }
                else {
                    handler.create(LocationHelper.getCursorPositionAsVector());
                    light = getService(context, DataObject.class);
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            }

            JFrame frame = LayoutHelper.getMainFrame();
            JLabel status = new JLabel();
            if (light != null) {
                light.getSheet().readFromObject(light);
                frame.add(light.getSheet(), BorderLayout.CENTER);
            }
            frame.add(status, BorderLayout.SOUTH);
            new Timer(250, e -> {
                LayoutHelper.forceRedrawNow();
                status.setText(String.format("lighting %d, shadows %b, range %.0f, light eye %s, center %s, eyeCamera %b",
                        RenderSettings.getLightingMode(), RenderSettings.isShadowsEnabled(), RenderSettings.shadowRange,
                        text(RenderSettings.lightCamera.eye), text(RenderSettings.lightCamera.center), RenderSettings.lightCamera.eyeCamera));
            }).start();
            frame.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent e) {
                    try {
                        if (light != null) {
                            save(light.toDBNode(), file);
                        }
                        activator.stop(context);
                        felix.stop();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    System.exit(0);
                }
            });
            frame.setSize(1200, 400);
            frame.setVisible(true);
        });
    }

    private static String text(Vec4 v) {
        return String.format("(%.0f, %.0f, %.0f)", v.x, v.y, v.z);
    }
}
