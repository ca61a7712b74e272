package uk.org.welririo.jim.core;

import java.util.Locale;

/**
 * Adds what the visitor finds to the raw data of one file. Identifiers are split into words at
 * underscores, digits and case changes, an upper-case run kept as one word, and lower-cased:
 * serialVersionUID gives serial, version and uid.
 */
public class FileDataBuilder {

	/**
	 * Non-letters, digits and underscores included, split and are dropped; a lower-to-upper change
	 * splits; an upper-case run splits before its last capital: XMLParser gives XML and Parser.
	 */
	private static final String WORD_BOUNDARY = "[^\\p{L}]+|(?<=\\p{Ll})(?=\\p{Lu})|(?<=\\p{Lu})(?=\\p{Lu}\\p{Ll})";

	private final RawFileData rawFileData;

	public FileDataBuilder(RawFileData rawFileData) {
		this.rawFileData = rawFileData;
	}

	public void addIdentifier(String identifier) {
		for (String word : identifier.split(WORD_BOUNDARY)) {
			// An identifier that starts with a non-letter, such as _id, gives an empty first word.
			if (!word.isEmpty()) {
				// Locale.ROOT, so the words do not depend on the default locale.
				rawFileData.tokens.add(word.toLowerCase(Locale.ROOT));
			}
		}
	}

	public void setPackageName(String packageName) {
		rawFileData.packageName = packageName;
	}
}
