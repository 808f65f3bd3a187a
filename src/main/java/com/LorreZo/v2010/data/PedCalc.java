package com.LorreZo.v2010.data;

/**
 * A list entry that also carries a premium flag and a code string, both set from outside.
 */
public class PedCalc extends DataItem {
  private boolean premium;
  private String code;

  public PedCalc(int fpos, int fid) { super(fpos, fid); }

  public boolean isPremium() { return premium; }
  public void setPremium(boolean value) { premium = value; }

  public String getCode() { return code; }
  public void setCode(String value) { code = value; }
}
