package com.ixtenia.framework;

import android.app.Application;

/**
 * Base Application of the shared framework code. The instance is kept from the constructor on,
 * because framework classes (PrefTool, ToastTip, ShapeUtil...) read it in static initialisers.
 */
public class CommonApplication extends Application {

    private static CommonApplication instance;

    public CommonApplication() {
        super();
        instance = this;
    }

    public static CommonApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();
    }
}
