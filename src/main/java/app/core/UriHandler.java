/*
 * Callback for opening a Uri from an Activity; AppSettings keeps one instance.
 */
package app.core;

import android.app.Activity;
import android.net.Uri;

public interface UriHandler {
	void openUri(Activity activity, Uri uri);
}
