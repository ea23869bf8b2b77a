/*
 * Adapts one mixed list for a RecyclerView: Recipe items become rows inflated from the subclass's
 * layout, and every other item is an ad View shown inside a bare FrameLayout. getItemViewType
 * picks the kind, onCreateViewHolder builds the matching container and onBindViewHolder fills it.
 * The list is the caller's own, held by reference and changed in place by clearList, appendList
 * and addNativeAd.
 */
package com.solnezo.howtocook.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.solnezo.howtocook.Application;
import com.solnezo.howtocook.Model.Recipe;
import com.solnezo.howtocook.R;
import com.solnezo.howtocook.listener.RecipeClickListener;

import java.util.ArrayList;

/**
 * What both recipe lists share: recipe rows and ad rows over the list that was handed in, and a
 * tap on a recipe row handed to the listener.
 */
public abstract class RecipeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_RECIPE = 0;
    private static final int TYPE_AD = 1;

    private final Context context;
    private final ArrayList<Object> items;
    private final RecipeClickListener listener;
    private final int rowLayout;

    RecipeAdapter(Context context, ArrayList<Object> items, RecipeClickListener listener, int rowLayout) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.rowLayout = rowLayout;
    }

    /**
     * Neither this nor appendList notifies the RecyclerView, so the caller must call a notify
     * method afterwards before the rows change.
     */
    public void clearList() {
        items.clear();
    }

    public void appendList(ArrayList<Object> list) {
        items.addAll(list);
    }

    /**
     * Appends an ad row.
     */
    public void addNativeAd() {
        AdView adView = new AdView(context);
        adView.loadAd(new AdRequest.Builder().build());
        items.add(adView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Anything that is not a Recipe counts as an ad, and onBindViewHolder then casts it to
        // View.
        return items.get(position) instanceof Recipe ? TYPE_RECIPE : TYPE_AD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_RECIPE) {
            view = LayoutInflater.from(context).inflate(rowLayout, parent, false);
        } else {
            view = new FrameLayout(context);
            view.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // ViewHolder is abstract, so an empty anonymous subclass is enough; child views are looked
        // up with findViewById at bind time.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        if (item instanceof Recipe) {
            bindRecipe(holder.itemView, (Recipe) item);
        } else {
            View adView = (View) item;
            // A View can have only one parent. This AdView may still sit in a recycled frame,
            // either this one or another, so it is detached first; otherwise addView would throw
            // IllegalStateException.
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            FrameLayout frame = (FrameLayout) holder.itemView;
            frame.removeAllViews();
            frame.addView(adView);
        }
    }

    protected void bindRecipe(View row, final Recipe recipe) {
        ((TextView) row.findViewById(R.id.txt_name)).setText(recipe.getName());
        ((TextView) row.findViewById(R.id.txt_author)).setText(recipe.getAuthor());
        loadThumbnail((ImageView) row.findViewById(R.id.img_thumb), recipe.getImgUrl());
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.OnItemClickListener(recipe);
            }
        });
    }

    /**
     * Loads the thumbnail through the app's Volley queue; a row reused before its image arrived
     * keeps the image of its new recipe.
     */
    private void loadThumbnail(final ImageView imageView, final String url) {
        // Blanked first so that a reused row shows no old picture while the new one loads.
        imageView.setImageDrawable(null);
        // The tag records the URL this view currently wants. For example, a row bound to recipe A
        // and then reused for B has tag B, so A's late response fails the check below and is
        // dropped.
        imageView.setTag(url);
        // Width and height 0 ask Volley for the full-size bitmap, and RGB_565 stores two bytes per
        // pixel. With a null error listener, a failed load just leaves the view blank.
        ImageRequest request = new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                if (url.equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }, 0, 0, ImageView.ScaleType.CENTER_CROP, Bitmap.Config.RGB_565, null);
        Application.getInstance().addToRequestQueue(request, context);
    }
}
