/*
 * Stand-in for the external FAST term extractor, which runs as a separate program in Docker and
 * cannot be had here. It reads each Java file itself with regular expressions: identifier words
 * come from the code with comments, strings and keywords removed, comment words from the comments.
 */
package uk.ac.open.fast;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class App {

	private static final Pattern COMMENT_OR_LITERAL = Pattern.compile(
			"/\\*.*?\\*/|//[^\\n]*|\"(?:\\\\.|[^\"\\\\])*\"|'(?:\\\\.|[^'\\\\])*'", Pattern.DOTALL);
	private static final Pattern PACKAGE = Pattern.compile("^\\s*package\\s+([\\w.]+)\\s*;", Pattern.MULTILINE);
	private static final Pattern IDENTIFIER = Pattern.compile("[\\p{L}_$][\\p{L}\\p{N}_$]*");
	private static final Pattern WORD = Pattern.compile("\\p{L}+");
	private static final String WORD_BOUNDARY = "[^\\p{L}]+|(?<=\\p{Ll})(?=\\p{Lu})|(?<=\\p{Lu})(?=\\p{Lu}\\p{Ll})";
	private static final Set<String> KEYWORDS = new HashSet<>(Arrays.asList(("abstract assert boolean break byte case "
			+ "catch char class const continue default do double else enum extends final finally float for goto if "
			+ "implements import instanceof int interface long native new package private protected public return "
			+ "short static strictfp super switch synchronized this throw throws transient try void volatile while "
			+ "true false null var").split(" ")));

	public Map<String, Set<String>> getIdentifierTerms(List<File> files) {
		return termsByFile(files, source -> {
			Set<String> terms = new TreeSet<>();
			Matcher identifiers = IDENTIFIER.matcher(COMMENT_OR_LITERAL.matcher(source).replaceAll(" "));
			while (identifiers.find()) {
				if (!KEYWORDS.contains(identifiers.group())) {
					for (String word : identifiers.group().split(WORD_BOUNDARY)) {
						if (!word.isEmpty()) {
							terms.add(word.toLowerCase(Locale.ROOT));
						}
					}
				}
			}
			return terms;
		});
	}

	public Map<String, Set<String>> getCommentTerms(List<File> files) {
		return termsByFile(files, source -> {
			Set<String> terms = new TreeSet<>();
			Matcher comments = COMMENT_OR_LITERAL.matcher(source);
			while (comments.find()) {
				if (!comments.group().startsWith("/")) {
					continue;
				}
				Matcher words = WORD.matcher(comments.group());
				while (words.find()) {
					terms.add(words.group().toLowerCase(Locale.ROOT));
				}
			}
			return terms;
		});
	}

	/**
	 * Keys each file as "package.File.java", or the bare file name outside a package.
	 */
	private Map<String, Set<String>> termsByFile(List<File> files, Function<String, Set<String>> terms) {
		Map<String, Set<String>> termsByFile = new HashMap<>();
		for (File file : files) {
			try {
				String source = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
				Matcher packageName = PACKAGE.matcher(COMMENT_OR_LITERAL.matcher(source).replaceAll(" "));
				String key = packageName.find() ? packageName.group(1) + "." + file.getName() : file.getName();
				termsByFile.put(key, terms.apply(source));
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return termsByFile;
	}
}
