/*
 * Runtime permission helpers for API 23 and up. Below that level, permissions are granted at
 * install, so requests are skipped and checks return true. A request is remembered by its
 * permission and request code for the life of the process.
 */
package app.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import app.base.BaseApplication;

import java.util.Map;
import java.util.TreeMap;

public class PermissionHelper {

	// Each permission / request code pair is requested only once
	private static final Map<String, Boolean> requestedPermissions = new TreeMap<String, Boolean>();

	private static String permissionKey( String permission, int requestCode ) {
		// For example, the camera permission with code 7 gives the key
		// android.permission.CAMERA_7.
		return permission + "_" + requestCode;
	}

	@TargetApi( Build.VERSION_CODES.M )
	public static void requestPermission( Activity activity, String permission, int requestCode ) {
		if( Build.VERSION.SDK_INT < Build.VERSION_CODES.M ) {
			return;
		}
		String key = permissionKey( permission, requestCode );
		Boolean requested = requestedPermissions.get( key );
		// A pair that was already requested is never asked for again in this process, even after a
		// denial. The same permission with a different request code makes a new key.
		if( requested == null || !requested ) {
			requestedPermissions.put( key, true );
			activity.requestPermissions( new String[] { permission }, requestCode );
		}
	}

	@TargetApi( Build.VERSION_CODES.M )
	public static boolean hasPermission( String permission ) {
		if( Build.VERSION.SDK_INT < Build.VERSION_CODES.M ) {
			return true;
		}
		return BaseApplication.getInstance().checkSelfPermission(
			permission ) == PackageManager.PERMISSION_GRANTED;
	}
}
