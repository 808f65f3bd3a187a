/*
 * Shows one Picu's name and HTML text with a note editor, and keeps the favorite and note buttons
 * in step with the shared data list. onCreate looks the item up by its id argument, and
 * onCreateView builds the views and scales the text by the list's size adjustment. It registers as
 * a listener only when an item was found; otherwise the favorite and note buttons are disabled.
 * Clicks toggle the favorite or swap the text for the note editor, and the list reports changes
 * back through resetItem. saveNote runs on pause and when the editor closes.
 */
package com.LorreZo.v2010;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.LorreZo.v2010.data.DataList;
import com.LorreZo.v2010.data.DataListener;
import com.LorreZo.v2010.data.Picu;

/**
 * A fragment representing a single Picu detail screen.
 * This fragment is either contained in a {@link PicuListActivity}
 * in two-pane mode (on tablets) or a {@link PicuDetailActivity}
 * on handsets.
 */
public class PicuDetailFragment extends Fragment implements OnClickListener, DataListener<Picu> {
	/**
	 * The fragment argument representing the item ID that this fragment
	 * represents.
	 */
	public static final String ARG_PICU_ID = "picu_id";

	/**
	 * The data list the presented item comes from.
	 */
	private DataList<Picu> picuCenter;
	
	/**
	 * Stays null when the id is 0 or the lookup finds nothing, and then saveNote writes nothing.
	 */
	private Picu picu;
		
	private View viewScroll;
	private EditText textNote;
	
	private ImageButton buttonFavorite;
	private ImageButton buttonNotes;

	/**
	 * Mandatory empty constructor for the fragment manager to instantiate the
	 * fragment (e.g. upon screen orientation changes).
	 */
	public PicuDetailFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        picuCenter = ((LorreZoApp)getActivity().getApplication()).getDataCenter().picu();
		int id = getArguments().getInt(PicuDetailFragment.ARG_PICU_ID);
		// An id of 0, which getInt also returns when the argument is absent, skips the lookup.
		if (id != 0) {
			picu = picuCenter.getIndex(id);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		int sizeAdjust = picuCenter.getAdjustSize();
		View rootView = inflater.inflate(R.layout.fragment_picu_detail, container, false);
		viewScroll = rootView.findViewById(R.id.picu_scroll);
		textNote = (EditText)rootView.findViewById(R.id.picu_note);
		// A Float tag is read as the base size in sp. Otherwise the pixel size is divided by
		// scaledDensity, and the result is stored as the tag. For example, 28px at scaledDensity 2
		// gives 14sp, and an adjustment of 2 then sets 16sp.
		Object objectNoteSize = textNote.getTag();
		// With no adjustment and no tag, the inflated size is kept.
		if (sizeAdjust != 0 || objectNoteSize != null) {
			float noteSize = 0.0f;
			if (objectNoteSize != null && objectNoteSize instanceof Float) {
				noteSize = (float)objectNoteSize;
			} else {
				noteSize = textNote.getTextSize() / getResources().getDisplayMetrics().scaledDensity;
				textNote.setTag(new Float(noteSize));
			}
			textNote.setTextSize(TypedValue.COMPLEX_UNIT_SP, noteSize + sizeAdjust);
		}
		buttonFavorite = (ImageButton)rootView.findViewById(R.id.tool_favorite);
		buttonFavorite.setOnClickListener(this);
		buttonNotes = (ImageButton)rootView.findViewById(R.id.tool_note);
		buttonNotes.setOnClickListener(this);
		rootView.findViewById(R.id.tool_calculator).setOnClickListener(this);
		if (picu != null) {
			TextView text = (TextView)rootView.findViewById(R.id.picu_header);
			text.setText(picu.getName());
			Object objectTextSize = text.getTag();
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
			text = (TextView)rootView.findViewById(R.id.picu_detail);
			text.setText(Html.fromHtml(picu.getText()));
			objectTextSize = text.getTag();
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
			if (picu.isFavorite()) {
				buttonFavorite.setImageResource(R.drawable.tool_favorite_on);
			}
			if (picu.hasNote()) {
				buttonNotes.setImageResource(R.drawable.tool_note_on);
				textNote.setText(picu.getNote());
			}
			// Registered only when an item is shown, yet onDestroyView removes the listener in
			// every case.
			picuCenter.addListener(this);
		} else {
			buttonFavorite.setEnabled(false);
			buttonNotes.setEnabled(false);
		}

		return rootView;
	}
	
	@Override
	public void onPause() {
		// Saving before the super call lets edits reach the data list whenever the fragment leaves
		// the foreground.
		saveNote();
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		picuCenter.removeListener(this);
		super.onDestroyView();
	}
	
	@Override
	public void resetDisplay() {

	}

	@Override
	public void resetItem(Picu item, boolean favorite) {
		// Reference comparison: only the instance shown here updates the button.
		if (picu == item) {
			buttonFavorite.setImageResource(picu.isFavorite() ? R.drawable.tool_favorite_on : R.drawable.tool_favorite);
		}

	}

	@Override
	public void resetItem(Picu item, String note) {
		if (picu == item) {
			buttonNotes.setImageResource(picu.hasNote() ? R.drawable.tool_note_on : R.drawable.tool_note);
			// With no note, the editor is cleared so it does not keep stale text.
			textNote.setText(picu.hasNote() ? picu.getNote() : "");
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tool_favorite:
			if (picu != null) {
				picuCenter.setFavorite(picu, !picu.isFavorite());
			}
			break;
		case R.id.tool_note:
			// The note button alternates between the text and the editor; closing the editor saves
			// the note first.
			if (textNote.getVisibility() == View.GONE) {
				viewScroll.setVisibility(View.GONE);
				textNote.setVisibility(View.VISIBLE);
				textNote.requestFocus();
			} else {
				saveNote();
				textNote.setVisibility(View.GONE);
				viewScroll.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.tool_calculator:
			startActivity(new Intent(this.getActivity(), CalculatorActivity.class));
			break;
		}
	}
	
	public void saveNote() {
		if (picu != null) {
			String oldNote = picu.getNote();
			String newNote = textNote.getText().toString();
			// A note is written when it differs from the stored one, or when none was stored and
			// the new text is non-empty. An empty editor on an item without a note therefore
			// creates nothing.
			if (oldNote != null ? !oldNote.equals(newNote) : newNote.length() != 0) {
				picuCenter.setNote(picu, newNote);
			}
		}
		// The keyboard is hidden even when no item is shown. Any failure is printed and swallowed,
		// so onPause still reaches its super call.
		try {
			InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(textNote.getWindowToken(), 0);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
