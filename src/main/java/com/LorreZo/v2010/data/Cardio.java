/*
 * Cardio list entry that passes its position and id straight to DataItem.
 */
package com.LorreZo.v2010.data;

public class Cardio extends DataItem {
	public Cardio(int pos, int id) {
		super(pos, id);
	}
}
