/*
 * Shows one recipe as a trimmed-down page rather than the live site. onCreate configures the
 * WebView, blocks its navigation, reads the recipe address passed under the urldetail extra,
 * starts getContent, and then loads a banner ad. getContent fetches the page through the shared
 * Volley queue using the WebView's own user agent. It cuts the page down to the div#editor
 * element, strips scripts, frames, forms and editing controls, and loads the result into the
 * WebView as an HTML string. The progress bar is shown while the fetch runs and is hidden on
 * success, on error, and when the editor element is missing.
 */
package com.solnezo.howtocook;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.solnezo.howtocook.Utils.MyLog;

import java.util.HashMap;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class RecipeDetailActivity extends AppCompatActivity {
    private WebView webview;
    private String userAgent;
    private ProgressBar process;

    private AdView mAdView;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recipe_detail);

        // Init UI
        webview = findViewById(R.id.webview);
        process = findViewById(R.id.loading_progress_bar);
        WebSettings settings = webview.getSettings();
        // JavaScript is enabled, but getContent removes every script from the fragment before it
        // is loaded.
        settings.setJavaScriptEnabled(true);
        settings.setDisplayZoomControls(true);
        settings.setDefaultTextEncodingName("utf-8");
        // Wide viewport together with overview mode makes the WebView honour the viewport meta tag
        // that getContent writes into the page.
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);

        // Read once here; getHeaders reads this field when the Volley request is sent, so the
        // fetch identifies itself the same way the WebView does.
        userAgent = settings.getUserAgentString();

        /**
         * Prevent open link in web view
         */
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true tells the WebView that the app has handled the URL, and
                // stopLoading halts any load in progress, so tapping a link leaves the current
                // page as it is.
                view.stopLoading();
                return true;
            }
            @Override
            public boolean shouldOverrideKeyEvent(WebView v, KeyEvent evt) {
                // Returning true means the WebView does not process key events itself.
                return true;
            }
        });

        // Get url from intent
        Intent intent = getIntent();
        // SearchActivity.OnItemClickListener sets this extra to an absolute recipe address.
        String url  = intent.getStringExtra("urldetail");

        // Call get content from url
        getContent(url);


        mAdView = findViewById(R.id.adView);

        // Load banner ads
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    private void getContent(String url) {
        // The progress bar stays visible until one of the listeners below hides it.
        process.setVisibility(View.VISIBLE);
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Volley delivers this callback on the main thread, so the WebView and the
                // progress bar can be updated directly.
                Document document = Jsoup.parse(response);
                // Everything outside div#editor is dropped; a page without it shows nothing.
                Element element = document.selectFirst("div#editor");
                if (element == null) {
                    process.setVisibility(View.GONE);
                    return;
                }

                // select returns a separate list of matches, so removing each element from the
                // tree while looping does not skip any of them.
                for (Element script : element.select("script")) {
                    script.remove();
                }
                for (Element iframe : element.select("iframe")) {
                    iframe.remove();
                }
                for (Element form : element.select("form")) {
                    form.remove();
                }

                // Inline style is removed from these image wrappers so that they size with the
                // page.
                for (Element div : element.select("div.tofu_image")) {
                    div.removeAttr("style");
                }

                // A quoted class selector matches the whole class attribute exactly, so an element
                // with the same classes in another order, or with an extra class, is left
                // untouched. Removing href makes this image link do nothing when tapped.
                for (Element a : element.select("a[class='media__img link-unstyled']")) {
                    a.removeAttr("href");
                }

                for (Element div : element.select("div[class='image__button editor__tool']")) {
                    div.remove();
                }

                for (Element div : element.select("div[class='recipe-show__metadata hidden-print']")) {
                    div.remove();
                }

                for (Element div : element.select("div[class='step-image__upload image-upload field-group__hover x-small subtle editor__tool']")) {
                    div.remove();
                }

                for (Element img : element.select("img")) {

                    // Every image except the circular avatar is capped at screen width, with its
                    // aspect ratio kept.
                    if (!img.attr("class").equals("avatar img-circle")) {
                        img.attr("style", "max-width:100%;height:auto;");
                    }
                }

                // Wraps the fragment in a minimal page with a device-width, non-zoomable viewport
                // and UTF-8 declared to match the mime type given to the WebView; lang is always vi,
                // whatever the chosen locale.
                String view = "<html lang=\"vi\">\n" +
                        "<head>\n" +
                        "<meta http-equiv=\"content-type\" content=\"text/html;charset=UTF-8\"/>" +
                        "<meta name=\"viewport\" content=\"user-scalable=no, width=device-width, maximum-scale=1.0, minimum-scale=1.0, initial-scale=1.0\">\n" +
                        "</head>\n" +
                        "<body>" + element +
                        "</body>\n" +
                        "</html>";
                MyLog.d(view);
                // The markup is passed as is (loadData would read it as URL-encoded). No base URL is
                // given, so relative links and image paths in the fragment do not resolve against
                // the site.
                webview.loadDataWithBaseURL(null, view, "text/html; charset=utf-8", "UTF-8", null);
                process.setVisibility(View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On any fetch error only the progress bar is hidden, and the WebView stays blank.
                process.setVisibility(View.GONE);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                // Sends the user agent string that was captured from the WebView settings in
                // onCreate.
                headers.put("User-agent", userAgent);

                return headers;
            }
        };

        // The shared queue is created on first use from this activity's context.
        Application.getInstance().addToRequestQueue(request, this);
    }


}
