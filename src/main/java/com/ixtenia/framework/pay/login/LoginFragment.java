package com.ixtenia.framework.pay.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Page 1 of the wallet dialog: the login form, reporting to BalanceDialogFragment's login
 * callback and switching to the register page through its page-switch callback.
 */
public class LoginFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return new LoginView().buildView(getActivity(),
				BalanceDialogFragment.getLoginCallback(),
				BalanceDialogFragment.getPageSwitchListener());
	}
}
