package com.LorreZo.v2010;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.LorreZo.v2010.data.DataCenter;
import com.LorreZo.v2010.data.DataItem;

import java.util.function.Function;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Reads and works the list and detail screens as a user does. */
final class Screens {

	static ListView list(Activity activity, int id) {
		return ((ListFragment) activity.getFragmentManager().findFragmentById(id)).getListView();
	}

	/** Each row's texts joined by a space, the rows by a comma. */
	static String rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++)
			s.append(i > 0 ? ", " : "").append(texts(adapter.getView(i, null, list)));
		return s.toString();
	}

	private static String texts(View view) {
		if (view instanceof TextView)
			return ((TextView) view).getText().toString();
		String s = "";
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				String t = texts(((ViewGroup) view).getChildAt(i));
				s += (s.length() > 0 && t.length() > 0 ? " " : "") + t;
			}
		return s;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static int image(View view) {
		return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
	}

	static void click(ListView list, int position) {
		list.performItemClick(null, position, list.getItemIdAtPosition(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks the row, checks the detail screen asked for and starts it. */
	static Activity open(Activity from, ListView list, int position, Class<? extends Activity> detail, String extra, int id) {
		click(list, position);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(detail.getName(), intent.getComponent().getClassName());
		assertEquals(id, intent.getIntExtra(extra, 0));
		return Robolectric.buildActivity(detail, intent).setup().visible().get();
	}

	/** Marks the shown item favorite and gives it a note; a new DataCenter finds both. */
	static void favoriteAndNote(Activity detail, int noteId, int scrollId, Function<DataCenter, DataItem> item) {
		detail.findViewById(R.id.tool_favorite).performClick();
		assertEquals(R.drawable.tool_favorite_on, image(detail.findViewById(R.id.tool_favorite)));
		detail.findViewById(R.id.tool_note).performClick();
		EditText note = (EditText) detail.findViewById(noteId);
		assertEquals(View.GONE, detail.findViewById(scrollId).getVisibility());
		note.setText("ask first");
		detail.findViewById(R.id.tool_note).performClick();
		assertEquals(View.GONE, note.getVisibility());
		assertEquals(R.drawable.tool_note_on, image(detail.findViewById(R.id.tool_note)));
		DataItem again = item.apply(new DataCenter(RuntimeEnvironment.getApplication()));
		assertTrue(again.isFavorite());
		assertEquals("ask first", again.getNote());
	}
}
