/*
 * Checks that CalculateUtil scales sizes given on a 640-pixel-wide design to the Robolectric
 * screen width. ScreenAdapter needs the design width first and then the ratio from the context.
 * Only after both calls do view size, text size, title height and layout-param width each come out
 * as the design value times the screen width over 640.
 */
package com.ixvovel.b02.sgybqks.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.hor.common.ScreenAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CalculateUtilTest {

	@Test
	public void sizesOnThe640WideDesignScaleToTheScreenWidth() {
		Context context = RuntimeEnvironment.getApplication();
		int screen = context.getResources().getDisplayMetrics().widthPixels;
		// The design width must be set before initRatio, because the ratio is screen width over
		// this design width.
		ScreenAdapter.initDesign(640);
		ScreenAdapter.initRatio(context);

		// A dialog root has no layout params yet; 640 wide is the whole screen.
		View root = new View(context);
		CalculateUtil.calculateViewSize(root, 640, 320);
		assertEquals(screen, root.getLayoutParams().width);
		assertEquals(screen / 2, root.getLayoutParams().height);

		TextView title = new TextView(context);
		CalculateUtil.calculateTextSize(title, 32);
		// A 32-unit text on a 640 design is one twentieth of the screen, so the text size must be
		// exactly screen/20, with zero tolerance.
		assertEquals(screen / 20f, title.getTextSize(), 0f);
		CalculateUtil.setTitleParams(title);
		// setTitleParams takes no size argument, so the 90-unit design height it applies comes
		// from inside it.
		assertEquals(90 * screen / 640, title.getLayoutParams().height);
		// calculateParams takes width then height, and only the width is checked here: 49 design
		// units scaled the same way.
		assertEquals(49 * screen / 640, CalculateUtil.calculateParams(49, 54).width);
	}
}
