/*
 * Drives SearchActivity against the local recipe site. It covers the newest list on start, the
 * search list after a query, the not-found and no-network layouts, the saved language, and taps
 * that open RecipeDetailActivity. Every network step ends when the progress bar goes GONE, and
 * waitForAnswer waits for that while it pumps the main looper.
 */
package com.solnezo.howtocook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.solnezo.howtocook.Utils.PreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class SearchActivityTest extends SiteTest {
    /**
     * Set by open() and read by every helper, so each test calls open() first.
     */
    private SearchActivity activity;

    private SearchActivity open() throws InterruptedException {
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        waitForAnswer();
        return activity;
    }

    private void waitForAnswer() throws InterruptedException {
        waitFor(() -> activity.findViewById(R.id.loading_progress_bar).getVisibility() == View.GONE);
    }

    private View row(int list, int position) {
        RecyclerView recyclerView = activity.findViewById(list);
        recyclerView.measure(0, 0);
        // A RecyclerView creates holders only during layout, and the 4000px height leaves room for
        // every row. A position left off screen would have no holder, and the next line would
        // throw NullPointerException.
        recyclerView.layout(0, 0, 480, 4000);
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void search(String query, boolean byKeyboard) throws InterruptedException {
        SearchView searchView = activity.findViewById(R.id.txt_search);
        // With submit true, the SearchView fires its submit listener as the keyboard's search key
        // would; otherwise only the text changes and the button is clicked.
        searchView.setQuery(query, byKeyboard);
        if (!byKeyboard) {
            activity.findViewById(R.id.btn_search).performClick();
        }
        waitForAnswer();
    }

    @Test
    public void showsNewestRecipesWithAdRow() throws InterruptedException {
        open();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Three recipe cards, plus the ad row in last place.
        assertEquals(4, list.getAdapter().getItemCount());
        View first = row(R.id.recyclerview, 0);
        assertEquals("Crème brûlée", text(first, R.id.txt_name));
        assertEquals("Louise Martin", text(first, R.id.txt_author));
        assertTrue(((ViewGroup) row(R.id.recyclerview, 3)).getChildAt(0) instanceof AdView);
        // The feed's last child is no card: it is logged through the crash reporter and skipped.
        assertFalse(ShadowLog.getLogsForTag("Crashlytics").isEmpty());
        ImageView thumb = first.findViewById(R.id.img_thumb);
        // Passes once Volley has delivered the site's thumb.png into the first row.
        waitFor(() -> thumb.getDrawable() != null);
    }

    @Test
    public void showsNoConnectionWhenSiteIsDown() throws Exception {
        // stopSite is the class-level teardown. startSite in finally starts a new server, so the
        // later tests still have one.
        stopSite();
        try {
            open();
        } finally {
            startSite();
        }
        // With the site unreachable, the request fails and the error layout shows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_network_error).getVisibility());
    }

    @Test
    public void screensAndNewestFollowSavedLanguage() throws InterruptedException {
        // Saved before open(), so the activity starts in Vietnamese: the button, the not-found
        // text and the newest list all come out in that language.
        PreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).setLocaleCode("vi");
        open();
        assertEquals("Tìm", ((Button) activity.findViewById(R.id.btn_search)).getText().toString());
        RelativeLayout notFound = activity.findViewById(R.id.layout_not_found);
        assertEquals("Không tìm thấy công thức", ((TextView) notFound.getChildAt(0)).getText().toString());
        assertEquals("Gỏi cuốn", text(row(R.id.recyclerview, 0), R.id.txt_name));
    }

    @Test
    public void searchesByButtonAndKeyboard() throws InterruptedException {
        open();
        Button button = activity.findViewById(R.id.btn_search);
        // The search button stays hidden while the query is empty and appears as soon as it has
        // text.
        assertEquals(View.GONE, button.getVisibility());
        ((SearchView) activity.findViewById(R.id.txt_search)).setQuery("soup", false);
        assertEquals(View.VISIBLE, button.getVisibility());

        search("soup", false);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.recyclerview_search).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.recyclerview).getVisibility());
        View found = row(R.id.recyclerview_search, 0);
        assertEquals("Tomato soup", text(found, R.id.txt_name));
        assertEquals("A warm soup of roasted tomatoes and basil.", text(found, R.id.txt_description));
        assertEquals("Anna Berg", text(found, R.id.txt_author));

        // The site matches names and descriptions whatever their case, so crème finds Crème
        // brûlée. The 2 items are that recipe and the ad row.
        search("crème", true);
        RecyclerView list = activity.findViewById(R.id.recyclerview_search);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Crème brûlée", text(row(R.id.recyclerview_search, 0), R.id.txt_name));

        ((SearchView) activity.findViewById(R.id.txt_search)).setQuery("", false);
        assertEquals(View.GONE, button.getVisibility());
    }

    @Test
    public void searchWithoutMatchShowsNotFound() throws InterruptedException {
        open();
        search("nothing like this", true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_not_found).getVisibility());
        // Only the ad row remains when nothing matches.
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.recyclerview_search)).getAdapter().getItemCount());
    }

    @Test
    public void tapOnRecipeOpensItInEitherList() throws InterruptedException {
        open();
        row(R.id.recyclerview, 1).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecipeDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The card's href is relative on the served page, so the app has resolved it into this
        // absolute URL.
        assertEquals("https://cookpad.com/en/recipes/102", detail.getStringExtra("urldetail"));

        search("pancakes", true);
        row(R.id.recyclerview_search, 0).performClick();
        detail = shadowOf(activity).getNextStartedActivity();
        // The pancakes result is the same recipe as row 1 of the newest list, so both lists must
        // hand over the same URL.
        assertEquals("https://cookpad.com/en/recipes/102", detail.getStringExtra("urldetail"));
    }
}
