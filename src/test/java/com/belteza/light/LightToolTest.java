/*
 * Checks LightTool, the handler service. The tests cover creating a light through its name dialog,
 * keeping a single light at a time, saving and loading through DBNode, reading past a malformed
 * value, and unloading. The create helper drives the real dialog: creation runs on the event
 * thread while the test thread polls for dialogs and answers them.
 */
package com.belteza.light;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belteza.api.Host;
import com.belteza.api.data.DataObject;
import com.belteza.api.data.management.DBNode;
import com.belteza.api.rendering.RenderSettings;

import gov.nasa.worldwind.geom.Vec4;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.concurrent.CompletableFuture;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;

class LightToolTest extends PluginTest {

    /** Asks the handler to create a light, and answers the name dialog if one opens: null cancels. */
    private static LightObject create(String answer) throws Exception {
        // runAsync with invokeLater as executor runs create on the event thread without blocking
        // the test thread. While a modal dialog is open, the event thread stays inside create, so
        // the loop polls every 50 ms and answers any showing JDialog.
        CompletableFuture<Void> done = CompletableFuture.runAsync(() -> handler.create(Vec4.UNIT_X), SwingUtilities::invokeLater);
        while (!done.isDone()) {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing()) {
                    SwingUtilities.invokeAndWait(() -> answer(window, answer));
                }
            }
            Thread.sleep(50);
        }
        // get rethrows any exception thrown by create.
        done.get();
        // The result is whichever DataObject is registered, or null when none is.
        return (LightObject) Host.getService(context, DataObject.class);
    }

    private static void answer(Container dialog, String answer) {
        // Buttons are matched by the look and feel's OK and Cancel texts, which JOptionPane uses
        // for its buttons.
        String button = UIManager.getString(answer == null ? "OptionPane.cancelButtonText" : "OptionPane.okButtonText");
        for (Component component : dialog.getComponents()) {
            if (component instanceof JTextField && answer != null) {
                ((JTextField) component).setText(answer);
            }
            else if (component instanceof JButton && button.equals(((JButton) component).getText())) {
                ((JButton) component).doClick();
            }
            else if (component instanceof Container) {
                // Dialog content is nested, so the search descends into every child container.
                answer((Container) component, answer);
            }
        }
    }

    @Test
    void createNamesTheLightInTheDialogOnce() throws Exception {
        // Cancelling leaves no light and lighting off.
        assertNull(create(null));
        assertEquals(0, RenderSettings.getLightingMode());

        LightObject light = create("Lamp");
        assertEquals("Lamp", light.getName());
        assertEquals(1, RenderSettings.getLightingMode());
        assertTrue(light.isEnabled());
        // A created light tracks history, so the mode change can be undone back to 0.
        light.setMode(1);
        light.undo();
        assertEquals(0, light.getMode());

        // A second create returns the existing light and keeps its name: only one light exists at
        // a time.
        assertSame(light, create("Other"));
        assertEquals("Lamp", light.getName());

        handler.unload(light);
        // With the first light unloaded, an empty answer gives the default name "Light".
        assertEquals("Light", create("").getName());
    }

    @Test
    void saveAndLoadKeepTheValuesWithoutRecordingAnEdit() throws Exception {
        LightObject light = load();
        // Loading recorded no edit, so undo leaves the file's type 2 in place.
        light.undo();
        assertEquals(2, light.getType());
        light.setRange(50f);
        light.setMode(0);
        DBNode node = light.toDBNode();
        assertEquals("Light", node.getTagID());
        // A second light cannot be created from a node while one is loaded.
        assertNull(handler.createObjectDBNode(node));

        handler.unload(light);
        node.setTagID("Box");
        // A node with any tag other than "Light" gives null.
        assertNull(handler.createObjectDBNode(node));
        node.setTagID("Light");
        LightObject loaded = (LightObject) handler.createObjectDBNode(node);
        assertEquals("Lamp", loaded.getName());
        assertEquals(light.getLocationAsVec4(), loaded.getLocationAsVec4());
        assertEquals(2, loaded.getType());
        assertEquals(0, loaded.getMode());
        assertTrue(loaded.getShadows());
        assertEquals(50f, loaded.getRange());
    }

    @Test
    void aMalformedValueIsPrintedAndTheLaterValuesStay() throws Exception {
        DBNode node = load().toDBNode();
        unloadTheLight();
        node.setProperty("Mode", "x");
        // Type, read before Mode, comes from the node. Mode and the later Shadows keep the new
        // light's starting values, 0 and false, even though the file says shadows are on.
        LightObject light = (LightObject) handler.createObjectDBNode(node);
        assertEquals(2, light.getType());
        assertEquals(0, light.getMode());
        assertFalse(light.getShadows());
    }

    @Test
    void unloadClosesTheLightAndFreesTheSlot() throws Exception {
        LightObject light = load();
        // Unloading an object that the handler does not hold leaves the light registered and the
        // lighting unchanged.
        handler.unload(new DataObject(context, null, false, false, false, false));
        assertSame(light, Host.getService(context, DataObject.class));
        assertEquals(2, RenderSettings.getLightingMode());

        handler.unload(light);
        assertNull(Host.getService(context, DataObject.class));
        assertEquals(0, RenderSettings.getLightingMode());
        assertFalse(RenderSettings.isShadowsEnabled());
        // Unloading freed the single slot, so a new load succeeds.
        assertNotNull(load());
    }
}
