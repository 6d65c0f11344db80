package com.ixvovel.b02.sgybqks.utils;

/**
 * Message helpers for the prompt dialogs. PromptUtil.customDialog takes a MsgCallback; its buttons
 * close the dialog and tell the callback which one was pressed.
 */
public class Msg {

	/**
	 * Each button press reaches onResult once, after the dialog has closed.
	 */
	public interface MsgCallback {
		/** ok is true for the OK button, false for cancel. */
		void onResult(boolean ok);
	}
}
