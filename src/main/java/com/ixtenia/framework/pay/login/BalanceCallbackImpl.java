/*
 * Keeps a reference to a BalanceFragment behind the EmptyMarker interface.
 */
package com.ixtenia.framework.pay.login;

class BalanceCallbackImpl implements EmptyMarker
{
	final BalanceFragment fragment;

	BalanceCallbackImpl(BalanceFragment fragment)
	{
		this.fragment = fragment;
	}
}
