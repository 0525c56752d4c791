package com.taltevo.android.app;

import com.taltevo.android.R;

public interface Constant {

    /**
     * Background colours for items without a picture, picked by id.
     */
    int[] BACKGROUNDS = {
            R.color.bg_default_1,
            R.color.bg_default_2,
            R.color.bg_default_3,
            R.color.bg_default_4,
            R.color.bg_default_5
    };
}
