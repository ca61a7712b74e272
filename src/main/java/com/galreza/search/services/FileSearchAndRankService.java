/*
 * Runs the contextual class search for a bug report and records the top-ranked results on its
 * change request. performSearch checks the license and loads the change request through the
 * loader. It searches only when the summary or description changed or the report is not of the
 * JIRA type, and otherwise returns null. Results then pass to updateSuggestedClasses, which picks
 * a display limit by report type, formats the first hits as numbered text and FileData entries,
 * and saves both through the loader. Errors are logged with project and version and rethrown.
 */
package com.galreza.search.services;

import com.galreza.configuration.GalreZaConfig;
import com.galreza.configuration.GalreZaPropertyKey;
import com.galreza.domain.ChangeRequestData;
import com.galreza.domain.FileData;
import com.galreza.search.services.impl.ChangeRequestLoader;
import com.galreza.search.services.impl.ContextualModelSearcher;
import com.galreza.term.score.domain.BugReport;
import com.galreza.utils.LicenseChecker;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * This class is responsible for searching for possible classes/files that are relevant to the supplied
 * search data.
 */
@Service
public class FileSearchAndRankService {
    /**
     * The logger.
     */
    protected final Logger log = LoggerFactory.getLogger(getClass().getName());

    /**
     * Upper bound on rows written per update, read from configuration on every update call; the
     * previous call's value stays until the next call overwrites it.
     */
    private int hitsToDisplay;

    @Autowired
    LicenseChecker licenseChecker;
    /** Loads change requests and stores the suggested files. */
    @Autowired
    ChangeRequestLoader crRepositoryService;
    @Autowired
    ContextualModelSearcher contextualModelSearcher;
    /** For the final resource configuration. */
    @Autowired
    private GalreZaConfig galreZaConfig;

    /**
     * Perform backend Searching and ranking of potentially relevant files/classexFiles.
     *
     * @param bugReport Search data for current RequestId
     * @return List of files.
     */
    public List<String> performSearch(final BugReport bugReport) {
        log.info("bugReport: " + bugReport);
        try {
            licenseChecker.checkLicenseCredentials();
            final ChangeRequestData changeRequestData = crRepositoryService.performLoad(bugReport);
            // A JIRA-type report whose summary and description are unchanged skips both the search
            // and the update, so callers must handle a null result.
            if (changeRequestData.isSummaryAndDescriptionChanged() || !bugReport.getBugType().equals(BugReport.JIRA_BUG_TYPE)) {
                List<String> suggestedClasses = contextualModelSearcher.performSearchForClasses(bugReport);
                updateSuggestedClasses(changeRequestData, suggestedClasses, bugReport);
                return suggestedClasses;
            }
            return null;
        } catch (final Exception e) {
            log.error("Unable to search for relevant classes due to error: " + e.getLocalizedMessage() + "\n for project: "
                    + bugReport.getProjectKey() + " version: " + bugReport.getVersion(), e);
            throw e;
        }
    }
    
    private synchronized void updateSuggestedClasses(final ChangeRequestData changeRequest, final List<String> suggestedClasses, 
        final BugReport bugReport) {
        // A null result list leaves the stored change request untouched.
        if (null == suggestedClasses) {
            return;
        }
        final Set<FileData> filesSuggested = new HashSet<>();
        // Must run before the loop. hitsToDisplay is a field shared by all calls on this singleton
        // service, so calls take turns here and one for another report type cannot change it mid-loop.
        setMaxHitsToDisplayThreshold(bugReport);
        final StringBuffer sb = new StringBuffer();
        
        // Stops at whichever is smaller, the configured limit or the list length, so a short list
        // or a zero limit is handled.
        for (int i = 0, size = suggestedClasses.size(); i < hitsToDisplay && i < size; ++i) {
            // Each entry needs at least three semicolon-separated fields: the second is the file
            // name and the third an integer rank counted from zero. Fewer fields or a non-numeric
            // rank throws.
            final String [] searchResults = suggestedClasses.get(i).split(";");
            sb.append("(");
            // Zero-pads by list position, not by rank: for i = 2 and entry "x;pkg/Foo.java;4" the
            // line becomes "(05) pkg/Foo.java".
            if (i < 9) {
                sb.append("0");
            }
            int rank = Integer.valueOf(searchResults[2]);
            rank = rank + 1;
            sb.append(rank + ") " + searchResults[1] + "\n");
            filesSuggested.add(createFileData(bugReport, rank, searchResults[1]));
        }

        changeRequest.setFilesSuggested(sb.toString());
        changeRequest.setFiles(filesSuggested);
        crRepositoryService.updateSuggestedFiles(changeRequest);
    }
    
    private FileData createFileData(final BugReport bugReport, final int rank, final String fullFileName) {
        final FileData fileData = new FileData();
        
        // The one-based rank doubles as the FileData id.
        fileData.setId(rank);
        fileData.setFileName(fullFileName);
        fileData.setProjectName(bugReport.getProjectKey());
        fileData.setProjectVersion(bugReport.getVersion());
        
        return fileData;
    }
    
    /**
     * The property must parse as an integer, else NumberFormatException is thrown and
     * performSearch logs and rethrows it.
     */
    private void setMaxHitsToDisplayThreshold(final BugReport bugReport) {
        if (bugReport.getBugType().equals(BugReport.JIRA_BUG_TYPE)) { 
            hitsToDisplay = Integer.valueOf(galreZaConfig.getProperty(bugReport.getProjectRunParams(),
                    GalreZaPropertyKey.MAX_HITS_TO_DISPLY_JIRA));
        } else {
            hitsToDisplay = Integer.valueOf(galreZaConfig.getProperty(bugReport.getProjectRunParams(),
                    GalreZaPropertyKey.MAX_HITS_TO_DISPLY_IDE));
        }
    }
}
