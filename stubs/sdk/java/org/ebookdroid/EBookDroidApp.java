// Stand-in for EBookDroid's application class, which the app's Application extends.
package org.ebookdroid;

import android.app.Application;
import android.content.Context;

public class EBookDroidApp extends Application {

	/** The running application, set in onCreate. */
	public static Context context;

	@Override
	public void onCreate() {
		// This stub only records the context; EBookDroid's onCreate also sets up its settings and
		// caches.
		super.onCreate();
		context = this;
	}
}
