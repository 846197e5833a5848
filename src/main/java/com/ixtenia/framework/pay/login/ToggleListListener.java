/*
 * Shows or hides the channel list on each click, switching the label text and hiding the extra
 * view while the list is visible.
 */
package com.ixtenia.framework.pay.login;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

class ToggleListListener implements View.OnClickListener {
    final BalanceFragment fragment;
    final ListView listView;
    final TextView hideText;
    final TextView toggleText;
    final int showTextRes;
    final int hideTextRes;

    ToggleListListener(BalanceFragment fragment, ListView listView, TextView hideText,
                       TextView toggleText, int showTextRes, int hideTextRes) {
        this.fragment = fragment;
        this.listView = listView;
        this.hideText = hideText;
        this.toggleText = toggleText;
        this.showTextRes = showTextRes;
        this.hideTextRes = hideTextRes;
    }

    @Override
    public void onClick(View v) {
        // isShown also requires every ancestor to be visible, so a list inside a hidden parent
        // counts as hidden, and this click shows it.
        if (listView.isShown()) {
            // hideText may be null, in which case only the list and the label change.
            if (hideText != null) {
                hideText.setVisibility(View.VISIBLE);
            }
            // As the list goes away, the extra view returns and the label takes the showTextRes
            // string.
            toggleText.setText(fragment.getResources().getString(showTextRes));
            listView.setVisibility(View.GONE);
        } else {
            if (hideText != null) {
                hideText.setVisibility(View.GONE);
            }
            toggleText.setText(fragment.getResources().getString(hideTextRes));
            listView.setVisibility(View.VISIBLE);
        }
    }
}
