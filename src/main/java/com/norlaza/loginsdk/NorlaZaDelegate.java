/*
 * Callbacks that the SDK and its login views make into the game: the init result, login, logout
 * and a new registration.
 */
package com.norlaza.loginsdk;

/** What NorlaZaSdk tells the game. */
public interface NorlaZaDelegate {
	void onInitFinish(boolean isInitSuccess);

	void onLoginFinish(String userID, String usertoken, String logindata);

	void onLogout();

	void onRegister(String logindata);
}
