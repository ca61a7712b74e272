/*
 * Turns a bug report into search words by joining its summary and description and passing the text
 * to the inherited word tokenizer.
 */
package com.galreza.repository.services;

import com.galreza.term.score.domain.BugReport;
import com.google.common.base.Throwables;

import java.io.IOException;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

@Service
public class BugReportWordExtractionService extends AbstractFileTermExtractor {

	private Logger log = Logger.getLogger(this.getClass().getName());

	public BugReportWordExtractionService() {
	}
	
	public List<String> extractSearchWords(BugReport bugReport) {
		try {
			// The space keeps the last summary word and the first description word apart as
			// separate tokens.
			return tokenizeWords(bugReport.getSummary() + " " + bugReport.getDescription());
		} catch (IOException e) {
			log.error("Unable to parse bug search query due to error: " + e.getLocalizedMessage() + "\n for project: " + bugReport.getProjectKey() + " version: " + bugReport.getVersion(), e);
			// A tokenizer I/O failure is logged with project and version, then rethrown unchecked
			// by Guava.
			throw Throwables.propagate(e);
		}
	}

}
