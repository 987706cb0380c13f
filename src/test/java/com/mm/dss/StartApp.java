/*
 * Builds the activity class named by a system property, runs it through setup, drains the main
 * looper and dumps the visible view tree. Each click is followed by a join on threads that
 * appeared during it and another looper drain before the tree is dumped again. Only then is the
 * decor view drawn into a PNG, so the image shows the state after the last click.
 */
package com.mm.dss;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.Set;

/**
 * The README's start command, not a test: launches an activity (-Dactivity, default the
 * launcher) with DssApplication under Robolectric, optionally clicks the views named by
 * -Dclick (comma-separated id names), prints the text of the screen's views and writes the
 * window to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		// The cast is unchecked, so nothing here verifies that the class is an Activity; an
		// unknown name throws ClassNotFoundException at this line.
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(
				System.getProperty("activity", "com.mm.dss.home.HomeActivity"));
		Activity activity = Robolectric.buildActivity(type).setup().get();
		// setup() runs the lifecycle to resume, but work posted to the paused main looper still
		// waits; idling runs it so the first dump shows a settled screen.
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + type.getName());
		print(root, "");
		// An unset property gives the empty string, whose split yields one empty element; that
		// element and the gaps from doubled commas are skipped below.
		for (String name : System.getProperty("click", "").split(",")) {
			if (name.isEmpty()) {
				continue;
			}
			// getIdentifier gives 0 when the name is not an id resource of the app's package.
			int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
			// Threads already running before the click, such as reused pool threads, are in this
			// snapshot and are not joined, so work handed to them is not waited for.
			Set<Thread> before = Thread.getAllStackTraces().keySet();
			root.findViewById(id).performClick();
			// waits (up to 5 s each) for threads the click started
			for (Thread thread : Thread.getAllStackTraces().keySet()) {
				if (!before.contains(thread)) {
					thread.join(5000);
				}
			}
			// Results the joined threads posted back to the main thread run only when the looper
			// is idled.
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("== after a click on " + name);
			print(root, "");
		}
		// A view that was never laid out reports a width or height of 0, which createBitmap
		// rejects, so each side is clamped to at least 1 pixel.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The relative path resolves against the working directory, and the stream opens only if
		// target already exists.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== window drawn to target/screen.png");
	}

	/**
	 * Depth-first dump: a non-visible view returns before its children, so a GONE or INVISIBLE
	 * group hides its whole subtree. Views with neither an id nor text print no line, but their
	 * children are still visited one indent deeper.
	 */
	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		if (!id.isEmpty() || !text.isEmpty()) {
			System.out.println(indent + view.getClass().getSimpleName() + " " + id + text);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
