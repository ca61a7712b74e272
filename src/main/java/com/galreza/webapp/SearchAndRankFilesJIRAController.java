/*
 * Receives a POST whose path names a JIRA project and issue, and builds a BugReport from those
 * values. The report is completed from JIRA, the source files are ranked for it, and the top hits
 * are formatted as comment text that is sent back to the issue. searchForRelevantClasses turns the
 * ranked list into that text, using per-project limits and an optional survey link. Every failure
 * ends in handleException, which only logs, and the endpoint replies "done" either way.
 */
package com.galreza.webapp;

import com.galreza.configuration.GalreZaPropertyKey;
import com.galreza.term.score.domain.BugReport;
import com.galreza.webapp.config.TemplateSpecification;

import java.util.List;

import javax.annotation.PostConstruct;
import javax.servlet.ServletContext;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.context.support.SpringBeanAutowiringSupport;

@Path("/")
@Controller
public class SearchAndRankFilesJIRAController extends AbstractController {

	private static final String ISSUE_KEY = "issueKey";

	private static final String ISSUE_ID = "issueId";

	private static final String PROJECT_KEY = "projectKey";

	private static final String PROJECT_ID = "projectId";

	protected final Logger log = LoggerFactory.getLogger(getClass().getName());
    
	/**
	 * The header and footer wrap the ranked list in the text posted to JIRA. The footer is
	 * followed directly by the survey URL.
	 */
	private static final String COMMENT_HEADER = "The following candidate source code classes may be "
			+ "relevant for this issue based on the summary and description " +
			"provided.\n ";
	private static final String COMMENT_FOOTER = "\n Please complete the online survey with your feedback on the "
			+ "relevance of these classes at ";

	

	@Context
	private ServletContext servletContext;

	@PostConstruct
	public void init() {
		log.info("Initializing headers");
		if (servletContext != null) {
			log.info("Context provided. Processing injection based on servlet context.");
			SpringBeanAutowiringSupport.processInjectionBasedOnServletContext(this, servletContext);
		}
	}

	/**
	 * Plain-text endpoint that only logs and returns "Test", so it touches no service.
	 */
	@GET
	@Path("testSearchAndRank")
    @Produces(MediaType.TEXT_PLAIN)
    public String testSearchAndRank() {
		log.info("Testing hello");
		return "Test";
	}

	/**
	 * No parameter is bound to the JSON body; every input comes from the path. The reply is "done"
	 * in all cases, so the caller cannot tell success from failure.
	 */
	@POST
	@Path("searchAndRank/{"+PROJECT_ID+"}/{"+PROJECT_KEY+"}/{"+ISSUE_ID+"}/{"+ISSUE_KEY+"}")
	@Consumes(value = MediaType.APPLICATION_JSON)
	@ResponseBody
	public String searchAndRankFiles(
			@PathParam(PROJECT_ID) String projectId,
			@PathParam(PROJECT_KEY) String projectKey,
			@PathParam(ISSUE_ID) String issueId,
			@PathParam(ISSUE_KEY) String issueKey) {
		log.info("projectId: {} / projectKey: {} / issueId: {} / issueKey: {} ",
				projectId, projectKey, issueId, issueKey);
		try {
			
			// The report is completed from JIRA first. The search and the notification then use
			// it, including its project run parameters.
			BugReport bugReport = new BugReport(projectId, projectKey, issueId,
					issueKey,"");
			bugReport.setBugType(BugReport.JIRA_BUG_TYPE);
			
			jiraConnectivityService.obtainIssueDetails(bugReport);

			// Search for relevant classes and post answer in JIRA
			String candidateClasses = searchForRelevantClasses(bugReport);
			// Null is returned only when the search service returns null; in that case nothing is
			// posted, which keeps the update from triggering another request.
			if (null != candidateClasses) {
				jiraConnectivityService.notifyJiraWithCandidateClasses(issueId, candidateClasses,
						bugReport.getProjectRunParams());
			} else { // null == candidateClasses
				log.info("JIRA request mode was <<Update>> but nothing changed. Return DONE immediately to avoid JIRA loop condition.");
			}
			log.info("DONE");
			
		} catch (Exception e) {
			handleException(null,e);
		}
    	return "done";
	}
	
	/* (non-Javadoc)
	 * @see com.galreza.webapp.AbstractController#handleException(com.galreza.webapp.config.TemplateSpecification, java.lang.Exception)
	 */
	@Override
	void handleException(TemplateSpecification templateSpecification, Exception e) {
		if (e instanceof HttpClientErrorException.NotFound) {
			log.error(JIRA_ISSUE_NOT_FOUND);
		}
		else if (e instanceof HttpClientErrorException.Forbidden) {
			log.error("Invalid JIRA credentials. Check JIRA runtime properties and update them as described in the user guide.");    						
		}
		else if (e instanceof ResourceAccessException){
			log.error("Connection to JIRA is refused. Check JIRA runtime properties and update them as described in the user guide.");    						    											
		}
        else {
			log.error("Exception: {}", e.getMessage());    						    											        	        	
        }
	}

	private String searchForRelevantClasses(BugReport bugReport) {
		// The header goes in before the search. An empty but non-null hit list therefore still
		// yields header text, plus any footer, and that text is posted.
		StringBuilder sb =  new StringBuilder(COMMENT_HEADER);
		List<String> sortedList = searchAndRankFilesService.performSearch(bugReport);
		if (null == sortedList) 
			return null;	
		// The hit limit is read for each project from the run parameters, using the JIRA key, as
		// FileSearchAndRankService does for the stored suggestions. A missing or non-numeric value
		// throws NumberFormatException, which searchAndRankFiles catches and logs.
		int hitsToDisplay = Integer.parseInt(galreZaConfig
				.getProperty(bugReport.getProjectRunParams(),GalreZaPropertyKey.MAX_HITS_TO_DISPLY_JIRA));
		for(int i = 0; i < hitsToDisplay && i < sortedList.size(); i++){
			// Each hit becomes a line such as "(01) Foo.java". The second field is used as the
			// name and the third as the zero-based rank; the padding depends on the position i.
			String[] searchResults=sortedList.get(i).split(";");
			sb.append("(");
			if (i<9)
				sb.append("0");
			int rank = Integer.parseInt(searchResults[2])+1;
			sb.append(rank+") "+searchResults[1]+"\n");
		}
		String surveyURL = galreZaConfig.getProperty(bugReport.getProjectRunParams(),
														GalreZaPropertyKey.JIRA_SURVEY_URL);
		// The footer is added only when a survey URL is set for the project, so a blank value
		// leaves the text without a survey request.
		if (StringUtils.isNotBlank(surveyURL))
				sb.append(COMMENT_FOOTER + surveyURL);
		return sb.toString();
	}
	
}
