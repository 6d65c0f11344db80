package com.ixvovel.b02.sgybqks.utils;

/**
 * Message helpers for the prompt dialogs. PromptUtil.customDialog takes a MsgCallback; its buttons
 * only close the dialog, so the callback has no member yet.
 */
public class Msg {

	public interface MsgCallback {
	}
}
