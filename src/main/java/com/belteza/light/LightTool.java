/*
 * Handler that allows only one light at a time, created either interactively through loadData or
 * from a stored DBNode. The static lightObject slot blocks duplicates and is cleared in unload,
 * which also resets global lighting and shadows. A LightLayer registered with RenderSettings runs
 * on each non-picking render pass: it renders each enabled light and copies the eye camera into
 * the light camera when there is no light or any light is disabled.
 */
package com.belteza.light;

import com.jogamp.opengl.GL2;
import com.belteza.api.Api;
import com.belteza.api.Language;
import com.belteza.api.data.DataObject;
import com.belteza.api.data.DataObjectHandler;
import com.belteza.api.data.DataObjectHandlerInterface;
import com.belteza.api.data.management.DBNode;
import com.belteza.api.rendering.RenderSettings;
import com.belteza.api.rendering.BeltezaRenderLayer;
import com.belteza.api.ui.helpers.LayoutHelper;
import com.belteza.api.ui.helpers.LocationHelper;

import gov.nasa.worldwind.geom.Vec4;

import java.io.File;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import org.osgi.framework.BundleContext;

public class LightTool extends DataObjectHandler {

    private final LightLayer lightLayer = new LightLayer();

    /**
     * Static, so the one-light limit holds across handler instances; a new light can only be made
     * after unload clears it.
     */
    private static LightObject lightObject = null;

    public LightTool(final BundleContext context) {
        super(context);

        name = Language.getTranslatedText("Light", "light");
        englishName = Language.getTranslatedText("Light", "light", Locale.ENGLISH);
        icon = new ImageIcon(LightTool.class.getClassLoader().getResource("icons/light.png"));

        RenderSettings.addRenderLayer(lightLayer);

        // register as data object handler
        context.registerService(DataObjectHandlerInterface.class.getName(), this, null);

    }

    protected void loadData(final File[] files, final Vec4 selectedPosition) {
        // Do not allow duplication
        if (lightObject == null) {
            // Let the user decide on the name of the object
            Object name = JOptionPane.showInputDialog(LayoutHelper.getMainFrame(), Language.getTranslatedText("Api", "name") + ":\n", Language.getTranslatedText("Api", "create")
                    + " " + this.name, JOptionPane.PLAIN_MESSAGE, Api.resizeIcon(icon, 32), null, this.name);

            // No string or an empty one was returned.
            if ((name == null) || (((String) name).length() == 0)) {

                // Cancel returns null and aborts without creating anything, while an empty entry
                // falls back to the tool's translated name.
                if (name == null) {
                    // if the user hits cancel do nothing
                    return;
                }
                else {
                    // no name, we use default name
                    name = this.name;
                }
            }

            // create new light object
            lightObject = new LightObject(context, (String) name, selectedPosition);
            // Enabling pushes the mode and shadow flag into RenderSettings before the object is
            // registered, and history tracking is switched on only after that.
            lightObject.setEnabled(true);

            // add object to the tool's data object list
            objects.put(lightObject, context.registerService(DataObject.class.getName(), lightObject, null));

            // turn history on
            lightObject.enableHistoryTracking(true);
        }
    }

    public void open() {
    }

    @Override
    public void close() {
        super.close();
        RenderSettings.removeRenderLayer(lightLayer);
    }

    public DataObject createObjectDBNode(final DBNode node) {
        // Do not allow duplication
        if (node.getTagID().contains(LightObject.getXMLTag())) {
            // Only tags containing the light tag are accepted, and only while no light exists;
            // otherwise null is returned and a second stored light is ignored.
            if (lightObject == null) {
                // The cursor position and tool name serve as the initial location and name, before
                // fromDBNode applies the stored values.
                lightObject = new LightObject(context, name, LocationHelper.getCursorPositionAsVector());
                lightObject.fromDBNode(node);
                objects.put(lightObject, context.registerService(DataObject.class.getName(), lightObject, null));
                // turn history on
                lightObject.enableHistoryTracking(true);
                return lightObject;
            }
        }
        return null;
    }

    @Override
    public void unload(final DataObject object) {
        if (supports(object)) {
            super.unload(object);

            // Clearing the static slot allows a new light to be created, and the global lighting
            // mode and shadows are reset because no light drives them any more.
            lightObject = null;

            RenderSettings.setLightingMode(0);
            RenderSettings.setShadowsEnabled(false);
        }
    }

    public boolean supports(final DataObject object) {
        if ((object instanceof LightObject)) {
            return true;
        }

        return false;
    }

    public boolean isWorldWindOnly() {
        return false;
    }

    private class LightLayer extends BeltezaRenderLayer {
        public LightLayer() {
            super(2, false, false);
        }

        public void render(final GL2 gl, final Vec4 eyePoint, final boolean picking) {
            if (!picking) {
                // if no light object, we are in eye mode
                boolean setToEye = false;

                if (objects.keySet().isEmpty()) {
                    setToEye = true;
                }
                else {
                    // Each enabled light renders; a single disabled light triggers the eye
                    // fallback, which is applied after the loop.
                    for (DataObject object : objects.keySet()) {
                        if (object.isEnabled()) {
                            ((LightObject) object).render(gl, eyePoint, picking);
                        }
                        else {
                            // go to eye mode if object is not enabled
                            setToEye = true;
                        }
                    }
                }

                // Set light to eye position.
                if (setToEye) {
                    // Unlike type 0 in configureLighting, this fallback leaves the eyeCamera flag
                    // as it was.
                    RenderSettings.lightCamera.eye = RenderSettings.camera.eye;
                    RenderSettings.lightCamera.center = RenderSettings.camera.center;
                    RenderSettings.lightCamera.up = RenderSettings.camera.up;
                }
            }
        }

    }

}
