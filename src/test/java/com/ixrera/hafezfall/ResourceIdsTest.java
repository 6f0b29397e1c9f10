/*
 * Reads every nested class of R by reflection, and each of its fields. It asks Resources for the
 * type and entry name of the field's id and requires "type/name" to equal the class and field
 * names.
 */
package com.ixrera.hafezfall;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** The build links every resource of the checked-in R.java under the id that R.java gives it. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    @Test
    public void everyIdOfRJavaNamesItsResource() throws Exception {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        for (Class<?> type : R.class.getDeclaredClasses()) {
            for (Field field : type.getDeclaredFields()) {
                String name = field.getName();
                // Java field names use '_' where style names use '.', so A_B is compared as A.B.
                if (type.getSimpleName().equals("style")) name = name.replace('_', '.');
                // R fields are static, so getInt takes null for the instance.
                int id = field.getInt(null);
                assertEquals(type.getSimpleName() + "/" + name,
                        resources.getResourceTypeName(id) + "/" + resources.getResourceEntryName(id));
            }
        }
    }
}
