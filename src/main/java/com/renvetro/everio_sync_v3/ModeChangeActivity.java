/*
 * Plain Activity that only runs the platform onCreate, setting no layout.
 */
package com.renvetro.everio_sync_v3;

import android.app.Activity;
import android.os.Bundle;

public class ModeChangeActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
