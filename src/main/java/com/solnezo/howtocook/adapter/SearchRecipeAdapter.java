/*
 * Feeds search results through RecipeAdapter with the item_search_recipe layout and one extra text
 * field.
 */
package com.solnezo.howtocook.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solnezo.howtocook.Model.Recipe;
import com.solnezo.howtocook.R;
import com.solnezo.howtocook.listener.RecipeClickListener;

import java.util.ArrayList;

/**
 * A search result: thumbnail, name, description and author per row, then the ad row.
 */
public class SearchRecipeAdapter extends RecipeAdapter {

    public SearchRecipeAdapter(Context context, ArrayList<Object> list, RecipeClickListener listener) {
        super(context, list, listener, R.layout.item_search_recipe);
    }

    @Override
    protected void bindRecipe(View row, Recipe recipe) {
        // The base call binds the name, author, thumbnail and tap, so this layout needs those ids
        // as well as txt_description.
        super.bindRecipe(row, recipe);
        ((TextView) row.findViewById(R.id.txt_description)).setText(recipe.getDescription());
    }
}
