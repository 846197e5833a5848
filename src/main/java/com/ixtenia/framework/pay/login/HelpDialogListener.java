/*
 * Click handler for the underlined about link: it looks up four string resources by name in the
 * host package and passes their text to PayDialogBuilder.showDialog.
 */
package com.ixtenia.framework.pay.login;

import android.view.View;

class HelpDialogListener implements View.OnClickListener {
    final BalanceFragment fragment;

    HelpDialogListener(BalanceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        int resId36 = fragment.getResources().getIdentifier("txt36", "string",
                fragment.getActivity().getPackageName());
        int resId33 = fragment.getResources().getIdentifier("txt33", "string",
                fragment.getActivity().getPackageName());
        int resId38 = fragment.getResources().getIdentifier("txt38", "string",
                fragment.getActivity().getPackageName());
        int resId39 = fragment.getResources().getIdentifier("txt39", "string",
                fragment.getActivity().getPackageName());
        // getString throws Resources.NotFoundException for any lookup that returned 0, so all four
        // names must exist in the app.
        new PayDialogBuilder().showDialog(fragment.getActivity(),
                fragment.getResources().getString(resId36),
                fragment.getResources().getString(resId33),
                fragment.getResources().getString(resId38),
                fragment.getResources().getString(resId39));
    }
}
