/*
 * Collects the form fields and upload paths that Request.send writes, in the order they were first
 * put.
 */
package com.gallatec.protocol;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The fields of one request; files go along only with RequestMethod.FILE.
 */
public class RequestParams {
	final Map<String, String> params = new LinkedHashMap<String, String>();
	final Map<String, String> files = new LinkedHashMap<String, String>();

	public void put(String key, String value) {
		// A null value becomes an empty string, which URLEncoder.encode would otherwise reject.
		// Putting a key again replaces its value but keeps its place.
		params.put(key, value == null ? "" : value);
	}

	public void put(String key, int value) {
		params.put(key, String.valueOf(value));
	}

	/** A local file to upload; an empty path sends the field with no content. */
	public void putFile(String key, String path) {
		files.put(key, path == null ? "" : path);
	}
}
