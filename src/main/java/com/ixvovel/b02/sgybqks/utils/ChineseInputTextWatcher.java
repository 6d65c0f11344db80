/*
 * Cleans text typed into an EditText. After each change, TextHelper.removeSpecialSign may return
 * replacement text, which is written back with the cursor put back where it was before the change.
 * A toast is shown when emoji were found, and another when the text grows past the optional length
 * limit. The resetText flag makes the watcher ignore the change caused by its own setText.
 */
package com.ixvovel.b02.sgybqks.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

public class ChineseInputTextWatcher implements TextWatcher {
	private EditText editText;
	/**
	 * Zero or less turns off the length warning in afterTextChanged.
	 */
	private int lengthLimit = 0;

	public ChineseInputTextWatcher(EditText editText) {
		this.editText = editText;
	}

	public ChineseInputTextWatcher(EditText editText, int lengthlimit) {
		this.editText = editText;
		this.lengthLimit = lengthlimit;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		if (s == null || editText == null)
			return;

		// Saved before the edit so it can be restored after a rewrite.
		cursorPos = editText.getSelectionEnd();
	}

	private int cursorPos;
	private boolean resetText;

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (s == null || editText == null)
			return;
		if (!resetText) {
			String str = TextHelper.removeSpecialSign(s, start, count);
			// TextHelper sets this static flag; it is cleared here so the toast is shown once per
			// detection.
			if (TextHelper.hasEmoji) {
				Toast.makeText(editText.getContext(), "不能输入表情!",
						Toast.LENGTH_SHORT).show();
				TextHelper.hasEmoji = false;
			}
			if (str != null) {
				// Set before setText because setText fires onTextChanged again, and that nested
				// call only clears the flag.
				resetText = true;
				editText.setText(str);
				// A cursor at 0 or past the new text's end moves to the end instead.
				if (cursorPos > 0 && cursorPos < str.length())
					editText.setSelection(cursorPos);
				else
					editText.setSelection(str.length());
			}
		} else {
			resetText = false;
		}
	}

	/**
	 * Highest length warned about; it never decreases. With a limit of 140, typing to 141 and 142
	 * warns twice, and deleting back to 141 gives no new warning.
	 */
	private int oldLength;

	@Override
	public void afterTextChanged(Editable s) {
		if (s == null || lengthLimit <= 0)
			return;
		int length = s.length();
		int selstart = editText.getSelectionStart();// 记录光标的位置
		int selend = editText.getSelectionEnd();
		if (length > lengthLimit && length > oldLength) {
			oldLength = length;
			Toast.makeText(editText.getContext(), "最多只能评论140字!",
					Toast.LENGTH_SHORT).show();
		}
	}
}
