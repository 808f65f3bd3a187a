/*
 * Drives the drug, lab, cardiac and PICU list screens and the search screen under Robolectric.
 * Each list is read back as text through its adapter, and row clicks are followed into the detail
 * screen they ask for. Helpers join a ListView into one comma-separated string, click a row and
 * then drain the main looper. A row open also checks that the started intent names the right
 * detail class and Id before building that detail activity. Favorites and notes are set through
 * the detail screens and read back through a new DataCenter on the same application. Tabs are
 * picked by index: 0 lists all items, 1 the favorites and 2 the history.
 */
package com.LorreZo.v2010;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ListFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.LorreZo.v2010.data.DataCenter;
import com.LorreZo.v2010.data.DataItem;
import com.LorreZo.v2010.data.DataList;
import com.LorreZo.v2010.data.Drug;

import java.util.function.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {
	/**
	 * The application Robolectric built for this test; favorites set through its DataCenter before
	 * a screen starts show up on that screen, as the drug test relies on.
	 */
	private final LorreZoApp app = (LorreZoApp) RuntimeEnvironment.getApplication();

	/**
	 * Reaches the ListView of the ListFragment with this id; the cast fails if the id belongs to
	 * another kind of fragment.
	 */
	private static ListView list(Activity activity, int id) {
		return ((ListFragment) activity.getFragmentManager().findFragmentById(id)).getListView();
	}

	/** Each row's texts joined by a space, the rows by a comma. */
	private static String rows(ListView list) {
		// Rows are built straight from the adapter with a null convertView, so every row counts,
		// not only those on screen, and an empty list gives the empty string.
		String s = "";
		for (int i = 0; i < list.getCount(); i++)
			s += (i > 0 ? ", " : "") + texts(list.getAdapter().getView(i, null, list));
		return s;
	}

	/**
	 * A plain TextView row gives its text; otherwise only the row's direct TextView children
	 * count, joined by single spaces, so images and nested groups add nothing.
	 */
	private static String texts(View row) {
		if (row instanceof TextView)
			return ((TextView) row).getText().toString();
		String s = "";
		for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++)
			if (((ViewGroup) row).getChildAt(i) instanceof TextView)
				s += (s.isEmpty() ? "" : " ") + ((TextView) ((ViewGroup) row).getChildAt(i)).getText();
		return s;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Robolectric's shadow reports the drawable resource the image was created from, so a test can
	 * compare it with an R.drawable id.
	 */
	private static int image(View view) {
		return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Clicks with no row view; idling the main looper afterwards runs whatever the click posted
	 * before the test looks at the screen.
	 */
	private static void click(ListView list, int position) {
		list.performItemClick(null, position, list.getItemIdAtPosition(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks the row, checks the detail screen asked for and starts it. */
	private static Activity open(Activity from, ListView list, int position, Class<? extends Activity> detail, String extra, int id) {
		click(list, position);
		// Takes the next intent the list activity queued; getIntExtra falls back to 0, so a
		// missing extra fails unless 0 is expected.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(detail.getName(), intent.getComponent().getClassName());
		assertEquals(id, intent.getIntExtra(extra, 0));
		// The detail is built from the very intent the list sent, so it reads the same extras a
		// real start would.
		return Robolectric.buildActivity(detail, intent).setup().visible().get();
	}

	/** Marks the shown item favorite and gives it a note; a new DataCenter finds both. */
	private void favoriteAndNote(Activity detail, int noteId, int scrollId, Function<DataCenter, DataItem> item) {
		detail.findViewById(R.id.tool_favorite).performClick();
		assertEquals(R.drawable.tool_favorite_on, image(detail.findViewById(R.id.tool_favorite)));
		// The first note click opens the editor and hides the scrolling detail text; the second
		// click closes it, and the note icon turns to its on drawable.
		detail.findViewById(R.id.tool_note).performClick();
		EditText note = (EditText) detail.findViewById(noteId);
		assertEquals(View.GONE, detail.findViewById(scrollId).getVisibility());
		note.setText("ask first");
		detail.findViewById(R.id.tool_note).performClick();
		assertEquals(View.GONE, note.getVisibility());
		assertEquals(R.drawable.tool_note_on, image(detail.findViewById(R.id.tool_note)));
		// The item is fetched again through a new DataCenter on the same application, using the
		// selector the caller passes for the same Id.
		DataItem again = item.apply(new DataCenter(app));
		assertTrue(again.isFavorite());
		assertEquals("ask first", again.getNote());
	}

	/**
	 * setup creates, starts and resumes the activity, and visible attaches its window, so views
	 * can be found and measured.
	 */
	private static <T extends Activity> T start(Class<T> type) {
		return Robolectric.buildActivity(type).setup().visible().get();
	}

	/**
	 * The search box is the action view of the menu_search item in the options menu Robolectric
	 * recorded for the activity.
	 */
	private static SearchView searchView(Activity activity) {
		return (SearchView) shadowOf(activity).getOptionsMenu().findItem(R.id.menu_search).getActionView();
	}

	@Test
	public void drugListTabsSearchAndHistory() {
		// getIndex takes the item's Id, not its row: Ids 5 and 1 are Amoxicillin and Adrenaline,
		// which the All tab lists fifth and first.
		DataList<Drug> drugs = app.getDataCenter().drugs();
		drugs.setFavorite(drugs.getIndex(5), true);
		drugs.setFavorite(drugs.getIndex(1), true);
		DrugListActivity activity = start(DrugListActivity.class);
		ListView list = list(activity, R.id.drug_list);
		ActionBar bar = activity.getActionBar();
		assertEquals("Adrenaline, Epinephrine, Paracetamol, Acetaminophen, Amoxicillin, Ibuprofen", rows(list));
		bar.selectTab(bar.getTabAt(1));
		// Favorites follow list order, not the order they were marked in, since Id 5 was marked
		// before Id 1.
		assertEquals("Adrenaline, Amoxicillin", rows(list));
		bar.selectTab(bar.getTabAt(2));
		// History is empty while no drug has been opened.
		assertEquals("", rows(list));

		bar.selectTab(bar.getTabAt(0));
		// Row 2 carries Id 3 and row 5 carries Id 6, so Paracetamol and then Ibuprofen are opened.
		open(activity, list, 2, DrugDetailActivity.class, "drug_id", 3);
		open(activity, list, 5, DrugDetailActivity.class, "drug_id", 6);
		bar.selectTab(bar.getTabAt(2));
		// History lists the most recently opened drug first.
		assertEquals("Ibuprofen, Paracetamol", rows(list));
		// picked from History, it keeps its place
		open(activity, list, 1, DrugDetailActivity.class, "drug_id", 3);
		assertEquals("Ibuprofen, Paracetamol", rows(list));

		MenuItem search = shadowOf(activity).getOptionsMenu().findItem(R.id.menu_search);
		// The search item must be expanded before its SearchView takes a query; false sets the
		// text without submitting, and the list is already filtered afterwards.
		search.expandActionView();
		searchView(activity).setQuery("ine", false);
		assertEquals("Adrenaline, Epinephrine", rows(list));
	}

	@Test
	public void drugDetailShowsTheSeeTextAndKeepsFavoriteAndNote() {
		// Id 2 is Epinephrine: title and header show its own name, while its body is the text of
		// Adrenaline, Id 1.
		Intent intent = new Intent(app, DrugDetailActivity.class).putExtra("drug_id", 2);
		Activity detail = Robolectric.buildActivity(DrugDetailActivity.class, intent).setup().visible().get();
		assertEquals("Epinephrine", detail.getTitle());
		assertEquals("Epinephrine", text(detail, R.id.drug_header));
		assertEquals(app.getDataCenter().drugs().getIndex(1).getText(), text(detail, R.id.drug_detail));
		favoriteAndNote(detail, R.id.drug_note, R.id.drug_scroll, d -> d.drugs().getIndex(2));
		// A third click on favorite turns it off, and a new DataCenter sees that too.
		detail.findViewById(R.id.tool_favorite).performClick();
		assertEquals(R.drawable.tool_favorite, image(detail.findViewById(R.id.tool_favorite)));
		assertFalse(new DataCenter(app).drugs().getIndex(2).isFavorite());
		// The calculator tool is checked only for the class it starts.
		detail.findViewById(R.id.tool_calculator).performClick();
		assertEquals(CalculatorActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void labListAndDetailShowTheType() {
		LabListActivity activity = start(LabListActivity.class);
		ListView list = list(activity, R.id.lab_list);
		assertEquals("Sodium, Chloride, Osmolality, Protein", rows(list));
		// Row 3, Protein, shows the lab_csf type icon; building the row through getView lets its
		// lab_type image be checked without scrolling.
		assertEquals(R.drawable.lab_csf, image(list.getAdapter().getView(3, null, list).findViewById(R.id.lab_type)));
		// Row 1 is Chloride with Id 2; its detail shows the type name, the matching image and that
		// lab's text.
		Activity detail = open(activity, list, 1, LabDetailActivity.class, "lab_id", 2);
		assertEquals("Chloride", text(detail, R.id.lab_header));
		assertEquals("Sweat", text(detail, R.id.lab_type));
		assertEquals(R.drawable.lab_sweat, image(detail.findViewById(R.id.lab_image)));
		assertEquals(app.getDataCenter().labs().getIndex(2).getText(), text(detail, R.id.lab_detail));
		favoriteAndNote(detail, R.id.lab_note, R.id.lab_scroll, d -> d.labs().getIndex(2));
		activity.getActionBar().selectTab(activity.getActionBar().getTabAt(1));
		// With Chloride marked in its detail, the list's Favorites tab now holds it alone.
		assertEquals("Chloride", rows(list));
	}

	@Test
	public void aListRebuiltBehindItsDetailKeepsTheFavoriteTab() {
		// Chloride is marked beforehand so that tab 1 has a row to open.
		app.getDataCenter().labs().setFavorite(app.getDataCenter().labs().getIndex(2), true);
		ActivityController<LabListActivity> controller = Robolectric.buildActivity(LabListActivity.class).setup().visible();
		controller.get().getActionBar().selectTab(controller.get().getActionBar().getTabAt(1));
		open(controller.get(), list(controller.get(), R.id.lab_list), 0, LabDetailActivity.class, "lab_id", 2);
		// the device turns while the detail is shown
		controller.recreate();
		// The selected tab survives the rebuild; a list that fell back to tab 0 would show all
		// four labs.
		assertEquals(1, controller.get().getActionBar().getSelectedNavigationIndex());
		assertEquals("Chloride", rows(list(controller.get(), R.id.lab_list)));
	}

	@Test
	public void cardioListAndDetail() {
		CardioListActivity activity = start(CardioListActivity.class);
		ListView list = list(activity, R.id.cardio_list);
		assertEquals("Tetralogy of Fallot, Ventricular septal defect, Patent ductus arteriosus", rows(list));
		// Row 2 is Patent ductus arteriosus, Id 3.
		Activity detail = open(activity, list, 2, CardioDetailActivity.class, "cardio_id", 3);
		assertEquals("Patent ductus arteriosus", text(detail, R.id.cardio_header));
		assertEquals(app.getDataCenter().cardio().getIndex(3).getText(), text(detail, R.id.cardio_detail));
		favoriteAndNote(detail, R.id.cardio_note, R.id.cardio_scroll, d -> d.cardio().getIndex(3));
		activity.getActionBar().selectTab(activity.getActionBar().getTabAt(1));
		assertEquals("Patent ductus arteriosus", rows(list));
	}

	@Test
	public void picuListAndDetailShowHtml() {
		PicuListActivity activity = start(PicuListActivity.class);
		ListView list = list(activity, R.id.picu_list);
		assertEquals("Dopamine drip, Milrinone drip, Morphine drip", rows(list));
		Activity detail = open(activity, list, 0, PicuDetailActivity.class, "picu_id", 1);
		assertEquals("Dopamine drip", text(detail, R.id.picu_header));
		// The body is rendered from markup: the plain text carries no tags, yet a StyleSpan
		// overlaps its first 8 characters, the word Dopamine.
		TextView body = (TextView) detail.findViewById(R.id.picu_detail);
		assertEquals("Dopamine drip: dilution per local protocol & monitoring.", body.getText().toString());
		assertTrue(((Spanned) body.getText()).getSpans(0, 8, StyleSpan.class).length > 0);
		favoriteAndNote(detail, R.id.picu_note, R.id.picu_scroll, d -> d.picu().getIndex(1));
		activity.getActionBar().selectTab(activity.getActionBar().getTabAt(1));
		assertEquals("Dopamine drip", rows(list));
	}

	@Test
	@Config(qualifiers = "large")
	public void largeScreenShowsTheDetailBesideTheList() {
		// Under the large qualifier, clicking row 0 starts no activity and fills the header on the
		// same screen instead; the four arrays are read at the same index, so they must keep the
		// same order and length.
		Class<?>[] screens = { DrugListActivity.class, LabListActivity.class, CardioListActivity.class, PicuListActivity.class };
		int[] lists = { R.id.drug_list, R.id.lab_list, R.id.cardio_list, R.id.picu_list };
		int[] headers = { R.id.drug_header, R.id.lab_header, R.id.cardio_header, R.id.picu_header };
		String[] names = { "Adrenaline", "Sodium", "Tetralogy of Fallot", "Dopamine drip" };
		for (int i = 0; i < screens.length; i++) {
			Activity activity = start(screens[i].asSubclass(Activity.class));
			click(list(activity, lists[i]), 0);
			assertNull(shadowOf(activity).getNextStartedActivity());
			assertEquals(names[i], text(activity, headers[i]));
		}
	}

	@Test
	public void searchShowsASectionPerListAndOpensTheResult() {
		SearchActivity activity = start(SearchActivity.class);
		ListView list = list(activity, R.id.search_list);
		// Submitting with true runs the search; each list with hits gets a header row with its
		// count, followed by those hits.
		searchView(activity).setQuery("pen", true);
		assertEquals("Drugs 1, Amoxicillin, Labs 4, Sodium, Chloride, Osmolality, Protein, "
				+ "Cardiac 2, Ventricular septal defect, Patent ductus arteriosus", rows(list));
		// Positions count the header rows: 1 is Amoxicillin (drug Id 5), 4 is Chloride after the
		// Labs header and Sodium, and 9 is Patent ductus arteriosus after the Cardiac header and
		// Ventricular septal defect.
		open(activity, list, 1, DrugDetailActivity.class, "drug_id", 5);
		open(activity, list, 4, LabDetailActivity.class, "lab_id", 2);
		open(activity, list, 9, CardioDetailActivity.class, "cardio_id", 3);

		// the PICU drips hold "protocol" too, but are left out until bought
		searchView(activity).setQuery("prot", true);
		assertEquals("Drugs 4, Adrenaline, Paracetamol, Amoxicillin, Ibuprofen, Labs 1, Protein", rows(list));
		// The PICU flag is stored while the search screen is open, and the next query already
		// includes the PICU section, so the flag is read for each query.
		app.getSharedPreferences((String) null, Context.MODE_PRIVATE).edit().putBoolean("PICU", true).commit();
		searchView(activity).setQuery("op", true);
		assertEquals("Drugs 1, Acetaminophen, Cardiac 2, Ventricular septal defect, Patent ductus arteriosus, "
				+ "PICU 1, Dopamine drip", rows(list));
		// Position 6 is Dopamine drip, under the PICU header at 5.
		open(activity, list, 6, PicuDetailActivity.class, "picu_id", 1);
	}
}
