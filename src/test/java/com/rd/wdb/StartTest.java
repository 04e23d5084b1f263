/*
 * Launches the app from the package's launch intent, waits for the open-projects list, lays out
 * the window at 1080 by 1920, prints every visible text and writes the drawn window to
 * target/start.png. It then checks that tabs 2 to 4 are guarded while logged out and that two
 * backs exit. NATIVE graphics mode makes the Bitmap drawing produce real pixels, and the
 * qualifiers give 360dp by 640dp at xxhdpi, three pixels per dp, which matches the 1080 by 1920
 * layout.
 */
package com.rd.wdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.wdb.activity.FinancingAct;
import com.rd.wdb.activity.FinancingTabAct;
import com.rd.wdb.activity.LoginAct;
import com.rd.wdb.activity.MainTabAct;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start: launches the manifest's launcher, prints the texts of the first
 * screen and writes target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartTest extends AppTest {
	@Test
	public void launcherShowsOpenProjectsAndGuardsTabs() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.rd.wdb");
		// setup() runs create, start and resume, so the tab host and its nested activities exist.
		final MainTabAct main = Robolectric.buildActivity(MainTabAct.class, launch).setup().get();
		assertEquals(4, main.getTabHost().getTabWidget().getTabCount());
		// The first tab hosts FinancingTabAct, which itself hosts FinancingAct, so the list sits
		// two activity levels down.
		FinancingTabAct projects = (FinancingTabAct) main.getLocalActivityManager().getCurrentActivity();
		final FinancingAct home = (FinancingAct) projects.getLocalActivityManager().getCurrentActivity();
		final ListView list = ((PullToRefreshListView) home.findViewById(R.id.listview)).getRefreshableView();
		// The test waits for the list to have loaded rows before it lays out and captures the
		// screen.
		waitUntil(() -> list.getAdapter().getCount() > 2);

		View root = main.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		// The decor view is measured and laid out by hand, so texts have widths and the drawing
		// has content.
		root.layout(0, 0, 1080, 1920);
		StringBuilder texts = new StringBuilder();
		collectTexts(root, texts);
		System.out.println(texts);
		assertTrue(texts.toString().contains("个人消费周转借款"));
		Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		new File("target").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		// Tabs 2-4 open LoginAct while logged out, and the home tab stays.
		for (int id : new int[] { R.id.main_ll_asset, R.id.main_ll_log, R.id.main_ll_account }) {
			// Each guarded tab starts LoginAct, and getNextStartedActivity consumes that intent,
			// so each pass checks its own.
			click(main.findViewById(id));
			assertEquals(LoginAct.class.getName(),
					shadowOf((android.app.Activity) main).getNextStartedActivity().getComponent().getClassName());
			assertEquals(0, main.getTabHost().getCurrentTab());
		}

		// Back once shows a toast, twice closes the app and clears the login. A seed user logs in,
		// so that this also runs against a server started from the shell.
		login("li_na", "lina2024pw");
		// The first back only shows the exit toast; the second finishes the activity and clears
		// the stored login.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(main.getString(R.string.home_exit_login), ShadowToast.getTextOfLatestToast());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
		assertNull(app().getLandParam());
	}

	/**
	 * Walks the tree depth first and skips a hidden view along with everything below it; a
	 * TextView's text is kept only if the view has width and the text is non-empty, and each kept
	 * text ends with a newline.
	 */
	private static void collectTexts(View view, StringBuilder texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && view.getWidth() > 0 && ((TextView) view).getText().length() > 0) {
			texts.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
