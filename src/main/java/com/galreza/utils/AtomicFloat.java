package com.galreza.utils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A float accumulator that is safe across threads; the value is kept as its int bits.
 */
public class AtomicFloat {

	private final AtomicInteger bits;

	public AtomicFloat(float initialValue) {
		bits = new AtomicInteger(Float.floatToIntBits(initialValue));
	}

	public float getAndAdd(float delta) {
		// getAndUpdate may run the function again under contention; returns the value before the
		// add.
		return Float.intBitsToFloat(bits.getAndUpdate(b -> Float.floatToIntBits(Float.intBitsToFloat(b) + delta)));
	}

	public float floatValue() {
		return Float.intBitsToFloat(bits.get());
	}
}
