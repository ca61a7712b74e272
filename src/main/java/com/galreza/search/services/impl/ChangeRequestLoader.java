/*
 * Turns incoming bug reports into stored change-request records and attaches suggested files to
 * them. performLoad copies the report's fields into a new record and saves it, but for JIRA
 * reports already stored under the same issue key it skips the save when summary and description
 * are unchanged. updateSuggestedFiles later swaps each attached file for its stored counterpart,
 * saving new ones first, and then saves the record with the rebuilt file set.
 */
package com.galreza.search.services.impl;

import com.galreza.domain.ChangeRequestData;
import com.galreza.domain.FileData;
import com.galreza.repository.ChangeRequestDataRepository;
import com.galreza.repository.FileDataRepository;
import com.galreza.term.score.domain.BugReport;
import com.galreza.utils.DateUtilities;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
public class ChangeRequestLoader {

	protected final Logger logger = LoggerFactory.getLogger(this.getClass().getName());
	
	@Autowired
	private ChangeRequestDataRepository crRepository;
	
	@Autowired
	private FileDataRepository fdRepository;

	@Transactional
	public ChangeRequestData performLoad(BugReport bugReport) {
		
		ChangeRequestData newCR = new ChangeRequestData();
		newCR.setDescription(bugReport.getDescription());
		newCR.setIssueKey(bugReport.getIssueKey());
		newCR.setProjectName(bugReport.getProjectKey());
		newCR.setProjectVersion(bugReport.getVersion());
		newCR.setSummary(bugReport.getSummary());
		
		boolean saveOrUpdate = true;
		// Only JIRA bug reports are checked against an already stored change request
		if(bugReport.getBugType().equals(BugReport.JIRA_BUG_TYPE)) {
		List<ChangeRequestData> existingCRs = crRepository.findByIssueKey(bugReport.getIssueKey());
		if(null != existingCRs && existingCRs.size() > 0) {
			// Only the first stored match is compared; any further records with the same issue key
			// are ignored.
			saveOrUpdate = processExistingCR(newCR, existingCRs.get(0));
		}
		}
		
		if(saveOrUpdate) {
			newCR.setLastUpdated(DateUtilities.getCurrentTimestamp());
			crRepository.save(newCR);
		}
		
		return newCR;
	}
	
	/**
	 * Returns whether performLoad should go on to save newCR.
	 */
	private boolean processExistingCR(ChangeRequestData newCR, ChangeRequestData existingCR) {
		
		if(existingCR.hasNewSummaryAndDescription(newCR)) {
			// This is a CR update, has a modified summary and/or description
			return true;
		} else {
			// Unchanged summary and description: mark it and do not save
			newCR.setSummaryAndDescriptionChanged(false);
			return false;

		}
	}
	
	@Transactional
	public void updateSuggestedFiles(ChangeRequestData changeRequest) {
		// The timestamp is set before the null check, so a record with no files gets a new time in
		// memory but is returned without being saved.
		changeRequest.setLastUpdated(DateUtilities.getCurrentTimestamp());
		if(changeRequest.getFiles() == null) {
			return;
		}
		final List<FileData> files = new ArrayList<>();
		changeRequest.getFiles().stream().forEach(fileData -> 
		collectFilesChanged(changeRequest, files, fileData));
		
		// The rebuilt set holds the instances returned by the repository rather than the incoming
		// copies, and entries that are equal collapse to one.
		changeRequest.setFiles(new HashSet<>(files));
		crRepository.save(changeRequest);
	}

	private void collectFilesChanged(ChangeRequestData cr,
			final List<FileData> files, FileData fileData) {
		try {
			// Files are matched on project name, version and file name together, so the same file
			// name under another version is a separate row.
			FileData fd = fdRepository.findByBusinessKey(cr.getProjectName(), cr.getProjectVersion()
					, fileData.getFileName());
			if(fd != null) {
				// The file is already stored, so reuse it rather than saving a duplicate
				fileData = fd;
			} else {
				// New file, but ensure its new by setting ID to null and set the created Date
				fileData.setId(null); 
				fileData.setCreated(DateUtilities.getCurrentTimestamp());
				// The saved instance returned here, with its assigned id, is what goes into the
				// list.
				fileData = fdRepository.save(fileData);
			}
			
			fileData.setLastUpdated(DateUtilities.getCurrentTimestamp());
			files.add(fileData);
			
		} catch(Exception e) {
			// Any failure in the lookup or save is logged with the issue key and file name, then
			// rethrown so the surrounding transaction sees it.
			logger.error("changeRequestData.getChngReqIssueKey(): " + cr.getIssueKey() + 
					", fileData.getFileName(): " + fileData.getFileName());
			throw e;
		}
	}
	
}
