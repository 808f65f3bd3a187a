/*
 * Shows the application's current search results as a list of section headers and typed rows, and
 * reports taps on result items to the host activity. onCreate takes the shared DataCenter,
 * registers this fragment as its search listener and installs a SearchAdapter that reads counts,
 * values and ids straight from the DataCenter. When the search changes, resetSearch tells the host
 * to reset its display and makes the list re-read the data. The host is bound in onAttach and must
 * implement Callbacks; before that and after onDetach, calls go to a do-nothing set. The activated
 * row is saved to and restored from instance state.
 */
package com.LorreZo.v2010;

import android.app.Activity;
import android.app.ListFragment;
import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.LorreZo.v2010.data.Cardio;
import com.LorreZo.v2010.data.DataCenter;
import com.LorreZo.v2010.data.DataItem;
import com.LorreZo.v2010.data.Drug;
import com.LorreZo.v2010.data.Lab;
import com.LorreZo.v2010.data.PedCalc;
import com.LorreZo.v2010.data.Picu;

public class SearchFragment extends ListFragment implements DataCenter.SearchListener {
    private DataCenter dataCenter;
    /**
     * Starts at the do-nothing callbacks so that clicks or resets arriving before onAttach or
     * after onDetach are simply dropped.
     */
    private Callbacks mCallbacks = sDummyCallbacks;
    /**
     * Checked row; written to the saved state only when it is not INVALID_POSITION.
     */
    private int mActivatedPosition = ListView.INVALID_POSITION;
    private static final String STATE_ACTIVATED_POSITION = "activated_position";

    /**
     * onItemSelected fires only for rows whose value is a DataItem; onDisplayReset fires on every
     * search reset.
     */
    public interface Callbacks {
        public void onItemSelected(DataItem data);
        public void onDisplayReset();
    }

    private static Callbacks sDummyCallbacks = new Callbacks() {
        @Override
        public void onItemSelected(DataItem data) {
        }

        @Override
        public void onDisplayReset() {
        }
    };

    /**
     * Holds no data of its own: every call reads the DataCenter's current search, so
     * notifyDataSetChanged is enough after a reset. Each row id encodes its kind: the id divided
     * by 1000000 gives the view type, and a remainder of 0 marks a section header.
     */
    private class SearchAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return dataCenter.getSearchCount();
        }

        @Override
        public Object getItem(int position) {
            return dataCenter.getSearchValue(position);
        }

        @Override
        public long getItemId(int position) {
            return dataCenter.getSearchItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            // Relies on the DataCenter giving each result the same id across refreshes.
            return true;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            // Ids that are a whole multiple of 1000000 are section titles
            return (getItemId(position) % 1000000L) != 0;
        }

        @Override
        public int getViewTypeCount() {
            // Matches the cases in getView: 0 header, 1 drug, 2 lab, 3 cardio, 4 PICU, 5 PedCalc.
            return 6;
        }

        @Override
        public int getItemViewType(int position) {
            long id = getItemId(position);
            // Example: id 2000037 leaves remainder 37, so type 2000037/1000000 = 2 (lab row); id
            // 3000000 leaves remainder 0, so type 0 (header).
            return (id % 1000000L) == 0 ? 0 : (int)(id/1000000L);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Object value = dataCenter.getSearchValue(position);
            // Text-size offset in sp, added to each text view's base size.
            int change = dataCenter.getAdjustSize();

            // Inflate view
            View view;
            switch(getItemViewType(position)) {
            case 0:
                // A recycled convertView always has the layout for this view type, because the
                // list only passes back views of the same type.
                if (convertView == null)
                    convertView = getActivity().getLayoutInflater().inflate(R.layout.fragment_search_list, parent, false);
                view = convertView;

                // A header value must be a Pair of a String title and an Integer count; any other
                // value leaves the row blank.
                if (!(value instanceof Pair))
                    value = null;

                // Set item title
                TextView textTitle = (TextView)view.findViewById(R.id.search_title);
                textTitle.setText((String)(value != null ? ((Pair<?,?>)value).first : null));
                // On the first adjustment the view's current size, converted from pixels to sp
                // through scaledDensity, is stored in the tag as the base size; later binds reuse
                // that base instead of the already adjusted size. Example: base 16 sp, offset 2
                // gives 18 sp, and rebinding still gives 16+2 = 18, not 20. With offset 0 and no
                // tag the size is left untouched; once tagged, offset 0 restores the base.
                Object tagTitle = textTitle.getTag();
                if (change != 0 || tagTitle != null) {
                    float font = tagTitle != null && tagTitle instanceof Float ? ((Float)tagTitle) : textTitle.getTextSize()/getResources().getDisplayMetrics().scaledDensity;
                    textTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, font+change);
                    if (!(tagTitle instanceof Float)) textTitle.setTag(Float.valueOf(font));
                }

                // Set item count
                TextView textCount = (TextView)view.findViewById(R.id.search_count);
                // The Pair's second value is cast to Integer, so a count of any other type throws
                // ClassCastException.
                textCount.setText((value != null ? (((Integer)((Pair<?,?>)value).second).toString()) : null));
                Object tagCount = textCount.getTag();
                if (change != 0 || tagCount != null) {
                    float font = tagCount != null && tagCount instanceof Float ? ((Float)tagCount) : textCount.getTextSize()/getResources().getDisplayMetrics().scaledDensity;
                    textCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, font+change);
                    if (!(tagCount instanceof Float)) textCount.setTag(Float.valueOf(font));
                }
                break;

            case 1:
                if (convertView == null)
                    convertView = getActivity().getLayoutInflater().inflate(R.layout.fragment_drug_list, parent, false);
                view = convertView;

                // Set item name
                TextView textDrugs = (TextView)view.findViewById(R.id.drug_name);
                textDrugs.setText(value != null && value instanceof Drug ? ((Drug)value).getName() : null);
                Object tagDrugs = textDrugs.getTag();
                if (change != 0 || tagDrugs != null) {
                    float font = tagDrugs != null && tagDrugs instanceof Float ? ((Float)tagDrugs) : textDrugs.getTextSize()/getResources().getDisplayMetrics().scaledDensity;
                    textDrugs.setTextSize(TypedValue.COMPLEX_UNIT_SP, font+change);
                    if (!(tagDrugs instanceof Float)) textDrugs.setTag(Float.valueOf(font));
                }
                break;

            case 2:
                if (convertView == null)
                    convertView = getActivity().getLayoutInflater().inflate(R.layout.fragment_lab_list, parent, false);
                view = convertView;

                if (!(value instanceof Lab))
                    value = null;

                // Set item name
                TextView textLabs = (TextView)view.findViewById(R.id.lab_name);
                textLabs.setText(value != null ? ((Lab)value).getName() : null);
                Object tagLabs = textLabs.getTag();
                if (change != 0 || tagLabs != null) {
                    float font = tagLabs != null && tagLabs instanceof Float ? ((Float)tagLabs) : textLabs.getTextSize()/getResources().getDisplayMetrics().scaledDensity;
                    textLabs.setTextSize(TypedValue.COMPLEX_UNIT_SP, font+change);
                    if (!(tagLabs instanceof Float)) textLabs.setTag(Float.valueOf(font));
                }

                // Set type image
                String type = value != null ? ((Lab)value).getType() : null;
                int icon;
                // Each later match overrides the earlier result; a null or unlisted type keeps 0,
                // and resource id 0 leaves the image empty.
                icon = "Plasma".equalsIgnoreCase(type) ? R.drawable.lab_plasma : 0;
                icon = "Sweat".equalsIgnoreCase(type) ? R.drawable.lab_sweat : icon;
                icon = "Urine".equalsIgnoreCase(type) ? R.drawable.lab_urine : icon;
                icon = "CSF".equalsIgnoreCase(type) ? R.drawable.lab_csf : icon;
                ImageView image = (ImageView)view.findViewById(R.id.lab_type);
                image.setImageResource(icon);
                break;

            case 3:
                if (convertView == null)
                    convertView = getActivity().getLayoutInflater().inflate(R.layout.fragment_cardio_list, parent, false);
                view = convertView;

                // Set item name
                TextView textCardio = (TextView)view.findViewById(R.id.cardio_name);
                textCardio.setText(value != null && value instanceof Cardio ? ((Cardio)value).getName() : null);
                Object tagCardio = textCardio.getTag();
                if (change != 0 || tagCardio != null) {
                    float font = tagCardio != null && tagCardio instanceof Float ? ((Float)tagCardio) : textCardio.getTextSize()/getResources().getDisplayMetrics().scaledDensity;
                    textCardio.setTextSize(TypedValue.COMPLEX_UNIT_SP, font+change);
                    if (!(tagCardio instanceof Float)) textCardio.setTag(Float.valueOf(font));
                }
                break;

            case 4:
                if (convertView == null)
                    convertView = getActivity().getLayoutInflater().inflate(R.layout.fragment_picu_list, parent, false);
                view = convertView;

                // Set item name
                TextView textPicu = (TextView)view.findViewById(R.id.picu_name);
                textPicu.setText(value != null && value instanceof Picu ? ((Picu)value).getName() : null);
                Object tagPicu = textPicu.getTag();
                if (change != 0 || tagPicu != null) {
                    float font = tagPicu != null && tagPicu instanceof Float ? ((Float)tagPicu) : textPicu.getTextSize()/getResources().getDisplayMetrics().scaledDensity;
                    textPicu.setTextSize(TypedValue.COMPLEX_UNIT_SP, font+change);
                    if (!(tagPicu instanceof Float)) textPicu.setTag(Float.valueOf(font));
                }
                break;

            case 5:
                if (convertView == null)
                    convertView = getActivity().getLayoutInflater().inflate(R.layout.fragment_pedcalc_list, parent, false);
                view = convertView;

                if (!(value instanceof PedCalc))
                    value = null;

                // Set item name
                TextView textPedCalc = (TextView)view.findViewById(R.id.pedcalc);
                textPedCalc.setText(value != null ? ((PedCalc)value).getName() : null);
                Object tagPedCalc = textPedCalc.getTag();
                if (change != 0 || tagPedCalc != null) {
                    float font = tagPedCalc != null && tagPedCalc instanceof Float ? ((Float)tagPedCalc) : textPedCalc.getTextSize()/getResources().getDisplayMetrics().scaledDensity;
                    textPedCalc.setTextSize(TypedValue.COMPLEX_UNIT_SP, font+change);
                    if (!(tagPedCalc instanceof Float)) textPedCalc.setTag(Float.valueOf(font));
                }

                // Determine if premium PedCalc
                ImageView padlock = (ImageView)view.findViewById(R.id.padlock);
                // The padlock shows only on premium PedCalc rows while the default-named
                // preferences (the same ones SettingsActivity uses) lack a true "PedCalc" flag.
                padlock.setVisibility(value != null && ((PedCalc)value).isPremium() && !getActivity().getSharedPreferences((String) null, Context.MODE_PRIVATE).getBoolean("PedCalc", false) ? View.VISIBLE : View.GONE);
                break;

            default:
                view = convertView;
                break;
            }

            return view;
        }
    }

    public SearchFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialize drug data
        dataCenter = ((LorreZoApp)getActivity().getApplication()).getDataCenter();
        // Registration makes the DataCenter call resetSearch; it is removed in onDetach.
        dataCenter.addSearchListener(this);

        // Create list adapter
        setListAdapter(new SearchAdapter());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Restore the previously serialized activated item position.
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_ACTIVATED_POSITION)) {
            // Runs here rather than in onCreate because setActivatedPosition needs the ListView to
            // exist.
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

        // Reset the active callbacks interface to the dummy implementation.
        mCallbacks = sDummyCallbacks;
        dataCenter.removeSearchListener(this);
    }

    // List of required interfaces
    @Override
    public void resetSearch(String key) {
        // The key is ignored: the host first clears its display, then the list re-reads every row
        // from the DataCenter.
        mCallbacks.onDisplayReset();
        ((BaseAdapter)getListAdapter()).notifyDataSetChanged();
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        super.onListItemClick(listView, view, position, id);
        // Section headers hold a Pair, not a DataItem, so tapping one reaches no callback.
        Object item = dataCenter.getSearchValue(position);
        if (item != null && item instanceof DataItem)
            mCallbacks.onItemSelected((DataItem)item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mActivatedPosition != ListView.INVALID_POSITION) {
            // Serialize and persist the activated item position.
            outState.putInt(STATE_ACTIVATED_POSITION, mActivatedPosition);
        }
    }

    // Turns on activate-on-click mode. When this mode is on, list items will be given the 'activated' state when touched.

    public void setActivateOnItemClick(boolean activateOnItemClick) {
        // When setting CHOICE_MODE_SINGLE, ListView will automatically give items the 'activated' state when touched.
        getListView().setChoiceMode(activateOnItemClick ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_NONE);
    }

    /**
     * INVALID_POSITION unchecks the previously remembered row; any other position is checked, and
     * in single-choice mode that unchecks the old one.
     */
    public void setActivatedPosition(int position) {
        if (position == ListView.INVALID_POSITION) {
            getListView().setItemChecked(mActivatedPosition, false);
        }
        else {
            getListView().setItemChecked(position, true);
        }

        mActivatedPosition = position;
    }
}
