/*
 * Settings row that inflates its icon and title into itself and fills them from si_title and
 * si_icon. It gives itself a default background only when the XML set none. When no icon is given
 * the icon is hidden, so the row shows just the title.
 */
package com.ixtenia.ecdict.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtenia.ecdict.R;

/**
 * A clickable settings row: icon, title and an arrow. Attributes: si_title, si_icon.
 */
public class SettingItem extends RelativeLayout {

    public SettingItem(Context context) {
        this(context, null);
    }

    public SettingItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.setting_item, this, true);
        setClickable(true);
        // Checked after super has applied the XML attributes, so an android:background set there
        // wins over the default.
        if (getBackground() == null) {
            setBackgroundResource(R.drawable.setting_item_bg);
        }
        ImageView icon = (ImageView) findViewById(R.id.setting_item_icon);
        TextView title = (TextView) findViewById(R.id.setting_item_title);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingItem);
        title.setText(a.getText(R.styleable.SettingItem_si_title));
        int iconId = a.getResourceId(R.styleable.SettingItem_si_icon, 0);
        // Id 0 means no si_icon attribute; GONE rather than an empty image, so the icon takes no
        // room in the row.
        if (iconId != 0) {
            icon.setImageResource(iconId);
        } else {
            icon.setVisibility(View.GONE);
        }
        a.recycle();
    }
}
