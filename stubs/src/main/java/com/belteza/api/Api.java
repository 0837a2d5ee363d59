// Stand-in for the host application's API: only what the light plug-in calls.
package com.belteza.api;

import gov.nasa.worldwind.BasicModel;
import gov.nasa.worldwind.globes.EllipsoidalGlobe;
import gov.nasa.worldwind.globes.Globe;
import gov.nasa.worldwind.layers.LayerList;
import gov.nasa.worldwind.terrain.ZeroElevationModel;

import java.awt.Image;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class Api {

    private static final WorldWindow worldWindow = new WorldWindow();

    public static Icon resizeIcon(ImageIcon icon, int size) {
        return new ImageIcon(icon.getImage().getScaledInstance(size, size, Image.SCALE_SMOOTH));
    }

    public static WorldWindow getWorldWindow() {
        return worldWindow;
    }

    /** The host's one world window: an offline WGS84 globe without elevations and no layers. */
    public static class WorldWindow {

        private final BasicModel model = new BasicModel(
                new EllipsoidalGlobe(6378137.0, 6356752.3142, 0.00669437999013, new ZeroElevationModel()), new LayerList());

        public BasicModel getModel() {
            return model;
        }

        public Globe getGlobe() {
            return model.getGlobe();
        }
    }
}
