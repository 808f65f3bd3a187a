package com.LorreZo.v2010.data;

/**
 * A list entry that also carries a type string.
 */
public class Lab extends DataItem {
  private String type;

  public Lab(int fpos, int fid) { super(fpos, fid); }

  public String getType() { return type; }
  public void setType(String value) { type = value; }
}
