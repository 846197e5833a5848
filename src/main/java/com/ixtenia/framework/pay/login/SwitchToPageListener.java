/*
 * Click handler for the username row that scrolls the shared pager to page 1 with animation.
 */
package com.ixtenia.framework.pay.login;

import android.view.View;

class SwitchToPageListener implements View.OnClickListener {
    final BalanceFragment fragment;

    SwitchToPageListener(BalanceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (BalanceFragment.viewPager != null) {
            // A null pager is skipped, and errors from the pager are caught and logged.
            try {
                BalanceFragment.viewPager.setCurrentItem(1, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
