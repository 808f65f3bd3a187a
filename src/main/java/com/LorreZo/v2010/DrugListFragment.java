/*
 * Lists drugs from the shared drug list and passes a tapped drug to the hosting activity through
 * Callbacks. The adapter reads count and items straight from the list, so the list's display mode
 * and search decide the rows. The fragment listens to the list from onCreate to onDetach. When the
 * list resets its display, the fragment first tells the activity so it can sync tabs and search,
 * then refreshes the rows.
 */
package com.LorreZo.v2010;

import android.app.Activity;
import android.app.ListFragment;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.LorreZo.v2010.data.DataDisplay;
import com.LorreZo.v2010.data.DataList;
import com.LorreZo.v2010.data.DataListener;
import com.LorreZo.v2010.data.Drug;

public class DrugListFragment extends ListFragment implements DataListener<Drug>
{
	public interface Callbacks
	{
		public void onItemSelected(Drug drug);
		public void onDisplayReset();
	}
	
	private static Callbacks sDummyCallbacks = new Callbacks()
	{
		@Override
		public void onItemSelected(Drug drug)
		{
		}
		
		@Override
		public void onDisplayReset()
		{
		}
	};

	private DataList<Drug> drugCenter;
	
	private static final String STATE_ACTIVATED_POSITION = "activated_position";

	private Callbacks mCallbacks = sDummyCallbacks;

	/**
	 * Checked row in single-choice mode, kept across rebuilds in the saved state.
	 */
	private int mActivatedPosition = ListView.INVALID_POSITION;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		drugCenter = ((LorreZoApp)getActivity().getApplication()).getDataCenter().drugs();

		drugCenter.addListener(this);
		
		setListAdapter(new DrugsAdapter());
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		// Restore the previously serialized activated item position.
		if (savedInstanceState != null
				&& savedInstanceState.containsKey(STATE_ACTIVATED_POSITION))
		{
			setActivatedPosition(savedInstanceState.getInt(STATE_ACTIVATED_POSITION));
		}
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);

		// Activities containing this fragment must implement its callbacks.
		if (!(activity instanceof Callbacks)) {
			throw new IllegalStateException("Activity must implement fragment's callbacks.");
		}

		mCallbacks = (Callbacks) activity;
	}

	@Override
	public void onDetach()
	{
		super.onDetach();

		mCallbacks = sDummyCallbacks;
		
		drugCenter.removeListener(this);
	}

	@Override
	public void resetDisplay()
	{
		mCallbacks.onDisplayReset();
		
		((BaseAdapter)getListAdapter()).notifyDataSetChanged();
	}
	
	@Override
	public void resetItem(Drug item, boolean isFavorite) 
	{
		// Only the Favorite view changes its rows when a favorite flag flips, so other views are
		// not redrawn.
		if (drugCenter.getDisplay() == DataDisplay.Favorite)
			((BaseAdapter)getListAdapter()).notifyDataSetChanged();
	}

	@Override
	public void resetItem(Drug item, String note)
	{
	}

	@Override
	public void onListItemClick(ListView listView, View view, int position, long id)
	{
		super.onListItemClick(listView, view, position, id);

		// The position indexes the list's current rows, the same rows the adapter shows.
		mCallbacks.onItemSelected(drugCenter.getValue(position));
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		if (mActivatedPosition != ListView.INVALID_POSITION)
			outState.putInt(STATE_ACTIVATED_POSITION, mActivatedPosition);	
	}

	public void setActivateOnItemClick(boolean activateOnItemClick)
	{
		getListView().setChoiceMode(activateOnItemClick
				? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_NONE);
	}

	public void setActivatedPosition(int position)
	{
		// INVALID_POSITION unchecks the row checked before; any other position checks that row.
		if (position == ListView.INVALID_POSITION)
			getListView().setItemChecked(mActivatedPosition, false);
		else
			getListView().setItemChecked(position, true);

		mActivatedPosition = position;
	}
	
	// Begin Drugs Adapter
	private class DrugsAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return drugCenter.getCount();
		}

		@Override
		public Object getItem(int position)
		{
			return drugCenter.getValue(position);
		}

		@Override
		public long getItemId(int position)
		{
			Drug drug = drugCenter.getValue(position);
			// A missing drug yields id 0.
			return (drug != null) ? drug.getId() : 0;
		}
		
		@Override
		public boolean hasStableIds() 
		{
			// Ids come from drug ids, so each one stays with the same drug as rows move.
			return true;
		}

		@Override
		public View getView(int index, View convertView, ViewGroup parent)
		{
			// Recycled rows are reused; only new ones are inflated.
			if (convertView == null)
				convertView = getActivity().getLayoutInflater().inflate(R.layout.fragment_drug_list, parent, false);
			
			Drug item = drugCenter.getValue(index);			
			
			TextView textView = ((TextView) convertView.findViewById(R.id.drug_name));
			
			textView.setText((item != null) ? item.getName() : null);
			
			// The tag holds the row's layout size in sp, so the offset is applied once and not
			// stacked on recycled rows. For example, 16 sp with sz 2 shows 18 sp.
			Object o = textView.getTag();
			int sz = drugCenter.getAdjustSize(); 
			if ((sz != 0) || (o != null))
			{
				float f;
				
				if ((o == null) || (!(o instanceof Float)))
				{
					DisplayMetrics m = getResources().getDisplayMetrics();
					f = (textView.getTextSize() / m.scaledDensity);
					textView.setTag(f);
				}
				else 
					f = (Float)o;
				
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sz + f);
			}
			
			return convertView;
		}
	}
	// End Drugs Adapter
	
}
