/*
 * Stand-in for the Bmob backend SDK (old 3.4 API). No backend is reached, so initialize has
 * nothing to set up; BmobQuery answers from an in-memory table that only tests fill.
 */
package cn.bmob.v3;

import android.content.Context;

public class Bmob {

    public static void initialize(Context context, String appId) {
    }
}
