// Stand-in for Google Mobile Ads' banner (not served here): no ad is fetched; a plain placeholder,
// marked as an ad, shows where the banner would be.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A TextView here, whereas the library's AdView is a ViewGroup that holds the loaded ad.
 */
public class AdView extends TextView {

    public AdView(Context context) {
        this(context, null);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.rgb(255, 236, 179));
        setTextColor(Color.rgb(66, 66, 66));
        setText("Ad");
    }

    public void loadAd(AdRequest request) {
    }
}
