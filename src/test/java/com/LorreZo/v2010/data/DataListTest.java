/*
 * Tests DataList through the app's shared DataCenter. It covers the order of the Favorite and
 * History displays and whether they survive into a new DataCenter. It checks the History ranks
 * held in memory against the drugs table's history column, the trimming of history to 31 entries,
 * and the search across all lists. names and ranks switch a list's display and read it back as
 * text, while stored returns the first column of the first row, or null when there are no rows.
 */
package com.LorreZo.v2010.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.LorreZo.v2010.LorreZoApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataListTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final DataCenter data = ((LorreZoApp) app).getDataCenter();

	private static String names(DataList<?> list, DataDisplay display) {
		list.setDisplay(display);
		String s = "";
		for (int i = 0; i < list.getCount(); i++)
			s += (i > 0 ? " " : "") + list.getValue(i).getName();
		return s;
	}

	private String stored(String sql) {
		SQLiteDatabase db = app.openOrCreateDatabase("drugdosesv5.sqlite", 0, null);
		try (Cursor c = db.rawQuery(sql, null)) {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			db.close();
		}
	}

	@Test
	public void favoritesInLoadOrderAndHistoryByRankOutliveTheDataCenter() {
		DataList<Drug> drugs = data.drugs();
		// Drugs 6, 3 and 1 are favorited and picked in that order, and each later pick takes rank
		// 1.
		for (int id : new int[] { 6, 3, 1 }) {
			drugs.setFavorite(drugs.getIndex(id), true);
			drugs.addHistory(drugs.getIndex(id));
		}
		drugs.setNote(drugs.getIndex(3), "with food");
		drugs.setFavorite(drugs.getIndex(3), false);
		// Drug 3 lost its favorite, and the rest appear in load order (1, 6), not in the order
		// they were picked.
		assertEquals("Adrenaline Ibuprofen", names(drugs, DataDisplay.Favorite));

		DataList<Drug> again = new DataCenter(app).drugs();
		assertEquals("Adrenaline Ibuprofen", names(again, DataDisplay.Favorite));
		// Drug 1 was picked last, so it is rank 1, followed by 3 and then 6; unfavoriting drug 3
		// kept its history.
		assertEquals("Adrenaline Paracetamol Ibuprofen", names(again, DataDisplay.History));
		assertEquals("with food", again.getIndex(3).getNote());
	}

	/** The History display as id:rank, checked against the ranks held and the ranks stored. */
	private String ranks(DataList<Drug> list) {
		list.setDisplay(DataDisplay.History);
		String shown = "", ranked = "";
		for (int i = 0; i < list.getCount(); i++) {
			// i + 1 is the rank each row should have, so matching this string with the one built
			// from getHistory shows the held ranks run 1, 2, 3 with no gaps.
			shown += " " + list.getValue(i).getId() + ":" + (i + 1);
			ranked += " " + list.getValue(i).getId() + ":" + list.getValue(i).getHistory();
		}
		assertEquals(shown, ranked);
		// The drugs table, ordered by history, must give the same string, so memory and storage
		// agree.
		assertEquals(shown.trim(), stored("SELECT group_concat(id || ':' || history, ' ') FROM "
				+ "(SELECT id, history FROM drugs WHERE history > 0 ORDER BY history)"));
		return shown.trim();
	}

	@Test
	public void historyRanksTheLastPickFirstAndKeeps31() {
		// A fresh DataList over the drugs table is filled by loadItem instead of from the asset,
		// and getIndex finds its items by 1 to 33.
		DataList<Drug> list = new DataList<Drug>(data, "drugs");
		for (int id = 1; id <= 33; id++)
			list.loadItem(new Drug(id - 1, id));
		list.setFavorite(list.getIndex(1), true);
		for (int id = 1; id <= 32; id++)
			list.addHistory(list.getIndex(id));
		// After picks 1 to 32, drug 32 is rank 1 and the older picks count upward. The 32 picks
		// exceed the 31 kept, so drug 1 drops out and drug 2 ends at 31, with drug 3 at 30.
		assertTrue(ranks(list).endsWith(" 3:30 2:31"));
		list.addHistory(list.getIndex(5));
		// Picking drug 5 again moves it to rank 1 and pushes those above it down by one, 32 to
		// rank 2 and 31 to rank 3.
		assertTrue(ranks(list).startsWith("5:1 32:2 31:3"));
		list.addHistory(list.getIndex(33));
		String order = ranks(list);
		// Picking the new drug 33 pushes every rank down one. Drug 2 would reach 32, so it is
		// trimmed, and drug 3 takes rank 31 behind 6:29 and 4:30.
		assertTrue(order, order.startsWith("33:1 5:2 32:3") && order.endsWith(" 6:29 4:30 3:31"));
		// the trimmed entries lose their rank; a favorite keeps its row
		assertEquals(0, list.getIndex(1).getHistory() + list.getIndex(2).getHistory());
		// Drug 1 is a favorite, so it keeps its row with a NULL history, while drug 2, with
		// neither, has no row left: one row among ids below 3.
		assertEquals("1", stored("SELECT group_concat(id) FROM drugs WHERE id < 3 AND favorite = 1 AND history IS NULL"));
		assertEquals("1", stored("SELECT count(*) FROM drugs WHERE id < 3"));
	}

	@Test
	public void fullSearchMatchesNamesTextsAndNotesInAnyCase() {
		data.cardio().setNote(data.cardio().getIndex(1), "Shunt");
		data.setSearchString("SHUNT");
		// The search ignores case, so "SHUNT" finds two items, and cardio item 1, given the note
		// "Shunt", is the value at 1.
		assertEquals(2, data.getSearchCount());
		assertSame(data.cardio().getIndex(1), data.getSearchValue(1));
		data.setSearchString("Antibiotic");
		assertSame(data.drugs().getIndex(5), data.getSearchValue(1));
		// An empty string clears the search, so the string goes back to null and the count to
		// zero.
		data.setSearchString("");
		assertNull(data.getSearchString());
		assertEquals(0, data.getSearchCount());
	}
}
