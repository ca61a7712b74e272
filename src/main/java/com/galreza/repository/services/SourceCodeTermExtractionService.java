/*
 * Extracts words for each source class, either from identifiers or from comments, and stems them
 * through WordStemService. Both public entry points return a fresh map from class key to
 * word-to-stem map. Each one chooses between the fast library and local parsing using a flag set
 * once at startup. Identifier parsing uses the name extractor, while comment parsing scans each
 * file's lines itself and reads the package declaration to build the key. A failure for one class
 * or file is logged and that entry is left out, so a result may hold fewer classes than its input.
 */
package com.galreza.repository.services;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.LineIterator;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

import uk.ac.open.fast.App;
import uk.org.welririo.jim.core.FileData;
import uk.org.welririo.jim.core.Jim;
import uk.org.welririo.jim.core.NameExtractor;

@Service
public class SourceCodeTermExtractionService extends AbstractFileTermExtractor {

	private Logger log = Logger.getLogger(this.getClass().getName());

	private App app;
	private Jim library;
	private NameExtractor nameExtractor;

	@Autowired
	protected WordStemService stemService;

	/**
	 * Injected as text, and defaults to "false" when the property is absent.
	 */
	@Value("${fast.docker.enabled:false}")
	public String fastDockerEnabled;
	/**
	 * Derived from the text in initialize and read by both extraction methods to choose where
	 * terms come from.
	 */
	private boolean isFastDockerEnabled = false;

	public SourceCodeTermExtractionService() {
	}

	@PostConstruct
	public void initialize() {
		// Runs once after injection, so the extractor, the fast library and the flag are ready
		// before any extraction call.
		library = new Jim();
		nameExtractor = library.create();
		this.app = new App();
		// Only "true", in any letter case, turns the flag on; any other text, including null,
		// leaves it false.
		isFastDockerEnabled = Boolean.parseBoolean(fastDockerEnabled);
		log.info("Property fastDockerEnabled: " + fastDockerEnabled + ", isFastDockerEnabled: " + isFastDockerEnabled);
	}

	public Map<String, Map<String, String>> extractWordsFromIdentifiers(final List<File> files) {
		// Each call builds its own map, so parallel calls on separate partitions never write to
		// the same result.
		Map<String, Map<String, String>> classCompWords = new HashMap<>();

		if (isFastDockerEnabled) {
			Map<String, Set<String>> classNamesWithTerms = app.getIdentifierTerms(files); //fast docker terms
			performExtraction(classCompWords, classNamesWithTerms);
		} else {
			for (File file : files) {
				processWordExtractionsFromFileContent(file, classCompWords);
			}
		}

		return classCompWords;
	}

	private void performExtraction(Map<String, Map<String, String>> classCompWords, Map<String, Set<String>> classNamesWithTerms) {
		for (Map.Entry<String, Set<String>> classTermSet : classNamesWithTerms.entrySet()) {
			try {
				// The terms are already a set, so distinct only copies them into the list the
				// stemmer takes. A stemming failure drops this class and the loop goes on.
				Map<String, String> wordStem = stemService.wordsToRoot(classTermSet.getValue().stream().distinct().collect(Collectors.toList()));

				classCompWords.put(classTermSet.getKey(), wordStem);
			} catch (Exception e) {
				log.error("Error while parsing class file: " + classTermSet.getKey(), e);
			}
		}
	}

	private void processWordExtractionsFromFileContent(final File file, Map<String, Map<String, String>> classCompWords) {
		try {
			FileData fileData = nameExtractor.process(file.getAbsolutePath());
			// The token set holds no repeats, so this only converts it to a list.
			List<String> listWithoutDuplicates = removeDuplicateWords(fileData.tokenSet());
			Map<String, String> wordStem = stemService.wordsToRoot(listWithoutDuplicates);
			// The key joins the package and file name with a dot.
			final String fullFileName = fileData.packageName() + "." + fileData.fileName();
			classCompWords.put(fullFileName, wordStem);
		} catch (IOException e) {
			// An unreadable file is logged and skipped, and the remaining files in the list still
			// run.
			log.error("Unable to process file: " + file + " due to error " + e.getLocalizedMessage(), e);
		}
	}

	private List<String> removeDuplicateWords(final Set<String> tokens) {
		return tokens.stream().distinct().collect(Collectors.toList());
	}

	/*
	 * Read words from the comments
	 */
	public Map<String, Map<String, String>> extractWordsFromComments(final List<File> files) {
		Map<String, Map<String, String>> classCompWords = new HashMap<>();

		if (isFastDockerEnabled) {

			Map<String, Set<String>> classNamesWithCommentTerms = app.getCommentTerms(files); //fast docker terms
			performExtraction(classCompWords, classNamesWithCommentTerms);
		} else {
			for (File file : files) {

				try {
					processWordExtractionFromFileComments(file, classCompWords);
				} catch (IOException e) {
					log.error("Unable to process file: " + file + " due to error " + e.getLocalizedMessage(), e);
				}
			}
		}

		return classCompWords;
	}

	private void processWordExtractionFromFileComments(File fileEntry, Map<String, Map<String, String>> classCompWords)
			throws FileNotFoundException, IOException {
		String packageName = "";
		String fileName = fileEntry.getName();
		// A TreeSet drops repeated comment words and keeps them sorted.
		Set<String> commentWords = new TreeSet<>();
		String inputLine = "";

		BufferedReader in = new BufferedReader(new FileReader(fileEntry.getCanonicalPath()));
		try {
			LineIterator itr = IOUtils.lineIterator(in);
			while (itr.hasNext()) {
				// Lines are trimmed so indented comment markers still match. Only lines that begin
				// with a marker count, so comment text that follows code on the same line is not
				// read.
				inputLine = StringUtils.trimToEmpty(itr.nextLine());
				if (StringUtils.startsWith(inputLine, "/*")
						|| StringUtils.startsWith(inputLine, "*")
						|| StringUtils.startsWith(inputLine, "*/")
						|| StringUtils.startsWith(inputLine, "//")) {
					commentWords.addAll(tokenizeWords(inputLine));
				}

				if (inputLine.startsWith("package ")) {
					// Takes the second space-separated token and drops its last character, e.g.
					// "package com.acme.util;" yields "com.acme.util".
					packageName = inputLine.split(" ")[1].substring(0, inputLine.split(" ")[1].length() - 1);
				}
			}
		} finally {
			// The reader is closed whether or not the loop ends normally.
			closeQuietly(in);
		}

		// A file with no comment words gets no entry at all.
		if (commentWords.size() > 0) {
			List<String> listWithoutDuplicates = removeDuplicateWords(commentWords);

			Map<String, String> commentWordStem = stemService.wordsToRoot(listWithoutDuplicates);
			// Without a package line the key is the bare file name. Otherwise "com.acme.util" and
			// "Parser.java" give the key "com.acme.util.Parser.java".
			classCompWords.put(StringUtils.isEmpty(packageName) ? fileName : packageName + "." + fileName, commentWordStem);
		}
	}

	/**
	 * A failure on close is swallowed so it cannot replace an exception thrown while reading.
	 */
	private void closeQuietly(Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (IOException ioe) {
			// ignore
		}
	}
	
}
