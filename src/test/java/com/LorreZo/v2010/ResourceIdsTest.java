/*
 * Walks every nested class of R by reflection and checks that each field whose value the resources
 * resolve maps back to an entry with the field's own name. Values that are not defined resources
 * throw NotFoundException and are skipped.
 */
package com.LorreZo.v2010;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

	@Test
	public void everyDefinedResourceHasTheNameThatRJavaGivesItsNumber() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int defined = 0;
		for (Class<?> type : R.class.getClasses()) {
			for (Field field : type.getFields()) {
				String name;
				try {
					name = res.getResourceEntryName(field.getInt(null));
				} catch (Resources.NotFoundException e) {
					continue;
				}
				assertEquals(type.getSimpleName(), field.getName(), name);
				defined++;
			}
		}
		// The count makes sure the loop really compared resources instead of skipping every field.
		assertTrue(defined > 300);
	}
}
