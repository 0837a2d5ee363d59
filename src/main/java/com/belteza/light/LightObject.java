/*
 * A single scene light that drives the shared RenderSettings lighting state instead of drawing
 * geometry itself. Its type picks where the light camera sits: 0 follows the eye camera, 1 is
 * placed from the solar position computed for the eye location, and 2 uses the object's own
 * location and rotation. Mode and shadows are pushed to RenderSettings while the object is
 * enabled. Every setter takes a history snapshot, fires a property change and then calls
 * firePropertyChanged. The object is registered with RenderSettings as a pre-render listener, and
 * each propertyChange it receives recomputes the light camera; values round-trip through DBNode
 * properties and are interpolated between two nodes by animate.
 */
package com.belteza.light;

import com.jogamp.opengl.GL2;
import com.l2fprod.common.beans.BaseBeanInfo;
import com.l2fprod.common.beans.ExtendedPropertyDescriptor;
import com.l2fprod.common.beans.editor.ComboBoxPropertyEditor;
import com.l2fprod.common.demo.BeanBinder;
import com.belteza.api.Api;
import com.belteza.api.Language;
import com.belteza.api.BeltezaUtils;
import com.belteza.api.data.DataObject;
import com.belteza.api.data.management.DBNode;
import com.belteza.api.rendering.RenderSettings;
import com.belteza.api.time.SystemClock;
import com.belteza.api.ui.helpers.LayoutHelper;

import gov.nasa.worldwind.geom.Angle;
import gov.nasa.worldwind.geom.Matrix;
import gov.nasa.worldwind.geom.Position;
import gov.nasa.worldwind.geom.Quaternion;
import gov.nasa.worldwind.geom.Vec4;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import net.e175.klaus.solarpositioning.AzimuthZenithAngle;
import net.e175.klaus.solarpositioning.PSA;

import org.osgi.framework.BundleContext;

public class LightObject extends DataObject implements PropertyChangeListener {

    /**
     * Light placement: 0 ties the light camera to the eye camera, 1 places it from the sun
     * position, and 2 uses this object's location and rotation; configureLighting has no default
     * case, so any other value leaves the light camera untouched.
     */
    private int type = 0;

    /**
     * RenderSettings always receives mode + 1, keeping 0 for the disabled state set by
     * setEnabled(false); mode 0 becomes 1 and mode 1 becomes 2.
     */
    private int mode = 0;

    private boolean shadows = false;

    /**
     * Starts from the current global shadow range, and setRange writes every new value back to
     * RenderSettings.shadowRange.
     */
    private float range = RenderSettings.shadowRange;

    /**
     * Binds the bean properties to the property sheet, applies the initial lighting mode and
     * registers for pre-render callbacks; shadows are not applied here but only when
     * setEnabled(true) is called.
     */
    public LightObject(final BundleContext context, String name, final Vec4 position) {
        super(context, new ImageIcon(LightObject.class.getClassLoader().getResource("icons/light.png")), true, true, true, true);
        this.name = name;
        setLocationAsVec4(position);

        new BeanBinder(this, sheet, new LightBeanInfo());

        // The mode is pushed before the object is enabled, so merely constructing a light already
        // switches the global lighting mode to 1.
        RenderSettings.setLightingMode(mode + 1);

        RenderSettings.addPreRenderListener(this);
        this.renderableObject = false;

    }

    /**
     * Used when data object is no longer used.
     */
    @Override
    public void close() {
        // Disabling first resets the global lighting mode to 0 and turns shadows off, and the
        // forced redraw shows the scene in that state before the listener is removed.
        this.setEnabled(false);

        LayoutHelper.forceRedrawNow();

        // remove renderer
        RenderSettings.removePreRenderListener(this);

        super.close();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // A disabled light hands RenderSettings back to mode 0 with no shadows, while enabling
        // reapplies the stored mode + 1 and shadow flag, so stored values survive a disable and
        // enable cycle.
        if (!enabled) {
            RenderSettings.setLightingMode(0);
            RenderSettings.setShadowsEnabled(false);
        }
        else {
            RenderSettings.setLightingMode(mode + 1);
            RenderSettings.setShadowsEnabled(shadows);
        }
    }

    /**
     * Only lights that are not attached to the eye can be moved.
     * 
     * @return boolean if light object is movable
     */
    public boolean isMovable() {
        // Every type except the eye-bound type 0 counts as movable, including the sun type 1.
        return type != 0;
    }

    /**
     * Move and rotatable objects has ability to change rotation as well as position
     */
    public boolean isRotatable() {
        return type == 2;
    }

    public static String getXMLTag() {
        return "Light";
    }

    public void setType(int type) {
        historySnapshot();

        // The type is not pushed to RenderSettings here; the light camera picks it up the next
        // time configureLighting runs from propertyChange.
        this.type = type;
        // The empty-string old value never equals the new boxed value, so the event is delivered
        // even when the type is unchanged.
        pcs.firePropertyChange("type", "", type);

        firePropertyChanged();
    }

    public int getType() {
        return type;
    }

    /**
     * Applies the new mode to RenderSettings immediately while the object is enabled.
     */
    public void setMode(int mode) {
        historySnapshot();

        this.mode = mode;
        pcs.firePropertyChange("mode", "", mode);
        // While disabled only the field changes, and setEnabled(true) applies it later.
        if (isEnabled()) {
            RenderSettings.setLightingMode(mode + 1);
        }

        firePropertyChanged();
    }

    public int getMode() {
        return this.mode;
    }

    public void setShadows(boolean shadows) {
        historySnapshot();

        this.shadows = shadows;
        pcs.firePropertyChange("shadows", "", shadows);
        if (isEnabled()) {
            RenderSettings.setShadowsEnabled(shadows);
        }

        firePropertyChanged();
    }

    public boolean getShadows() {
        return this.shadows;
    }

    public float getRange() {
        return range;
    }

    public void setRange(float theRange) {
        historySnapshot();

        this.range = theRange;
        // Written straight to the shared RenderSettings value whether or not the light is enabled.
        RenderSettings.shadowRange = theRange;
        pcs.firePropertyChange("shadows", "", shadows);

        firePropertyChanged();
    }

    /*
     * (non-Javadoc)
     * @see com.belteza.api.data.DataObject#toDBNode()
     */
    @Override
    public DBNode toDBNode() {
        // All four values are stored as strings by concatenation, for example shadows true becomes
        // "true" and range 5.0f becomes "5.0", which the parse calls in fromDBNode and animate
        // read back.
        DBNode node = super.toDBNode();

        node.setTagID(getXMLTag());

        node.setProperty("Type", "" + type);
        node.setProperty("Mode", "" + mode);
        node.setProperty("Shadows", "" + shadows);
        node.setProperty("Range", "" + range);

        return node;
    }

    @Override
    public void fromDBNode(DBNode node) {
        // load from xml into box
        super.fromDBNode(node);

        // Each value goes through its setter, so loading also takes history snapshots, fires
        // events and updates RenderSettings; a property that fails to parse stops the sequence
        // there, leaving the earlier values applied and the later ones unchanged.
        try {
            setType(Integer.parseInt(node.getProperty("Type")));
            setMode(Integer.parseInt(node.getProperty("Mode")));
            setShadows(Boolean.parseBoolean(node.getProperty("Shadows")));
            setRange(Float.parseFloat(node.getProperty("Range")));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void animate(DBNode from, DBNode to, double percentage) {
        super.animate(from, to, percentage);

        // With easing above zero the linear fraction is reshaped by SigmoidEase before use;
        // otherwise it is used as given.
        if (easing > 0) {
            percentage = BeltezaUtils.SigmoidEase(percentage, easing);
        }
        
        float fromRange = Float.parseFloat(from.getProperty("Range"));
        float toRange = Float.parseFloat(to.getProperty("Range"));
        
        // Range is linearly interpolated, for example from 100 to 300 at an eased fraction of 0.25
        // gives 100 + 200 * 0.25 = 150.
        float range = fromRange + (float) ((toRange - fromRange) * percentage);

        setRange(range);

        // Discrete settings cannot be blended, so they jump to the target values once past
        // halfway; at or below 0.5 they keep whatever they currently hold.
        if (percentage > 0.5) {
            setMode(Integer.parseInt(to.getProperty("Mode")));
            setType(Integer.parseInt(to.getProperty("Type")));
            setShadows(Boolean.parseBoolean(to.getProperty("Shadows")));
        }
    }

    /**
     * Describes the four light properties for the property sheet, all under the translated
     * advanced category, with combo box editors and label renderers for the integer type and mode.
     */
    public class LightBeanInfo extends BaseBeanInfo {

        public LightBeanInfo() {
            super(LightObject.class);

            populateBeanInfo(this);

            ExtendedPropertyDescriptor epdType = this.addProperty("type");
            epdType.setCategory(Language.getTranslatedText("Light", "advanced"));
            epdType.setPropertyEditorClass(TypeEditor.class);
            epdType.setPropertyTableRendererClass(TypeRenderer.class);

            ExtendedPropertyDescriptor epdMode = this.addProperty("mode");
            epdMode.setPropertyEditorClass(ModeEditor.class);
            epdMode.setPropertyTableRendererClass(ModeRenderer.class);
            epdMode.setCategory(Language.getTranslatedText("Light", "advanced"));

            ExtendedPropertyDescriptor epdShadows = this.addProperty("shadows");
            epdShadows.setCategory(Language.getTranslatedText("Light", "advanced"));

            this.addProperty("range").setCategory(Language.getTranslatedText("Light", "advanced"));
        }
    }

    /**
     * Finds the solar azimuth and zenith for the clock time at the geographic position under the
     * eye, then builds a local frame with the eye vector as up, the north-pointing tangent as
     * forward and their cross product as right.
     */
    private void setSunLight() {
        Calendar calendar = SystemClock.getGregorianCalendar();
        Vec4 eyePoint = RenderSettings.getEyeCamera().eye;
        Position p = Api.getWorldWindow().getGlobe().computePositionFromPoint(eyePoint);
        AzimuthZenithAngle position = PSA.calculateSolarPosition((GregorianCalendar) calendar, p.latitude.degrees, p.longitude.degrees);

        Vec4 up = eyePoint;
        Vec4 forward = Api.getWorldWindow().getModel().getGlobe().computeNorthPointingTangentAtLocation(p.latitude, p.longitude);
        Vec4 right = up.cross3(forward);

        // The tilt angle is 90 minus the zenith angle, so a zenith of 30 gives a 60 degree
        // rotation about right, and the azimuth is a rotation about up; together they form the
        // light's rotation.
        Quaternion q1 = Quaternion.fromAxisAngle(Angle.fromDegrees(90.0 - position.getZenithAngle()), right);
        Quaternion q2 = Quaternion.fromAxisAngle(Angle.fromDegrees(position.getAzimuth()), up);

        this.rotation = q2.multiply(q1);

        // The same two angles are applied to forward as matrices about the negated axes, and the
        // result is normalized into the unit sun vector.
        Matrix m1 = Matrix.fromAxisAngle(Angle.fromDegrees(90.0 - position.getZenithAngle()), right.getNegative3());
        Vec4 sunVector = forward.transformBy3(m1);

        Matrix m2 = Matrix.fromAxisAngle(Angle.fromDegrees(position.getAzimuth()), up.getNegative3());

        sunVector = sunVector.transformBy3(m2).normalize3();

        // The light is placed half the far distance from the eye along the sun vector, and the
        // light camera's center lies one unit further along that vector.
        this.setLocationAsVec4(eyePoint.add3(sunVector.multiply3(RenderSettings.far / 2.0)));

        RenderSettings.lightCamera.eye = this.getLocationAsVec4();
        RenderSettings.lightCamera.center = this.getLocationAsVec4().add3(sunVector);
        RenderSettings.lightCamera.up = Vec4.UNIT_Z.transformBy3(getRotationQuaternion());
        RenderSettings.lightCamera.eyeCamera = false;
    }

    private void configureLighting() {
        if (isEnabled()) {
            synchronized (this) {
                // Runs under this object's lock and only while the object is enabled.
                switch (type) {
                case 0:
                    // Eye lights take the eye camera's vector references directly and set
                    // eyeCamera so that the light moves with the view.
                    RenderSettings.lightCamera.eye = RenderSettings.camera.eye;
                    RenderSettings.lightCamera.center = RenderSettings.camera.center;
                    RenderSettings.lightCamera.up = RenderSettings.camera.up;
                    RenderSettings.lightCamera.eyeCamera = true;
                    break;
                case 1:
                    setSunLight();
                    break;
                case 2:
                    RenderSettings.lightCamera.eye = this.getLocationAsVec4();
                    // Fixed lights look along their rotated +Y axis at twice the light-to-eye
                    // distance, so a light 50 units from the eye aims at a point 100 units ahead.
                    RenderSettings.lightCamera.center = this.getLocationAsVec4().add3(
                            Vec4.UNIT_Y.transformBy3(getRotationQuaternion()).multiply3(this.getLocationAsVec4().distanceTo3(RenderSettings.camera.eye) * 2.0));
                    RenderSettings.lightCamera.up = Vec4.UNIT_Z.transformBy3(getRotationQuaternion());
                    RenderSettings.lightCamera.eyeCamera = false;
                    break;
                }
            }
        }

    }

    public void render(final GL2 gl, final Vec4 eyePoint, final boolean picking) {
        // Only calls preRender and then postRender; nothing is drawn between them.
        preRender(gl);

        postRender(gl);
    }

    @Override
    public void propertyChange(final PropertyChangeEvent evt) {
        configureLighting();
    }

    /**
     * Combo box indices 0, 1 and 2 match the type values directly, so the value exchanged with the
     * property sheet is the selected index as an Integer, and setValue expects an Integer.
     */
    public static class TypeEditor extends ComboBoxPropertyEditor {

        public TypeEditor() {
            String values[] = new String[3];
            values[0] = Language.getTranslatedText("Light", "eye");
            values[1] = Language.getTranslatedText("Light", "sun");
            values[2] = Language.getTranslatedText("Light", "fixed");
            this.setAvailableValues(values);
        }

        @Override
        public Object getValue() {
            return ((JComboBox) editor).getSelectedIndex();
        }

        @Override
        public void setValue(Object value) {
            JComboBox combo = (JComboBox) editor;
            combo.setSelectedIndex((Integer) value);
        }
    }

    /**
     * Indices 0 and 1 match the mode values directly, and the same Integer exchange applies as in
     * TypeEditor.
     */
    public static class ModeEditor extends ComboBoxPropertyEditor {

        public ModeEditor() {
            String values[] = new String[2];
            values[0] = Language.getTranslatedText("Light", "normal");
            values[1] = Language.getTranslatedText("Light", "luminance");
            this.setAvailableValues(values);
        }

        @Override
        public Object getValue() {
            return ((JComboBox) editor).getSelectedIndex();
        }

        @Override
        public void setValue(Object value) {
            JComboBox combo = (JComboBox) editor;
            combo.setSelectedIndex((Integer) value);
        }
    }

    public static class TypeRenderer extends JLabel implements TableCellRenderer {

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

            // Any value other than 0 or 1 is labelled fixed.
            if (((Integer) value) == 0) {
                setText(Language.getTranslatedText("Light", "eye"));
            }
            else if (((Integer) value) == 1) {
                setText(Language.getTranslatedText("Light", "sun"));
            }
            else {
                setText(Language.getTranslatedText("Light", "fixed"));
            }

            return this;
        }
    }

    public static class ModeRenderer extends JLabel implements TableCellRenderer {

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

            // Every non-zero mode is labelled luminance.
            if (((Integer) value) == 0) {
                setText(Language.getTranslatedText("Light", "normal"));
            }
            else {
                setText(Language.getTranslatedText("Light", "luminance"));
            }

            return this;
        }
    }

}
