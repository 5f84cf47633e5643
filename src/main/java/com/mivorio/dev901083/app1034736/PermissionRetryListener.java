/*
 * Handles the rationale dialog's buttons for Gallery217820: OK asks again for
 * write-external-storage access using the activity's permissionRequestCode, so the answer reaches
 * its onRequestPermissionsResult; other buttons do nothing.
 */
package com.mivorio.dev901083.app1034736;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

final class PermissionRetryListener implements DialogInterface.OnClickListener {
    final Gallery217820 activity;

    PermissionRetryListener(Gallery217820 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
	switch (which) {
	case DialogInterface.BUTTON_POSITIVE:
	    ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
		    activity.permissionRequestCode);
	    break;
	default:
	    break;
	}
    }
}
