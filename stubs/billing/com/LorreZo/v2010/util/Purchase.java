/* Stand-in for a Google Play in-app purchase (see IabHelper). */
package com.LorreZo.v2010.util;

public class Purchase {
	private final String sku;

	Purchase(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}

	@Override
	public String toString() {
		return "Purchase: " + sku;
	}
}
