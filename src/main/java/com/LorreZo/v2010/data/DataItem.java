/*
 * Holds one entry of a list: a fixed position and id, a name with a cached upper-case copy, free
 * text, a user note, a favorite flag and a history rank. Name searches use the cached copy, while
 * containsText matches case-insensitively across name, text and note.
 */
package com.LorreZo.v2010.data;

import java.util.Locale;

public class DataItem {
  private int pos;
  private int id;
  private String name;
  private String nameUpperCase;
  private String text;
  private String note;
  private boolean favorite;
  /**
   * Rank in the recently used list, 1 being the newest; 0 means the entry is not in history.
   */
  private int history;

  public DataItem(int fpos, int fid) {
    pos = fpos;
    id = fid;
  }

  public int getPos() { return pos; }

  public int getId() { return id; }

  public String getName() { return name; }

  public void setName(String value) {
    name = value;
    nameUpperCase = name != null ? name.toUpperCase(Locale.US) : null;
  }

  public String getNameUpperCase() { return nameUpperCase; }

  public String getText() { return text; }

  public void setText(String value) {
    text = value;
  }

  public String getNote() { return note; }

  public void setNote(String value) { note = value; }

  public boolean hasNote() { return note != null && note.length() != 0; }

  public boolean isFavorite() { return favorite; }

  public void setFavorite(boolean value) { favorite = value; }

  public int getHistory() { return history; }

  public void setHistory(int value) { history = value; }

  public boolean containsText(CharSequence text) {
    // A null or empty query matches nothing rather than everything.
    if (text == null || text.length() == 0) return false;
    String t = text.toString().toUpperCase(Locale.US);
    return (nameUpperCase != null && nameUpperCase.contains(t))
        || (this.text != null && this.text.toUpperCase(Locale.US).contains(t))
        || (note != null && note.toUpperCase(Locale.US).contains(t));
  }
}
