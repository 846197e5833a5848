/*
 * A vertical LinearLayout inflates an icon pair and a label, then sets the label text and the two
 * icon drawables from its XML attributes. setViewAlphaAll is the single control. It cross-fades
 * the two icons, blends the label colour between the normal and selected resources, and sets the
 * selected state. A new tab starts at 0, fully unselected.
 */
package com.ixtenia.ecdict.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtenia.ecdict.R;

/**
 * One tab of the bottom bar: an icon over a label. The selected icon fades in over the normal
 * one and the label takes the selected colour as setViewAlphaAll goes from 0 to 1.
 * Attributes: bc_text, bc_icon, bc_icon_selected.
 */
public class BottomChange extends LinearLayout {

    private ImageView iconNormal;
    private ImageView iconSelected;
    private TextView label;
    private int colorNormal;
    private int colorSelected;

    public BottomChange(Context context) {
        this(context, null);
    }

    public BottomChange(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Passing true attaches the inflated children to this layout, which the findViewById calls
        // below rely on.
        LayoutInflater.from(context).inflate(R.layout.bottom_change, this, true);
        iconNormal = (ImageView) findViewById(R.id.bottom_change_icon);
        iconSelected = (ImageView) findViewById(R.id.bottom_change_icon_selected);
        label = (TextView) findViewById(R.id.bottom_change_text);
        colorNormal = getResources().getColor(R.color.bottom_change_normal);
        colorSelected = getResources().getColor(R.color.bottom_change_selected);

        // Missing icon attributes fall back to the bundled default drawables, and a missing text
        // leaves the label empty.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BottomChange);
        label.setText(a.getText(R.styleable.BottomChange_bc_text));
        iconNormal.setImageResource(a.getResourceId(R.styleable.BottomChange_bc_icon, R.drawable.bottom_change_icon));
        iconSelected.setImageResource(a.getResourceId(R.styleable.BottomChange_bc_icon_selected,
                R.drawable.bottom_change_icon_selected));
        a.recycle();
        setViewAlphaAll(0.0f);
    }

    /**
     * @param alpha 1 shows the tab as selected, 0 as not selected
     */
    public void setViewAlphaAll(float alpha) {
        // Out-of-range input is clamped first. For example, 1.3 acts as 1 and -0.2 acts as 0.
        alpha = Math.max(0f, Math.min(1f, alpha));
        iconSelected.setAlpha(alpha);
        iconNormal.setAlpha(1f - alpha);
        label.setTextColor(blend(colorNormal, colorSelected, alpha));
        // The selected state switches at the halfway point, so 0.5 and above counts as selected.
        setSelected(alpha >= 0.5f);
    }

    /**
     * Each channel is interpolated linearly and truncated, and Color.rgb makes the result opaque.
     * For example, red going from 0 to 200 at ratio 0.25 gives 50.
     */
    private static int blend(int from, int to, float ratio) {
        return Color.rgb(
                (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * ratio),
                (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * ratio),
                (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * ratio));
    }
}
