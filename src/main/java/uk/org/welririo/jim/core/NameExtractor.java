package uk.org.welririo.jim.core;

import java.io.IOException;
import java.nio.file.Paths;

import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonTokenStream;

import uk.org.welririo.jim.core.parser.java9.Java9Lexer;
import uk.org.welririo.jim.core.parser.java9.Java9Parser;
import uk.org.welririo.jim.core.parser.java9.Java9VisitorImplementation;

/**
 * Extracts the identifier names and package of a Java source file. Each call makes its own lexer,
 * parser and visitor, so calls may run on many threads at once. A file with syntax errors gives
 * what the parser recovered.
 */
public class NameExtractor {

	public FileData process(String path) throws IOException {
		// The last part of the path, extension included; a path with no name part gives null here
		// and fails.
		RawFileData rawFileData = new RawFileData(Paths.get(path).getFileName().toString());
		// Reads the whole file as UTF-8; an unreadable file throws IOException.
		Java9Parser parser = new Java9Parser(new CommonTokenStream(new Java9Lexer(CharStreams.fromFileName(path))));
		// The whole file is parsed before the visitor runs.
		new Java9VisitorImplementation(rawFileData).visit(parser.compilationUnit());
		return new FileData(rawFileData);
	}
}
