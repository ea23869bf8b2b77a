/*
 * Tests RecipeDetailActivity against the local recipe site. A recipe page is fetched, trimmed to
 * its recipe content and loaded as HTML into the WebView, while a missing page or one without
 * div#editor loads nothing.
 */
package com.solnezo.howtocook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class RecipeDetailActivityTest extends SiteTest {

    private RecipeDetailActivity open(String url) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecipeDetailActivity.class)
                .putExtra("urldetail", url);
        RecipeDetailActivity activity = Robolectric.buildActivity(RecipeDetailActivity.class, intent).setup().get();
        // Loading has ended once the progress bar is GONE, after success and failure alike;
        // waitFor runs the main looper in the meantime.
        waitFor(() -> activity.findViewById(R.id.loading_progress_bar).getVisibility() == View.GONE);
        return activity;
    }

    @Test
    public void showsCleanedRecipe() throws InterruptedException {
        RecipeDetailActivity activity = open("https://cookpad.com/fr/recipes/401");
        // Reads the HTML string last passed to loadDataWithBaseURL, which is what the user sees.
        String page = shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("Ratatouille"));
        assertTrue(page.contains("Coupez les légumes."));
        assertTrue(page.contains("Laissez mijoter."));
        // Each of these is on the served page: the header, the scripts, the share iframe, the
        // comment form, the edit and print tools, the image's fixed 680px width and the author's
        // profile link. All of them must be gone.
        for (String gone : new String[]{"<header", "<script", "<iframe", "<form", "editor__tool",
                "hidden-print", "width:680px", "/fr/users/401"}) {
            assertFalse(gone, page.contains(gone));
        }
        assertTrue(page.contains("<img src=\"https://cookpad.com/thumb.png\" alt=\"Ratatouille\" style=\"max-width:100%;height:auto;\">"));
        // The author's avatar stays, without the link that wrapped it.
        assertTrue(page.contains("<img class=\"avatar img-circle\" src=\"https://cookpad.com/thumb.png\">"));
        assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
    }

    @Test
    public void missingRecipeOrPageWithoutEditorHidesProgressAndShowsNothing() throws InterruptedException {
        // The first URL gets a 404, and the second is the newest-recipes page, which has no
        // div#editor; in both cases no HTML is loaded.
        for (String url : new String[]{"https://cookpad.com/fr/recipes/999", "https://cookpad.com/fr"}) {
            RecipeDetailActivity activity = open(url);
            assertNull(url, shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadDataWithBaseURL());
        }
    }
}
