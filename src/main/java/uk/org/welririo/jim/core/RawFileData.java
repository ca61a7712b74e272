package uk.org.welririo.jim.core;

import java.util.Set;
import java.util.TreeSet;

/**
 * What is gathered about one source file while its parse tree is walked.
 */
public class RawFileData {

	final String fileName;
	/**
	 * Empty, not null, for a file with no package declaration.
	 */
	String packageName = "";
	/**
	 * Sorted, and a word found twice is kept once.
	 */
	final Set<String> tokens = new TreeSet<>();

	public RawFileData(String fileName) {
		this.fileName = fileName;
	}
}
