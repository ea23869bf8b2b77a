/*
 * Robolectric tests of the first screen. The language wheel lists five languages and starts on the
 * saved one, and the start button saves the picked language's code and search URL before it opens
 * SearchActivity.
 */
package com.solnezo.howtocook;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.itheima.wheelpicker.WheelPicker;
import com.solnezo.howtocook.Utils.PreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MainActivityTest extends SiteTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private MainActivity launch() {
        // Launches through the launcher intent, so this also checks that MainActivity is the app's
        // entry activity.
        Intent start = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), start.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, start).setup().get();
    }

    @Test
    public void pickerShowsLanguagesWithSavedOneSelected() {
        WheelPicker picker = launch().findViewById(R.id.wheel_picker);
        assertArrayEquals(new String[]{"English", "Tiếng Việt", "Español", "Français", "ภาษาไทย"},
                picker.getDisplayedValues());
        // Nothing is saved yet, so the default code en puts the wheel on English at position 0.
        assertEquals(0, picker.getCurrentItemPosition());

        PreferenceUtil.getInstance(context).setLocaleCode("fr");
        picker = launch().findViewById(R.id.wheel_picker);
        // Français is the fourth entry, so the saved fr selects position 3.
        assertEquals(3, picker.getCurrentItemPosition());
    }

    @Test
    public void startSavesPickedLanguageAndOpensSearch() {
        MainActivity activity = launch();
        ((WheelPicker) activity.findViewById(R.id.wheel_picker)).setSelectedItemPosition(4);
        // Position 4 is the Thai entry, so the click must store th and the Thai search URL
        // together.
        activity.findViewById(R.id.btn_start).performClick();

        assertEquals("th", PreferenceUtil.getInstance(context).getLocaleCode());
        assertEquals(Constant.URL_SEARCH_TH, PreferenceUtil.getInstance(context).getCurrentSearchUrl());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
    }
}
