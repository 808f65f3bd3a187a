/*
 * Builds DataCenter objects for the test application and checks what a new one loads from its
 * asset, and that favorites and notes written through one are read back by the next. It also
 * checks that a version-4 database's favorites, history and notes carry over by name into version
 * 5. Finally, it checks that a start which fails on an empty old database succeeds once that file
 * is deleted. Each instance opens the same database files, so a later one sees what an earlier one
 * wrote.
 */
package com.LorreZo.v2010.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataCenterTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void loadsEveryListFromTheAsset() {
		DataCenter data = new DataCenter(app);
		assertTrue(data.drugs().getCount() > 0);
		assertTrue(data.cardio().getCount() > 0);
		assertEquals("Plasma", data.labs().getIndex(1).getType());
		assertEquals(33, data.pedCalc().getCount());
		assertEquals("ETT", data.pedCalc().getIndex(12).getCode());
		assertFalse(data.pedCalc().getIndex(12).isPremium());
		// a See drug is linked to its target
		assertSame(data.drugs().getIndex(1), data.drugs().getIndex(2).getSee());
		// PICU bodies are decoded to HTML
		assertTrue(data.picu().getIndex(1).getText().startsWith("<b>Dopamine</b>"));
	}

	@Test
	public void favoritesAndNotesOutliveTheDataCenter() {
		DataCenter data = new DataCenter(app);
		data.labs().setFavorite(data.labs().getIndex(2), true);
		data.cardio().setNote(data.cardio().getIndex(3), "check");
		// The second note replaces the first, so only "check it" is read back.
		data.cardio().setNote(data.cardio().getIndex(3), "check it");

		DataCenter again = new DataCenter(app);
		assertTrue(again.labs().getIndex(2).isFavorite());
		assertEquals("check it", again.cardio().getIndex(3).getNote());
		// Only the item that was marked changes; its neighbour stays unfavorited.
		assertFalse(again.labs().getIndex(1).isFavorite());
	}

	@Test
	public void migratesTheVersion4Database() {
		// Deleting the v5 file makes the constructor build it again, taking what it can from the
		// v4 file created below.
		app.deleteDatabase("drugdosesv5.sqlite");
		SQLiteDatabase old = app.openOrCreateDatabase("drugdosesv4.sqlite", 0, null);
		old.execSQL("CREATE TABLE drugs (name TEXT, isFav INTEGER, isHistory INTEGER)");
		old.execSQL("CREATE TABLE picu (name TEXT, isFavorite INTEGER, note TEXT)");
		// Rows are matched by name: Paracetamol maps to drug 3 and Ibuprofen to drug 6, while
		// 'Unknown' matches nothing and is dropped. isFav 1 with isHistory 2 becomes favorite and
		// rank 2.
		old.execSQL("INSERT INTO drugs VALUES ('Paracetamol', 1, 2), ('Ibuprofen', 0, 1), ('Unknown', 1, 1)");
		// Milrinone drip maps to PICU 2 and Morphine drip to PICU 3, each keeping its flag and
		// note; 'Gone' has no match.
		old.execSQL("INSERT INTO picu VALUES ('Milrinone drip', 1, 'titrate'), ('Morphine drip', 0, 'slow'), ('Gone', 1, 'x')");
		old.close();

		DataCenter data = new DataCenter(app);
		Drug paracetamol = data.drugs().getIndex(3);
		assertTrue(paracetamol.isFavorite());
		assertEquals(2, paracetamol.getHistory());
		assertFalse(data.drugs().getIndex(6).isFavorite());
		assertEquals(1, data.drugs().getIndex(6).getHistory());
		assertTrue(data.picu().getIndex(2).isFavorite());
		assertEquals("titrate", data.picu().getIndex(2).getNote());
		assertFalse(data.picu().getIndex(3).isFavorite());
		assertEquals("slow", data.picu().getIndex(3).getNote());
		// PICU 1 had no old row, so its note stays null.
		assertNull(data.picu().getIndex(1).getNote());
	}

	@Test
	public void aFailedInstallIsTriedAgainAtTheNextStart() {
		app.deleteDatabase("drugdosesv5.sqlite");
		// an old database left empty by an interrupted first run
		app.openOrCreateDatabase("drugdosesv4.sqlite", 0, null).close();
		try {
			new DataCenter(app);
			fail();
		} catch (RuntimeException expected) {
		}
		// Once the v4 file is deleted, the next start installs and its writes persist, so the
		// failed start left nothing that blocks a retry.
		app.deleteDatabase("drugdosesv4.sqlite");

		DataCenter data = new DataCenter(app);
		data.labs().setFavorite(data.labs().getIndex(1), true);
		assertTrue(new DataCenter(app).labs().getIndex(1).isFavorite());
	}
}
