/*
 * Feeds the newest-recipes list through RecipeAdapter and only chooses the item_new_recipe row
 * layout; binding, ad rows and taps come from the base class.
 */
package com.solnezo.howtocook.adapter;

import android.content.Context;

import com.solnezo.howtocook.R;
import com.solnezo.howtocook.listener.RecipeClickListener;

import java.util.ArrayList;

/**
 * The newest recipes: thumbnail, title and author per row, then the ad row.
 */
public class NewRecipeAdapter extends RecipeAdapter {

    public NewRecipeAdapter(Context context, ArrayList<Object> list, RecipeClickListener listener) {
        super(context, list, listener, R.layout.item_new_recipe);
    }
}
