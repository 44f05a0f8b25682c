/*
 * Dialog button handler that ends the whole process with exit status 0, whichever button was
 * pressed.
 */
package ar.com.talrivik.calcutmt.component;

import android.content.DialogInterface;

public class ExitOnClickListener implements DialogInterface.OnClickListener {

	public void onClick(DialogInterface dialog, int which) {
		System.exit(0);
	}  

}
