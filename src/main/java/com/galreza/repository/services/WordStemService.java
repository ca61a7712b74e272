package com.galreza.repository.services;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.lucene.analysis.PorterStemFilter;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.de.GermanStemFilter;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.apache.tika.language.detect.LanguageResult;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class WordStemService extends AbstractFileTermExtractor {

	/**
	 * private instance of logger reference
	 */
	private final Logger log = LoggerFactory.getLogger(getClass().getName());

	/**
	 * Transform words into their root forms using the appropriate stemmer routine
	 */
	public Map<String, String> wordsToRoot(List<String> componentWords) throws IOException {
		
		// convert the component words into a sentence for the purpose of detection
		final String sentence = String.join(", ", componentWords);
		// Language is detected once for the whole word list, so every word is stemmed with the
		// same stemmer.
		final LanguageResult langResult = langDetector.detect(sentence.replace(", ", " "));
		log.debug("The word stemmer language detected is {}", langResult.getLanguage());
		final Map<String, String> wordStem = new HashMap<>();

		// Only a result of exactly "de" picks German stemming; every other result, undetermined
		// included, uses English.
		if (langResult.getLanguage().equals("de")) {
			for (String token : componentWords) {
				performGermanStemming(wordStem, token);
			}
		} else {
			// this also handles unknown undetermined languages
			for (String token : componentWords) {
				performEnglishStemming(wordStem, token);
			}
		}

		return wordStem;
	}

	/**
	 * stemming method that works for english language only
	 */
	private void performEnglishStemming(final Map<String, String> wordStem, final String token) throws IOException {
		// The analyzer may remove or split the token, so the stem is taken from its first emitted
		// token only.
		TokenStream stream = analyzerEN.tokenStream("contents", new StringReader(token));
		PorterStemFilter filter = new PorterStemFilter(stream);
		CharTermAttribute termAtt = filter.addAttribute(CharTermAttribute.class);
		if (filter.incrementToken()) {
			// A token that yields no output token gets no map entry, so the map can have fewer
			// entries than the input list.
			wordStem.put(token, termAtt.toString());
		}

		// Both the filter and the underlying stream are ended and closed, so the analyzer's stream
		// can be reused for the next token.
		filter.end();
		filter.close();
		stream.end();
		stream.close();
	}

	/**
	 * stemming method that works for german language only
	 */
	private void performGermanStemming(final Map<String, String> wordStem, final String token) throws IOException {
		TokenStream stream = analyzerDE.tokenStream("contents", new StringReader(token));
		GermanStemFilter germanFilter = new GermanStemFilter(stream);
		CharTermAttribute termAtt = germanFilter.addAttribute(CharTermAttribute.class);
		// Like the English path, only the first token is kept and tokens producing none are absent
		// from the map.
		if (germanFilter.incrementToken()) {
			wordStem.put(token, termAtt.toString());
		}

		germanFilter.end();
		germanFilter.close();
		stream.end();
		stream.close();
	}


}
