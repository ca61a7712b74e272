/*
 * Drives ProjectConfigUpdater, ContextualRepositoryCreator and RepositoryVsmIndexer through their
 * main methods inside this JVM, capturing what they print. It checks the stored row, the word
 * files and the Lucene indexes of project cli 1.0. All tests share the Derby database and that
 * project's data and index directories, so each test must tolerate what the others left behind.
 * System properties are JVM-wide, so every key set through set is recorded and cleared after each
 * test.
 */
package com.galreza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galreza.configuration.GalreZaPropertyKey;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;
import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Runs the three command-line programs as a user does, with the settings given as system
 * properties, which take precedence over application.properties.
 */
public class CommandLineProgramsTest {

	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	private static final String DATA = GalreZaConstants.VSM_DATA_DIRECTORY + "cli1.0/";
	private static final String INDEX = GalreZaConstants.VSM_INDEX_DIRECTORY + "cli1.0/";

	/**
	 * Keys set in the current test; clearing exactly these stops settings from leaking into the
	 * next test.
	 */
	private final List<String> properties = new ArrayList<>();

	@After
	public void clearProperties() {
		properties.forEach(System::clearProperty);
	}

	private void set(String key, String value) {
		System.setProperty(key, value);
		properties.add(key);
	}

	private void project(String path) {
		set("project.name", "cli");
		set("project.version", "1.0");
		set("path.to.project", path);
	}

	/**
	 * Routes System.out and System.err into one UTF-8 buffer while main runs, and restores both in
	 * finally even if main throws, so later test output is not swallowed.
	 */
	private static String run(Consumer<String[]> main, String... args) {
		PrintStream out = System.out;
		PrintStream err = System.err;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		PrintStream capture = new PrintStream(captured, true, StandardCharsets.UTF_8);
		System.setOut(capture);
		System.setErr(capture);
		try {
			main.accept(args);
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		return captured.toString(StandardCharsets.UTF_8);
	}

	/**
	 * Reads the settings rows of cli 1.0 with plain JDBC on the application's database URL,
	 * bypassing JPA. Each entry is ID then PROPERTY_VALUES, and no match gives an empty list.
	 */
	private static List<String[]> storedRows() throws Exception {
		List<String[]> rows = new ArrayList<>();
		try (Connection connection = DriverManager.getConnection(GalreZaConstants.PATH_TO_GALREZA_DB);
				PreparedStatement query = connection.prepareStatement(
						"select ID, PROPERTY_VALUES from TEX.PROJECT_CONFIG where PROJECT_NAME = ? and PROJECT_VERSION = ?")) {
			query.setString(1, "cli");
			query.setString(2, "1.0");
			try (ResultSet result = query.executeQuery()) {
				while (result.next()) {
					rows.add(new String[] {result.getString(1), result.getString(2)});
				}
			}
		}
		return rows;
	}

	@Test
	public void projectConfigUpdaterStoresAndUpdatesTheSettings() throws Exception {
		assertTrue(run(ProjectConfigUpdater::main).contains("Properties 'project.name' and 'project.version' are required."));

		// The property maxHitsToDisplay.ide.controller is stored under the JSON key
		// MAX_HITS_TO_DISPLY_IDE.
		project("/src/cli");
		set("maxHitsToDisplay.ide.controller", "7");
		run(ProjectConfigUpdater::main);
		List<String[]> rows = storedRows();
		assertEquals(1, rows.size());
		JSONObject stored = new JSONObject(rows.get(0)[1]);
		// Every setting key is in the JSON except name, version and status. The key name serves as
		// the assertion message, so a failure names the key.
		for (GalreZaPropertyKey key : GalreZaPropertyKey.values()) {
			boolean kept = key != GalreZaPropertyKey.PROJECT_NAME && key != GalreZaPropertyKey.PROJECT_VERSION
					&& key != GalreZaPropertyKey.PROJECT_STATUS;
			assertEquals(key.name(), kept, stored.has(key.name()));
		}
		assertEquals("/src/cli", stored.getString("PATH_TO_PROJECT_SRC"));
		assertEquals("7", stored.getString("MAX_HITS_TO_DISPLY_IDE"));

		set("maxHitsToDisplay.ide.controller", "3");
		// A second run with 3 updates the same row: there is still one row, with the same ID and
		// the new value.
		run(ProjectConfigUpdater::main);
		List<String[]> updated = storedRows();
		assertEquals(1, updated.size());
		assertEquals(rows.get(0)[0], updated.get(0)[0]);
		assertEquals("3", new JSONObject(updated.get(0)[1]).getString("MAX_HITS_TO_DISPLY_IDE"));
	}

	@Test
	public void contextualRepositoryCreatorWritesWordFilesAndIndexes() throws Exception {
		project("");
		// The creator stores the settings before it checks the path, so the row exists even though
		// the run stops here.
		assertTrue(run(ContextualRepositoryCreator::main).contains("Property 'path.to.project' is required."));
		assertEquals("the settings are stored first", 1, storedRows().size());

		project(folder.newFolder("empty").getPath());
		assertTrue(run(ContextualRepositoryCreator::main).contains("No java source code files found to process."));

		File sources = SampleProject.write(folder.newFolder("sources"));
		project(sources.getPath());
		run(ContextualRepositoryCreator::main);
		assertWordFilesAndIndexes(false);

		// Removing the word files first ensures the next assertions read what the second run
		// wrote.
		FileUtils.deleteDirectory(new File(DATA));
		set("fast.docker.enabled", "true");
		// With fast.docker.enabled the trailing comment after the editorPanel field is read too,
		// so inside joins MainWindow's comment words.
		run(ContextualRepositoryCreator::main);
		assertWordFilesAndIndexes(true);
	}

	/**
	 * Both word files are JSON maps from package and file name to a map of each word to its stem;
	 * for example, windows from openWindows maps to window.
	 */
	private static void assertWordFilesAndIndexes(boolean trailingComments) throws Exception {
		TypeReference<Map<String, Map<String, String>>> type = new TypeReference<Map<String, Map<String, String>>>() {};
		Map<String, Map<String, String>> words = new ObjectMapper().readValue(
				new File(DATA + GalreZaConstants.CLASS_COMP_WORDS_WITH_STEMS_TXT_FILE_NAME), type);
		assertEquals("window", words.get(SampleProject.MAIN_WINDOW).get("windows"));
		Map<String, Map<String, String>> comments = new ObjectMapper().readValue(
				new File(DATA + GalreZaConstants.CLASS_COMP_WORDS_AND_COMMENTS_WITH_STEMS_TXT_FILE_NAME), type);
		assertEquals("document", comments.get(SampleProject.EDITOR_PANEL).get("documents"));
		// illegal, the first word of the IllegalStateException in saveDocument, must not be among
		// the comment words.
		assertFalse(comments.get(SampleProject.EDITOR_PANEL).containsKey("illegal"));
		assertEquals("only the stand-in reads trailing comments", trailingComments,
				comments.get(SampleProject.MAIN_WINDOW).containsKey("inside"));
		// There are four index variants, one per pair of boolean flags; segments.gen is present
		// once Lucene has written an index.
		for (String variant : new String[] {"false_false", "false_true", "true_false", "true_true"}) {
			assertTrue(variant, new File(INDEX + variant + "/segments.gen").isFile());
		}
	}

	@Test
	public void repositoryVsmIndexerRebuildsTheIndexes() throws Exception {
		// A child JVM with the same java binary and class path runs the indexer with only one
		// argument, with output and errors merged. readAllBytes returns only when that process
		// closes its output.
		Process usage = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), RepositoryVsmIndexer.class.getName(), "cli").redirectErrorStream(true).start();
		assertTrue(new String(usage.getInputStream().readAllBytes(), StandardCharsets.UTF_8)
				.contains("Usage RepositoryVsmIndexer <project_name> <projectVersion>"));

		File sources = SampleProject.write(folder.newFolder("indexed"));
		project(sources.getPath());
		run(ContextualRepositoryCreator::main);
		// Only the indexes are removed and the word files stay, so the indexer run must bring back
		// all four variants.
		FileUtils.deleteDirectory(new File(INDEX));
		run(RepositoryVsmIndexer::main, "cli", "1.0");
		for (String variant : new String[] {"false_false", "false_true", "true_false", "true_true"}) {
			assertTrue(variant, new File(INDEX + variant + "/segments.gen").isFile());
		}

		// For an unknown project the indexer prints a FileNotFoundException instead of throwing,
		// since run returns normally.
		assertTrue(run(RepositoryVsmIndexer::main, "unknown", "1.0").contains("FileNotFoundException"));
	}
}
