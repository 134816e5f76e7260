/*
 * Base activity that turns the result of a login activity launched with request code 1212 into one
 * of three abstract callbacks: a token, an error code with a message, or a cancel.
 */
package com.talletia.account;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

@Deprecated
public abstract class AuthListenerActivity extends Activity {
	private static final String TAG = "zteauth";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Log.i(TAG, "onActivityResult " + requestCode + " resultCode:" + resultCode + " data:" + data);

		if (requestCode == 1212) {

			// RESULT_OK with null data, or any result code other than OK and CANCELED, reaches no
			// callback.
			if (resultCode == Activity.RESULT_OK && data != null) {
				String accessToken = data.getStringExtra("access_token");
				Log.i(TAG, "onActivityResult accessToken present:" + (accessToken != null));

				if (accessToken != null) {
					onZTEAuthSuccess(accessToken);
				} else {
					// An OK result without a token counts as an error, and a missing error_code
					// becomes 4.
					int errCode = data.getIntExtra("error_code", 4);
					String errMsg = data.getStringExtra("error_msg");

					Log.i(TAG, "onActivityResult errCode:" + errCode + " errMsg:" + errMsg);

					onZTEAuthError(errCode, errMsg);
				}
			} else if (resultCode == Activity.RESULT_CANCELED) {
				onZTEAuthCancel();
			}
		}
	}

	abstract public void onZTEAuthSuccess(String accessToken);

	abstract public void onZTEAuthCancel();

	abstract public void onZTEAuthError(int errCode, String errMsg);
}
