/*
 * Forwards each lifecycle callback and activity result to a GameJavaHelper, always after the
 * superclass call. The helper is created in onCreate, so it exists before onStart and every later
 * callback reaches it. The back key goes to the helper first.
 */
package com.evvato.benfengyu;

import android.content.Intent;
import android.os.Bundle;

import org.GameJavaHelper;
import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {
	private GameJavaHelper mHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHelper = new GameJavaHelper(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mHelper.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mHelper.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mHelper.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		mHelper.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHelper.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// The helper returns true when it has handled the back press. Only otherwise does the
		// Activity go back as usual.
		if (!mHelper.onBackPressed()) {
			super.onBackPressed();
		}
	}
}
