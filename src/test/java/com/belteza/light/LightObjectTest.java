/*
 * Checks LightObject against the global, static RenderSettings. The tests cover edits made through
 * the property sheet and undo, where each type places the light camera on a frame, disabling, and
 * animation between two saved states. Each test loads the light from the test project file through
 * PluginTest, which unloads it after every test. Because RenderSettings is shared state, each
 * assertion reads what the light pushed there.
 */
package com.belteza.light;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belteza.api.Api;
import com.belteza.api.data.management.DBNode;
import com.belteza.api.rendering.RenderSettings;
import com.belteza.api.time.SystemClock;
import com.belteza.api.ui.helpers.LayoutHelper;
import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.propertysheet.PropertySheetTable;

import gov.nasa.worldwind.geom.Position;
import gov.nasa.worldwind.geom.Vec4;

import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class LightObjectTest extends PluginTest {

    /**
     * The global light camera, which the light rewrites on each frame according to its type.
     */
    private static final RenderSettings.Camera light = RenderSettings.lightCamera;

    @Test
    void editsInTheSheetReachTheLightAndCanBeUndone() throws Exception {
        LightObject object = load();
        Property[] rows = object.getSheet().getProperties();
        // The sheet lists exactly these five rows in this order; Type (row 1) sits in the Advanced
        // category.
        assertEquals(List.of("Name", "Type", "Mode", "Shadows", "Range"), Arrays.stream(rows).map(Property::getDisplayName).toList());
        assertEquals("Advanced", rows[1].getCategory());

        PropertySheetTable table = object.getSheet().getTable();
        // The cell is edited through the table's real combo editor. Swing components must be
        // touched on the event thread, and invokeAndWait blocks until the edit is committed, so
        // the assertions below see type 1 rendered as "Sun".
        SwingUtilities.invokeAndWait(() -> {
            table.editCellAt(1, 1);
            ((JComboBox<?>) table.getEditorComponent()).setSelectedIndex(1);
            table.getCellEditor().stopCellEditing();
        });
        assertEquals(1, object.getType());
        assertEquals("Sun", ((JLabel) table.prepareRenderer(table.getCellRenderer(1, 1), 1, 1)).getText());

        // Setting a row's value goes straight to the light and into RenderSettings. Light mode 0
        // shows up as lighting mode 1 (normal), shadows off, and range 75.
        rows[2].setValue(0);
        rows[3].setValue(false);
        rows[4].setValue(75f);
        assertEquals(1, RenderSettings.getLightingMode());
        assertFalse(RenderSettings.isShadowsEnabled());
        assertEquals(75f, RenderSettings.shadowRange);

        // Each setValue left one snapshot. Undo pops the newest first: it restores range 250 from
        // the file and pushes it back into shadowRange, and the second undo brings back shadows.
        object.undo();
        assertEquals(250f, object.getRange());
        assertEquals(250f, RenderSettings.shadowRange);
        object.undo();
        assertTrue(RenderSettings.isShadowsEnabled());
    }

    @Test
    void eachFrameSetsTheLightCameraForTheType() throws Exception {
        LightObject object = load();
        // Type 0 copies the view camera's eye and centre into the light camera and marks it as an
        // eye camera; such a light cannot be moved.
        object.setType(0);
        assertEquals(RenderSettings.camera.eye, light.eye);
        assertEquals(RenderSettings.camera.center, light.center);
        assertTrue(light.eyeCamera);
        assertFalse(object.isMovable());

        // At 12:00 UTC on 21 June the sun stands almost straight above 23.44N 0E.
        GregorianCalendar time = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        // Calendar months count from 0, so 5 is June.
        time.set(2026, 5, 21, 12, 0, 0);
        SystemClock.setGregorianCalendar(time);
        // The view eye is put 1000 km above the point where the sun is almost overhead.
        Vec4 eye = Api.getWorldWindow().getGlobe().computePointFromPosition(Position.fromDegrees(23.44, 0, 1e6));
        RenderSettings.camera.eye = eye;
        object.setType(1);
        // For type 1 the light eye sits far/2 from the view eye, that is 5,000 km with far = 1e7.
        // The direction is almost the same as the eye's own direction from the globe's centre, so
        // the normalized dot product exceeds 0.999.
        Vec4 sun = light.eye.subtract3(eye);
        assertEquals(RenderSettings.far / 2, sun.getLength3(), 1);
        assertTrue(sun.normalize3().dot3(eye.normalize3()) > 0.999);
        assertFalse(light.eyeCamera);
        assertTrue(object.isMovable());
        assertFalse(object.isRotatable());
        // Six hours earlier it stands in the east, towards the globe's +x axis at 90E.
        time.set(GregorianCalendar.HOUR_OF_DAY, 6);
        // SystemClock holds the same calendar object, so changing its hour moves the sun on the
        // next forced redraw without calling setType again.
        LayoutHelper.forceRedrawNow();
        assertTrue(light.eye.subtract3(eye).x > 0);

        // Type 2 puts the light eye at the object's location and points it along the object's
        // rotated +Y axis. The centre lies twice the light-to-view-eye distance away: a light d
        // metres from the eye gives a look vector of length 2d.
        object.setType(2);
        Vec4 look = light.center.subtract3(light.eye);
        assertEquals(object.getLocationAsVec4(), light.eye);
        assertEquals(2 * object.getLocationAsVec4().distanceTo3(eye), look.getLength3(), 1e-3);
        assertEquals(1, look.normalize3().dot3(Vec4.UNIT_Y.transformBy3(object.getRotationQuaternion())), 1e-9);
        assertTrue(object.isRotatable());
    }

    @Test
    void aDisabledLightSwitchesLightingOffAndTheLayerFallsBackToTheEye() throws Exception {
        LightObject object = load();
        // The file's light is type 2, so after one redraw the light eye is the object's location.
        LayoutHelper.forceRedrawNow();
        assertEquals(object.getLocationAsVec4(), light.eye);

        // Disabling switches lighting and shadows off. On the next frame the light camera falls
        // back to the view eye.
        object.setEnabled(false);
        assertEquals(0, RenderSettings.getLightingMode());
        assertFalse(RenderSettings.isShadowsEnabled());
        LayoutHelper.forceRedrawNow();
        assertEquals(RenderSettings.camera.eye, light.eye);
        // While the light is disabled, its setters change only the light, not RenderSettings.
        object.setMode(0);
        object.setShadows(true);
        assertEquals(0, RenderSettings.getLightingMode());
        assertFalse(RenderSettings.isShadowsEnabled());

        // Enabling applies the values set while disabled: mode 0 gives lighting mode 1, and
        // shadows come back on.
        object.setEnabled(true);
        assertEquals(1, RenderSettings.getLightingMode());
        assertTrue(RenderSettings.isShadowsEnabled());
    }

    @Test
    void animateInterpolatesTheRangeAndSwitchesPastHalfway() throws Exception {
        LightObject object = load();
        // The two states differ in the continuous Range (100 to 300) and in the discrete Type,
        // Mode and Shadows.
        DBNode from = object.toDBNode();
        from.setProperty("Range", "100");
        DBNode to = (DBNode) from.clone();
        to.setProperty("Range", "300");
        to.setProperty("Type", "0");
        to.setProperty("Mode", "0");
        to.setProperty("Shadows", "false");

        // Range moves linearly: 100 + 0.25 × 200 = 150. Discrete values keep the "from" value
        // before halfway (type 2) and take the "to" value past it (type 0, mode 0, no shadows).
        object.animate(from, to, 0.25);
        assertEquals(150f, object.getRange());
        assertEquals(2, object.getType());
        object.animate(from, to, 0.75);
        assertEquals(0, object.getType());
        assertEquals(0, object.getMode());
        assertFalse(object.getShadows());

        // An anonymous subclass whose initializer sets the protected easing field to 10. With
        // easing, progress at 0.25 is expected to lag far behind linear: a range under 120, where
        // linear gives 150.
        LightObject eased = new LightObject(context, "Eased", Vec4.ZERO) {
            {
                easing = 10;
            }
        };
        eased.animate(from, to, 0.25);
        assertTrue(eased.getRange() < 120f);
        // This light was built directly rather than through the handler, so it is closed here.
        eased.close();
    }
}
