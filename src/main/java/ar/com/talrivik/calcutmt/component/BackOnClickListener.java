/*
 * Dialog button listener that closes the activity it was built with, whichever button was pressed.
 */
package ar.com.talrivik.calcutmt.component;

import android.app.Activity;
import android.content.DialogInterface;

public class BackOnClickListener implements DialogInterface.OnClickListener {

	private Activity caller;

	public BackOnClickListener(Activity caller) {
		this.caller = caller;
	}

	public void onClick(DialogInterface dialog, int which) {
		caller.finish();
	}

}
