// Stand-in for the host application's API: only what the light plug-in calls.
package com.belteza.api.data;

import com.belteza.api.data.management.DBNode;
import com.belteza.api.ui.helpers.LayoutHelper;
import com.jogamp.opengl.GL2;
import com.l2fprod.common.beans.BaseBeanInfo;
import com.l2fprod.common.propertysheet.PropertySheetPanel;

import gov.nasa.worldwind.geom.Quaternion;
import gov.nasa.worldwind.geom.Vec4;

import java.beans.PropertyChangeSupport;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

import javax.swing.ImageIcon;

import org.osgi.framework.BundleContext;

/** An object of the scene, with its property sheet and its edit history. */
public class DataObject {

    protected String name;
    protected PropertySheetPanel sheet = new PropertySheetPanel();
    protected boolean renderableObject = true;
    protected Quaternion rotation = Quaternion.IDENTITY;
    protected double easing = 0;
    protected PropertyChangeSupport pcs = new PropertyChangeSupport(this);

    private Vec4 location;
    private boolean enabled = true;
    private boolean historyTracking = false;
    private final Deque<DBNode> history = new ArrayDeque<>();

    /** The icon and the four options serve the host's object list, which the stand-in does not have. */
    public DataObject(BundleContext context, ImageIcon icon, boolean option1, boolean option2, boolean option3, boolean option4) {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        historySnapshot();
        this.name = name;
        firePropertyChanged();
    }

    public PropertySheetPanel getSheet() {
        return sheet;
    }

    public void setLocationAsVec4(Vec4 location) {
        this.location = location;
    }

    public Vec4 getLocationAsVec4() {
        return location;
    }

    public Quaternion getRotationQuaternion() {
        return rotation;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isMovable() {
        return false;
    }

    public boolean isRotatable() {
        return false;
    }

    public void close() {
    }

    /** Keeps the state from before an edit, while history tracking is on. */
    public void historySnapshot() {
        if (historyTracking) {
            history.push(toDBNode());
        }
    }

    public void enableHistoryTracking(boolean enable) {
        historyTracking = enable;
    }

    /** The host's undo: restores the last snapshot without recording it as an edit. */
    public void undo() {
        if (!history.isEmpty()) {
            boolean tracking = historyTracking;
            historyTracking = false;
            fromDBNode(history.pop());
            sheet.readFromObject(this);
            historyTracking = tracking;
        }
    }

    /** The object changed: the stand-in redraws one frame. */
    public void firePropertyChanged() {
        LayoutHelper.forceRedrawNow();
    }

    public DBNode toDBNode() {
        DBNode node = new DBNode();
        node.setProperty("Name", name);
        node.setProperty("Location", location.x + " " + location.y + " " + location.z);
        node.setProperty("Rotation", rotation.x + " " + rotation.y + " " + rotation.z + " " + rotation.w);
        node.setProperty("Enabled", "" + enabled);
        return node;
    }

    public void fromDBNode(DBNode node) {
        setName(node.getProperty("Name"));
        setLocationAsVec4(location(node));
        double[] r = numbers(node.getProperty("Rotation"));
        rotation = new Quaternion(r[0], r[1], r[2], r[3]);
        setEnabled(Boolean.parseBoolean(node.getProperty("Enabled")));
    }

    private static double[] numbers(String text) {
        return Arrays.stream(text.split(" ")).mapToDouble(Double::parseDouble).toArray();
    }

    private static Vec4 location(DBNode node) {
        double[] l = numbers(node.getProperty("Location"));
        return new Vec4(l[0], l[1], l[2]);
    }

    /** Moves the object between the locations of two saved states. */
    public void animate(DBNode from, DBNode to, double fraction) {
        setLocationAsVec4(Vec4.mix3(fraction, location(from), location(to)));
    }

    /** The stand-in renderer has no GL: nothing is drawn. */
    public void preRender(GL2 gl) {
    }

    public void postRender(GL2 gl) {
    }

    public void populateBeanInfo(BaseBeanInfo info) {
        info.addProperty("name");
    }
}
