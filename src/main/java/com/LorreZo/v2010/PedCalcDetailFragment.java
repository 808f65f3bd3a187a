/*
 * Shows one calculator's name, text and personal note, and embeds a calculator fragment looked up
 * by class name from the calculator's code. Favorite and note changes go through the shared data
 * list, which calls resetItem back on every registered listener. This fragment registers in
 * onCreateView and unregisters in onDestroyView, and updates only when the changed object is its
 * own. The note is saved when the editor is closed and on every pause. Text sizes are the layout
 * size in sp plus the list's adjustment.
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

import com.LorreZo.v2010.PedCalc.PedCalcItemFragment;
import com.LorreZo.v2010.data.DataList;
import com.LorreZo.v2010.data.DataListener;
import com.LorreZo.v2010.data.PedCalc;

public class PedCalcDetailFragment extends Fragment 
	implements View.OnClickListener, DataListener<PedCalc> {

	public static final String ARG_PEDCALC_DETAIL_FLAG = "pedcalc_detail_flag";
	public static final String ARG_PEDCALC_ID = "pedcalc_id";
	/**
	 * Calculator id used when the fragment has no arguments at all.
	 */
	public static final int ARG_PEDCALC_ETT_ID = 12;

    private DataList<PedCalc> pedCenter; 
	
	private PedCalc pedCalc;
	private ImageButton buttonFavorite;
	private ImageButton buttonNotes;
	private EditText textNote;
	private View viewScroll;
	
	protected int layoutId = R.layout.fragment_pedcalc_detail;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pedCenter = 
			((LorreZoApp) getActivity().getApplication())
				.getDataCenter().pedCalc();

		Bundle arguments = getArguments();
		int pedCalcId = 0;
		if (arguments != null) {
			pedCalcId = arguments.getInt(ARG_PEDCALC_ID);
		} else {
			pedCalcId = ARG_PEDCALC_ETT_ID;
		}
		// Id 0 leaves pedCalc null, and onCreateView then disables the favorite and note buttons.
		if (pedCalcId != 0)
			pedCalc = pedCenter.getIndex(pedCalcId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		int dynTextSize = pedCenter.getAdjustSize();
				
		View rootView = inflater.inflate(layoutId, container, false);

    	viewScroll = rootView.findViewById(R.id.pedcalc_scroll);
    	textNote = (EditText) rootView.findViewById(R.id.pedcalc_note);

		Object noteTextTag = textNote.getTag();	// font size saved from layout
		// With no adjustment and no tag, the layout size is left untouched. Otherwise a Float tag
		// is the base size in sp; without one, the pixel size is converted and stored as the base.
		// Example: 42 px at scaledDensity 3.0 gives a 14 sp base, and an adjustment of 2 sets 16
		// sp.
		if (dynTextSize != 0 || noteTextTag != null) {
			float noteTextSize;
			if (noteTextTag != null && noteTextTag instanceof Float) {
				noteTextSize = (Float) noteTextTag;
			} else {
		    	noteTextSize = textNote.getTextSize() 
		    			/ getResources().getDisplayMetrics().scaledDensity;
		    	textNote.setTag(noteTextSize);
			}
			textNote.setTextSize(TypedValue.COMPLEX_UNIT_SP, dynTextSize + noteTextSize);
		}

	    buttonFavorite = (ImageButton) rootView.findViewById(R.id.tool_favorite);
	    buttonFavorite.setOnClickListener(this);

	    buttonNotes = (ImageButton) rootView.findViewById(R.id.tool_note);
	    buttonNotes.setOnClickListener(this);
	    
		View buttonCalculator = rootView.findViewById(R.id.tool_calculator);
		buttonCalculator.setOnClickListener(this);
	    
		if (pedCalc != null) {
			
			TextView textHeader = 
				(TextView) rootView.findViewById(R.id.pedcalc_header);
			textHeader.setText(pedCalc.getName());
			
			Object headerTextTag = textHeader.getTag();	// font size saved from layout
			if (dynTextSize != 0 || headerTextTag != null) {
				float headerTextSize;
				if (headerTextTag != null && headerTextTag instanceof Float) {
					headerTextSize = (Float) headerTextTag;
				} else {
			    	headerTextSize = textHeader.getTextSize() 
			    			/ getResources().getDisplayMetrics().scaledDensity;
			    	textHeader.setTag(headerTextSize);
				}
				textHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, dynTextSize + headerTextSize);
			}

			TextView textDetail = 
				(TextView) rootView.findViewById(R.id.pedcalc_detail);
			textDetail.setText(pedCalc.getText());
			
			Object detailTextTag = textDetail.getTag();	// font size saved from layout
			if (dynTextSize != 0 || detailTextTag != null) {
				float detailTextSize;
				if (detailTextTag != null && detailTextTag instanceof Float) {
					detailTextSize = (Float) detailTextTag;
				} else {
					detailTextSize = textDetail.getTextSize() 
			    			/ getResources().getDisplayMetrics().scaledDensity;
					textDetail.setTag(detailTextSize);
				}
				textDetail.setTextSize(TypedValue.COMPLEX_UNIT_SP, dynTextSize + detailTextSize);
			}

	        if (pedCalc.isFavorite()) {
	   	        buttonFavorite.setImageResource(R.drawable.tool_favorite_on);
	        }
	        if (pedCalc.hasNote()) {
	        	buttonNotes.setImageResource(R.drawable.tool_note_on);
	   	        textNote.setText(pedCalc.getNote());
	        }

	        // Registered only when a calculator exists. onDestroyView removes it, and that removal
	        // also runs when nothing was added.
	        pedCenter.addListener(this);
	        
			PedCalcItemFragment pedCalcItemFragment;
			
	        // For example, code "Xyz" loads com.LorreZo.v2010.PedCalc.PedCalcXyzFragment, which
	        // must have a no-argument constructor and extend PedCalcItemFragment.
	        String calculatorClassName = 
	        	"com.LorreZo.v2010.PedCalc.PedCalc" 
	        	+ pedCalc.getCode() 
	        	+ "Fragment";
	        try 
	        {
	        	Class<?> calculatorClass = Class.forName(calculatorClassName);
	        	
	        	pedCalcItemFragment = (PedCalcItemFragment) calculatorClass.newInstance();
	        	// The calculator belongs to this fragment, which restores it with its own state.
	        	if (savedInstanceState == null) {
	        		getChildFragmentManager().beginTransaction()
		        		.add(R.id.pedcalc_item_container, pedCalcItemFragment)
		        		.commit();
	        	}
	        } 
	        catch (Throwable e) 
	        {
	        	// A missing class, failed construction or wrong type is only printed, leaving the
	        	// calculator container empty.
	        	e.printStackTrace();
		    }
		} else {
	        buttonFavorite.setEnabled(false);
	        buttonNotes.setEnabled(false);
		}

		return rootView;
	}
	
	@Override
    public void onPause() {
		// Saving here catches a note that was typed but never closed before the screen was left.
		saveNote();
		super.onPause();
	}
	
	@Override
	public void onDestroyView() {
		pedCenter.removeListener(this);
		super.onDestroyView();
	}
	
	@Override
	public void resetDisplay() {
		// we ignore this
	}

	@Override
	public void resetItem(PedCalc pedCalc, boolean favorite) {
		// The identity comparison means only a change to this exact PedCalc instance updates the
		// icon.
		if (this.pedCalc == pedCalc) {
			buttonFavorite.setImageResource(
				this.pedCalc.isFavorite() ?
						R.drawable.tool_favorite_on :
						R.drawable.tool_favorite);
		}
	}
	
	@Override
	public void resetItem(PedCalc pedCalc, String note) {
		if (this.pedCalc == pedCalc) {
			buttonNotes.setImageResource(
				this.pedCalc.hasNote() ?
					R.drawable.tool_note_on :
					R.drawable.tool_note);
			
			// A note that was removed clears the editor rather than leaving stale text.
			textNote.setText(this.pedCalc.hasNote() ?
				this.pedCalc.getNote() : "");
		}
	}

	@Override
	public void onClick(View v) {
        switch(v.getId()) {
        case R.id.tool_favorite:
        	if (pedCalc != null)
        		pedCenter.setFavorite(pedCalc, !pedCalc.isFavorite());
        	break;
        case R.id.tool_note:
       		// The note editor and the scroll view take turns in the same space. Closing the editor
       		// saves the note first.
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
			startActivity(new Intent(getActivity(), CalculatorActivity.class));
        	break;
        }
	}

	public void saveNote() {
        
        if (pedCalc != null) {
	        String pedCalcNote = pedCalc.getNote();
	        String textNoteText = textNote.getText().toString();
	
	        // setNote is only called on a real change. For example, a null note with empty text
	        // writes nothing, while a stored "a" edited to "" writes the empty string.
	        if (pedCalcNote != null ? 
	        		!pedCalcNote.equals(textNoteText) : 
	        			textNoteText.length() != 0) {
	        	
	        	pedCenter.setNote(pedCalc, textNoteText);
	        }
        }

        // The keyboard is hidden whether or not the note changed, and any failure is only printed.
        try {
    		InputMethodManager imm = 
    			(InputMethodManager) getActivity()
    					.getSystemService(Context.INPUT_METHOD_SERVICE);
    		if (imm != null) {
    			imm.hideSoftInputFromWindow(
    				textNote.getWindowToken(), 0);
    		}
        } catch (Throwable e) {
        	e.printStackTrace();
        }
        
	}
	
    /**
     * Hides the soft keyboard for the given view's window. Failures, for example while detached
     * from the activity, are caught and printed.
     */
    protected void hideSoftKeyboard(View view) {
		try {
			InputMethodManager imm = 
				(InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
        } catch (Throwable e) {
        	e.printStackTrace();
        }
    }
}
