package com.galreza.utils;

import java.util.List;

import com.google.common.collect.Lists;

/**
 * Splits a list into consecutive sublists of the given size, the last one possibly shorter.
 */
public final class ListPartitioner {

	private ListPartitioner() {
	}

	public static <T> List<List<T>> partition(List<T> list, int size) {
		// The parts are views of the list; size must be above zero.
		return Lists.partition(list, size);
	}
}
