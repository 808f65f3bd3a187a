/*
 * Shows one cardio entry with its name, text and an editable note, plus toggles for favorite and
 * note and a button that opens the calculator. The data list comes from the application in
 * onCreate, and the argument id chooses the entry; id 0 leaves it null and disables the favorite
 * and note buttons. While a view exists with an entry, the fragment listens to the list, so
 * changes made elsewhere redraw the two toggles through resetItem. The note is written back to the
 * list in saveNote, which runs on pause and when the note editor is closed.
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
import android.widget.TextView;

import com.LorreZo.v2010.data.Cardio;
import com.LorreZo.v2010.data.DataList;
import com.LorreZo.v2010.data.DataListener;

// shows detail content for a single cardio entry

public class CardioDetailFragment extends Fragment implements
		View.OnClickListener, DataListener<Cardio>
{
	// const
	
	public static final String ARG_CARDIO_ID = "cardio_id";
	
	// vars
	
	private DataList<Cardio> cardioCenter;
	
	private Cardio cardio;
	
	private View viewScroll;
	
	private EditText textNote;
	
	private ImageButton buttonFavorite;
	private ImageButton buttonNotes;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		cardioCenter = ((LorreZoApp)getActivity().getApplication()).
											getDataCenter().cardio();
		int id = getArguments().getInt(ARG_CARDIO_ID);
		// With id 0 no lookup is made and cardio stays null, which onCreateView uses to disable
		// the favorite and note buttons.
		if (id != 0)
			cardio = cardioCenter.getIndex(id);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// Number of sp added to the base size of each text view below; 0 leaves sizes unchanged
		// unless a base was already stored.
		int adjustItemSize = cardioCenter.getAdjustSize();
		View returnValue = inflater.inflate(R.layout.fragment_cardio_detail,
																container, false);
		viewScroll = returnValue.findViewById(R.id.cardio_scroll);
		
		textNote = (EditText)returnValue.findViewById(R.id.cardio_note);
		
		Object o = textNote.getTag();
		// The base size in sp is kept in the view's tag, so each new adjustment is added to the
		// base and does not pile onto an earlier one.
		if (adjustItemSize != 0 || o != null)
		{
			float size = 0;
			if (o == null || !(o instanceof Float))
			{
				// getTextSize returns pixels; dividing by scaledDensity gives sp, e.g. 28 px at a
				// density of 2 is 14 sp, and an adjustment of 2 then sets 16 sp.
				size = textNote.getTextSize() / getResources().
													getDisplayMetrics().scaledDensity;
				textNote.setTag(size);
			}
			else
				size = (Float)o;
			textNote.setTextSize(TypedValue.COMPLEX_UNIT_SP, size + adjustItemSize);
		}
		
		buttonFavorite = (ImageButton)returnValue.findViewById(R.id.tool_favorite);
		buttonFavorite.setOnClickListener(this);
		buttonNotes = (ImageButton)returnValue.findViewById(R.id.tool_note);
		buttonNotes.setOnClickListener(this);
		
		View viewButton = returnValue.findViewById(R.id.tool_calculator);
		viewButton.setOnClickListener(this);
		
		// show cardio contents if a valid cardio entry was specified
		
		if (cardio != null)
		{
			TextView textHeader = (TextView)returnValue.findViewById(R.id.cardio_header);
			textHeader.setText(cardio.getName());
			o = textHeader.getTag();
			if (adjustItemSize != 0 || o != null)
			{
				float size = 0;
				if (o == null || !(o instanceof Float))
				{
					size = textHeader.getTextSize() / getResources().
														getDisplayMetrics().scaledDensity;
					textHeader.setTag(size);
				}
				else
					size = (Float)o;
				textHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, size + adjustItemSize);
			}
			TextView textInfo = (TextView)returnValue.findViewById(R.id.cardio_detail);
			textInfo.setText(cardio.getText());
			o = textInfo.getTag();
			if (adjustItemSize != 0 || o != null)
			{
				float size = 0;
				if (o == null || !(o instanceof Float))
				{
					size = textInfo.getTextSize() / getResources().
														getDisplayMetrics().scaledDensity;
					textInfo.setTag(size);
				}
				else
					size = (Float)o;
				textInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, size + adjustItemSize);
			}
			
			if (cardio.isFavorite())
				buttonFavorite.setImageResource(R.drawable.tool_favorite_on);
			if (cardio.hasNote())
			{
				buttonNotes.setImageResource(R.drawable.tool_note_on);
				textNote.setText(cardio.getNote());
			}
			// Registered only when an entry is shown, since the resetItem callbacks touch the
			// entry's buttons.
			cardioCenter.addListener(this);
		}
		else
		{
			// disable favorites & notes for non-cardio displays
			
			buttonFavorite.setEnabled(false);
			buttonNotes.setEnabled(false);
		}
		return returnValue;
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
		cardioCenter.removeListener(this);
		super.onDestroyView();
	}
	
	public void resetDisplay()
	{
		// not needed for detail view
	}

	public void resetItem(Cardio value, boolean added)
	{
		// Compares by identity, so only a change to this same entry object redraws the star.
		if (cardio == value)
			buttonFavorite.setImageResource(cardio.isFavorite() ?
						R.drawable.tool_favorite_on : R.drawable.tool_favorite);
	}

	public void resetItem(Cardio value, String note)
	{
		if (cardio == value)
		{
			buttonNotes.setImageResource(cardio.hasNote() ?
					R.drawable.tool_note_on : R.drawable.tool_note);
			// A removed note clears the editor so the old text is not saved back on pause.
			textNote.setText(cardio.hasNote() ? cardio.getNote() : "");
		}
	}

	public void onClick(View source)
	{
		switch (source.getId())
		{
		case R.id.tool_favorite:
			if (cardio != null)
				cardioCenter.setFavorite(cardio, !cardio.isFavorite());
			break;
			
		case R.id.tool_note:
			// The note editor and the detail scroll view replace each other; opening the editor
			// focuses it for typing.
			if (textNote.getVisibility() == View.GONE)
			{
				// show notes view & hide detail view
				
				viewScroll.setVisibility(View.GONE);
				textNote.setVisibility(View.VISIBLE);
				textNote.requestFocus();
			}
			else
			{
				// save the note, then hide notes view & show detail view
				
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
	
	public void saveNote()
	{
		// save any new text
		
		if (cardio != null)
		{
			String text = cardio.getNote();
			String newText = textNote.getText().toString();
			// Writes only a real change: with no stored note, an empty field writes nothing;
			// otherwise any difference in text is saved.
			if (text != null ? !text.equals(newText) : newText.length() != 0)
				cardioCenter.setNote(cardio, newText);
		}
		
		// hide virtual keyboard if active
		
		try
		{
			// Any failure while hiding the keyboard is printed and ignored, and the note has
			// already been written by then.
			InputMethodManager keyboard =
					(InputMethodManager)getActivity().
							getSystemService(Context.INPUT_METHOD_SERVICE);
			if (keyboard != null)
				keyboard.hideSoftInputFromWindow(textNote.getWindowToken(), 0);
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
	}
}
