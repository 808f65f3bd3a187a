/*
 * Sells a single license SKU through in-app billing and closes itself once the license is
 * recorded. A click on the purchase button creates the billing helper, whose asynchronous setup
 * then queries the inventory. An owned SKU is stored at once; otherwise the purchase flow is
 * launched, and its result comes back through onActivityResult to the helper. Storing writes
 * "License" true to the preferences, and the listener registered between onStart and onStop reacts
 * by calling finish().
 */
package com.LorreZo.v2010;

import android.app.Activity;
import android.content.Context;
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

public class MainStoreActivity extends Activity 
	implements SharedPreferences.OnSharedPreferenceChangeListener {
	
	private static final String TAG = "LorreZo";

	/**
	 * Used both to look up an existing purchase in the inventory and to launch the purchase. A
	 * purchase result only counts when its SKU equals this value.
	 */
	private static final String SKU = "net.lorrezo.lorrezo.license";
	/**
	 * Request code given to launchPurchaseFlow. The billing activity's result returns to
	 * onActivityResult with this code, which hands it to the helper.
	 */
	static final int REQ = 10001;
	
	private Button buttonPurchase;
	private TextView textMessage;
	private IabHelper iabHelper;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_store);
		
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		buttonPurchase = (Button) findViewById(R.id.main_purchase);
		textMessage = (TextView) findViewById(R.id.main_message);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		SharedPreferences prefs =
			getSharedPreferences((String) null, Context.MODE_PRIVATE);
		prefs.registerOnSharedPreferenceChangeListener(this);
		// Checking the key directly means a license that is already stored finishes the activity
		// before the purchase button can be used.
		onSharedPreferenceChanged(prefs, "License");
	}
		
	@Override
	public void onStop() {
		super.onStop();

		SharedPreferences prefs =
			getSharedPreferences((String) null, Context.MODE_PRIVATE);
		// Pairs with the registration in onStart, so a preference change only finishes the
		// activity while it is started.
		prefs.unregisterOnSharedPreferenceChangeListener(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cleared after disposal so that onActivityResult's null check skips the helper from then
		// on.
		if (iabHelper != null) {
			iabHelper.dispose();
			iabHelper = null;
		}
	}
	
    public void onClick(View v) {
    	switch(v.getId()) {
    	case R.id.main_purchase:
    		// Kept disabled while a billing request runs. The failure branches of queryInventory
    		// and startPurchase re-enable it.
    		buttonPurchase.setEnabled(false);
    		textMessage.setText(R.string.store_wait);
        	
    		// The first click builds the helper, and its setup callback runs the query. Later
    		// clicks reuse the helper and query directly.
    		if (iabHelper == null) {
    			createIabHelper();
    		} else {
            	queryInventory();
    		}
    		
    		break;
    	}
    }
	
	private void createIabHelper() {
			// placeholder for the packed Base64 license key
			byte[] compactKey = {};
			
			// Each positive value advances the offset and places the current
			// letter there, a zero moves on to the next Base64 character.
			char[] key = new char[392];
			int letter = 65, offset = 0;
			
			for (int n : compactKey) {
				// Negative bytes from -127 to -1 step by n + 255; for example -1 advances 254 and
				// -127 advances 128. -128 advances 254 without placing a letter, so several of
				// them chain a longer gap.
				if (n < 0) {
					if (n > -128) {
						n += 255;
						offset += n;
						key[offset-1] = (char) letter;
					} else 
						offset += 254;
				} else if (n > 0) {
					offset += n;
					key[offset-1] = (char) letter;
				} else {
					// After a zero, letters run A to Z, then '/', a to z, '+', then upward from
					// '0'. The offset restarts at 0 because each letter's positions are counted
					// from the start of the key.
					if (letter == 90) 
						letter = 47;
					else if (letter == 47)
						letter = 97;
					else if (letter == 122)
						letter = 43;
					else if (letter == 43)
						letter = 48;
					else
						letter++;
					offset = 0;
				}
			}
				
		String base64EncodedPublicKey = new String(key);
		
        // Create the helper, passing it our context and the public key to verify signatures with
        iabHelper = new IabHelper(this, base64EncodedPublicKey);
        iabHelper.enableDebugLogging(false);
        
        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        Log.d(TAG, "Starting setup.");
        // Setup runs asynchronously and only reports through this listener. On failure only the
        // message changes.
        iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
           public void onIabSetupFinished(IabResult result) {
              Log.d(TAG, "Setup finished.");

               if (!result.isSuccess()) {
                	textMessage.setText(R.string.store_missing);
                   // Oh noes, there was a problem.
                   return;
               }

               // IAB is fully set up. Now, let's get an inventory of stuff we own.
               Log.d(TAG, "Setup successful. Querying inventory.");
               queryInventory();
           }
        });		
	}
	
	private void queryInventory() {
		iabHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
			public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
				Log.d(TAG, "Query inventory finished.");

                // A failed query shows the billing message inside store_fail and lets the user try
                // again.
                if (result.isFailure()) {
					String msg = 
						getResources().getString(R.string.store_fail,
												result.getMessage());
					textMessage.setText(msg);
					buttonPurchase.setEnabled(true);
                    return;
                }

                Log.d(TAG, "Query inventory was successful.");

                // Do we have the premium upgrade?
                Purchase premiumPurchase = inventory.getPurchase(SKU);
                // The SKU is already owned, so storing it triggers the preference listener and the
                // activity finishes without a new purchase.
                if (premiumPurchase != null) {
					textMessage.setText(R.string.store_success);
                	storePurchase();
                } else {
                	// Start purchase flow.
                    Log.d(TAG, "Initial inventory query finished; starting purchase.");
                	startPurchase();
                }
          }
       });
	}
	
	private void startPurchase() {
		// The last argument is the developer payload, passed as an empty string.
		iabHelper.launchPurchaseFlow(this, SKU, REQ, 
                new IabHelper.OnIabPurchaseFinishedListener() {
			public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
	            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

	            if (result.isFailure()) {
					String msg = 
						getResources().getString(R.string.store_fail,
												result.getMessage());
					textMessage.setText(msg);
					buttonPurchase.setEnabled(true);
	                return;
	            }
	            if (!verifyDeveloperPayload(purchase)) {
	            	String string = 
	            		getResources().getString(R.string.store_payload);
	            	String msg = 
	            		getResources().getString(R.string.store_fail, string);
					textMessage.setText(msg);
					buttonPurchase.setEnabled(true);
	                return;
	            }

	            Log.d(TAG, "Purchase successful.");

	            if (SKU.equals(purchase.getSku())) {
	                // Congratulate user.
	                Log.d(TAG, "Purchase is premium upgrade. Congratulating user.");
					textMessage.setText(R.string.store_success);
                	storePurchase();
	            }	 
			}
		}, "");
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	   Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
	   // Results the helper recognises, such as REQ from launchPurchaseFlow, are consumed when it
	   // returns true. All others, or any result arriving while there is no helper, go to the
	   // superclass.
	   if (iabHelper != null && iabHelper.handleActivityResult(requestCode, resultCode, data)) {
	      Log.d(TAG, "onActivityResult handled by IABUtil.");
	   }
	   else {
	      super.onActivityResult(requestCode, resultCode, data);
	   }
	} 
	
	private boolean verifyDeveloperPayload(Purchase purchase) {
		// This app does not use a developer payload.
		return true;
	}
	
	private void storePurchase() {
		SharedPreferences.Editor pe =
			getSharedPreferences((String) null, Context.MODE_PRIVATE).edit();
		pe.putBoolean("License", true);		
		// apply() updates the in-memory preferences at once, so the registered listener sees
		// "License" true and finishes the activity.
		pe.apply();
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	
        switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		}
        return super.onOptionsItemSelected(item);
    }

    @Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
    	// Other keys, or a false value, leave the activity open.
    	if ("License".equals(key) &&
    		prefs.getBoolean("License", false)) {
    		finish();
    	}
	}
}
