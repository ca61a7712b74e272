package uk.org.welririo.jim.core;

/**
 * Entry point of the identifier name extraction library.
 */
public class Jim {

	/**
	 * Gives a name extractor; it keeps no state between files, so one serves many threads.
	 */
	public NameExtractor create() {
		// Each call gives a new extractor; none is cached.
		return new NameExtractor();
	}
}
