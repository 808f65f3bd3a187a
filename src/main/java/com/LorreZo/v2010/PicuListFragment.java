package com.LorreZo.v2010;

import android.app.Activity;
import android.app.ListFragment;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.LorreZo.v2010.data.DataDisplay;
import com.LorreZo.v2010.data.DataList;
import com.LorreZo.v2010.data.DataListener;
import com.LorreZo.v2010.data.Picu;

/**
 * A list fragment representing a list of Picus. This fragment
 * also supports tablet devices by allowing list items to be given an
 * 'activated' state upon selection. This helps indicate which item is
 * currently being viewed in a {@link PicuDetailFragment}.
 * <p>
 * Activities containing this fragment MUST implement the {@link Callbacks}
 * interface.
 */
public class PicuListFragment extends ListFragment implements DataListener <Picu> {

	/**
	 * The serialization (saved instance state) Bundle key representing the
	 * activated item position. Only used on tablets.
	 */
	private static final String STATE_ACTIVATED_POSITION = "activated_position";

	/**
	 * The fragment's current callback object, which is notified of list item
	 * clicks.
	 */
	private Callbacks mCallbacks = sDummyCallbacks;
	private DataList <Picu> picuCenter;

	/**
	 * The current activated item position. Only used on tablets.
	 */
	private int mActivatedPosition = ListView.INVALID_POSITION;

	/**
	 * A callback interface that all activities containing this fragment must
	 * implement. This mechanism allows activities to be notified of item
	 * selections.
	 */
	public interface Callbacks {
		/**
		 * Callback for when an item has been selected.
		 */
		public void onItemSelected(Picu item);
		
		public void onDisplayReset();
	}

	/**
	 * A dummy implementation of the {@link Callbacks} interface that does
	 * nothing. Used only when this fragment is not attached to an activity.
	 */
	private static Callbacks sDummyCallbacks = new Callbacks() {
		// Holding this no-op object instead of null lets click and reset callbacks run without
		// null checks after detach.
		@Override
		public void onItemSelected(Picu item) {
		}

		@Override
		public void onDisplayReset() {
			
		}
	};

	/**
	 * Mandatory empty constructor for the fragment manager to instantiate the
	 * fragment (e.g. upon screen orientation changes).
	 */
	public PicuListFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		picuCenter = ((LorreZoApp)getActivity().getApplication()).getDataCenter().picu();
		// Registered here and removed in onDetach, so the list follows data changes while the
		// fragment is attached.
		picuCenter.addListener(this);
		setListAdapter(new PicuAdapter());
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Restore the previously serialized activated item position.
		if (savedInstanceState != null
				&& savedInstanceState.containsKey(STATE_ACTIVATED_POSITION)) {
			setActivatedPosition(savedInstanceState
					.getInt(STATE_ACTIVATED_POSITION));
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Activities containing this fragment must implement its callbacks.
		if (!(activity instanceof Callbacks)) {
			throw new IllegalStateException(
					"Activity must implement fragment's callbacks.");
		}

		// The type is checked above, so a host without Callbacks fails at attach time rather than
		// on the first click.
		mCallbacks = (Callbacks) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();

		// Reset the active callbacks interface to the dummy implementation.
		mCallbacks = sDummyCallbacks;
		picuCenter.removeListener(this);
	}
	


	@Override
	public void resetDisplay() {
		// The activity is told first so it can sync its tabs and search field, then the rows are
		// redrawn from the data list.
		mCallbacks.onDisplayReset();
		((BaseAdapter)getListAdapter()).notifyDataSetChanged();
	}
	
	@Override
	public void resetItem(Picu item, boolean favorite) {
		// Only the favorites view changes membership when a favorite flag flips; other displays
		// need no redraw.
		if (picuCenter.getDisplay() == DataDisplay.Favorite) {
			((BaseAdapter)getListAdapter()).notifyDataSetChanged();
		}
	}

	@Override
	public void resetItem(Picu item, String note) {
		
	}

	@Override
	public void onListItemClick(ListView listView, View view, int position,
			long id) {
		// The clicked position is resolved through the data list with the same index the adapter
		// used to draw that row.
		super.onListItemClick(listView, view, position, id);
		// Notify the active callbacks interface (the activity, if the
		// fragment is attached to one) that an item has been selected.
		mCallbacks.onItemSelected(picuCenter.getValue(position));
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mActivatedPosition != ListView.INVALID_POSITION) {
			// Serialize and persist the activated item position.
			outState.putInt(STATE_ACTIVATED_POSITION, mActivatedPosition);
		}
	}

	/**
	 * Turns on activate-on-click mode. When this mode is on, list items will be
	 * given the 'activated' state when touched.
	 */
	public void setActivateOnItemClick(boolean activateOnItemClick) {
		// When setting CHOICE_MODE_SINGLE, ListView automatically
		// gives items the 'activated' state when touched.
		getListView().setChoiceMode(
				activateOnItemClick ? ListView.CHOICE_MODE_SINGLE
						: ListView.CHOICE_MODE_NONE);
	}

	public void setActivatedPosition(int position) {
		if (position == ListView.INVALID_POSITION) {
			// Clearing unchecks the previously stored position, since INVALID_POSITION names no
			// row itself.
			getListView().setItemChecked(mActivatedPosition, false);
		} else {
			getListView().setItemChecked(position, true);
		}

		mActivatedPosition = position;
	}
	
	private class PicuAdapter extends BaseAdapter  {

		@Override
		public int getCount() {
			return picuCenter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return picuCenter.getValue(position);
		}

		@Override
		public long getItemId(int position) {
			Picu item = picuCenter.getValue(position);
			// A position with no item maps to id 0, the same value the detail screen treats as no
			// item.
			return item != null ? item.getId() : 0;
		}
		
		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A row is inflated only when none is offered for reuse.
				convertView = getActivity().getLayoutInflater().inflate(R.layout.fragment_picu_list, parent, false);
			}
			Picu item = picuCenter.getValue(position);
			TextView text = (TextView)convertView.findViewById(R.id.picu_name);
			text.setText(item != null ? item.getName() : null);
			// The tag stays with the TextView when rows are recycled, so a reused row adds the
			// adjustment to its cached base in sp, not to an already enlarged size; e.g. 48px at
			// scaledDensity 3.0 caches 16sp, and with adjustment 2 every rebind sets 18sp.
			Object objectTextSize = text.getTag();
			int sizeAdjust = picuCenter.getAdjustSize();
			if (sizeAdjust != 0 || objectTextSize != null) {
				float textSize = 0.0f;
				if (objectTextSize != null && objectTextSize instanceof Float) {
					textSize = (float)objectTextSize;
				} else {
					textSize = text.getTextSize() / getResources().getDisplayMetrics().scaledDensity;
					text.setTag(new Float(textSize));
				}
				text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize + sizeAdjust);
			}

			return convertView;
		}


		
	}
}
