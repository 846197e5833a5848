package com.ixtenia.framework.pay.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Page 0 of the wallet dialog: the register form. A registered account is logged in through
 * BalanceDialogFragment's login callback; its back button returns to the login page.
 */
public class RegisterFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return new RegisterDialog().createView(getActivity(),
				BalanceDialogFragment.getLoginCallback(),
				BalanceDialogFragment.getPaySuccessCallback(),
				BalanceDialogFragment.getPageSwitchListener());
	}
}
