package com.LorreZo.v2010;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.LorreZo.v2010.util.IabHelper;
import com.LorreZo.v2010.util.IabResult;
import com.LorreZo.v2010.util.Inventory;
import com.LorreZo.v2010.util.Purchase;

/**
 * An activity offering the in-app purchase of the PICU drips. It closes itself
 * as soon as the purchase is recorded in the shared preferences.
 */
public class PicuStoreActivity extends Activity implements SharedPreferences.OnSharedPreferenceChangeListener {
	private final static String TAG = "LorreZo";
	private final static String SKU = "net.lorrezo.lorrezo.picu";
	// (arbitrary) request code for the purchase flow
	static final int REQ = 10001;
	private Button buttonPurchase;
	private TextView textMessage;
	private IabHelper iabHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picu_store);

		// Show the Up button in the action bar.
		getActionBar().setDisplayHomeAsUpEnabled(true);

		buttonPurchase = (Button) findViewById(R.id.picu_purchase);
		textMessage = (TextView) findViewById(R.id.picu_message);
	}

	@Override
	public void onStart() {
		super.onStart();
		SharedPreferences prefs = getSharedPreferences((String) null, MODE_PRIVATE);
		prefs.registerOnSharedPreferenceChangeListener(this);
		// Pretend that the current value of whatever we care about changed so we can recheck in one
		// place
		onSharedPreferenceChanged(prefs, "PICU");
	}

	@Override
	public void onStop() {
		super.onStop();
		SharedPreferences prefs = getSharedPreferences((String) null, MODE_PRIVATE);
		prefs.unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onDestroy() {
		if (iabHelper != null) {
			iabHelper.dispose();
			iabHelper = null;
		}
		super.onDestroy();
	}

	/**
	 * Handles button clicks in the layout.
	 * 
	 * @param view
	 *            The view that was clicked.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.picu_purchase:
			buttonPurchase.setEnabled(false);
			textMessage.setText(R.string.store_wait);
			if (iabHelper == null) {
				createIabHelper();
			} else {
				queryInventory();
			}
			break;
		}
	}

	private void createIabHelper() {
		// Run-length encoded public licence key: positive bytes (and negative ones + 255)
		// advance the position of the current letter, -128 skips 254 positions,
		// 0 moves on to the next letter of the base64 alphabet.
		byte[] compactKey = { /* encoded Google Play licence key */ };
		char[] licenseKey = new char[392];
		char letter = 'A';
		int offset = 0;
		for (byte item : compactKey) {
			if (item < 0) {
				if (item > -128) {
					offset += item + 255;
					licenseKey[offset - 1] = letter;
				} else {
					offset += 254;
				}
			} else if (item > 0) {
				offset += item;
				licenseKey[offset - 1] = letter;
			} else {
				if (letter == 'Z') {
					letter = '/';
				} else if (letter == '/') {
					letter = 'a';
				} else if (letter == 'z') {
					letter = '+';
				} else if (letter == '+') {
					letter = '0';
				} else {
					letter++;
				}
				offset = 0;
			}
		}
		String base64EncodedPublicKey = String.valueOf(licenseKey);
		iabHelper = new IabHelper(this, base64EncodedPublicKey);
		iabHelper.enableDebugLogging(false);
		Log.d(TAG, "Starting setup.");
		iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				Log.d(TAG, "Setup finished.");
				if (!result.isSuccess()) {
					textMessage.setText(R.string.store_missing);
					return;
				}
				Log.d(TAG, "Setup successful. Querying inventory.");
				queryInventory();
			}
		});
	}

	private void queryInventory() {
		iabHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
			@Override
			public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
				Log.d(TAG, "Query inventory finished.");
				if (result.isFailure()) {
					textMessage.setText(getResources().getString(R.string.store_fail,
							result.getMessage()));
					buttonPurchase.setEnabled(true);
				} else {
					Log.d(TAG, "Query inventory was successful.");
					/*
					 * Check for items we own.
					 */
					Purchase picuPurchase = inventory.getPurchase(SKU);
					if (picuPurchase != null) {
						textMessage.setText(R.string.store_success);
						storePurchase();
					} else {
						Log.d(TAG, "Initial inventory query finished; starting purchase.");
						startPurchase();
					}
				}
			}
		});
	}

	private void startPurchase() {
		iabHelper.launchPurchaseFlow(this, SKU, REQ,
				new IabHelper.OnIabPurchaseFinishedListener() {
					@Override
					public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
						Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
						if (result.isFailure()) {
							textMessage.setText(getResources().getString(R.string.store_fail,
									result.getMessage()));
							buttonPurchase.setEnabled(true);
						} else if (!verifyDeveloperPayload(purchase)) {
							textMessage.setText(getResources().getString(
									R.string.store_fail,
									getResources().getString(R.string.store_payload)));
							buttonPurchase.setEnabled(true);
						} else {
							Log.d(TAG, "Purchase successful.");
							if (SKU.equals(purchase.getSku())) {
								Log.d(TAG, "Purchase is premium upgrade. Congratulating user.");
								textMessage.setText(R.string.store_success);
								storePurchase();
							}
						}
					}
				}, "");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
		if (iabHelper == null || !iabHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled, so handle it ourselves (here's where you'd
			// perform any handling of activity results not related to in-app
			// billing...
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			Log.d(TAG, "onActivityResult handled by IABUtil.");
		}
	}

	/**
	 * Verifies the developer payload of a purchase.
	 */
	private boolean verifyDeveloperPayload(Purchase p) {
		// TODO: verify developer payload OF PURCHASE IN YOUR APPLICATION
		return true;
	}

	private void storePurchase() {
		getSharedPreferences((String) null, MODE_PRIVATE).edit().putBoolean("PICU", true).apply();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		if ("PICU".equals(key) && prefs.getBoolean("PICU", false)) {
			finish();
		}
	}
}
