package com.example.game;

import android.content.Intent;

import com.welvinor.unitesdk.BaseSplashActivity;

/** The game's launcher: the SDK's splash, then the game. */
public class GameSplashActivity extends BaseSplashActivity {
	@Override
	public void endOfSplash() {
		startActivity(new Intent(this, GameActivity.class));
		finish();
	}
}
