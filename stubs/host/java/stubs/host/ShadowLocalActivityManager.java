package stubs.host;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Stand-in for the host's embedding of activities in a TabActivity (LocalActivityManager), which
 * Robolectric cannot launch on SDK 35. Each tab's activity is built and resumed as Android does:
 * the tab shown is resumed, the one left is paused, and the parent's pause, resume and destroy
 * reach the child shown. Its window is handed to the TabHost, which shows its decor view. Named in
 * src/test/resources/robolectric.properties, so every run of the app in Robolectric uses it, with
 * the nested shadows below, which put back Android's own TabActivity, ActivityGroup and TabHost
 * (Robolectric's shadows of those keep the tabs' contents from being created).
 */
@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {

	private final Map<String, ActivityController<? extends Activity>> children = new LinkedHashMap<String, ActivityController<? extends Activity>>();
	private ActivityController<? extends Activity> current;
	private boolean resumed = true;

	@Implementation
	protected Window startActivity(String id, Intent intent) {
		// A known id keeps its activity whatever the intent; Android's recreates it for a
		// different one.
		ActivityController<? extends Activity> next = children.get(id);
		if (next == null) {
			try {
				Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				next = Robolectric.buildActivity(type, intent).create().start().postCreate(null);
			} catch (ClassNotFoundException e) {
				throw new IllegalArgumentException(e);
			}
			children.put(id, next);
		}
		if (next != current) {
			if (current != null && resumed) {
				current.pause();
			}
			current = next;
			if (resumed) {
				next.resume();
			}
		}
		return next.get().getWindow();
	}

	@Implementation
	protected Activity getActivity(String id) {
		ActivityController<? extends Activity> c = children.get(id);
		return c == null ? null : c.get();
	}

	@Implementation
	protected Activity getCurrentActivity() {
		return current == null ? null : current.get();
	}

	@Implementation
	protected void dispatchResume() {
		if (!resumed && current != null) {
			current.resume();
		}
		resumed = true;
	}

	@Implementation
	protected void dispatchPause(boolean finishing) {
		if (resumed && current != null) {
			current.pause();
		}
		resumed = false;
	}

	@Implementation
	protected void dispatchStop() {
	}

	@Implementation
	protected void dispatchDestroy(boolean finishing) {
		for (ActivityController<? extends Activity> c : children.values()) {
			if (c == current && resumed) {
				c.pause();
			}
			c.stop().destroy();
		}
		children.clear();
		current = null;
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends ShadowActivity {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends RealActivityGroup {
	}
}
