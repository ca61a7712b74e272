/*
 * write and writeGerman each add sources under their package folders and return the folder, so
 * calls chain: writeGerman(write(root)) gives all three files. The constants are the keys the term
 * extraction maps use for these files, which are package, file name and extension joined with
 * dots.
 */
package com.galreza;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;

/**
 * Writes a small Java project of two English source files, and one German file, for the tests.
 */
public final class SampleProject {

	public static final String MAIN_WINDOW = "org.example.ui.MainWindow.java";
	public static final String EDITOR_PANEL = "org.example.ui.EditorPanel.java";
	public static final String RECHNER = "de.beispiel.buchhaltung.Rechnungsrechner.java";

	private SampleProject() {
	}

	public static File write(File folder) throws IOException {
		// The tests look for this text. openWindows gives windows, serialVersionUID gives serial,
		// version and uid, and the javadoc has shows and toolbar. The field also carries the
		// trailing comment whose word inside is read only with fast.docker.enabled.
		write(folder, "org/example/ui/MainWindow.java", "package org.example.ui;\n\n"
				+ "/**\n * The main window shows the editor panel and the toolbar.\n */\n"
				+ "public class MainWindow {\n"
				+ "    private static final long serialVersionUID = 1L;\n"
				+ "    private EditorPanel editorPanel; // the panel inside\n\n"
				+ "    // opens the windows on screen\n"
				+ "    public void openWindows(String title) {\n"
				+ "        editorPanel = new EditorPanel(title);\n"
				+ "    }\n}\n");
		// The tests check the comment word documents and the IllegalStateException in
		// saveDocument.
		write(folder, "org/example/ui/EditorPanel.java", "package org.example.ui;\n\n"
				+ "/** Panel for editing text documents. */\n"
				+ "public class EditorPanel {\n"
				+ "    private final String documentTitle;\n\n"
				+ "    public EditorPanel(String documentTitle) {\n"
				+ "        this.documentTitle = documentTitle;\n"
				+ "    }\n\n"
				+ "    // saves the document to disk\n"
				+ "    public void saveDocument() {\n"
				+ "        throw new IllegalStateException(\"cannot save \" + documentTitle);\n"
				+ "    }\n}\n");
		return folder;
	}

	public static File writeGerman(File folder) throws IOException {
		// German comments and identifiers: rechnungen stems to rechnung, and steuern to steu.
		write(folder, "de/beispiel/buchhaltung/Rechnungsrechner.java", "package de.beispiel.buchhaltung;\n\n"
				+ "/**\n * Berechnet die Rechnungen der Kunden und die Steuern.\n */\n"
				+ "public class Rechnungsrechner {\n"
				+ "    private int kundenNummer;\n\n"
				+ "    // Summe aller offenen Rechnungen mit Steuern\n"
				+ "    public double berechneGesamtbetrag(double[] rechnungen, double steuersatz) {\n"
				+ "        double summe = 0;\n"
				+ "        for (double betrag : rechnungen) {\n"
				+ "            summe += betrag * (1 + steuersatz);\n"
				+ "        }\n"
				+ "        return summe;\n"
				+ "    }\n}\n");
		return folder;
	}

	private static void write(File folder, String path, String source) throws IOException {
		// commons-io creates missing parent folders and overwrites an existing file.
		FileUtils.writeStringToFile(new File(folder, path), source, StandardCharsets.UTF_8);
	}
}
