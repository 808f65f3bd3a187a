package com.LorreZo.v2010;

import android.app.Activity;
import android.app.ListFragment;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.LorreZo.v2010.data.DataDisplay;
import com.LorreZo.v2010.data.DataList;
import com.LorreZo.v2010.data.DataListener;
import com.LorreZo.v2010.data.PedCalc;

/**
 * A list fragment of the calculators of the current display. In two-pane
 * layouts the touched row keeps the 'activated' state. Activities containing
 * this fragment MUST implement the {@link Callbacks} interface.
 */
public class PedCalcListFragment extends ListFragment implements DataListener<PedCalc> {

	private static final String STATE_ACTIVATED_POSITION = "activated_position";

	private Callbacks mCallbacks = sDummyCallbacks;
	private DataList<PedCalc> pedCenter;

	private int mActivatedPosition = ListView.INVALID_POSITION;

	public interface Callbacks {
		public void onItemSelected(PedCalc item);

		public void onDisplayReset();
	}

	/**
	 * No-op callbacks stand in while the fragment is detached.
	 */
	private static Callbacks sDummyCallbacks = new Callbacks() {
		@Override
		public void onItemSelected(PedCalc item) {
		}

		@Override
		public void onDisplayReset() {
		}
	};

	public PedCalcListFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		pedCenter = ((LorreZoApp)getActivity().getApplication()).getDataCenter().pedCalc();
		// Added here and removed in onDetach.
		pedCenter.addListener(this);
		setListAdapter(new PedCalcAdapter());
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Restore the previously serialized activated item position.
		if (savedInstanceState != null
				&& savedInstanceState.containsKey(STATE_ACTIVATED_POSITION)) {
			setActivatedPosition(savedInstanceState.getInt(STATE_ACTIVATED_POSITION));
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Activities containing this fragment must implement its callbacks.
		if (!(activity instanceof Callbacks)) {
			throw new IllegalStateException("Activity must implement fragment's callbacks.");
		}

		mCallbacks = (Callbacks) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();

		mCallbacks = sDummyCallbacks;
		pedCenter.removeListener(this);
	}

	@Override
	public void resetDisplay() {
		// The activity syncs its tabs and search field before the rows are redrawn.
		mCallbacks.onDisplayReset();
		((BaseAdapter)getListAdapter()).notifyDataSetChanged();
	}

	@Override
	public void resetItem(PedCalc item, boolean favorite) {
		// A favorite change alters membership only in the Favorite display.
		if (pedCenter.getDisplay() == DataDisplay.Favorite) {
			((BaseAdapter)getListAdapter()).notifyDataSetChanged();
		}
	}

	@Override
	public void resetItem(PedCalc item, String note) {
	}

	@Override
	public void onListItemClick(ListView listView, View view, int position, long id) {
		super.onListItemClick(listView, view, position, id);
		mCallbacks.onItemSelected(pedCenter.getValue(position));
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mActivatedPosition != ListView.INVALID_POSITION) {
			outState.putInt(STATE_ACTIVATED_POSITION, mActivatedPosition);
		}
	}

	/**
	 * Turns on activate-on-click mode. When this mode is on, list items will be
	 * given the 'activated' state when touched.
	 */
	public void setActivateOnItemClick(boolean activateOnItemClick) {
		getListView().setChoiceMode(
				activateOnItemClick ? ListView.CHOICE_MODE_SINGLE
						: ListView.CHOICE_MODE_NONE);
	}

	public void setActivatedPosition(int position) {
		// INVALID_POSITION unchecks the previously activated row.
		if (position == ListView.INVALID_POSITION) {
			getListView().setItemChecked(mActivatedPosition, false);
		} else {
			getListView().setItemChecked(position, true);
		}

		mActivatedPosition = position;
	}

	private class PedCalcAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return pedCenter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return pedCenter.getValue(position);
		}

		@Override
		public long getItemId(int position) {
			PedCalc item = pedCenter.getValue(position);
			return item != null ? item.getId() : 0;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(R.layout.fragment_pedcalc_list, parent, false);
			}
			PedCalc item = pedCenter.getValue(position);
			TextView text = (TextView)convertView.findViewById(R.id.pedcalc);
			text.setText(item != null ? item.getName() : null);
			// The tag keeps the base size in sp, so a recycled row adds the adjustment only once.
			Object objectTextSize = text.getTag();
			int sizeAdjust = pedCenter.getAdjustSize();
			if (sizeAdjust != 0 || objectTextSize != null) {
				float textSize;
				if (objectTextSize != null && objectTextSize instanceof Float) {
					textSize = (Float)objectTextSize;
				} else {
					textSize = text.getTextSize() / getResources().getDisplayMetrics().scaledDensity;
					text.setTag(textSize);
				}
				text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize + sizeAdjust);
			}

			// The padlock shows on a premium calculator while the "PedCalc" preference is false.
			ImageView padlock = (ImageView)convertView.findViewById(R.id.padlock);
			padlock.setVisibility(item != null && item.isPremium() && !getActivity().getSharedPreferences((String) null, Context.MODE_PRIVATE).getBoolean("PedCalc", false) ? View.VISIBLE : View.GONE);

			return convertView;
		}
	}
}
