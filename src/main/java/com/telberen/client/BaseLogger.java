/*
 * Maps e, w, i and d onto severe, warning, info and fine; fine is below the default INFO level, so
 * d output stays hidden by default.
 */
package com.telberen.client;

import java.util.logging.Logger;

/**
 * 
 * 客户端日志，写入java.util.logging的"telberen"日志
 *
 */
public class BaseLogger {
	private final Logger log = Logger.getLogger("telberen");

	public void e(String msg) {
		log.severe(msg);
	}

	public void w(String msg) {
		log.warning(msg);
	}

	public void i(String msg) {
		log.info(msg);
	}

	public void d(String msg) {
		log.fine(msg);
	}
}
