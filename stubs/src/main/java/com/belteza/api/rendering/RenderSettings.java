// Stand-in for the host application's API: only what the light plug-in calls. Its renderer has no
// GL: a frame tells the pre-render listeners, then calls the layers with no GL to draw on.
package com.belteza.api.rendering;

import gov.nasa.worldwind.geom.Vec4;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The global render state. */
public class RenderSettings {

    public static float shadowRange = 5000f;
    public static double far = 1.0e7;

    /** The view camera, 1000 km above 0N 0E, looking at the globe's centre. */
    public static final Camera camera = new Camera(new Vec4(0, 0, 7378137.0), Vec4.ZERO, Vec4.UNIT_Y, true);
    public static final Camera lightCamera = new Camera(camera.eye, camera.center, camera.up, true);

    private static int lightingMode = 0;
    private static boolean shadowsEnabled = false;
    private static final List<PropertyChangeListener> preRenderListeners = new CopyOnWriteArrayList<>();
    private static final List<BeltezaRenderLayer> layers = new CopyOnWriteArrayList<>();

    /** 0 lighting off, 1 normal, 2 luminance. */
    public static void setLightingMode(int mode) {
        lightingMode = mode;
    }

    public static int getLightingMode() {
        return lightingMode;
    }

    public static void setShadowsEnabled(boolean enabled) {
        shadowsEnabled = enabled;
    }

    public static boolean isShadowsEnabled() {
        return shadowsEnabled;
    }

    public static Camera getEyeCamera() {
        return camera;
    }

    public static void addPreRenderListener(PropertyChangeListener listener) {
        preRenderListeners.add(listener);
    }

    public static void removePreRenderListener(PropertyChangeListener listener) {
        preRenderListeners.remove(listener);
    }

    public static void addRenderLayer(BeltezaRenderLayer layer) {
        layers.add(layer);
    }

    public static void removeRenderLayer(BeltezaRenderLayer layer) {
        layers.remove(layer);
    }

    /** Renders one frame. */
    public static void renderFrame() {
        for (PropertyChangeListener listener : preRenderListeners) {
            listener.propertyChange(new PropertyChangeEvent(RenderSettings.class, "preRender", null, null));
        }
        for (BeltezaRenderLayer layer : layers) {
            layer.render(null, camera.eye, false);
        }
    }

    public static class Camera {

        public Vec4 eye;
        public Vec4 center;
        public Vec4 up;
        public boolean eyeCamera;

        public Camera(Vec4 eye, Vec4 center, Vec4 up, boolean eyeCamera) {
            this.eye = eye;
            this.center = center;
            this.up = up;
            this.eyeCamera = eyeCamera;
        }
    }
}
