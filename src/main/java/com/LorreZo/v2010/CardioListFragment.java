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

import com.LorreZo.v2010.data.Cardio;
import com.LorreZo.v2010.data.DataDisplay;
import com.LorreZo.v2010.data.DataList;
import com.LorreZo.v2010.data.DataListener;

// list fragment representing a list of cardio entries.
// This fragment also supports an 'activated' item state
// for two-pane layouts

public class CardioListFragment extends ListFragment implements
		DataListener<Cardio>
{
	// const
	
	private static final String STATE_ACTIVATED_POSITION = "activated_position";
	
	// vars
	
	private DataList<Cardio> cardioCenter;
	
	/**
	 * The dummy callbacks let callers use mCallbacks without null checks while the fragment is
	 * detached.
	 */
	private Callbacks mCallbacks = sDummyCallbacks;
	
	private int mActivatedPosition = ListView.INVALID_POSITION;
	
	/**
	 * A callback interface that all activities containing this
	 * fragment must implement. This mechanism allows activities to
	 * be notified of item selections.
	 */
	public interface Callbacks
	{
		/**
		 * Callback for when an item has been selected.
		 */
		public void onItemSelected(Cardio item);
		
		/* Callback for when the display source has changed. */
		
		public void onDisplayReset();
	}

	/**
	 * A dummy implementation of the {@link Callbacks}
	 * interface that does nothing. Used only when this fragment is
	 * not attached to an activity.
	 */
	private static Callbacks sDummyCallbacks = new Callbacks()
	{
		public void onItemSelected(Cardio item) {}

		@Override
		public void onDisplayReset() {}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		cardioCenter = ((LorreZoApp)getActivity().getApplication()).
								getDataCenter().cardio();
		// The listener is registered in onCreate and removed in onDetach, so the list refreshes
		// whenever the data list changes while the fragment is attached.
		cardioCenter.addListener(this);
		
		// a minimal BaseAdapter reads items straight from the data list
		
		setListAdapter(new CardioAdapter());
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		// restore the previously serialized activated item position
		
		if (savedInstanceState != null
				&& savedInstanceState.containsKey(STATE_ACTIVATED_POSITION))
			setActivatedPosition(savedInstanceState.getInt(STATE_ACTIVATED_POSITION));
	}
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);

		// activities containing this fragment must implement its callbacks
		
		if (!(activity instanceof Callbacks))
			throw new IllegalStateException("Activity must implement fragment's callbacks.");
		mCallbacks = (Callbacks)activity;
	}
	
	@Override
	public void onDetach()
	{
		super.onDetach();

		// reset the active callbacks interface to the dummy implementation
		
		mCallbacks = sDummyCallbacks;
		
		cardioCenter.removeListener(this);
	}

	// DataListener, to update the display when content changes
	
	public void resetDisplay()
	{
		// The activity is told first, so its tabs and search text match the data before the list
		// redraws.
		mCallbacks.onDisplayReset();
		((BaseAdapter)getListAdapter()).notifyDataSetChanged();
	}
	public void resetItem(Cardio value, boolean added)
	{
		// A favorite change can add or remove a row only in the Favorite display; in the other
		// displays the rows stay the same.
		if (cardioCenter.getDisplay() == DataDisplay.Favorite)
			((BaseAdapter)getListAdapter()).notifyDataSetChanged();
	}
	/**
	 * Notes are not shown in the list, so a note change needs no refresh.
	 */
	public void resetItem(Cardio value, String note)
	{
	}
	
	@Override
	public void onListItemClick(ListView listView, View view, int position, long id)
	{
		super.onListItemClick(listView, view, position, id);

		// notify the active callbacks interface that an item has been selected
		
		mCallbacks.onItemSelected(cardioCenter.getValue(position));
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		
		// Only a real selection is saved, so onViewCreated restores a position only when this key
		// is present.
		if (mActivatedPosition != ListView.INVALID_POSITION)
		{
			// serialize and persist the activated item position
			
			outState.putInt(STATE_ACTIVATED_POSITION, mActivatedPosition);
		}
	}
	
	/**
	 * Turns on activate-on-click mode. When this mode is on, list items
	 * will be given the 'activated' state when touched.
	 */
	public void setActivateOnItemClick(boolean activateOnItemClick)
	{
		// when setting CHOICE_MODE_SINGLE, ListView will automatically
		// give items the 'activated' state when touched
		
		getListView().setChoiceMode(activateOnItemClick ? ListView.CHOICE_MODE_SINGLE :
													ListView.CHOICE_MODE_NONE);
	}
	
	public void setActivatedPosition(int position)
	{
		// INVALID_POSITION unchecks the previously activated row instead of checking a new one.
		if (position == ListView.INVALID_POSITION)
			getListView().setItemChecked(mActivatedPosition, false);
		else
			getListView().setItemChecked(position, true);
		
		mActivatedPosition = position;
	}

	private class CardioAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return cardioCenter.getCount();
		}
		
		@Override
		public Object getItem(int position)
		{
			return cardioCenter.getValue(position);
		}
		
		@Override
		public long getItemId(int position)
		{
			// Row ids are entry ids, and 0 is used when no entry exists at this position. This
			// supports hasStableIds returning true.
			Cardio item = cardioCenter.getValue(position);
			return item != null ? item.getId() : 0;
		}
		
		@Override
		public boolean hasStableIds()
		{
			return true;
		}
		
		@Override
		public View getView(int position, View view, ViewGroup parent)
		{
			if (view == null)
				view = getActivity().getLayoutInflater().inflate(
						R.layout.fragment_cardio_list, parent, false);
			
			Cardio item = cardioCenter.getValue(position);
			TextView textView = (TextView)view.findViewById(R.id.cardio_name);
			textView.setText(item != null ? item.getName() : null);
			
			// apply the adjusted text size, keeping the original
			// size in the view's tag
			
			Object o = textView.getTag();
			// This uses the same tag-cached base size as the detail view, which matters because
			// recycled row views keep their tags.
			int adjustItemSize = cardioCenter.getAdjustSize();
			if (adjustItemSize != 0 || o != null)
			{
				float size = 0;
				if (o == null || !(o instanceof Float))
				{
					size = textView.getTextSize() / getResources().
														getDisplayMetrics().scaledDensity;
					textView.setTag(size);
				}
				else
					size = (Float)o;
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size + adjustItemSize);
			}
			
			return view;
		}
	}
}
