/*
 * Checks the two word maps SourceCodeTermExtractionService builds from the sample project, each
 * keyed by package and file name and mapping each word to its stem. The sources are written once
 * into the class's temporary folder, and the Spring context holds only the service and
 * WordStemService, so no database is started. Both tests read the same file list.
 */
package com.galreza.repository.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galreza.SampleProject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

public class SourceCodeTermExtractionServiceTest {

	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	private static AnnotationConfigApplicationContext context;
	private static SourceCodeTermExtractionService service;
	private static List<File> files;

	@BeforeClass
	public static void setUp() throws Exception {
		context = new AnnotationConfigApplicationContext(SourceCodeTermExtractionService.class, WordStemService.class);
		service = context.getBean(SourceCodeTermExtractionService.class);
		File root = SampleProject.writeGerman(SampleProject.write(folder.getRoot()));
		// A recursive listing of .java files, giving the three sample files in no fixed order.
		files = new ArrayList<>(FileUtils.listFiles(root, new String[] {"java"}, true));
	}

	@AfterClass
	public static void tearDown() {
		context.close();
	}

	@Test
	public void identifierWordsAreKeyedByPackageAndFileAndStemmed() {
		Map<String, Map<String, String>> words = service.extractWordsFromIdentifiers(files);

		// One entry per file, the German one included.
		assertEquals(3, words.size());
		Map<String, String> mainWindow = words.get(SampleProject.MAIN_WINDOW);
		// Identifiers are split at case changes, so serialVersionUID gives serial, version and
		// uid, and editorPanel gives editor and panel.
		assertTrue(mainWindow.keySet().containsAll(List.of("main", "window", "serial", "version", "uid", "editor", "panel")));
		assertEquals("window", mainWindow.get("windows"));
		assertFalse("keywords are no identifiers", mainWindow.containsKey("class"));

		Map<String, String> rechner = words.get(SampleProject.RECHNER);
		// The German file gets German stems: rechnungen becomes rechnung.
		assertEquals("rechnung", rechner.get("rechnungen"));
		assertTrue(rechner.keySet().containsAll(List.of("kunden", "nummer", "berechne", "gesamtbetrag", "steuersatz")));
	}

	@Test
	public void commentWordsAreKeyedByPackageAndFileAndStemmed() {
		Map<String, Map<String, String>> words = service.extractWordsFromComments(files);

		Map<String, String> mainWindow = words.get(SampleProject.MAIN_WINDOW);
		assertEquals("show", mainWindow.get("shows"));
		// A word whose stem is itself maps to itself.
		assertEquals("toolbar", mainWindow.get("toolbar"));
		assertFalse("identifiers are no comment words", mainWindow.containsKey("serialversionuid"));
		assertEquals("document", words.get(SampleProject.EDITOR_PANEL).get("documents"));
		assertEquals("german stem", "steu", words.get(SampleProject.RECHNER).get("steuern"));
	}
}
