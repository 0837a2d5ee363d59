// Stand-in for the host application's API: only what the light plug-in calls.
package com.belteza.api.data;

import com.belteza.api.data.management.DBNode;

import gov.nasa.worldwind.geom.Vec4;

/** The service through which the host asks a tool for its objects. */
public interface DataObjectHandlerInterface {

    void create(Vec4 position);

    DataObject createObjectDBNode(DBNode node);

    void unload(DataObject object);

    void close();
}
