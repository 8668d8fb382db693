// Stand-in for Graphiti's org.eclipse.graphiti.features.impl.Reason (not served by any registry): only what this project calls.
package org.eclipse.graphiti.features.impl;

import org.eclipse.graphiti.features.IReason;

public class Reason implements IReason {
	private final boolean result;
	private final String text;

	public Reason(boolean result, String text) {
		this.result = result;
		this.text = text;
	}

	public static IReason createTrueReason() {
		return new Reason(true, "");
	}

	public static IReason createTrueReason(String text) {
		return new Reason(true, text);
	}

	public static IReason createFalseReason() {
		return new Reason(false, "");
	}

	public static IReason createFalseReason(String text) {
		return new Reason(false, text);
	}

	public boolean toBoolean() {
		return result;
	}

	public String getText() {
		return text;
	}

	@Override
	public String toString() {
		return result + (text == null || text.isEmpty() ? "" : " (" + text + ")");
	}
}
