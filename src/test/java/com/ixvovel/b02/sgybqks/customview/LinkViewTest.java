package com.ixvovel.b02.sgybqks.customview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LinkViewTest {

	private View clicked;

	@Test
	public void linkClickReachesTheListenerNotABrowser() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LinkView view = new LinkView(activity, null);
		view.append("<a href=\"http://www.google.com\">用户协议</a>");
		view.setLinkText(view.getText().toString());
		view.setLinkClickListener(new LinkView.OnLinkClickListener() {
			@Override
			public void onLinkClick(View v) {
				clicked = v;
			}
		});

		Spanned text = (Spanned) view.getText();
		assertEquals("用户协议", text.toString());
		ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
		assertEquals(1, spans.length);
		assertFalse(spans[0] instanceof URLSpan);
		spans[0].onClick(view);
		assertSame(view, clicked);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
