/*
 * Callback from a registration fragment to its host, carrying an action id and a phone number.
 */
package com.melrimex.android.login;

public interface RegisterOnClick 
{
	public void onClick(int id, String phoneNum);
}
