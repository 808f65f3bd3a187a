/*
 * Sells the premium calculators as an in-app purchase and, once it is recorded, hands the
 * calculator back to the host. A click disables the button and shows a wait message. The first
 * click creates an IabHelper, passes it to the host, and sets it up; later clicks reuse it. From
 * there the flow runs setup, then an inventory query, then either records a purchase already owned
 * or launches the purchase flow. A success writes the "PedCalc" flag and calls onItemSelected; a
 * failure shows the message and re-enables the button. onDestroy disposes the helper and clears it
 * from the host.
 */
package com.LorreZo.v2010;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.LorreZo.v2010.data.PedCalc;
import com.LorreZo.v2010.util.IabHelper;
import com.LorreZo.v2010.util.IabResult;
import com.LorreZo.v2010.util.Inventory;
import com.LorreZo.v2010.util.Purchase;

/**
 * Offers the in-app purchase of the premium calculators in place of a premium
 * calculator. Once the purchase is recorded in the "PedCalc" preference, the
 * calculator is handed on to the host through {@link Callbacks#onItemSelected}.
 */
public class PedCalcStoreFragment extends Fragment implements View.OnClickListener {
	private static final String TAG = "LorreZo";
	/**
	 * The one product id looked up in the inventory and matched against a finished purchase.
	 */
	private static final String SKU = "net.lorrezo.lorrezo.pedcalc";
	/**
	 * Request code given to the purchase flow; its activity result comes back under this code.
	 */
	static final int REQ = 10001;

	/**
	 * The host's side: it gets the calculator once it is bought, and the
	 * IabHelper to which it forwards its activity results.
	 */
	public interface Callbacks {
		/**
		 * Called only after the "PedCalc" flag is written; the calculator is null when the
		 * fragment got no arguments.
		 */
		void onItemSelected(PedCalc pedCalc);

		/**
		 * Gets the helper when it is created and null when it is disposed.
		 */
		void onSetIabHelper(IabHelper iabHelper);
	}

	private Callbacks callbacks;
	private PedCalc pedCalc;
	private Button buttonPurchase;
	private TextView textMessage;
	private IabHelper iabHelper;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A host that does not implement Callbacks fails here with ClassCastException.
		callbacks = (Callbacks) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		if (arguments != null) {
			// getInt yields 0 when the id key is missing, so id 0 is then looked up.
			pedCalc = ((LorreZoApp) getActivity().getApplication()).getDataCenter().pedCalc()
					.getIndex(arguments.getInt(PedCalcDetailFragment.ARG_PEDCALC_ID));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_pedcalc_store, container, false);
		buttonPurchase = (Button) rootView.findViewById(R.id.pedcalc_purchase);
		buttonPurchase.setOnClickListener(this);
		textMessage = (TextView) rootView.findViewById(R.id.pedcalc_message);
		return rootView;
	}

	@Override
	public void onDestroy() {
		// The helper exists only after a first click; the host is told it is gone so it no longer
		// forwards activity results to a disposed helper.
		if (iabHelper != null) {
			iabHelper.dispose();
			iabHelper = null;
			callbacks.onSetIabHelper(null);
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.pedcalc_purchase) {
			// The button stays disabled until failed() turns it back on or the purchase succeeds.
			buttonPurchase.setEnabled(false);
			textMessage.setText(R.string.store_wait);
			if (iabHelper == null) {
				createIabHelper();
			} else {
				queryInventory();
			}
		}
	}

	private void createIabHelper() {
		iabHelper = new IabHelper(getActivity(), "");
		iabHelper.enableDebugLogging(false);
		// The host gets the helper before setup begins, so a purchase result can reach it.
		callbacks.onSetIabHelper(iabHelper);
		Log.d(TAG, "Starting setup.");
		iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				// A failed setup shows the missing-store message and stops there.
				if (!result.isSuccess()) {
					textMessage.setText(R.string.store_missing);
					return;
				}
				queryInventory();
			}
		});
	}

	private void queryInventory() {
		iabHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
			@Override
			public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
				// An owned product is recorded without a second purchase; only a product not yet
				// owned starts the purchase flow.
				if (result.isFailure()) {
					failed(result.getMessage());
				} else if (inventory.getPurchase(SKU) != null) {
					storePurchase();
				} else {
					startPurchase();
				}
			}
		});
	}

	private void startPurchase() {
		iabHelper.launchPurchaseFlow(getActivity(), SKU, REQ,
				new IabHelper.OnIabPurchaseFinishedListener() {
					@Override
					public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
						Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
						if (result.isFailure()) {
							failed(result.getMessage());
						} else if (SKU.equals(purchase.getSku())) {
							storePurchase();
						}
					}
				}, "");
	}

	private void failed(String message) {
		textMessage.setText(getResources().getString(R.string.store_fail, message));
		buttonPurchase.setEnabled(true);
	}

	private void storePurchase() {
		textMessage.setText(R.string.store_success);
		// apply writes to disk later, but the in-memory value changes at once, so the list's
		// padlock and its "PedCalc" check see it straight away.
		getActivity().getSharedPreferences((String) null, Context.MODE_PRIVATE).edit()
				.putBoolean("PedCalc", true).apply();
		callbacks.onItemSelected(pedCalc);
	}
}
