/*
 * Keeps one table's entries in load order with lookup by id, a position-sorted favorites list, a
 * recent-history list and name-search hits, and exposes one of these views through getCount and
 * getValue. loadItem must run for an entry before loadData attaches its saved favorite, note and
 * history. setFavorite, setNote and addHistory change the item and write the same change to the
 * table called name through execSql; the first two also notify every listener. A row stays only
 * while the item is a favorite, has a note or has a history rank, so each write checks the other
 * two to choose UPDATE or INSERT/DELETE.
 */
package com.LorreZo.v2010.data;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

public class DataList<T extends DataItem> {
  private String name;
  private DataCenter data;
  private SparseArray<T> items;
  /**
   * Drugs waiting for the entry their see id points to, keyed by that id; loadItem drains a bucket
   * when that entry arrives.
   */
  private SparseArray<ArrayList<Drug>> pendingSee;
  private ArrayList<T> list;
  private ArrayList<T> favorites;
  private ArrayList<T> history;
  private ArrayList<T> searchArray;
  private int count;
  private DataDisplay display;
  private String searchString;
  private ArrayList<DataListener<T>> listeners;

  public DataList(DataCenter fdata, String fname) {
    data = fdata;
    name = fname;
    items = new SparseArray<T>();
    pendingSee = new SparseArray<ArrayList<Drug>>();
    list = new ArrayList<T>();
    favorites = new ArrayList<T>();
    history = new ArrayList<T>();
    searchArray = new ArrayList<T>();
    display = DataDisplay.All;
    listeners = new ArrayList<DataListener<T>>();
  }

  public String getName() { return name; }

  public void loadItem(T item) {
    list.add(item);
    count = list.size();

    int id = item.getId();
    items.append(id, item);

    // Links see references whatever the load order: earlier drugs waiting on this id get it now,
    // and if this drug's target is not loaded yet it waits in pendingSee; a seeId of 0 means no
    // target.
    if (item instanceof Drug) {
      Drug drug = (Drug)item;
      ArrayList<Drug> array = pendingSee.get(id);
      if (array != null) {
        for (Drug see : array) {
          see.setSee(drug);
        }
        pendingSee.remove(id);
      }
      id = drug.getSeeId();
      if (id != 0) {
        Drug see = (Drug)items.get(id);
        if (see != null) drug.setSee(see);
        else {
          array = pendingSee.get(id);
          if (array == null) {
            array = new ArrayList<Drug>();
            pendingSee.put(id, array);
          }
          array.add(drug);
        }
      }
    }
  }

  public void loadData(int id, boolean isFavorite, String note, int history) {
    T item = items.get(id);

    if (isFavorite) {
      item.setFavorite(true);
      Comparator<T> c = new Comparator<T>() {
        @Override
        public int compare(T o1, T o2) {
          return o1.getPos() - o2.getPos();
        }
      };
      // binarySearch on pos returns -(insertion point)-1 for an absent item; e.g. favorites at pos
      // 2, 5, 9 and a new pos 7 give -3, so it is inserted at index 2.
      int index = Collections.binarySearch(favorites, item, c);
      favorites.add(-index - 1, item);
    }

    if (note != null && note.length() != 0) {
      item.setNote(note);
    }

    if (history != 0) {
      item.setHistory(history);
      // Orders history by rank, so rank 1 comes first, with pos breaking ties.
      Comparator<T> c = new Comparator<T>() {
        @Override
        public int compare(T o1, T o2) {
          int res = o1.getHistory() - o2.getHistory();
          if (res == 0) res = o1.getPos() - o2.getPos();
          return res;
        }
      };
      int index = Collections.binarySearch(this.history, item, c);
      this.history.add(-index - 1, item);
    }
  }

  public void addListener(DataListener<T> listener) {
    if (!listeners.contains(listener)) {
      listeners.add(listener);
    }
  }

  public void removeListener(DataListener<T> listener) {
    if (listeners.remove(listener)) {
      // When the last listener leaves, the view falls back to All and the search is dropped, with
      // no one left to notify.
      if (listeners.size() == 0) {
        display = DataDisplay.All;
        searchString = null;
        searchArray.clear();
      }
    }
  }

  public DataDisplay getDisplay() { return display; }

  public void setDisplay(DataDisplay value) {
    if (display == value) return;
    display = value;
    // Switching view discards any search, so the Search view starts empty until setSearchString is
    // called.
    searchString = null;
    searchArray.clear();
    for (DataListener<T> listener : listeners) {
      listener.resetDisplay();
    }
  }

  public String getSearchString() { return searchString; }

  public void setSearchString(String value) {
    // Null-safe equality: an unchanged query, including null to null, does nothing.
    if (searchString != null ? searchString.equals(value) : value == null) return;
    searchString = value;
    searchArray.clear();
    if (searchString != null && searchString.length() != 0 && count != 0) {
      // Only the cached upper-case name is matched here; fullSearch also looks at text and note.
      CharSequence text = searchString.toUpperCase(Locale.US);
      for (T item : list) {
        String t = item.getNameUpperCase();
        if (t != null && t.contains(text)) {
          searchArray.add(item);
        }
      }
    }
    if (display == DataDisplay.Search) {
      for (DataListener<T> listener : listeners) {
        listener.resetDisplay();
      }
    }
  }

  public int getCount() {
    switch (display) {
      case All: return count;
      case Favorite: return favorites.size();
      case History: return history.size();
      case Search: return searchArray.size();
      default: return 0;
    }
  }

  public T getValue(int index) {
    if (index < 0) return null;
    switch (display) {
      case All: return index < count ? list.get(index) : null;
      case Favorite: return index < favorites.size() ? favorites.get(index) : null;
      case History: return index < history.size() ? history.get(index) : null;
      case Search: return index < searchArray.size() ? searchArray.get(index) : null;
      default: return null;
    }
  }

  public T getRecent() {
    if (history.isEmpty()) return list.get(0);
    return history.get(0);
  }

  public T getIndex(int id) { return id <= 0 ? null : items.get(id); }

  public void setFavorite(T item, boolean value) {
    if (item.isFavorite() == value) return;


    if (value) { // добавляем в Фавориты

      item.setFavorite(true);

      Comparator<T> c = new Comparator<T>() {
        @Override
        public int compare(T o1, T o2) {
          return o1.getPos() - o2.getPos();
        }
      };
      int index = Collections.binarySearch(favorites, item, c);
      favorites.add(-index - 1, item);

      // A note or history rank means the row already exists, so it is updated; otherwise favorite
      // is the first reason for a row.
      if (item.hasNote() || item.getHistory() != 0) {
        data.execSql("UPDATE " + name + " SET favorite=1 WHERE id=" + item.getId());
      } else {
        data.execSql("INSERT INTO " + name + " (id, favorite) VALUES (" + item.getId() + ", 1)");
      }


    } else { // удаяем Из Фаворитов

      item.setFavorite(false);

      Comparator<T> c = new Comparator<T>() {
        @Override
        public int compare(T o1, T o2) {
          return o1.getPos() - o2.getPos();
        }
      };
      int index = Collections.binarySearch(favorites, item, c);
      favorites.remove(index);

      if (item.hasNote() || item.getHistory() != 0) {
        data.execSql("UPDATE " + name + " SET favorite=NULL WHERE id=" + item.getId());
      } else {
        data.execSql("DELETE FROM " + name + " WHERE id=" + item.getId());
      }
    }

    for (DataListener<T> listener : listeners) {
      listener.resetItem(item, value);
    }
  }

  public void setNote(T item, String value) {
    // Returns early when nothing changes: with an existing note, when the value equals it; without
    // one, when the value is null or empty.
    if (item.hasNote() ? item.getNote().equals(value) : value == null || value.length() == 0) return;

    item.setNote(value);

    if (value == null || value.length() == 0) {
      if (item.isFavorite() || item.getHistory() != 0) {
        data.execSql("UPDATE " + name + " SET note=NULL WHERE id=" + item.getId());
      } else {
        data.execSql("DELETE FROM " + name + " WHERE id=" + item.getId());
      }
    } else {
      if (item.isFavorite() || item.getHistory() != 0) {
        data.execSql("UPDATE " + name + " SET note=? WHERE id=" + item.getId(), value);
      } else {
        // The row is there already when only an earlier note kept it.
        data.execSql("INSERT OR REPLACE INTO " + name + " (id, note) VALUES (" + item.getId() + ", ?)", value);
      }
    }

    for (DataListener<T> listener : listeners) {
      listener.resetItem(item, value);
    }
  }

  public void addHistory(T item) {
    // Moves item to rank 1 and shifts the ones before it down a place; an item already at index 0
    // needs nothing.
    int index = history.indexOf(item);
    if (index > 0) {
      history.remove(index);
      // E.g. item at index 3 (rank 4): after removal, indexes 0..2 become ranks 2, 3, 4, and the
      // SQL raises ranks 1..3 to 2..4 before the item gets 1.
      int s = index;
      while (--s >= 0) {
        history.get(s).setHistory(s + 2);
      }
      data.execSql("UPDATE " + name + " SET history=history+1 WHERE history>0 AND history<=" + index);

      item.setHistory(1);
      history.add(0, item);

      data.execSql("UPDATE " + name + " SET history=1 WHERE id=" + item.getId());

    } else if (index < 0) {
      // A new item: the list is cut to 30 entries first, and each dropped entry loses its rank and
      // its row unless favorite or note keeps it.
      index = history.size();
      while (index > 30) {
        T rem = history.remove(--index);
        rem.setHistory(0);
        if (rem.isFavorite() || rem.hasNote()) {
          data.execSql("UPDATE " + name + " SET history=NULL WHERE id=" + rem.getId());
        } else {
          data.execSql("DELETE FROM " + name + " WHERE id=" + rem.getId());
        }
      }
      int s = index;
      while (--s >= 0) {
        history.get(s).setHistory(s + 2);
      }
      if (index > 0) data.execSql("UPDATE " + name + " SET history=history+1 WHERE history>0 AND history<=" + index);

      item.setHistory(1);
      history.add(0, item);

      if (item.isFavorite() || item.hasNote()) {
        data.execSql("UPDATE " + name + " SET history=1 WHERE id=" + item.getId());
      } else {
        data.execSql("INSERT INTO " + name + " (id, history) VALUES (" + item.getId() + ", 1)");
      }
    }
  }

  /**
   * Scans entries in load order with containsText, so name, text and note all count; a null or
   * empty text gives an empty list.
   */
  public ArrayList<DataItem> fullSearch(String text) {
    ArrayList<DataItem> res = new ArrayList<DataItem>();
    for (int s = 0; s < count; s++) {
      T item = list.get(s);
      if (item.containsText(text)) {
        res.add(item);
      }
    }
    return res;
  }

  /**
   * Maps each favorite's id to true; poolNotes does the same for notes, mapping id to note text.
   */
  public HashMap<Integer, Boolean> poolFavorites() {
    HashMap<Integer, Boolean> res = new HashMap<Integer, Boolean>();
    for (T item : favorites) {
      res.put(item.getId(), true);
    }
    return res;
  }

  public HashMap<Integer, String> poolNotes() {
    HashMap<Integer, String> res = new HashMap<Integer, String>();
    for (T item : list) {
      if (item.hasNote()) {
        res.put(item.getId(), item.getNote());
      }
    }
    return res;
  }

  /**
   * Applies a favorite value for an id through setFavorite, so the table and listeners are
   * updated; ids not loaded are ignored.
   */
  public void syncKey(int key, boolean value) {
    T item = items.get(key);
    if (item != null) setFavorite(item, value);
  }

  public void syncKey(int key, String value) {
    T item = items.get(key);
    if (item != null) setNote(item, value);
  }

  public boolean containsKey(int key) { return items.get(key) != null; }

  public T itemWithName(String name) {
    if (name == null || name.length() == 0) return null;
    for (T item : list) {
      if (name.equals(item.getName())) return item;
    }
    return null;
  }

  public int getAdjustSize() { return data.getAdjustSize(); }
}
