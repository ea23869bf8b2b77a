/*
 * Lets the user pick one of five languages on a wheel, then opens the search screen. onCreate
 * applies the saved locale before inflating the layout, fills the wheel, preselects the saved
 * language and wires the start button. A click stores the chosen locale code and the matching
 * search address in PreferenceUtil; SearchActivity reads both back and applies the locale in its
 * own onCreate. The list order in initUI and the position-to-code switch in initControl must stay
 * in step.
 */
package com.solnezo.howtocook;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.MobileAds;
import com.itheima.wheelpicker.WheelPicker;
import com.solnezo.howtocook.Utils.MyLog;
import com.solnezo.howtocook.Utils.PreferenceUtil;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MainActivity extends AppCompatActivity {

    private WheelPicker wheelPicker;
    private Button btnStart;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Apply the saved locale
        initLang();

        // The locale has to be set before this inflation so that the layout is built with strings
        // for the saved language.
        setContentView(R.layout.activity_main);

        // Init ads
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        // Init UI
        initUI();

        // Init Control
        initControl();

    }

    private void initUI() {
        // Crash reporting is started outside the try block, so the logException calls below and in
        // the click handler report through it.
        Fabric.with(this, new Crashlytics());

        try {
            btnStart = findViewById(R.id.btn_start);
            List<String> list = new ArrayList<String>();
            list.add("English");
            list.add("Tiếng Việt");
            list.add("Español");
            list.add("Français");
            list.add("ภาษาไทย");

            wheelPicker = findViewById(R.id.wheel_picker);

            // Positions 0 to 4 of this list match the codes en, vi, es, fr and th checked below
            // and written in initControl; a saved code matching none of them leaves the wheel at
            // its default position.
            wheelPicker.setData(list);

            // Select default
            if(PreferenceUtil.getInstance(this).getLocaleCode().equals("en")){
                wheelPicker.setSelectedItemPosition(0);
            }else if(PreferenceUtil.getInstance(this).getLocaleCode().equals("vi")){
                wheelPicker.setSelectedItemPosition(1);
            }else if(PreferenceUtil.getInstance(this).getLocaleCode().equals("es")){
                wheelPicker.setSelectedItemPosition(2);
            }else if(PreferenceUtil.getInstance(this).getLocaleCode().equals("fr")){
                wheelPicker.setSelectedItemPosition(3);
            }else if (PreferenceUtil.getInstance(this).getLocaleCode().equals("th")){
                wheelPicker.setSelectedItemPosition(4);
            }

        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    private void initControl() {

        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Get select item position
                    int position = wheelPicker.getCurrentItemPosition();
                    MyLog.d("position: " + position);

                    // Each case saves the code and its search address together, e.g. position 3
                    // stores fr and the French search address; a position outside 0 to 4 leaves
                    // both preferences as they were, and the search screen still opens with them.
                    switch (position){
                        case 0:
                            PreferenceUtil.getInstance(MainActivity.this).setLocaleCode("en");
                            PreferenceUtil.getInstance(MainActivity.this).setCurrentSearchUrl(Constant.URL_SEARCH_EN);

                            break;
                        case 1:
                            PreferenceUtil.getInstance(MainActivity.this).setLocaleCode("vi");
                            PreferenceUtil.getInstance(MainActivity.this).setCurrentSearchUrl(Constant.URL_SEARCH_VI);
                            break;
                        case 2:
                            PreferenceUtil.getInstance(MainActivity.this).setLocaleCode("es");
                            PreferenceUtil.getInstance(MainActivity.this).setCurrentSearchUrl(Constant.URL_SEARCH_ES);
                            break;
                        case 3:
                            PreferenceUtil.getInstance(MainActivity.this).setLocaleCode("fr");
                            PreferenceUtil.getInstance(MainActivity.this).setCurrentSearchUrl(Constant.URL_SEARCH_FR);
                            break;
                        case 4:
                            PreferenceUtil.getInstance(MainActivity.this).setLocaleCode("th");
                            PreferenceUtil.getInstance(MainActivity.this).setCurrentSearchUrl(Constant.URL_SEARCH_TH);
                            break;
                    }

                    // The new language is not applied to this screen; SearchActivity applies it
                    // when it is created.
                    Intent intent = new Intent(MainActivity.this, SearchActivity.class);

                    startActivity(intent);

                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
            }
        });

    }

    private void initLang() {
        try {
            // The Locale is built from the bare language code, so fr gives French with no country
            // part.
            Locale locale = new Locale(PreferenceUtil.getInstance(this).getLocaleCode());

            Locale.setDefault(locale);

            Configuration config = new Configuration();

            config.setLocale(locale);

            // Updating the resources configuration makes later string and layout lookups in this
            // activity use the chosen language; if anything here throws, it is only logged and the
            // device language stays in effect.
            getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    private void restartActivity() {
        try {
            Intent intent = getIntent();
            finish();
            startActivity(intent);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }
}
