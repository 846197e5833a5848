package com.ixtenia.framework.reflesh.header;

import android.content.Context;

/**
 * The ultra-ptr library's header that draws a string as line segments and animates them while
 * refreshing.
 */
public class StoreHouseHeader extends in.srain.cube.views.ptr.header.StoreHouseHeader {

    public StoreHouseHeader(Context context) {
        super(context);
    }
}
