/*
 * Builds five item lists from a bundled XML asset, then installs a bundled SQLite file and
 * attaches per-item favorites, notes and history from it. The constructor's order matters: the XML
 * parse must run first, because migration from the older database matches rows to items by name
 * and loadSqlDatabases attaches rows by id. The database stays open in a field for the object's
 * lifetime, and execSql writes through it. The class also keeps cross-list search state.
 * setSearchString runs each list's fullSearch, groups the hits under section titles and notifies
 * listeners; the three getSearch methods then read those groups as one flat list where each
 * section's header comes before its items.
 */
package com.LorreZo.v2010.data;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Pair;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import com.LorreZo.v2010.R;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class DataCenter {
	/**
	 * The installed database counts as present once this name appears in databaseList. An existing
	 * file is never copied over, so stored user data persists.
	 */
	private final static String dbFileName = "drugdosesv5.sqlite";
	/**
	 * The older database, which is opened only to read favorites, history and notes for migration.
	 */
	private final static String dbv4FileName = "drugdosesv4.sqlite";
	private final static String xmlFileName = "drugdosesv5_5.xml";

	private Application app;

	/**
	 * The item currently being parsed. Each start listener replaces it, and the matching end
	 * listener sets its text; this works because item elements are not nested.
	 */
	private DataItem xmlItem;

	private DataList<Drug> drugList;
	private DataList<Lab> labList;
	private DataList<Cardio> cardioList;
	private DataList<Picu> picuList;
	private DataList<PedCalc> pedList;

	private SQLiteDatabase database;

	/**
	 * Read from the "AdjustSize" preference with a default of 0. setAdjustSize changes only this
	 * field.
	 */
	private int adjustSize;

	public interface SearchListener {
		void resetSearch(String value);
	}

	public DataCenter(Application app) {
		this.app = app;
		drugList = new DataList<Drug>(this, "drugs");
		labList = new DataList<Lab>(this, "labs");
		cardioList = new DataList<Cardio>(this, "cardio");
		picuList = new DataList<Picu>(this, "picu");
		pedList = new DataList<PedCalc>(this, "pedcalc");

		// Must come first, since copyDatabaseIfNeeded calls itemWithName on the parsed lists.
		loadXmlDatabases();
		if (!copyDatabaseIfNeeded()) {
			// A failed install leaves no database behind, so the next start installs it again.
			app.deleteDatabase(dbFileName);
			throw new IllegalStateException("Cannot install " + dbFileName);
		}

		// Kept open after this point; execSql and loadSqlDatabases both depend on it.
		database = app.openOrCreateDatabase(dbFileName, SQLiteDatabase.OPEN_READWRITE, null);
		loadSqlDatabases();

		SharedPreferences pref = app.getSharedPreferences((String) null, Context.MODE_PRIVATE);
		adjustSize = pref.getInt("AdjustSize", 0);
	}
	/**
	 * Returns true without doing anything if the new database is already listed. Otherwise it
	 * reads old data into sparse arrays keyed by the new item ids, copies the asset file and
	 * replays that data as inserts. Any Throwable makes it return false, and the constructor then
	 * deletes the file and throws.
	 */
	private boolean copyDatabaseIfNeeded() {
		try {
			boolean isOldVer = false;
			boolean isNewVer = false;

			String dbs[] = app.databaseList();
			if (dbs != null && dbs.length != 0) {
				for (String item : dbs) {
					if (dbFileName.equals(item)) {
						isNewVer = true;
					}
					if (dbv4FileName.equals(item)) {
						isOldVer = true;
					}
				}
			}

			if (isNewVer) {
				return true;
			}

			SparseBooleanArray drugFav = null;
			SparseIntArray drugHistory = null;
			SparseBooleanArray picuFav = null;
			SparseArray<String> picuNote = null;

			// Old rows are matched to the parsed lists by name; names with no match are dropped.
			if (isOldVer) {
				drugFav = new SparseBooleanArray();
				drugHistory = new SparseIntArray();
				picuFav = new SparseBooleanArray();
				picuNote = new SparseArray<String>();

				try {
					// The shared field is borrowed here and is always closed and reset to null in
					// finally, so the constructor later opens the database fresh.
					database = app.openOrCreateDatabase(dbv4FileName, SQLiteDatabase.OPEN_READWRITE, null);

					String sql = "SELECT name, isFav, isHistory FROM drugs WHERE isFav>0 OR isHistory>0";
					Cursor cursor = database.rawQuery(sql, null);
					while (cursor.moveToNext()) {
						String name = cursor.getString(0);
						int fav = cursor.getInt(1);
						int history = cursor.getInt(2);

						DataItem item = drugList.itemWithName(name);
						if (item != null) {
							int id = item.getId();
							if (fav > 0) {
								drugFav.put(id, true);
							}
							if (history > 0) {
								drugHistory.put(id, history);
							}
						}
					}
					cursor.close();

					sql = "SELECT name, isFavorite, note FROM picu WHERE isFavorite>0 OR LENGTH(note)>0";
					cursor = database.rawQuery(sql, null);
					while (cursor.moveToNext()) {
						String name = cursor.getString(0);
						int fav = cursor.getInt(1);
						String note = cursor.getString(2);

						DataItem item = picuList.itemWithName(name);
						if (item != null) {
							int id = item.getId();
							if (fav > 0) {
								picuFav.put(id, true);
							}
							if (note != null && note.length() != 0) {
								picuNote.put(id, note);
							}
						}
					}
					cursor.close();
				} finally {
					if (database != null) {
						database.close();
						database = null;
					}
				}
			}

			// Opening the new name creates the file, which is then overwritten byte for byte by
			// the asset copy below.
			try {
				database = app.openOrCreateDatabase(dbFileName, SQLiteDatabase.OPEN_READWRITE, null);
			} finally {
				if (database != null) {
					database.close();
					database = null;
				}
			}

			OutputStream os = null;
			InputStream is = null;
			try {
				String path = app.getDatabasePath(dbFileName).getPath();
				os = new FileOutputStream(path);

				is = app.getAssets().open(DataCenter.dbFileName);
				byte[] buf = new byte[16384];
				// read returns -1 at end of stream; a zero-length read writes nothing and the loop
				// continues.
				int cnt = is.read(buf);
				while (cnt >= 0) {
					if (cnt > 0) {
						os.write(buf, 0, cnt);
					}
					cnt = is.read(buf);
				}
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
				if (os != null) {
					try {
						os.flush();
						os.close();
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			}

			if (isOldVer) {
				try {
					database = app.openOrCreateDatabase(dbFileName, SQLiteDatabase.OPEN_READWRITE, null);

					// Favorites are inserted first, each carrying its history count when there is
					// one. Example: drug 7 with favorite and history 3 becomes (7, 1, 3).
					int count = drugFav.size();
					for (int i = 0; i < count; ++i) {
						int id = drugFav.keyAt(i);
						int history = drugHistory.get(id);
						if (history > 0) {
							execSql("INSERT INTO drugs (id, favorite, history) VALUES (" + id + ", 1, " + history + ")");
						} else {
							execSql("INSERT INTO drugs (id, favorite) VALUES (" + id + ", 1)");
						}
					}

					// History-only ids are added next; ids already inserted as favorites are
					// skipped so each id gets one row. Example: drug 9 with history 2 and no
					// favorite becomes (9, 2).
					count = drugHistory.size();
					for (int i = 0; i < count; ++i) {
						int id = drugHistory.keyAt(i);
						if (!drugFav.get(id)) {
							execSql("INSERT INTO drugs (id, history) VALUES (" + id + ", " + drugHistory.valueAt(i) + ")");
						}
					}

					count = picuFav.size();
					for (int i = 0; i < count; ++i) {
						int id = picuFav.keyAt(i);
						String note = picuNote.get(id);
						if (note != null && note.length() != 0) {
							// Notes are passed as a bound argument rather than concatenated, so
							// quotes in a note do not alter the statement.
							execSql("INSERT INTO picu (id, favorite, note) VALUES (" + id + ", 1, ?)", note);
						} else {
							execSql("INSERT INTO picu (id, favorite) VALUES (" + id + ", 1)");
						}
					}

					count = picuNote.size();
					for (int i = 0; i < count; ++i) {
						int id = picuNote.keyAt(i);
						if (!picuFav.get(id)) {
							execSql("INSERT INTO picu (id, note) VALUES (" + id + ", ?)", picuNote.valueAt(i));
						}
					}
				} finally {
					if (database != null) {
						database.close();
						database = null;
					}
				}
			}

			return true;
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return false;
	}

	public DataList<Drug> drugs() {
		return drugList;
	}

	public DataList<Lab> labs() {
		return labList;
	}

	public DataList<Cardio> cardio() {
		return cardioList;
	}

	public DataList<Picu> picu() {
		return picuList;
	}

	public DataList<PedCalc> pedCalc() {
		return pedList;
	}

	/**
	 * android.sax maps the paths LorreZo/Drugs/Drug, Labs/Lab, Cardiac/Cardio, PICU/Entry and
	 * PedCalc/Item to listeners. Each item's position is its list's count at load time, which is
	 * its index in document order.
	 */
	private void loadXmlDatabases() {
		RootElement rootElement = new RootElement("LorreZo");

		Element element = rootElement.getChild("Drugs").getChild("Drug");
		element.setStartElementListener(new StartElementListener() {
			@Override
			public void start(Attributes attributes) {
				// A missing or non-numeric Id throws out of parse into the catch below. Items
				// loaded before that point stay in their lists.
				xmlItem = new Drug(drugList.getCount(), Integer
						.parseInt(attributes.getValue("Id")));
				xmlItem.setName(attributes.getValue("Name"));
				String seeId = attributes.getValue("See");
				// See is optional; an empty or absent value leaves the see id unset.
				if (seeId != null && seeId.length() != 0) {
					((Drug) xmlItem).setSeeId(Integer.parseInt(seeId));
				}
				drugList.loadItem((Drug) xmlItem);
			}
		});
		element.setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				xmlItem.setText(body);
			}
		});

		element = rootElement.getChild("Labs").getChild("Lab");
		element.setStartElementListener(new StartElementListener() {
			@Override
			public void start(Attributes attributes) {
				xmlItem = new Lab(labList.getCount(), Integer
						.parseInt(attributes.getValue("Id")));
				xmlItem.setName(attributes.getValue("Name"));
				((Lab) xmlItem).setType(attributes.getValue("Type"));
				labList.loadItem((Lab) xmlItem);
			}
		});
		element.setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				xmlItem.setText(body);
			}
		});

		element = rootElement.getChild("Cardiac").getChild("Cardio");
		element.setStartElementListener(new StartElementListener() {
			@Override
			public void start(Attributes attributes) {
				xmlItem = new Cardio(cardioList.getCount(), Integer
						.parseInt(attributes.getValue("Id")));
				xmlItem.setName(attributes.getValue("Name"));
				cardioList.loadItem((Cardio) xmlItem);
			}
		});
		element.setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				xmlItem.setText(body);
			}
		});

		element = rootElement.getChild("PICU").getChild("Entry");
		element.setStartElementListener(new StartElementListener() {
			@Override
			public void start(Attributes attributes) {
				xmlItem = new Picu(picuList.getCount(), Integer
						.parseInt(attributes.getValue("Id")));
				xmlItem.setName(attributes.getValue("Name"));
				picuList.loadItem((Picu) xmlItem);
			}
		});
		element.setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				// The PICU body stores markup with braces and a pipe, which are turned back into
				// angle brackets and ampersand. An empty body leaves the text unset.
				if (body != null && body.length() != 0) {
					xmlItem.setText(body.replace('{', '<').replace('}', '>')
							.replace('|', '&'));
				}
			}
		});

		element = rootElement.getChild("PedCalc").getChild("Item");
		element.setStartElementListener(new StartElementListener() {
			@Override
			public void start(Attributes attributes) {
				xmlItem = new PedCalc(pedList.getCount(), Integer
						.parseInt(attributes.getValue("Id")));
				xmlItem.setName(attributes.getValue("Name"));
				((PedCalc) xmlItem).setCode(attributes.getValue("Code"));
				// Only the exact value "1" marks the item premium.
				if ("1".equals(attributes.getValue("Premium"))) {
					((PedCalc) xmlItem).setPremium(true);
				}
				pedList.loadItem((PedCalc) xmlItem);
			}
		});
		element.setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				xmlItem.setText(body);
			}
		});
		InputStream stream = null;
		try {
			XMLReader reader = SAXParserFactory.newInstance().newSAXParser()
					.getXMLReader();
			reader.setContentHandler(rootElement.getContentHandler());
			stream = app.getAssets().open(xmlFileName);
			reader.parse(new InputSource(stream));
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Reads each table in id order and passes each row to its list's loadData. Only drugs has a
	 * history column; the other lists receive 0.
	 */
	private void loadSqlDatabases() {
		Cursor cursor;

		String sql = "SELECT id, favorite, note, history FROM drugs ORDER BY id";
		cursor = database.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			int id = cursor.getInt(0);
			boolean isFavorite = cursor.getInt(1) != 0;
			String note = cursor.getString(2);
			int historyCount = cursor.getInt(3);
			drugList.loadData(id, isFavorite, note, historyCount);
		}
		cursor.close();

		sql = "SELECT id, favorite, note FROM labs ORDER BY id";
		cursor = database.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			int id = cursor.getInt(0);
			boolean isFavorite = cursor.getInt(1) != 0;
			String note = cursor.getString(2);
			labList.loadData(id, isFavorite, note, 0);
		}
		cursor.close();

		sql = "SELECT id, favorite, note FROM cardio ORDER BY id";
		cursor = database.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			int id = cursor.getInt(0);
			boolean isFavorite = cursor.getInt(1) != 0;
			String note = cursor.getString(2);
			cardioList.loadData(id, isFavorite, note, 0);
		}
		cursor.close();

		sql = "SELECT id, favorite, note FROM picu ORDER BY id";
		cursor = database.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			int id = cursor.getInt(0);
			boolean isFavorite = cursor.getInt(1) != 0;
			String note = cursor.getString(2);
			picuList.loadData(id, isFavorite, note, 0);
		}
		cursor.close();

		sql = "SELECT id, favorite, note FROM pedcalc ORDER BY id";
		cursor = database.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			int id = cursor.getInt(0);
			boolean isFavorite = cursor.getInt(1) != 0;
			String note = cursor.getString(2);
			pedList.loadData(id, isFavorite, note, 0);
		}
		cursor.close();
	}

	public void execSql(String sql) {
		database.execSQL(sql);
	}

	public void execSql(String sql, String txt) {
		database.execSQL(sql, new Object[] { txt });
	}

	private String searchString;
	private ArrayList<Pair<String, ArrayList<DataItem>>> searchResult;
	private HashMap<String, Long> searchListId;
	private ArrayList<SearchListener> searchListeners;

	public String getSearchString() {
		return searchString;
	}

	/**
	 * A current value that is null or empty counts as no search, so a change happens only when the
	 * new value is non-empty. Otherwise a change happens when the new value differs ignoring case.
	 * Example: "abc" to "ABC" does nothing, and null to "" does nothing.
	 */
	public void setSearchString(String value) {
		if (searchString == null || searchString.length() == 0 ? value != null
				&& value.length() != 0 : !searchString.equalsIgnoreCase(value)) {
			if (value == null || value.length() == 0) {
				searchString = null;
				searchResult = null;
			} else {
				// Lowercased once here, and that value is what each fullSearch and each listener
				// receives.
				searchString = value.toLowerCase();
				searchResult = new ArrayList<Pair<String, ArrayList<DataItem>>>();
				ArrayList<DataItem> src;
				src = drugList.fullSearch(searchString);
				if (src != null && src.size() != 0) {
					searchResult.add(new Pair<String, ArrayList<DataItem>>(app
							.getString(R.string.title_drug_list), src));
				}
				src = labList.fullSearch(searchString);
				if (src != null && src.size() != 0) {
					searchResult.add(new Pair<String, ArrayList<DataItem>>(app
							.getString(R.string.title_lab_list), src));
				}
				src = cardioList.fullSearch(searchString);
				if (src != null && src.size() != 0) {
					searchResult.add(new Pair<String, ArrayList<DataItem>>(app
							.getString(R.string.title_cardio_list), src));
				}
				// The PICU section is searched only when the "PICU" preference is true.
				SharedPreferences pref = app.getSharedPreferences((String) null,
						Context.MODE_PRIVATE);
				if (pref.getBoolean("PICU", false)) {
					src = picuList.fullSearch(searchString);
					if (src != null && src.size() != 0) {
						searchResult
								.add(new Pair<String, ArrayList<DataItem>>(app
										.getString(R.string.title_picu_list),
										src));
					}
				}
				src = pedList.fullSearch(searchString);
				if (src != null && src.size() != 0) {
					searchResult
							.add(new Pair<String, ArrayList<DataItem>>(app
									.getString(R.string.title_pedcalc_list),
									src));
				}
				// Built once and kept for the object's lifetime. Each section title maps to a base
				// id: the header uses the base, and an item uses base + 1 + item id. Example: drug
				// id 42 gives 1000043.
				if (searchListId == null) {
					searchListId = new HashMap<String, Long>();
					searchListId.put(
							app.getString(R.string.title_drug_list),
							1000000L);
					searchListId
							.put(app.getString(R.string.title_lab_list),
									2000000L);
					searchListId.put(
							app.getString(R.string.title_cardio_list),
							3000000L);
					searchListId
							.put(app.getString(R.string.title_picu_list),
									4000000L);
					searchListId
							.put(app.getString(R.string.title_pedcalc_list),
									5000000L);
				}
			}

			// Listeners also fire when the search is cleared, and they then receive null.
			if (searchListeners != null && searchListeners.size() != 0) {
				for (SearchListener item : searchListeners) {
					item.resetSearch(searchString);
				}
			}
		}
	}

	/**
	 * Each non-empty section counts one header row plus its items. Example: 3 drugs and 2 labs
	 * give 7.
	 */
	public int getSearchCount() {
		int result = 0;
		if (searchResult != null && searchResult.size() != 0) {
			for (Pair<String, ArrayList<DataItem>> item : searchResult) {
				int count = item.second.size();
				if (count != 0) {
					result += count + 1;
				}
			}
		}
		return result;
	}

	/**
	 * Walks the sections, taking one position for each header and then one per item. Example with
	 * 3 drugs and 2 labs: 0 is Pair(drug title, 3), 1 to 3 are drugs, 4 is the lab header and 5 to
	 * 6 are labs. Negative or past-the-end positions return null.
	 */
	public Object getSearchValue(int position) {
		if (position >= 0 && searchResult != null && searchResult.size() != 0) {
			for (Pair<String, ArrayList<DataItem>> item : searchResult) {
				int count = item.second.size();
				if (count != 0) {
					if (position == 0) {
						return new Pair<String, Integer>(item.first,
								Integer.valueOf(count));
					}
					--position;
					if (position < count) {
						return item.second.get(position);
					}
					position -= count;
				}
			}
		}
		return null;
	}

	/**
	 * Uses the same position walk as getSearchValue but returns the ids described at searchListId.
	 * Out-of-range positions return 0.
	 */
	public long getSearchItemId(int position) {
		if (position >= 0 && searchResult != null && searchResult.size() != 0) {
			for (Pair<String, ArrayList<DataItem>> item : searchResult) {
				int count = item.second.size();
				if (count != 0) {
					if (position == 0) {
						return searchListId.get(item.first);
					}
					--position;
					if (position < count) {
						long result = searchListId.get(item.first)
								.longValue();
						return result + 1 + item.second.get(position).getId();
					}
					position -= count;
				}
			}
		}
		return 0;
	}

	public void addSearchListener(SearchListener value) {
		if (searchListeners == null) {
			searchListeners = new ArrayList<SearchListener>();
		}
		// Adding the same listener twice leaves a single entry.
		if (!searchListeners.contains(value)) {
			searchListeners.add(value);
		}
	}

	public void removeSearchListener(SearchListener value) {
		if (searchListeners != null) {
			// Removing the last listener clears the search, so the next non-empty setSearchString
			// searches again even if the text is unchanged.
			if (searchListeners.remove(value) && searchListeners.size() == 0) {
				searchString = null;
				searchResult = null;
			}
		}
	}

	public int getAdjustSize() {
		return adjustSize;
	}

	public void setAdjustSize(int value) {
		adjustSize = value;
	}
}
