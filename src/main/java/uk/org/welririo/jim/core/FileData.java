package uk.org.welririo.jim.core;

import java.util.Collections;
import java.util.Set;

/**
 * The words of a source file's identifiers, with its package and file name.
 */
public class FileData {

	private final RawFileData rawFileData;

	/**
	 * Package-private, so only code in this package, such as NameExtractor, makes these.
	 */
	FileData(RawFileData rawFileData) {
		this.rawFileData = rawFileData;
	}

	public Set<String> tokenSet() {
		// A read-only view in alphabetical order, since tokens is a TreeSet.
		return Collections.unmodifiableSet(rawFileData.tokens);
	}

	public String packageName() {
		return rawFileData.packageName;
	}

	/**
	 * The file's name with its extension, e.g. MainWindow.java.
	 */
	public String fileName() {
		return rawFileData.fileName;
	}
}
