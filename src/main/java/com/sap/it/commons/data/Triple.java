/*
 * Extends Pair with a third value, so a Triple can be passed where a Pair is expected.
 */
package com.sap.it.commons.data;

/**
 * Immutable triple of three values.
 */
public class Triple<F, S, T> extends Pair<F, S> {

	private final T third;

	protected Triple(F first, S second, T third) {
		super(first, second);
		this.third = third;
	}

	public static <F, S, T> Triple<F, S, T> create(F first, S second, T third) {
		return new Triple<F, S, T>(first, second, third);
	}

	public T getThird() {
		return third;
	}
}
