package com.ixvovel.b02.sgybqks.customview;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * TextView showing html whose links call a listener instead of opening a browser.
 */
public class LinkView extends TextView {

	public interface OnLinkClickListener {
		void onLinkClick(View v);
	}

	private OnLinkClickListener linkClickListener;

	public LinkView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLinkClickListener(OnLinkClickListener listener) {
		linkClickListener = listener;
	}

	public void setLinkText(String html) {
		SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(html));
		for (URLSpan url : text.getSpans(0, text.length(), URLSpan.class)) {
			int start = text.getSpanStart(url);
			int end = text.getSpanEnd(url);
			text.removeSpan(url);
			text.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					if (linkClickListener != null) {
						linkClickListener.onLinkClick(widget);
					}
				}
			}, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		setText(text);
		setMovementMethod(LinkMovementMethod.getInstance());
	}
}
