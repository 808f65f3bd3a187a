/* Stand-in for the Google Play in-app billing inventory (see IabHelper). */
package com.LorreZo.v2010.util;

import java.util.Set;

public class Inventory {
	private final Set<String> owned;

	Inventory(Set<String> owned) {
		this.owned = owned;
	}

	public Purchase getPurchase(String sku) {
		return owned.contains(sku) ? new Purchase(sku) : null;
	}
}
