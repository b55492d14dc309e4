// Stand-in for the host client: a pair of values.
package com.ez.internal.utils;

public class Pair<F, S> {

	private F first;
	private final S second;

	public Pair(F first, S second) {
		this.first = first;
		this.second = second;
	}

	public F getFirst() {
		return first;
	}

	public void setFirst(F first) {
		this.first = first;
	}

	public S getSecond() {
		return second;
	}
}
