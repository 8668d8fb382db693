/*
 * Holds two values set once at construction; create is the factory, and the protected constructor
 * lets Triple extend it.
 */
package com.sap.it.commons.data;

/**
 * Immutable pair of two values.
 */
public class Pair<F, S> {

	private final F first;
	private final S second;

	protected Pair(F first, S second) {
		this.first = first;
		this.second = second;
	}

	public static <F, S> Pair<F, S> create(F first, S second) {
		return new Pair<F, S>(first, second);
	}

	public F getFirst() {
		return first;
	}

	public S getSecond() {
		return second;
	}
}
