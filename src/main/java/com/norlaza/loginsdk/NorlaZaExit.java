package com.norlaza.loginsdk;

/** The answer to NorlaZaSdk.exit's dialog. */
public interface NorlaZaExit {
	void onsuccessful();

	void oncancel();
}
