package com.LorreZo.v2010.data;

/**
 * An entry that may point to another Drug by seeId; DataList.loadItem resolves that id into see.
 */
public class Drug extends DataItem {
  private int seeId;
  private Drug see;

  public Drug(int fpos, int fid) {
    super(fpos, fid);
  }

  public int getSeeId() { return seeId; }
  public void setSeeId(int value) { seeId = value; }

  public Drug getSee() { return see; }

  public void setSee(Drug value) { see = value; }
}
