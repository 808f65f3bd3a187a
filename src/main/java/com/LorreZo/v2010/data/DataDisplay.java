/*
 * Lists the four display modes: All, Favorite, History and Search.
 */
package com.LorreZo.v2010.data;

public enum DataDisplay {
	All, Favorite, History, Search
}
