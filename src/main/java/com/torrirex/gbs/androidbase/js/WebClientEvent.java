/*
 * Immutable value pairing an event Kind with an optional payload (null when built with the
 * one-argument constructor); toString gives e.g. "WebClientEvent[kind=ONLOAD; data=null]".
 */
package com.torrirex.gbs.androidbase.js;

public class WebClientEvent {

	public enum Kind {
		PROGRESSING,
		ONLOAD,
		CUSTOM,
		THROBBER;
	}

	private Object data;
	private Kind kind;

	public WebClientEvent(Kind kind) {
		this(kind, null);
	}

	public WebClientEvent(Kind kind, Object data) {
		this.kind = kind;
		this.data = data;
	}

	public Object getData() {
		return data;
	}

	public Kind getKind() {
		return kind;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[kind=" + kind + "; data=" + data + "]";
	}

}
