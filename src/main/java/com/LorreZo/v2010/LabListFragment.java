package com.LorreZo.v2010;

import android.app.Activity;
import android.app.ListFragment;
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
import com.LorreZo.v2010.data.Lab;

/**
 * Lists labs from labCenter in its current display (All, Favorite or Search). It reports clicks
 * and display changes to the hosting activity.
 */
public class LabListFragment extends ListFragment
        implements DataListener<Lab> {

    private DataList<Lab> labCenter;

    /**
     * A callback interface that all activities containing this fragment must
     * implement. This mechanism allows activities to be notified of item
     * selections.
     */
    public interface Callbacks {
        /**
         * Callback for when an item has been selected.
         */
        public void onItemSelected(Lab lab);
        
        /**
         * Callback for when the display has changed.
         */
        public void onDisplayReset();
    }

    /**
     * A dummy implementation of the {@link Callbacks} interface that does
     * nothing. Used only when this fragment is not attached to an activity.
     */
    private static Callbacks sDummyCallbacks = new Callbacks() {
        @Override
        public void onItemSelected(Lab lab) {
        }
        
        @Override
        public void onDisplayReset() {
        }
    };

    /**
     * The serialization (saved instance state) Bundle key representing the
     * activated item position.
     */
    private static final String STATE_ACTIVATED_POSITION = "activated_position";

    /**
     * The fragment's current callback object, which is notified of list item
     * clicks.
     */
    private Callbacks mCallbacks = sDummyCallbacks;

    /**
     * The current activated item position.
     */
    private int mActivatedPosition = ListView.INVALID_POSITION;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public LabListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        labCenter = ((LorreZoApp)getActivity().getApplication())
            .getDataCenter().labs();
        // Registered in onCreate and removed in onDetach, so updates arrive only while the
        // fragment is attached.
        labCenter.addListener(this);
        setListAdapter(new LabsAdapter());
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
            // Fails at attach time instead of at the first click.
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }

        mCallbacks = (Callbacks) activity;
    }
    
    @Override
    public void onDetach() {
        super.onDetach();

        // Reset the active callbacks interface to the dummy implementation.
        mCallbacks = sDummyCallbacks;
        labCenter.removeListener(this);
    }

    @Override
    public void resetDisplay() {
        // The activity syncs its tabs and query first, then the list redraws from the new data.
        mCallbacks.onDisplayReset();
        ((BaseAdapter)getListAdapter()).notifyDataSetChanged();
    }

    @Override
    public void resetItem(Lab value, boolean isFavorite) {
        // A favorite change alters the rows only in the Favorite display. Elsewhere the visible
        // rows stay the same.
        if (labCenter.getDisplay() == DataDisplay.Favorite) {
            ((BaseAdapter)getListAdapter()).notifyDataSetChanged();
        }
    }

    @Override
    public void resetItem(Lab value, String note) {
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        super.onListItemClick(listView, view, position, id);

        // Notify the active callbacks interface (the activity, if the
        // fragment is attached to one) that an item has been selected.
        mCallbacks.onItemSelected(labCenter.getValue(position));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // INVALID_POSITION is not saved. onViewCreated restores only when the key is present.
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
        // When setting CHOICE_MODE_SINGLE, ListView will automatically
        // give items the 'activated' state when touched.
        getListView().setChoiceMode(
                activateOnItemClick
                        ? ListView.CHOICE_MODE_SINGLE
                        : ListView.CHOICE_MODE_NONE);
    }

    public void setActivatedPosition(int position) {
        // Clearing unchecks the position activated before, since the new one is invalid.
        if (position == ListView.INVALID_POSITION) {
            getListView().setItemChecked(mActivatedPosition, false);
        } else {
            getListView().setItemChecked(position, true);
        }

        mActivatedPosition = position;
    }

    private class LabsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return labCenter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return labCenter.getValue(position);
        }

        @Override
        public long getItemId(int position) {
            Lab lab = labCenter.getValue(position);
            // A missing lab gets id 0. hasStableIds relies on getId() being unique and stable for
            // each lab.
            return lab != null ? lab.getId() : 0;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled. Because the base size is cached in the tag, rebinding does not
            // compound the adjustment. Example: base 14sp with adjustSize 2 gives 16sp on every
            // bind, not 18sp on the second one.
            if (convertView == null) {
                convertView =
                    getActivity().getLayoutInflater().inflate(R.layout.fragment_lab_list, parent, false);
            }

            Lab currentListing = labCenter.getValue(position);
            TextView name = (TextView)convertView.findViewById(R.id.lab_name);
            name.setText(currentListing != null ? currentListing.getName() : null);
            Object tag = name.getTag();
            int adjustSize = labCenter.getAdjustSize();
            if (adjustSize != 0 || tag != null) {
                float size;
                if (tag != null && tag instanceof Float) {
                    size = ((Float)tag).floatValue();
                } else {
                    size = name.getTextSize()
                        / getResources().getDisplayMetrics().scaledDensity;
                    name.setTag(Float.valueOf(size));
                }
                name.setTextSize(TypedValue.COMPLEX_UNIT_SP, size + adjustSize);
            }
            
            String type = (currentListing != null ? currentListing.getType() : null);
            
            int imageId;
            // Unknown or null types get 0. That clears any icon left on a recycled row.
            if ("Plasma".equalsIgnoreCase(type))
                imageId = R.drawable.lab_plasma;
            else if ("Sweat".equalsIgnoreCase(type))
                imageId = R.drawable.lab_sweat;
            else if ("Urine".equalsIgnoreCase(type))
                imageId = R.drawable.lab_urine;
            else if ("CSF".equalsIgnoreCase(type))
                imageId = R.drawable.lab_csf;
            else
                imageId = 0;
                
            ImageView typeImage = (ImageView)convertView.findViewById(R.id.lab_type);
            typeImage.setImageResource(imageId);
            return convertView;
        }
        
    }

}
