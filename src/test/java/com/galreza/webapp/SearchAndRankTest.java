/*
 * Tests the web pages and the JIRA webhook over HTTP, and the ranking, JIRA posting and change
 * request store through beans taken straight from a Spring context. The web server comes from
 * WebTestSupport, whose @BeforeClass runs before setUp. setUp builds shared static state in a
 * fixed order: one JIRA issue file, a running JiraStubServer, three projects that differ only in
 * JIRA address or password, an index of "search" alone, and finally the context. Tests read
 * jira.comments to see what reached JIRA, and they build bug reports with report().
 */
package com.galreza.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.galreza.ProjectConfigUpdater;
import com.galreza.SampleProject;
import com.galreza.configuration.GalreZaConfig;
import com.galreza.configuration.GalreZaPropertyKey;
import com.galreza.domain.ChangeRequestData;
import com.galreza.domain.FileData;
import com.galreza.repository.ChangeRequestDataRepository;
import com.galreza.search.services.JIRAConnectivityService;
import com.galreza.search.services.impl.ChangeRequestLoader;
import com.galreza.search.services.impl.ContextualModelSearcher;
import com.galreza.term.score.domain.BugReport;
import com.galreza.term.score.lexical.FileNamesExtractor;

import java.io.File;
import java.net.ServerSocket;
import java.net.http.HttpRequest;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

import jira.stub.JiraStubServer;

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The search page and the JIRA webhook against the server and the JIRA stand-in; behind the licence
 * check, the ranking and the change request store through the program's own Spring context.
 */
public class SearchAndRankTest extends WebTestSupport {

	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Started once on a free loopback port; its comments map, keyed by issue id, lets tests see
	 * what the application posted.
	 */
	private static JiraStubServer jira;
	/**
	 * Built by scanning com.galreza, so tests can call the program's beans directly and skip the
	 * web layer and its licence check.
	 */
	private static AnnotationConfigApplicationContext context;

	@BeforeClass
	public static void setUp() throws Exception {
		// The stub answers GET only for keys that have a matching {key}.json here, so SEARCH-1
		// resolves and SEARCH-9 gets 404.
		File issues = folder.newFolder("issues");
		FileUtils.writeStringToFile(new File(issues, "SEARCH-1.json"),
				"{\"summary\":\"MainWindow does not open\",\"description\":\"Nothing shows\"}", StandardCharsets.UTF_8);
		// Port 0 lets the system choose a free port. The user and password must match those of the
		// "search" project; "wrongpw" sends another password and gets 403.
		jira = new JiraStubServer(issues, "dev", "secret", 0);
		jira.start();
		String jiraUrl = "http://localhost:" + jira.getPort() + "/rest/api/2/issue/";
		// Binds port 0 only to learn a free port, then closes the socket when the try ends, so the
		// "nojira" project points at a port where nothing listens and its connection is refused.
		int closedPort;
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}

		// All three projects share these sources.
		String sources = SampleProject.write(folder.newFolder("sources")).getPath();
		project("search", sources, jiraUrl, "dev", "secret");
		project("wrongpw", sources, jiraUrl, "dev", "wrong");
		project("nojira", sources, "http://localhost:" + closedPort + "/rest/api/2/issue/", "dev", "secret");
		// Only "search" is indexed; "nojira" stays unindexed for the FileNotFound test.
		// awaitListed polls /config for up to 30 s until the plain entry "search 1.0" appears.
		index("search", sources);
		awaitListed("search 1.0");
		// The context is created only after the project exists and is indexed; refresh must come
		// after scan and before any getBean.
		context = new AnnotationConfigApplicationContext();
		context.scan("com.galreza");
		context.refresh();
	}

	@AfterClass
	public static void tearDown() {
		context.close();
		jira.stop();
	}

	/**
	 * Defaults to the IDE bug type and to project "search" version "1.0"; tests change the bug
	 * type or project key afterwards when they need to.
	 */
	private static BugReport report(String issueKey, String summary, String description) {
		BugReport bugReport = new BugReport(issueKey, summary, description);
		bugReport.setBugType(BugReport.IDE_BUG_TYPE);
		bugReport.setProjectKey("search");
		bugReport.setVersion("1.0");
		return bugReport;
	}

	@Test
	public void homeShowsTheProjectsAndTheJiraButtonWhenEnabled() throws Exception {
		String page = get("/");
		assertTrue(page.contains("<option>search 1.0</option>"));
		assertTrue(page.contains("formaction=\"/obtainJiraBugDetails\""));
		// System properties are JVM-wide and are read on the next request, so the property is
		// cleared in finally to give later tests the default again.
		System.setProperty("jiraEnabled", "false");
		try {
			assertFalse(get("/").contains("formaction=\"/obtainJiraBugDetails\""));
		} finally {
			System.clearProperty("jiraEnabled");
		}
	}

	/**
	 * No licence file is available, so the search returns the form with the licence message and
	 * keeps the summary the user entered.
	 */
	@Test
	public void searchStopsAtTheLicenceCheck() throws Exception {
		String page = post("/searchAndRankFiles", "projectVersion", "search 1.0", "bugSummary", "MainWindow fails",
				"bugDescription", "", "jiraIssueKey", "");
		assertTrue(page.contains("License file is not found. Please contact info@licensing.example to obtain one."));
		assertTrue(page.contains("value=\"MainWindow fails\""));

		// A version entry that still carries the indexing marker is refused before any search.
		page = post("/searchAndRankFiles", "projectVersion", "search 1.0 ** INDEXING IN PROGRESS **",
				"bugSummary", "MainWindow fails", "bugDescription", "", "jiraIssueKey", "");
		assertTrue(page.contains("Project is NOT illegible for search due status **"));
	}

	/**
	 * The project part of projectVersion selects the JIRA address and credentials: the stub's 404
	 * gives "Unknown Jira Issue.", its 403 gives "Invalid JIRA credentials.", and the closed port
	 * gives "Connection to JIRA is refused.".
	 */
	@Test
	public void bugDetailsComeFromJira() throws Exception {
		String page = post("/obtainJiraBugDetails", "jiraIssueKey", "SEARCH-1", "projectVersion", "search 1.0");
		assertTrue(page.contains("name=\"bugSummary\" size=\"100\" value=\"MainWindow does not open\""));
		assertTrue(page.contains(">Nothing shows</textarea>"));

		assertTrue(post("/obtainJiraBugDetails", "jiraIssueKey", "SEARCH-9", "projectVersion", "search 1.0")
				.contains("Unknown Jira Issue."));
		assertTrue(post("/obtainJiraBugDetails", "jiraIssueKey", "SEARCH-1", "projectVersion", "wrongpw 1.0")
				.contains("Invalid JIRA credentials."));
		assertTrue(post("/obtainJiraBugDetails", "jiraIssueKey", "SEARCH-1", "projectVersion", "nojira 1.0")
				.contains("Connection to JIRA is refused."));
	}

	/**
	 * The webhook answers "done" even though the search behind it stops at the licence check; the
	 * second assertion checks that no comment reached issue id 10001.
	 */
	@Test
	public void webhookAnswersDoneAndTestAnswersTest() throws Exception {
		assertEquals("done", send(HttpRequest.newBuilder(uri("/searchAndRank/1/search/10001/SEARCH-1"))
				.header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString("{\"issue\":{}}"))));
		assertFalse("the search stops at the licence", jira.comments.containsKey("10001"));
		assertEquals("Test", get("/testSearchAndRank"));
	}

	/**
	 * Calls the service directly, with the run params of project "search". The stub records the
	 * body once, as JSON of the form {"body": text}.
	 */
	@Test
	public void candidateClassesArePostedToJira() throws Exception {
		context.getBean(JIRAConnectivityService.class).notifyJiraWithCandidateClasses("10002", "(01) MainWindow.java",
				report("SEARCH-2", "", "").getProjectRunParams());
		assertEquals(List.of("{\"body\":\"(01) MainWindow.java\"}"), jira.comments.get("10002"));
	}

	/**
	 * Each hit reads "issueKey;file;rank;" with rank counted from 0. In GUICR-1 the class named in
	 * the summary comes first and exactly two hits appear. In GUICR-2 the class in the stack trace
	 * frame ranks first. In GUICR-3 no class is named, and the body words alone put EditorPanel
	 * first.
	 */
	@Test
	public void rankingPutsKeyPositionThenStackTraceThenBodyTermClassesFirst() {
		ContextualModelSearcher searcher = context.getBean(ContextualModelSearcher.class);
		assertEquals(List.of("GUICR-1;" + SampleProject.MAIN_WINDOW + ";0;", "GUICR-1;" + SampleProject.EDITOR_PANEL + ";1;"),
				searcher.performSearchForClasses(report("GUICR-1", "MainWindow does not open", "The toolbar is missing")));
		assertEquals("GUICR-2;" + SampleProject.EDITOR_PANEL + ";0;", searcher.performSearchForClasses(report("GUICR-2",
				"Saving fails", "IllegalStateException: cannot save\n at org.example.ui.EditorPanel.saveDocument(EditorPanel.java:12)"))
				.get(0));
		assertEquals("GUICR-3;" + SampleProject.EDITOR_PANEL + ";0;",
				searcher.performSearchForClasses(report("GUICR-3", "Something fails", "the document title is lost")).get(0));
	}

	@Test
	public void searchOfAProjectNotYetIndexedReportsTheMissingFile() throws InterruptedException {
		// "nojira" was created but never indexed, so the search cannot find its index files.
		BugReport bugReport = report("GUICR-4", "MainWindow does not open", "");
		bugReport.setProjectKey("nojira");
		// A snapshot of the live threads, so that only threads started by this search are counted
		// later.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		RuntimeException e = assertThrows(RuntimeException.class,
				() -> context.getBean(ContextualModelSearcher.class).performSearchForClasses(bugReport));
		assertTrue(e.getMessage(), e.getMessage().contains("FileNotFound"));
		// Waits up to 50 × 100 ms = 5 s for the search's pool threads to finish.
		for (int i = 0; i < 50 && searchThreadsLeft(before); i++) {
			Thread.sleep(100);
		}
		assertFalse("the failed search's threads end", searchThreadsLeft(before));
	}

	/**
	 * True if any live thread absent from the snapshot has a name starting with "pool-", the
	 * default naming of Executors thread factories.
	 */
	private static boolean searchThreadsLeft(Set<Thread> before) {
		return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> !before.contains(t) && t.getName().startsWith("pool-"));
	}

	@Test
	public void stackTraceFramesOfExcludedPackagesAreSkipped() {
		// Registers a separate project "excluding" with the excluded package "example".
		// performLoadAndPersist stores it and returns its run params.
		ProjectConfigUpdater updater = context.getBean(ProjectConfigUpdater.class);
		updater.setProjectName("excluding");
		updater.setProjectVersion("1.0");
		updater.setExcludedThirdPartyPackageName("example");
		Map<GalreZaPropertyKey, String> runParams = updater.performLoadAndPersist();
		context.getBean(GalreZaConfig.class).initProperties();

		FileNamesExtractor extractor = context.getBean(FileNamesExtractor.class);
		extractor.setProjectRunParams(runParams);
		// The expected list drops org.example and java.util frames but keeps net.exampled, so
		// exclusion must match a whole package segment and not a prefix. Names come lowercased and
		// in frame order.
		assertEquals(List.of("mainwindow", "toolbar"), extractor.fetchClassesFromStackTrace(" at org.example.ui.EditorPanel.save(EditorPanel.java:1)\n"
				+ " at java.util.ArrayList.get(ArrayList.java:9)\n at com.other.ui.MainWindow.open(MainWindow.java:2)\n"
				+ " at net.exampled.Toolbar.show(Toolbar.java:3)"));
	}

	@Test
	public void changeRequestsAndTheirSuggestedFilesAreStored() {
		ChangeRequestLoader loader = context.getBean(ChangeRequestLoader.class);
		// Queries the context's own DataSource, so the test sees exactly the rows the loader
		// wrote.
		JdbcTemplate jdbc = new JdbcTemplate(context.getBean(DataSource.class));
		BugReport jiraReport = report("SEARCH-5", "Saving fails", "cannot save");
		jiraReport.setBugType(BugReport.JIRA_BUG_TYPE);

		// The first load of a JIRA report creates a row and flags it as changed.
		ChangeRequestData stored = loader.performLoad(jiraReport);
		assertTrue(stored.isSummaryAndDescriptionChanged());
		suggest(loader, stored);
		// Counts cross-reference rows between one change request and one file name.
		String linked = "select count(*) from TEX.CR_TO_FILE_XREF x join TEX.FILE_NAME f on x.FILE_ID_FK = f.ID"
				+ " where x.CR_ID_FK = ? and f.FILE_NAME = ?";
		assertEquals(Integer.valueOf(1), jdbc.queryForObject(linked, Integer.class, stored.getId(), SampleProject.EDITOR_PANEL));

		String count = "select count(*) from TEX.CHANGE_REQUEST where ISSUE_KEY = 'SEARCH-5'";
		// Loading identical text again reports no change and adds no row, so the count stays 1.
		assertFalse(loader.performLoad(jiraReport).isSummaryAndDescriptionChanged());
		assertEquals("an unchanged JIRA report is not saved again", Integer.valueOf(1), jdbc.queryForObject(count, Integer.class));

		// A new description counts as a change and adds a second CHANGE_REQUEST row, giving count
		// 2.
		jiraReport.setDescription("cannot save the document");
		ChangeRequestData changed = loader.performLoad(jiraReport);
		assertTrue(changed.isSummaryAndDescriptionChanged());
		assertEquals(Integer.valueOf(2), jdbc.queryForObject(count, Integer.class));
		suggest(loader, changed);
		// EditorPanel was suggested for both requests but still has only one FILE_NAME row.
		assertEquals("the stored file is reused", Integer.valueOf(1), jdbc.queryForObject(
				"select count(*) from TEX.FILE_NAME where FILE_NAME = ?", Integer.class, SampleProject.EDITOR_PANEL));
		assertEquals(Integer.valueOf(1), jdbc.queryForObject(linked, Integer.class, changed.getId(), SampleProject.EDITOR_PANEL));

		// Deleting the first request must leave the second request's link to the shared file.
		context.getBean(ChangeRequestDataRepository.class).delete(stored);
		assertEquals("a file still linked elsewhere stays", Integer.valueOf(1),
				jdbc.queryForObject(linked, Integer.class, changed.getId(), SampleProject.EDITOR_PANEL));

		// A null description must also compare as unchanged: the first load stores the report and
		// the second reports no change.
		BugReport withoutDescription = report("SEARCH-6", "Saving fails", null);
		withoutDescription.setBugType(BugReport.JIRA_BUG_TYPE);
		loader.performLoad(withoutDescription);
		assertFalse(loader.performLoad(withoutDescription).isSummaryAndDescriptionChanged());
	}

	/**
	 * Each call builds a FileData with id 1 for EditorPanel in "search" 1.0. It sets the
	 * suggestion text in the "(01) name\n" form and puts the file in a mutable HashSet, since
	 * Set.of is immutable, before persisting through updateSuggestedFiles.
	 */
	private static void suggest(ChangeRequestLoader loader, ChangeRequestData changeRequest) {
		FileData file = new FileData();
		file.setId(1);
		file.setFileName(SampleProject.EDITOR_PANEL);
		file.setProjectName("search");
		file.setProjectVersion("1.0");
		changeRequest.setFilesSuggested("(01) " + SampleProject.EDITOR_PANEL + "\n");
		changeRequest.setFiles(new HashSet<>(Set.of(file)));
		loader.updateSuggestedFiles(changeRequest);
	}
}
