/*
 * Exercises the project configuration pages through WebTestSupport's running server. It covers the
 * empty form, creating a project with a path check, background indexing with its status markers in
 * the listing, and view, edit and delete. Projects are addressed as name and version joined by a
 * space, and every project here is at version 1.0.
 */
package com.galreza.webapp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galreza.GalreZaConstants;
import com.galreza.SampleProject;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigurationPagesTest extends WebTestSupport {

	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void newShowsTheEmptyFormWithHints() throws Exception {
		String page = get("/config/new");
		// A new form comes with an empty name and with hint texts filled in as field values.
		assertTrue(page.contains("name=\"projectName\" value=\"\""));
		assertTrue(page.contains("value=\"Please enter as absolute path to the top source folder"));
		assertTrue(page.contains("value=\"If there is a PROXY to your Jira"));
	}

	@Test
	public void createChecksTheFolderThenStoresAndListsTheProject() throws Exception {
		// A folder that does not exist is refused: the form comes back with the error and the
		// entered path, and nothing is listed.
		String page = project("created", "/no/such/folder", "", "", "");
		assertTrue(page.contains("Directory path to source code files does not exist."));
		assertTrue(page.contains("name=\"pathToProjectSource\" size=\"100\" value=\"/no/such/folder\""));
		assertFalse(get("/config").contains("<li>created 1.0"));

		page = project("created", folder.getRoot().getPath(), "http://localhost:8081/rest/api/2/issue/", "dev", "secret");
		assertTrue(page.contains("<h1>Project created 1.0</h1>"));
		assertTrue(page.contains("<td>" + folder.getRoot().getPath() + "</td>"));
		assertTrue(get("/config").contains("<li>created 1.0 <a href=\"/config/view?projectVersion=created 1.0\">"));
	}

	@Test
	public void indexBuildsTheWordFilesAndIndexesInTheBackground() throws Exception {
		// A blank name fails validation, and the apostrophes of the message arrive HTML-escaped as
		// &#39;.
		assertTrue(index(" ", "/x").contains("&#39;Project name&#39; and &#39;Project version&#39; and &#39;Path to source code&#39; are required."));

		String sources = SampleProject.write(folder.newFolder("indexed")).getPath();
		project("indexed", sources, "", "", "");
		// The index request answers at once with the in-progress marker; awaitListed waits until
		// the listing shows the finished entry.
		assertTrue(index("indexed", sources).contains("<h1>Project indexed 1.0 ** INDEXING IN PROGRESS **</h1>"));
		awaitListed("indexed 1.0");
		assertTrue(new File(GalreZaConstants.VSM_DATA_DIRECTORY + "indexed1.0/"
				+ GalreZaConstants.CLASS_COMP_WORDS_AND_COMMENTS_WITH_STEMS_TXT_FILE_NAME).isFile());
		assertTrue(new File(GalreZaConstants.VSM_INDEX_DIRECTORY + "indexed1.0/true_true/segments.gen").isFile());

		// A plain file is created where the data directory of broken 1.0 goes, and the listing
		// must then show the error marker for that project.
		FileUtils.touch(new File(GalreZaConstants.VSM_DATA_DIRECTORY + "broken1.0"));
		project("broken", sources, "", "", "");
		index("broken", sources);
		awaitListed("broken 1.0 ** ERROR PLEASE RETRY **");
	}

	@Test
	public void viewEditAndDeleteAStoredProject() throws Exception {
		project("shown", folder.getRoot().getPath(), "http://localhost:8081/rest/api/2/issue/", "dev", "secret");

		String page = get("/config/view?projectVersion=shown 1.0");
		assertTrue(page.contains("<h1>Project shown 1.0</h1>"));
		assertTrue(page.contains("<td>http://localhost:8081/rest/api/2/issue/</td>"));
		assertTrue(page.contains("<td>dev</td>"));

		page = get("/config/edit?projectVersion=shown 1.0");
		assertTrue(page.contains("<h1>Edit project</h1>"));
		assertTrue(page.contains("name=\"projectName\" value=\"shown\" readonly"));
		assertTrue(page.contains("name=\"jiraUser\" value=\"dev\""));

		File data = new File(GalreZaConstants.VSM_DATA_DIRECTORY + "shown1.0");
		File index = new File(GalreZaConstants.VSM_INDEX_DIRECTORY + "shown1.0");
		// Both directories are made so the test can see that delete removes them along with the
		// stored settings.
		FileUtils.forceMkdir(data);
		FileUtils.forceMkdir(index);
		page = get("/config/delete?projectVersion=shown 1.0");
		assertTrue(page.contains("<h1>Projects</h1>"));
		assertFalse(page.contains("<li>shown 1.0"));
		assertFalse(data.exists() || index.exists());
		assertFalse(get("/config/view?projectVersion=shown 1.0").contains("<td>dev</td>"));
	}
}
