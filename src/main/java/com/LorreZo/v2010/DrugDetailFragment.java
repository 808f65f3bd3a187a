/*
 * Shows one drug's name and text, lets the user toggle it as a favorite, edit a note and open the
 * calculator. The drug is looked up by id from the argument bundle in onCreate. onCreateView then
 * fills the views and registers with the shared drug list, so resetItem can refresh the favorite
 * and note buttons when that list changes them. The note editor and the scrolling text share one
 * spot. The note button swaps them, and saveNote writes the edited text back through the list when
 * the editor closes and on every pause.
 */
package com.LorreZo.v2010;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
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
import com.LorreZo.v2010.data.Drug;

public class DrugDetailFragment extends Fragment implements OnClickListener, DataListener<Drug>
{
	/**
	 * Bundle key holding the drug id; an id of 0 means no drug is looked up.
	 */
	public static final String ARG_DRUG_ID = "drug_id";

	private DataList<Drug> drugCenter;
	private View viewScroll;
	private ImageButton buttonFavorite;
	private EditText textNote;
	private ImageButton buttonNotes;
	/**
	 * Null when the id is 0 or the list returns nothing for it; the views then stay empty and the
	 * favorite and note buttons are disabled.
	 */
	private Drug drug;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		drugCenter = ((LorreZoApp)getActivity().getApplication()).getDataCenter().drugs();
		
		int dataID = getArguments().getInt(ARG_DRUG_ID);
		
		if (dataID != 0)
			drug = drugCenter.getIndex(dataID);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		int sz = drugCenter.getAdjustSize();
		
		View rootView = inflater.inflate(R.layout.fragment_drug_detail, container, false);

		viewScroll = rootView.findViewById(R.id.drug_scroll);
		
		textNote = (EditText) rootView.findViewById(R.id.drug_note);

		// The tag caches the view's layout size in sp, so the offset sz is always added to that
		// base and never to a size already adjusted. For example, 32 px at scaledDensity 2 gives
		// 16 sp, and sz 2 yields 18 sp however often this runs. With sz 0 and no tag, the layout
		// size is left untouched.
		Object o = textNote.getTag();
		if ((sz != 0) || (o != null))
		{
			float f;
			if ((o == null) || (!(o instanceof Float)))
			{
				DisplayMetrics m = getResources().getDisplayMetrics();
				f = (textNote.getTextSize() / m.scaledDensity);
				textNote.setTag(f);
			}
			else 
				f = (Float)o;
				
			textNote.setTextSize(TypedValue.COMPLEX_UNIT_SP, sz + f);
		}
		
		buttonFavorite = (ImageButton) rootView.findViewById(R.id.tool_favorite);
		buttonFavorite.setOnClickListener(this);

		buttonNotes = (ImageButton) rootView.findViewById(R.id.tool_note);
		buttonNotes.setOnClickListener(this);
		
		rootView.findViewById(R.id.tool_calculator).setOnClickListener(this);

		if (drug != null)
		{
		   ((TextView) rootView.findViewById(R.id.drug_header)).setText(drug.getName());
		   
			// Same header view as above, fetched again for the size step, which repeats the note's
			// tag logic.
			TextView textView = (TextView) rootView.findViewById(R.id.drug_header);

			o = textView.getTag();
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
			
			// A drug with a see-reference shows the referenced drug's text in place of its own.
			Drug see = drug.getSee();
			
			textView = (TextView) rootView.findViewById(R.id.drug_detail);

			textView.setText(see != null ? see.getText() : drug.getText());
			
			o = textView.getTag();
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
			
		   if (drug.isFavorite())
		      buttonFavorite.setImageResource(R.drawable.tool_favorite_on);

		   if (drug.hasNote())
		   {
		      buttonNotes.setImageResource(R.drawable.tool_note_on);
		      textNote.setText(drug.getNote());
		   }
		   
		   // Registered only when a drug is shown; onDestroyView removes it.
		   drugCenter.addListener(this);
		}
		else 
		{
			buttonFavorite.setEnabled(false);
			buttonNotes.setEnabled(false);
		}		
		
	    return rootView;
	}
	
	@Override
	public void onPause()
	{	
		saveNote();
		
		super.onPause();
	}
	
	@Override
	public void onDestroyView()
	{	
		drugCenter.removeListener(this);
		
		super.onDestroyView();
	}
	
	@Override
	public void resetDisplay()
	{
	}

	@Override
	public void resetItem(Drug item, boolean isFavorite)
	{
		// Identity test: only events for the exact drug object shown here update the button.
		if (drug == item)
			buttonFavorite.setImageResource(drug.isFavorite() ? R.drawable.tool_favorite_on : R.drawable.tool_favorite);
	}
	
	@Override
	public void resetItem(Drug item, String note)
	{
		if (drug == item)
		{
			buttonNotes.setImageResource(drug.hasNote() ? R.drawable.tool_note_on : R.drawable.tool_note);
			// A cleared note empties the editor rather than leaving the old text in place.
			textNote.setText(drug.hasNote() ? drug.getNote() : "");
		}
	}
	
	@Override
	public void onClick(View v)
	{		
		switch (v.getId())
		{
			case R.id.tool_favorite:
				if (drug != null)
					drugCenter.setFavorite(drug, !drug.isFavorite());
				break;
	
			case R.id.tool_note:
				// The first press hides the text and opens the editor; the second press saves and
				// brings the text back.
				if (textNote.getVisibility() == View.GONE)
				{
					viewScroll.setVisibility(View.GONE);
					textNote.setVisibility(View.VISIBLE);
					textNote.requestFocus();
					
				}
				else
				{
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
	
	// Begin Custom Methods
	public void saveNote()
	{
		if (drug != null)
		{
			String note = drug.getNote();
			String text = textNote.getText().toString();
			
			// Writes only on a real change: a null stored note counts as unchanged while the
			// editor is empty, so opening and closing an empty editor stores nothing.
			if ((note != null) ? !note.equals(text) : (text.length() != 0))
			{
				drugCenter.setNote(drug, text);
			}
		}

		// The keyboard is hidden even when no drug is shown; any Throwable is printed and
		// swallowed, so onPause and the note toggle still finish.
		try
		{		
			InputMethodManager keyboard = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	        if (keyboard != null) {
	            keyboard.hideSoftInputFromWindow(textNote.getWindowToken(), 0);
	        }
		}
		catch (Throwable t) 
		{
			t.printStackTrace();
		}
	}
	// End Custom Methods
}
