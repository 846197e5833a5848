/*
 * Drives a home-screen widget that shows a daily word as a title, a text line and a picture, with
 * buttons that open PopActivity or ActivityFragment. onUpdate fills it with fixed sample content
 * dated today. onReceive uses the DailyWord carried by a "com.ixtenia.ecdict.widget" broadcast.
 * Both paths build views in updateWidget, which pushes them to every widget instance at once and
 * again when Glide delivers the picture.
 */
package com.ixtenia.ecdict.search;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ixtenia.ecdict.ActivityFragment;
import com.ixtenia.ecdict.R;
import com.ixtenia.ecdict.data.DailyWord;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Implementation of App Widget functionality.
 */
public class InfoWidgetProvider extends AppWidgetProvider {

    /**
     * Glide callbacks write into this field rather than a local copy, so they change whatever
     * views the field holds when they run.
     */
    private RemoteViews rv;


    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds){
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // Fixed sample content; the title is the current date formatted as yyyy-MM-dd.
        DailyWord data = new DailyWord();
        data.setPicBig("http://cdn.iciba.com/news/word/big_20170618b.jpg");
        data.setContent("Love begins with a smile, grows with a kiss and ends with a tear.");
        data.setTitle(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()));
        updateWidget(context, data);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // super.onReceive already dispatches the standard widget broadcasts to onUpdate and the
        // others; only this custom action is handled here.
        if ("com.ixtenia.ecdict.widget".equals(intent.getAction())){
            Object extra;
            // Reading a serializable extra can throw on an unknown class or bad data; such a
            // broadcast is ignored, as is any extra that is not a DailyWord.
            try {
                extra = intent.getSerializableExtra("data");
            } catch (RuntimeException e) {
                return;
            }
            if (extra instanceof DailyWord) {
                updateWidget(context, (DailyWord) extra);
            }
        }
    }

    private void updateWidget(final Context context, DailyWord dailyWord){
        // Construct the RemoteViews object
        rv = new RemoteViews(context.getPackageName(), R.layout.search_info_widget);
        rv.setTextViewText(R.id.day_num, dailyWord.getTitle());
        rv.setTextViewText(R.id.day_text, dailyWord.getContent());
        // The three buttons open PopActivity with select 0, 1 and 2.
        rv.setOnClickPendingIntent(R.id.camera_button, createAction(context, 0));
        rv.setOnClickPendingIntent(R.id.speak_button, createAction(context, 1));
        rv.setOnClickPendingIntent(R.id.write_button, createAction(context, 2));
        // The picture and search taps both use request code 0, but they target different
        // activities, so they remain separate PendingIntents; createAction uses codes 1 to 3, so
        // those never collide with them.
        rv.setOnClickPendingIntent(R.id.item_daily_image,
                PendingIntent.getActivity(context, 0, new Intent(context, ActivityFragment.class).putExtra("type", 6), 0));
        rv.setOnClickPendingIntent(R.id.pop_search,
                PendingIntent.getActivity(context, 0, new Intent(context, PopActivity.class), 0));

        // preload fetches the bitmap with no view target, and both listeners return true to mark
        // the event as handled. onLoadFailed only changes rv, so the default image appears the
        // next time rv is pushed.
        Glide.with(context).asBitmap().load(dailyWord.getPicBigEx()).listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                try {
                    rv.setImageViewResource(R.id.item_daily_image, R.drawable.daily_default);
                }catch (Throwable throwable){
                }
                return true;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                try {
                    rv.setImageViewBitmap(R.id.item_daily_image, resource);
                } catch (Throwable throwable) {
                    rv.setImageViewResource(R.id.item_daily_image, R.drawable.daily_default);
                }
                showPicture(context);
                return true;
            }
        }).preload();
        // The text and click actions are pushed right away, without waiting for the picture.
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        ComponentName cn = new ComponentName(context, InfoWidgetProvider.class);
        manager.updateAppWidget(manager.getAppWidgetIds(cn), rv);
    }

    // The picture arrives after updateWidget has handed rv to the widgets, so rv goes again.
    private void showPicture(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        manager.updateAppWidget(manager.getAppWidgetIds(new ComponentName(context, InfoWidgetProvider.class)), rv);
    }

    private PendingIntent createAction(Context context, int select){
        // PopActivity reads only select from this intent; type 5 travels along with it.
        Intent intent = new Intent(context, PopActivity.class);
        intent.putExtra("type", 5);
        intent.putExtra("select", select);
        // One request code a button: PendingIntents that differ only in extras are one and the same.
        return PendingIntent.getActivity(context, select + 1, intent, 0);
    }
}
