package com.LorreZo.v2010.data;

/**
 * Told by DataList to rebuild its view or refresh one item.
 */
public interface DataListener<T extends DataItem> {
  void resetDisplay();
  void resetItem(T item, boolean favorite);
  void resetItem(T item, String note);
}
