// Stand-in for the host application's API: only what the light plug-in calls.
package com.belteza.api.rendering;

import com.jogamp.opengl.GL2;

import gov.nasa.worldwind.geom.Vec4;

/** A layer that the renderer calls once per frame, after the pre-render listeners. */
public abstract class BeltezaRenderLayer {

    /** The order and the two options place the layer in the host's GL pipeline, which the stand-in does not have. */
    public BeltezaRenderLayer(int order, boolean option1, boolean option2) {
    }

    public abstract void render(GL2 gl, Vec4 eyePoint, boolean picking);
}
