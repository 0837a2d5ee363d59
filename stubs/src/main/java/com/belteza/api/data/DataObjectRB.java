// Stand-in for the host application's API: only what the light plug-in calls.
package com.belteza.api.data;

import com.belteza.api.Language;

import java.util.ListResourceBundle;

/** Property sheet labels of the inherited data object properties. */
public class DataObjectRB extends ListResourceBundle {

    @Override
    protected Object[][] getContents() {
        return new Object[][] { { "name", Language.getTranslatedText("Api", "name") } };
    }
}
