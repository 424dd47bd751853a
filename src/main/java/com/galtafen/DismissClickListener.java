/*
 * Dismisses whichever dialog was clicked, whatever button index arrives.
 */
package com.galtafen;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
