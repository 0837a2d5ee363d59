/*
 * Resource bundle for the light's property labels: it appends translated labels for type, mode,
 * shadows and range after the inherited key-and-label table.
 */
package com.belteza.light;

import com.belteza.api.Language;
import com.belteza.api.data.DataObjectRB;

public class LightObjectRB extends DataObjectRB {
    
    /**
     * Built on the first getContents call and then shared by every instance, so a later change of
     * language is not picked up.
     */
    private static Object[][] results = null;
    
    @Override
    protected Object[][] getContents() {

    if (results == null) {
        Object[][] dataArray = super.getContents();
        
        results = new Object[dataArray.length + 4][2];
        
        // The inherited rows are copied first so the four new rows sit at indices n to n+3; for
        // example, 10 inherited rows give a 14-row table.
        for (int i = 0; i < dataArray.length; i++) {

            for (int t = 0; t < dataArray[i].length; t++) {
                results[i][t] = dataArray[i][t];
            }
        }
        
        results[dataArray.length][0] = "type";
        results[dataArray.length][1] = Language.getTranslatedText("Light", "type");
        
        results[dataArray.length + 1][0] = "mode";
        results[dataArray.length + 1][1] = Language.getTranslatedText("Light", "mode");
        
        results[dataArray.length + 2][0] = "shadows";
        results[dataArray.length + 2][1] = Language.getTranslatedText("Light", "shadows");
        
        results[dataArray.length + 3][0] = "range";
        results[dataArray.length + 3][1] = Language.getTranslatedText("Light", "range");
        
    }
       
    return results;
   }
}
