/*
 * Shows a short toast from a string resource id in the given context.
 */
package mivavo.lib.common;

import android.content.Context;
import android.widget.Toast;

public class UtilToast {
	public static void showMessage(int resId, Context context) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
}
