/*
 * Callback pair for HTTP results: a typed entity with raw content, or an error with content.
 */
package com.ixvovel.b02.sgybqks.net;

public interface IHttpResponse<Entity> {
	
	
	public void onSuccess(Entity entity, String content);
	
	public void onFailure(Throwable error, String content);
	
}
