/*
 * Pop-up that inflates the ad layout, fills its title and remote image from the bean, and reports
 * how it was closed. A tap on the picture or the title sets clicked before dismissing. The shared
 * dismiss listener can therefore tell that close apart from the close button, an outside touch or
 * the back key, and calls changePerson only for those. Both paths read the listener field when
 * they run, so it may be set after construction.
 */
package com.ixtenia.ecdict.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixtenia.ecdict.R;
import com.ixtenia.ecdict.data.WealthAdBean;

/**
 * Pop-up showing one ad (picture and title). A tap on the ad reports changeclick(bean); closing
 * it any other way reports changePerson().
 */
public class PopWealthChina extends PopupWindow {

    public interface onPoPAdListener {
        /** The pop-up was closed without opening the ad. */
        void changePerson();

        /** The ad was tapped. */
        void changeclick(WealthAdBean bean);
    }

    private onPoPAdListener listener;
    private boolean clicked = false;

    /**
     * @param fullScreen true covers the whole screen (splash), false shows a card in the middle
     */
    public PopWealthChina(Activity activity, boolean fullScreen, final WealthAdBean bean) {
        // When not full screen, the width is four fifths of the screen width in pixels, e.g. 1080
        // gives 864, and the height wraps the content.
        super(LayoutInflater.from(activity).inflate(R.layout.pop_wealth_china, null),
                fullScreen ? ViewGroup.LayoutParams.MATCH_PARENT
                        : activity.getResources().getDisplayMetrics().widthPixels * 4 / 5,
                fullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
        View root = getContentView();
        SmartImageView image = (SmartImageView) root.findViewById(R.id.pop_wealth_image);
        TextView title = (TextView) root.findViewById(R.id.pop_wealth_title);
        TextView close = (TextView) root.findViewById(R.id.pop_wealth_close);

        // With a null bean the layout's own title and image stay, and a tap on them reports
        // changeclick(null).
        if (bean != null) {
            title.setText(bean.getTitle());
            image.setImageUrl(bean.getImagePath(), R.drawable.pop_wealth_default);
        }

        View.OnClickListener open = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before dismiss, because dismiss runs the dismiss listener, which reads this
                // flag to skip changePerson.
                clicked = true;
                dismiss();
                if (listener != null) {
                    listener.changeclick(bean);
                }
            }
        };
        image.setOnClickListener(open);
        title.setOnClickListener(open);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clicked stays false here, so the dismiss listener reports changePerson.
                dismiss();
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (!clicked && listener != null) {
                    listener.changePerson();
                }
            }
        });

        // Together with outside-touchable and focusable, a background lets a touch outside or the
        // back key dismiss the pop-up.
        setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.pop_wealth_shade)));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void setOnPoPAdListener(onPoPAdListener listener) {
        this.listener = listener;
    }
}
