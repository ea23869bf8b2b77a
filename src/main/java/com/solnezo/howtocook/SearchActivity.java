/*
 * Lists recent recipes and search results for the saved language and opens a chosen recipe in
 * RecipeDetailActivity. onCreate applies the saved locale, builds the views, wires the search
 * controls, and then requests the language's home feed through getNewRecipes. A search cancels
 * that feed request, URL-encodes the query, appends it to the saved search address and runs
 * getSearchResult. Both requests go through the shared Volley queue, parse the returned HTML with
 * Jsoup into Recipe objects, and switch which of the two RecyclerViews is visible. Tapping an item
 * opens the detail screen and sometimes shows an interstitial ad.
 */
package com.solnezo.howtocook;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.solnezo.howtocook.Model.Recipe;
import com.solnezo.howtocook.Utils.MyLog;
import com.solnezo.howtocook.Utils.PreferenceUtil;
import com.solnezo.howtocook.adapter.NewRecipeAdapter;
import com.solnezo.howtocook.adapter.SearchRecipeAdapter;
import com.solnezo.howtocook.listener.RecipeClickListener;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class SearchActivity extends AppCompatActivity implements RecipeClickListener{

    private Button btnSearch;
    private SearchView searchView;

    // New recipe or search result
    private RecyclerView mRecyclerViewSearch;
    private RecyclerView.LayoutManager mLayoutManagerSearch;
    private SearchRecipeAdapter mAdapterSearch;

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;

    /**
     * Both adapters are built around this same list in initUI; each response then points the field
     * at a new list and hands that list to an adapter through appendList.
     */
    private ArrayList<Object> arrRecipe;
    private NewRecipeAdapter mAdapter;

    // URL
    private String searchUrl;
    /**
     * Built in onCreate from the base address, a slash and the saved locale code, so the code en
     * gives the base address followed by /en.
     */
    private String newRecipeUrl;
    /**
     * Holds the most recent feed request so that getSearchResult can cancel it. It is set only
     * after that request has been enqueued.
     */
    private StringRequest newRecipeRequest;

    // No result or no connection
    private RelativeLayout layoutNoConnection;
    private RelativeLayout layoutNotFound;

    // Loading ProcessBar
    private ProgressBar mProcess;


    /**
     * Loaded in initUI, reloaded after every close, and shown only from showAdsFullscreen.
     */
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get preiously selected language
        initLang();

        setContentView(R.layout.activity_search);

        // Init UI
        initUI();

        // Init Control
        initControl();

        // load list recipe
        newRecipeUrl = Constant.URL_BASE + "/" + PreferenceUtil.getInstance(this).getLocaleCode();

        // Runs after initUI and initControl because it uses the panels, progress bar and adapter
        // that those methods set up.
        getNewRecipes(newRecipeUrl);
    }

    private void initUI() {
        try {
            searchView = findViewById(R.id.txt_search);
            btnSearch = findViewById(R.id.btn_search);

            // init recyclerview new recipe
            mRecyclerView = findViewById(R.id.recyclerview);
            arrRecipe = new ArrayList<>();
            mLayoutManager = new LinearLayoutManager(this);
            mRecyclerView.setLayoutManager(mLayoutManager);
            // Both adapters receive this activity as their click listener, so taps in either list
            // reach OnItemClickListener.
            mAdapter = new NewRecipeAdapter(this, arrRecipe, this);
            mRecyclerView.setAdapter(mAdapter);

            // init recyclerview search result
            mRecyclerViewSearch = findViewById(R.id.recyclerview_search);
            mLayoutManagerSearch = new LinearLayoutManager(this);
            mRecyclerViewSearch.setLayoutManager(mLayoutManagerSearch);
            mAdapterSearch = new SearchRecipeAdapter(this, arrRecipe, this);
            mRecyclerViewSearch.setAdapter(mAdapterSearch);

            // get current url
            searchUrl = PreferenceUtil.getInstance(this).getCurrentSearchUrl();

            // layout no connection and no results
            layoutNoConnection = findViewById(R.id.layout_network_error);
            layoutNotFound = findViewById(R.id.layout_not_found);

            // Progress loading
            mProcess = findViewById(R.id.loading_progress_bar);

            // Only show keyboard when touch in searchview
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

            // Init and load ads
            mInterstitialAd = new InterstitialAd(this);

            mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

            // First ad load; onAdClosed in initControl reloads it after each display.
            mInterstitialAd.loadAd(new AdRequest.Builder().build());

        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    private void initControl() {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String newText) {

                try {
                    // URLEncoder turns spaces into + and escapes other reserved characters, so the
                    // query pho bo is sent as searchUrl followed by pho+bo. If encoding fails, the
                    // exception is only printed and no request is sent.
                    String text = URLEncoder.encode(newText, "utf-8");
                    MyLog.d("Searchview submit: " + searchUrl + text);
                    getSearchResult(searchUrl + text);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning false lets the SearchView also carry out its default submit handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The search button is visible only while the box holds text.
                if (newText.equals("")) {
                    btnSearch.setVisibility(View.GONE);
                } else {
                    btnSearch.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });

        // Button search click
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    MyLog.d("BtnSearch Click");

                    // Encodes the current query the same way as the submit path, so both routes
                    // request the same address.
                    String text = URLEncoder.encode(searchView.getQuery().toString(), "utf-8");
                    MyLog.d("btnClick: " + searchUrl + text);
                    getSearchResult(searchUrl + text);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Reload the interstitial after it is closed

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Loading a new ad on close lets isLoaded become true again before the next item
                // tap.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    /**
     * Passing true shows the results list and hides the feed list, and false does the reverse, so
     * exactly one of the two lists is visible after this call.
     */
    private void initRecycleView(boolean isSearch) {
        try {
            if (isSearch) {
                mRecyclerView.setVisibility(View.GONE);
                mRecyclerViewSearch.setVisibility(View.VISIBLE);
            } else {
                mRecyclerViewSearch.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Get recipe
     *
     * @param url
     */
    private void getSearchResult(String url) {

        MyLog.d("getSearchResult");

        // A new-recipes answer still pending would otherwise replace this search's result.
        if (newRecipeRequest != null) {
            newRecipeRequest.cancel();
        }

        // Hide no found or no connection
        layoutNotFound.setVisibility(View.GONE);
        layoutNoConnection.setVisibility(View.GONE);

        // Show processbar
        mProcess.setVisibility(View.VISIBLE);


        try {
            // Send request
            StringRequest request = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Clear list
                            mAdapterSearch.clearList();

                            // Init recyclerview
                            initRecycleView(true);

                            // A fresh list per response means items from the previous search or
                            // feed are not carried into this one.
                            arrRecipe = new ArrayList<>();

                            // Parse document
                            Document document = Jsoup.parse(response);


                            // Get list item
                            Elements elements = document.select("li[class='wide-card ranked-list__item']");

                            // The selector matches li elements whose class attribute is exactly
                            // wide-card ranked-list__item; each match is turned into at most one
                            // Recipe.
                            Recipe recipe;
                            for (Element element : elements) {
                                // If a card lacks an expected element, selectFirst returns null
                                // and the resulting exception is caught and logged here, so only
                                // that card is skipped.
                                try {
                                    // The href is relative, so it is joined to URL_BASE. Both the
                                    // thumbnail address and the name come from the card's first
                                    // img, taken from its src and alt attributes.
                                    recipe = new Recipe();

                                    // Get link
                                    String url = Constant.URL_BASE + element.selectFirst("a").attr("href");
                                    MyLog.d("url: " + url);

                                    // Get thumb url
                                    String img = element.selectFirst("img").attr("src");
                                    MyLog.d("imgUrl: " + img);

                                    // Get name
                                    String name = element.selectFirst("img").attr("alt");
                                    MyLog.d("title: " + name);

                                    // Get short des
                                    String des = element.select("div.wide-card__body").text();
                                    MyLog.d("des: " + des);

                                    // Get author
                                    String author = element.selectFirst("div[class='byline subtle ellipsis']").text();
                                    MyLog.d("author: " + author);

                                    // The description uses select().text(), so a missing body
                                    // gives an empty string instead of skipping the card; the
                                    // author lookup uses selectFirst and throws when the byline is
                                    // absent.
                                    recipe.setUrl(url);
                                    recipe.setImgUrl(img);
                                    recipe.setName(name);
                                    recipe.setDescription(des);
                                    recipe.setAuthor(author);

                                    arrRecipe.add(recipe);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Crashlytics.logException(e);
                                }

                            }



                            // Check error
                            if (arrRecipe.size() == 0) {
                                // The not-found panel appears when no card was parsed, whether the
                                // page had no cards or every card failed.
                                layoutNotFound.setVisibility(View.VISIBLE);
                            }

                            // Append recycleview
                            mAdapterSearch.appendList(arrRecipe);

                            // add native ad
                            mAdapterSearch.addNativeAd();

                            // A native ad is added even when there are no results;
                            // notifyDataSetChanged then redraws the whole list.
                            mAdapterSearch.notifyDataSetChanged();

                            // hide process
                            mProcess.setVisibility(View.GONE);

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Any Volley error shows the no-connection panel, and the list from the
                    // previous response stays visible underneath it.
                    layoutNoConnection.setVisibility(View.VISIBLE);

                    // hide process
                    mProcess.setVisibility(View.GONE);
                }
            });

            // Unlike the feed request, this request is not stored in a field, so later searches do
            // not cancel it.
            Application.getInstance().addToRequestQueue(request, this);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Get new recipe
     *
     * @param url
     */
    private void getNewRecipes(String url) {
        MyLog.d("getNewRecipes: " + url);

        // Hide no found or no connection
        layoutNotFound.setVisibility(View.GONE);
        layoutNoConnection.setVisibility(View.GONE);

        // Show processbar
        mProcess.setVisibility(View.VISIBLE);

        try {
            // Send request
            StringRequest request = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Clear list
                            mAdapter.clearList();

                            // Switches the display to the feed list.
                            initRecycleView(false);

                            // The feed is rebuilt from scratch on every response.
                            arrRecipe = new ArrayList<>();

                            // Parse document
                            Document document = Jsoup.parse(response);

                            // Get list item
                            Elements elements = document.select("div#feed_items > div");
                            // Only the direct div children of div#feed_items are taken, and each
                            // one is read as one card.
                            Recipe recipe;
                            for (Element element : elements) {
                                try {
                                    recipe = new Recipe();
                                    // The image is the last img inside the card's first
                                    // link-unstyled anchor. If there is no img, last() returns
                                    // null, the attr call throws, and the catch below skips the
                                    // card.
                                    String imgUrl = element.selectFirst("div[class='card feed__card']")
                                            .selectFirst("a.link-unstyled").select("img").last().attr("src");
                                    MyLog.d("imgUrl: " + imgUrl);

                                    // The same anchor's relative href is joined to URL_BASE.
                                    String url = Constant.URL_BASE + element.selectFirst("div[class='card feed__card']")
                                            .selectFirst("a.link-unstyled").attr("href");
                                    MyLog.d("url: " + url);

                                    // The title and author use select().text(), so missing
                                    // elements give empty strings rather than an exception. Feed
                                    // items never get a description.
                                    String title = element.select("div.media__body > h2").text();
                                    MyLog.d("title: " + title);

                                    String author = element.select("div.media__body > ul").text();
                                    MyLog.d("author: " + author);

                                    recipe.setImgUrl(imgUrl);
                                    recipe.setUrl(url);
                                    recipe.setName(title);
                                    recipe.setAuthor(author);

                                    arrRecipe.add(recipe);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Crashlytics.logException(e);
                                }
                            }

                            // Append recycleview
                            mAdapter.appendList(arrRecipe);


                            // add native ad
                            mAdapter.addNativeAd();

                            mAdapter.notifyDataSetChanged();

                            // hide process
                            mProcess.setVisibility(View.GONE);

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Same handling as the search request: the panel shows, the spinner hides, and
                    // the current list is left in place.
                    layoutNoConnection.setVisibility(View.VISIBLE);

                    // hide process
                    mProcess.setVisibility(View.GONE);
                }
            });

            Application.getInstance().addToRequestQueue(request, this);
            // Stored only after enqueueing; a search started before the feed arrives cancels this
            // request.
            newRecipeRequest = request;
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    private void initLang() {
        try {
            // Same locale setup as in MainActivity; it runs before setContentView so that this
            // screen inflates in the chosen language.
            Locale locale = new Locale(PreferenceUtil.getInstance(this).getLocaleCode());

            Locale.setDefault(locale);

            Configuration config = new Configuration();

            config.setLocale(locale);

            getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    @Override
    public void OnItemClickListener(Recipe recipe) {
        MyLog.d("Item Click");

        Intent intent = new Intent(this, RecipeDetailActivity.class);
        // RecipeDetailActivity reads this key in its onCreate and fetches the address it holds.
        intent.putExtra("urldetail", recipe.getUrl());

        startActivity(intent);

        // The ad check runs after the detail screen has been started.
        showAdsFullscreen();

    }

    private void showAdsFullscreen() {
        // nextInt can return a negative number, and Java's % keeps the sign, but a remainder of
        // zero still means a multiple of three. For example, -6 gives 0 and the ad is shown, while
        // 7 gives 1 and it is skipped. About one tap in three reaches the isLoaded check.
        int rand = new Random().nextInt();
        if (rand % 3 == 0) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                // No ad is shown and nothing is retried on this tap.
                Log.d("TAG", "The interstitial wasn't loaded yet.");
            }
        }
    }
}
