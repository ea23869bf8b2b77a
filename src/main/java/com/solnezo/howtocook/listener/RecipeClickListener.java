/*
 * Single-method callback that hands a Recipe to whatever class implements it.
 */
package com.solnezo.howtocook.listener;

import com.solnezo.howtocook.Model.Recipe;

public interface RecipeClickListener {
    void OnItemClickListener(Recipe recipe);
}
