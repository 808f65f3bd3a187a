/*
 * Shows one lab from the app's shared lab list: onCreate looks the lab up by the id argument, and
 * onCreateView fills the header, detail text, type label and icon, scales the text by the list's
 * adjust size and registers as a listener. Through that listener, favorite and note changes
 * reported by the list refresh the toolbar buttons and the note editor. The note button toggles
 * between the scrolling content and an editable note. saveNote writes a changed note back through
 * the list and hides the keyboard, both when the editor closes and on every pause.
 */
package com.LorreZo.v2010;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.LorreZo.v2010.data.DataList;
import com.LorreZo.v2010.data.DataListener;
import com.LorreZo.v2010.data.Lab;

public class LabDetailFragment extends Fragment implements View.OnClickListener, DataListener<Lab> {

    /**
     * Bundle key for the lab id; LabListActivity uses it both for fragment arguments and for the
     * detail activity's intent extra, and an id of 0 means no lab is shown.
     */
    public static final String ARG_LAB_ID = "lab_id";

    /**
     * Scrolling lab content; it is hidden while the note editor is visible and shown again when
     * the editor closes.
     */
    private View viewScroll;
    /**
     * Note editor; its visibility decides whether the note button opens or closes it.
     */
    private EditText textNote;
    private ImageButton buttonFavorite;
    private ImageButton buttonNotes;
    
    private DataList<Lab> labCenter;
    /**
     * Stays null when the id argument is 0; onCreateView then disables the favorite and note
     * buttons.
     */
    private Lab lab;

    public LabDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        labCenter = ((LorreZoApp)getActivity().getApplication()).getDataCenter().labs();
        // Bundle.getInt returns 0 when the key is absent, so a missing id is treated the same as
        // an explicit 0.
        int labId = getArguments().getInt(ARG_LAB_ID);
        if (labId != 0)
            lab = labCenter.getIndex(labId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Display text enlarged or reduced according to setting
        int adjustSize = labCenter.getAdjustSize();
        View rootView = inflater.inflate(
                R.layout.fragment_lab_detail, container, false);
        viewScroll = rootView.findViewById(R.id.lab_scroll);
        
        textNote = (EditText)rootView.findViewById(R.id.lab_note);
        // The first pass stores the view's original size in sp as a Float tag, and later passes on
        // the same view read it back, so the adjustment is always added to the original size and
        // never compounds.
        Object tag = textNote.getTag();
        // With no adjustment and no stored size there is nothing to apply or restore, so the
        // layout size is left as is.
        if (adjustSize != 0 || tag != null) {
            float size;
            if (tag != null && tag instanceof Float) {
                size = ((Float)tag).floatValue();
            } else {
                // The text size is in pixels and is converted to sp, e.g. 24 px at a scaledDensity
                // of 1.5 gives 16 sp, and an adjust size of 2 then sets 18 sp.
                size = textNote.getTextSize()
                    / getResources().getDisplayMetrics().scaledDensity;
                textNote.setTag(Float.valueOf(size));
            }
            textNote.setTextSize(TypedValue.COMPLEX_UNIT_SP, size + adjustSize);
        }
        
        buttonFavorite = (ImageButton)rootView.findViewById(R.id.tool_favorite);
        buttonFavorite.setOnClickListener(this);
        buttonNotes = (ImageButton)rootView.findViewById(R.id.tool_note);
        buttonNotes.setOnClickListener(this);
        rootView.findViewById(R.id.tool_calculator).setOnClickListener(this);
        
        // Show the lab content as text in a TextView.
        if (lab != null) {
            TextView header = (TextView)rootView.findViewById(R.id.lab_header);
            header.setText(lab.getName());
            tag = header.getTag();
            // Same sp scaling and Float tag caching as for the note editor, repeated for the
            // header, the detail text and the type label.
            if (adjustSize != 0 || tag != null) {
                float size;
                if (tag != null && tag instanceof Float) {
                    size = ((Float)tag).floatValue();
                } else {
                    size = header.getTextSize()
                        / getResources().getDisplayMetrics().scaledDensity;
                    header.setTag(Float.valueOf(size));
                }
                header.setTextSize(TypedValue.COMPLEX_UNIT_SP, size + adjustSize);
            }
            
            TextView detail = (TextView)rootView.findViewById(R.id.lab_detail);
            detail.setText(lab.getText());
            tag = detail.getTag();
            if (adjustSize != 0 || tag != null) {
                float size;
                if (tag != null && tag instanceof Float) {
                    size = ((Float)tag).floatValue();
                } else {
                    size = detail.getTextSize()
                        / getResources().getDisplayMetrics().scaledDensity;
                    detail.setTag(Float.valueOf(size));
                }
                detail.setTextSize(TypedValue.COMPLEX_UNIT_SP, size + adjustSize);
            }
            
            String type = lab.getType();
            ImageView image = (ImageView)rootView.findViewById(R.id.lab_image);
            TextView text = (TextView)rootView.findViewById(R.id.lab_type);
            text.setText(type);
            tag = text.getTag();
            if (adjustSize != 0 || tag != null) {
                float size;
                if (tag != null && tag instanceof Float) {
                    size = ((Float)tag).floatValue();
                } else {
                    size = text.getTextSize()
                        / getResources().getDisplayMetrics().scaledDensity;
                    text.setTag(Float.valueOf(size));
                }
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, size + adjustSize);
            }
            
            int color;
            int iconId;
            // Type names match case-insensitively, so "plasma" or "PLASMA" gets the plasma color
            // and icon.
            if ("Plasma".equalsIgnoreCase(type)) {
                color = 0xffe02020;
                iconId = R.drawable.lab_plasma;
            } else if ("Sweat".equalsIgnoreCase(type)) {
                color = 0xff808080;
                iconId = R.drawable.lab_sweat;
            } else if ("Urine".equalsIgnoreCase(type)) {
                color = 0xffe0e020;
                iconId = R.drawable.lab_urine;
            } else if ("CSF".equalsIgnoreCase(type)) {
                color = 0xff20a0a0;
                iconId = R.drawable.lab_csf;
            } else {
                // White doubles as the marker for an unknown type, since no known type maps to it.
                color = 0xffffffff;
                iconId = 0;
            }
            // For an unknown type, e.g. "Blood", the label is cleared and no icon is shown instead
            // of showing the raw type.
            if (color != 0xffffffff) {
                text.setTextColor(color);
                image.setImageResource(iconId);
            } else {
                text.setText("");
                image.setImageDrawable(null);
            }
            
            // Only the on images are set here; resetItem switches between the on and off images
            // after later changes.
            if (lab.isFavorite())
                buttonFavorite.setImageResource(R.drawable.tool_favorite_on);
            if (lab.hasNote()) {
                buttonNotes.setImageResource(R.drawable.tool_note_on);
                textNote.setText(lab.getNote());
            }
            // Registered only when a lab exists, so the resetItem callbacks can assume lab is set.
            labCenter.addListener(this);
        } else {
            // Without a lab only the calculator button stays usable.
            buttonFavorite.setEnabled(false);
            buttonNotes.setEnabled(false);
        }

        return rootView;
    }

    @Override
    public void onPause() {
        // Saves an open edit when the user leaves, even if the note editor was never closed.
        saveNote();
        
        super.onPause();
    }
    
    @Override
    public void onDestroyView() {
        // Pairs with addListener in onCreateView so the list no longer calls into views that are
        // gone.
        labCenter.removeListener(this);
        
        super.onDestroyView();
    }

    @Override
    public void resetDisplay() {
        // nothing to do
    }

    @Override
    public void resetItem(Lab value, boolean isFavorite) {
        // Compares by reference, so only changes to this exact Lab instance refresh the button;
        // the passed flag is ignored and the state is read from the lab itself.
        if (lab == value) {
            buttonFavorite.setImageResource(
                lab.isFavorite() ? R.drawable.tool_favorite_on : R.drawable.tool_favorite);
        }
    }

    @Override
    public void resetItem(Lab value, String note) {
        if (lab == value) {
            buttonNotes.setImageResource(
                lab.hasNote() ? R.drawable.tool_note_on : R.drawable.tool_note);
            // The editor text is replaced with the stored note, or emptied when the lab has no
            // note.
            textNote.setText(lab.hasNote() ? lab.getNote() : "");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tool_favorite:
                // The button image is not changed here; it changes only in resetItem.
                if (lab != null)
                    labCenter.setFavorite(lab, !lab.isFavorite());
                break;
            case R.id.tool_note:
                // Gone means the editor is closed: open it over the content, or else save and
                // return to the content.
                if (textNote.getVisibility() == View.GONE) {
                    viewScroll.setVisibility(View.GONE);
                    textNote.setVisibility(View.VISIBLE);
                    textNote.requestFocus();
                } else {
                    // Saving happens before hiding so the text typed so far is written back.
                    saveNote();
                    textNote.setVisibility(View.GONE);
                    viewScroll.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tool_calculator:
                startActivity(new Intent(getActivity(), CalculatorActivity.class));
                break;
        }
    }

    public void saveNote() {
        // Check if the text has been changed. If so, update the note.
        if (lab != null) {
            String origText = lab.getNote();
            String newText = textNote.getText().toString();
            // A null stored note counts as changed only for non-empty text: null with an empty
            // editor writes nothing, while "abc" with an empty editor stores "".
            if (origText != null ? !origText.equals(newText) : newText.length() != 0) {
                labCenter.setNote(lab, newText);
            }
        }
        // Keyboard hiding is best effort; any error is printed and ignored so saving a note never
        // fails because of it.
        try {
            // Hide the soft keyboard
            InputMethodManager inputManager = (InputMethodManager)
                    getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null)
                inputManager.hideSoftInputFromWindow(textNote.getWindowToken(), 0);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
