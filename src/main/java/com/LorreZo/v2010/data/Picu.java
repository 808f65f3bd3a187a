package com.LorreZo.v2010.data;

/**
 * A list entry with nothing beyond what DataItem holds.
 */
public class Picu extends DataItem {
  public Picu(int fpos, int fid) { super(fpos, fid); }
}
