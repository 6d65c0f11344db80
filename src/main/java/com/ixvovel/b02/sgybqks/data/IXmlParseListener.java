/*
 * Callback pair for one XML parse: the parsed entity on success, or a status code and message on
 * failure.
 */
package com.ixvovel.b02.sgybqks.data;

public interface IXmlParseListener<Entity> {
	public void parseSuccess(Entity entity);

	public void parseFailue(int status, String message);
}
