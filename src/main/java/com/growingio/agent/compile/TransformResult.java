/*
 * Pairs class file bytes with whether they were rewritten; an unchanged class carries its input
 * bytes and false.
 */
package com.growingio.agent.compile;

final class TransformResult {
	private final byte[] bytes;
	private final boolean modified;

	TransformResult(byte[] bytes, boolean modified) {
		this.bytes = bytes;
		this.modified = modified;
	}

	byte[] getBytes() {
		return bytes;
	}

	boolean isModified() {
		return modified;
	}
}
