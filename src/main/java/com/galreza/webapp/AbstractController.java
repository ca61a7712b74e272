package com.galreza.webapp;

import com.galreza.configuration.GalreZaConfig;
import com.galreza.search.services.FileSearchAndRankService;
import com.galreza.search.services.JIRAConnectivityService;
import com.galreza.webapp.config.TemplateSpecification;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Supports common functionality for UI controllers.
 *
 */
public abstract class AbstractController {

    static final String HTTP_CLIENT_EXCEPTION_404 = "404 null";
    static final String JIRA_ISSUE_NOT_FOUND = "Unknown Jira Issue. ";
    static final String HTTP_CLIENT_EXCEPTION_403 = "403 null";
    static final String INVALID_JIRA_CREDENTIALS = "Invalid JIRA credentials. ";
    static final String CONNECTION_TO_JIRA_IS_REFUSED = "Connection to JIRA is refused. ";
    /**
     * A single space, used both as the blank list entry and as the separator when a selected entry
     * is split into name and version.
     */
    static final String REGEX_BLANK = " ";

    @Autowired
    FileSearchAndRankService searchAndRankFilesService;

    @Autowired
    JIRAConnectivityService jiraConnectivityService;

    @Autowired
    GalreZaConfig galreZaConfig;

    /**
     * Derived controllers must implement error handling.
     *
     * @param templateSpecification
     * @param e
     */
    abstract void handleException(TemplateSpecification templateSpecification,
            Exception e);

    /**
     * Retrieves all indexed repositories.
     *
     * @return list of indexed versions of projects, a new one for each call since requests run at
     *         once on these singleton controllers.
     */
    protected List<String> getProjectVersionList() {
        // A new list per call, so concurrent requests on this shared controller never share one.
        List<String> projectVersionList = new ArrayList<>();
        // A single-space entry heads the list, ahead of every configured project version.
        projectVersionList.add(REGEX_BLANK);
        projectVersionList.addAll(galreZaConfig.getProjectVersionsForUI());
        return projectVersionList;
    }

}
