package com.galreza.repository.services;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.de.GermanAnalyzer;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.apache.lucene.util.Version;
import org.apache.tika.langdetect.OptimaizeLangDetector;
import org.apache.tika.language.detect.LanguageDetector;
import org.apache.tika.language.detect.LanguageResult;

/**
 * Shared language detection, analyzers and word tokenizing of the term extractors. Indexing runs
 * these on many threads at once: the analyzers make a new token stream per call, and the detector,
 * which keeps the text it is given, detects one text at a time.
 */
public abstract class AbstractFileTermExtractor {

	/**
	 * One detector serves all threads; detect is synchronized because the detector keeps the text
	 * it is given.
	 */
	protected static final LanguageDetector langDetector = new OptimaizeLangDetector() {
		@Override
		public synchronized LanguageResult detect(CharSequence text) {
			return super.detect(text);
		}
	}.loadModels();

	/**
	 * Version.LUCENE_36 fixes tokenizing and lower-casing to that release's rules.
	 */
	protected static final Analyzer analyzerEN = new StandardAnalyzer(Version.LUCENE_36);

	/**
	 * The same tokenizer with German stop words; this analyzer does no stemming.
	 */
	protected static final Analyzer analyzerDE = new StandardAnalyzer(Version.LUCENE_36, GermanAnalyzer.getDefaultStopSet());

	/**
	 * Returns the lower-case words of the text, as the English analyzer splits them, stop words
	 * left out.
	 */
	protected List<String> tokenizeWords(String text) throws IOException {
		List<String> words = new ArrayList<>();
		// Always the English analyzer, whatever language the text is in.
		TokenStream stream = analyzerEN.tokenStream("contents", new StringReader(text));
		CharTermAttribute termAtt = stream.addAttribute(CharTermAttribute.class);
		// A token stream must be reset before the first incrementToken, then ended and closed
		// after the last.
		stream.reset();
		while (stream.incrementToken()) {
			// The attribute is reused for every token, so each word is copied out with toString.
			words.add(termAtt.toString());
		}
		stream.end();
		stream.close();
		return words;
	}
}
