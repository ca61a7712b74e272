/*
 * Serves the IDE-facing HTML home page and its two form actions: loading a JIRA issue's summary
 * and description, and ranking source files for a bug report. Each handler starts a fresh home
 * TemplateSpecification, copies the JIRA flag, the submitted fields and the project version list
 * into it, and then adds results or an error message. init must run first: it parses the two
 * properties and seeds crKey from the database. Searches that arrive without a JIRA key get a
 * generated GUICR- key from that counter. Failures are caught in the handlers and become messages
 * in the template data, not HTTP errors.
 */
package com.galreza.webapp;

import com.galreza.term.score.domain.BugReport;
import com.galreza.webapp.config.TemplateSpecification;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.PostConstruct;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;
import javax.ws.rs.Consumes;
import javax.ws.rs.FormParam;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Controller;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.context.support.SpringBeanAutowiringSupport;

@Path("")
@Controller
public class SearchAndRankFilesIDEController extends AbstractController {

	// UI Elements Section
	private static final String GUICR = "GUICR-";

	private static final String EXCEPTION = "exception";

	private static final String JIRA_EXCEPTION = "jiraException";

	private static final String RANKED_RESULTS = "rankedResults";

	private static final String BUG_DESCRIPTION = "bugDescription";

	private static final String BUG_SUMMARY = "bugSummary";

	private static final String HOME = "home";

	private static final String PROJECT_VERSION = "projectVersion";

	private static final String JIRA_ISSUE_KEY = "jiraIssueKey";

	private static final String PROJECT_VERSION_LIST = "projectVersionList";
	
	private static final String IS_JIRA_ENABLED = "isJiraEnabled";

    protected final Logger log = LoggerFactory.getLogger(getClass().getName());
    
	// Service Section

	private final AtomicInteger crKey = new AtomicInteger();

	/**
	 * Kept as a string and parsed in init, so a non-numeric value makes init throw
	 * NumberFormatException.
	 */
	@Value("${maxHitsToDisplay.ide.controller:10}")
	public String maxHitsToDisplay;

	/**
	 * Parsed from the maxHitsToDisplay property in init.
	 */
	private int hitsToDisplay = 10;
	
	@Value("${jiraEnabled:true}")
	public String jiraEnabled;

	/**
	 * Copied from the jiraEnabled property in init.
	 */
	private boolean isJiraEnabled = true;
	
	@Autowired
	private DataSource dataSource;
	
	@Context
	private ServletContext servletContext;

	@PostConstruct
	public void init() {
		log.info("Initializing last DB entry key");
		// When the service field is still empty, the fields are filled from the Spring context
		// bound to the servlet context. This has to happen before the parsing and the dataSource
		// query below, which use the injected values.
		if (servletContext != null && this.searchAndRankFilesService == null ) {
			log.info("Context provided. Processing injection based on servlet context.");
			SpringBeanAutowiringSupport.processInjectionBasedOnServletContext(this, servletContext);
		}
		hitsToDisplay = Integer.parseInt(maxHitsToDisplay);
		isJiraEnabled = Boolean.parseBoolean(jiraEnabled);
		try {
			JdbcTemplate jdbcTemplate = new JdbcTemplate(dataSource);
			// Seeds crKey: with a highest ID of 41 the first generated key is GUICR-42. An empty
			// table gives null and so 0, which makes keys start at GUICR-1. A failed query is only
			// logged and leaves crKey at 0.
			Integer result = jdbcTemplate.queryForObject(
					"select max(ID) from TEX.CHANGE_REQUEST", Integer.class);
			crKey.set(result == null ? 0 : result.intValue());
		} catch (DataAccessException dae) {
			log.error(dae.getLocalizedMessage(), dae);
		}

	}
	/**
	 * Initial page: the JIRA flag and the version list only, with no issue data and no results.
	 */
	@GET
    @Produces(MediaType.TEXT_HTML)
	public TemplateSpecification render(@Context ServletContext servletCtx,
            @Context HttpServletRequest httpServletRequest,
            @Context HttpServletResponse httpServletResponse) {
		TemplateSpecification templateSpecification = new TemplateSpecification();
		templateSpecification.templateName = HOME;
		templateSpecification.data.put(IS_JIRA_ENABLED,isJiraEnabled);
		templateSpecification.data.put(PROJECT_VERSION_LIST,getProjectVersionList());
		return templateSpecification;
	}

	@POST
    @Path("obtainJiraBugDetails")
    @Consumes(MediaType.APPLICATION_FORM_URLENCODED)
    @Produces(MediaType.TEXT_HTML)
	public TemplateSpecification obtainJiraBugDetails(@Context ServletContext servletCtx,
			@FormParam(JIRA_ISSUE_KEY) String jiraIssueKey,
			@FormParam(PROJECT_VERSION) String projectVersion ) {
		TemplateSpecification templateSpecification = new TemplateSpecification();
		templateSpecification.templateName = HOME;
		templateSpecification.data.put(IS_JIRA_ENABLED,isJiraEnabled);
		templateSpecification.data.put(JIRA_ISSUE_KEY,jiraIssueKey);
		templateSpecification.data.put(PROJECT_VERSION, projectVersion);
		templateSpecification.data.put(PROJECT_VERSION_LIST,getProjectVersionList());
		
		// The form values are already in the template, so the page keeps them even if the lookup
		// below fails. Summary and description are added after the try block in every case,
		// holding whatever the report contained when the call ended.
		BugReport bugReport = new BugReport();
		bugReport.setBugType(BugReport.IDE_BUG_TYPE);
		bugReport.setIssueKey(StringUtils.trimToEmpty(jiraIssueKey));
		try {
			// projectVersion must read "<project> <version>", separated by a single space. A null
			// value, or one without a space, is shown like a JIRA failure.
			String[] projectNameVersion=projectVersion.split(REGEX_BLANK);
			bugReport.setProjectKey(projectNameVersion[0]);
			bugReport.setVersion(projectNameVersion[1]);
			
			jiraConnectivityService.obtainIssueDetails(bugReport);
		} catch (Exception e) {
			handleException(templateSpecification, e);
		}
		
		templateSpecification.data.put(BUG_SUMMARY, bugReport.getSummary());
		templateSpecification.data.put(BUG_DESCRIPTION, bugReport.getDescription());

        return templateSpecification;
	}
	/* (non-Javadoc)
	 * @see com.galreza.webapp.AbstractController#handleException(com.galreza.webapp.config.TemplateSpecification, java.lang.Exception)
	 */
	@Override
	void handleException(TemplateSpecification templateSpecification, Exception e) {
		// Puts exactly one user message under jiraException for the home template. The last branch
		// passes the raw exception message through, and that message may be null.
		String keyException = JIRA_EXCEPTION;
		// The JIRA client reports HTTP errors as HttpClientErrorException subclasses by status;
		// any other status falls through to the generic branch.
		if (e instanceof HttpClientErrorException.NotFound) {
			templateSpecification.data.put(keyException, JIRA_ISSUE_NOT_FOUND);
		}
		else if (e instanceof HttpClientErrorException.Forbidden) {
			templateSpecification.data.put(keyException, 
					"Invalid JIRA credentials. Check JIRA runtime properties and update them as described in the user guide.");    						
		}
		else if (e instanceof ResourceAccessException){
			templateSpecification.data.put(keyException, 
					"Connection to JIRA is refused. Check JIRA runtime properties and update them as described in the user guide.");    						    											
		}
        else {
			templateSpecification.data.put(keyException, e.getMessage());    						    											        	        	
        }
	}
	
	@POST
    @Path("searchAndRankFiles")
    @Consumes(MediaType.APPLICATION_FORM_URLENCODED)
    @Produces(MediaType.TEXT_HTML)
    public TemplateSpecification searchAndRankFiles(@Context ServletContext servletCtx,
                                                    @FormParam(BUG_SUMMARY) String bugSummary,
                                                    @FormParam(BUG_DESCRIPTION) String bugDescription,
                                                    @FormParam(JIRA_ISSUE_KEY) String jiraIssueKey,
                                                    @FormParam(PROJECT_VERSION) String projectVersion ) {
		TemplateSpecification templateSpecification = new TemplateSpecification();
		templateSpecification.templateName = HOME;
		templateSpecification.data.put(IS_JIRA_ENABLED,isJiraEnabled);
		templateSpecification.data.put(JIRA_ISSUE_KEY,jiraIssueKey);
		templateSpecification.data.put(PROJECT_VERSION, projectVersion);
		templateSpecification.data.put(PROJECT_VERSION_LIST,getProjectVersionList());

    	// Filled one hit at a time and put into the template after the catch, so a failure partway
    	// through the loop still shows the hits added before it.
    	List<RankedResult> rankedResults= new ArrayList<RankedResult>();		
		try {
			//  Search files
			//And rank them
			String[] projectNameVersion=projectVersion.split(REGEX_BLANK);
			// A third token is read as a status that blocks searching. For example, "proj 1.0
			// CLOSED" is rejected, and the message names CLOSED.
			if( projectNameVersion.length>2 )
				throw new IllegalStateException("Project is NOT illegible for search due status "+projectNameVersion[2]);
			// The search runs when either field is present. When both are null, the page gets an
			// empty result list and no generated key is used up.
			if (bugSummary!=null || bugDescription!=null ){
				// A non-blank JIRA key is reused as given; otherwise each search takes the next
				// counter value, for example GUICR-42.
				String issueKey=StringUtils.isNotBlank(jiraIssueKey) ? jiraIssueKey:GUICR+crKey.incrementAndGet();
				BugReport bugReport = new BugReport(issueKey,bugSummary,bugDescription);
				bugReport.setBugType(BugReport.IDE_BUG_TYPE);
				bugReport.setProjectKey(projectNameVersion[0]);
				bugReport.setVersion(projectNameVersion[1]);
				List<String> sortedList = searchAndRankFilesService.performSearch(bugReport);
                 
				// Shows at most hitsToDisplay hits, and fewer when the service returns fewer.
				for(int i = 0; i < hitsToDisplay && i < sortedList.size(); i++){
					// Each hit is split on ";". The second field is the text shown, and the third
					// is a zero-based rank, so "x;Foo.java;0" is shown as rank "01". Padding
					// depends on the position i, not on the rank, so from the tenth hit on the
					// rank is printed unpadded.
					String[] searchResults=sortedList.get(i).split(";");
					int rank=Integer.parseInt(searchResults[2])+1;
					rankedResults.add(new RankedResult((i<9?("0"+rank):(""+rank)), searchResults[1], "") );
				}
			}
			
        } catch (Exception e) {
       	
        	// A message containing "FileNotFound" is replaced by advice to configure and index the
        	// project. Any other message, including null, is shown as it is.
        	if (StringUtils.contains(e.getMessage(), "FileNotFound")){
				templateSpecification.data.put(EXCEPTION,"Unable to search due to missing project repository. Please configure your project and perform indexing.");  	
        	}else{
				templateSpecification.data.put(EXCEPTION, e.getMessage());    						    											        		
        	}

		}
		// The submitted text is echoed back so the form keeps its contents after the search.
		templateSpecification.data.put(BUG_SUMMARY,bugSummary);
		templateSpecification.data.put(BUG_DESCRIPTION,bugDescription);
		templateSpecification.data.put(RANKED_RESULTS, rankedResults);
       
        return templateSpecification;
	}

}
