package com.ixvovel.b02.sgybqks.data;

/**
 * Callback for a parse result: success carries the parsed entity, failure a status code and
 * message.
 */
public interface IXmlParseListener<Entity> {
	public void parseSuccess(Entity text);

	public void parseFailue(int sta, String message);
}
