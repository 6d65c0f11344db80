/*
 * Adapts the two-argument String callbacks to one-argument abstract ones: success forwards only
 * the content, and failure forwards the content while the Throwable is dropped.
 */
package com.ixvovel.b02.sgybqks.net;

public abstract class BaseHttpResponse implements IHttpResponse<String>{
	
	@Override
	public void onSuccess(String entity, String content) {
		onSuccess(content);
	}
	
	@Override
	public void onFailure(Throwable error, String content) {
		onFailure(handlerException(error, content));
	}
	
	private String handlerException(Throwable error, String content) {
		return content;
	}
	
	public abstract void onSuccess(String content);
	
	public abstract void onFailure(String content);
	
}
