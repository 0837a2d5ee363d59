// Stand-in for the host application's API: only what the light plug-in calls.
package com.belteza.api.data.management;

import java.util.Properties;

/** One node of the host's project file: a tag and string properties. */
public class DBNode extends Properties {

    private String tagID;

    public String getTagID() {
        return tagID;
    }

    public void setTagID(String tagID) {
        this.tagID = tagID;
    }
}
