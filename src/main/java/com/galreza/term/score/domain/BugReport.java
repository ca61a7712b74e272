/*
 * Holds one issue's identifiers, summary, description and bug type, and keeps a property map that
 * mirrors the project key and version under PROJECT_NAME and PROJECT_VERSION. The five-argument
 * constructor fills that map. setProjectKey and setVersion create the map if it is absent and
 * overwrite their own entry. getProjectRunParams builds the map lazily while it is still null.
 * getSearchQuery packs the text fields into a query array.
 */
package com.galreza.term.score.domain;

import com.galreza.configuration.GalreZaPropertyKey;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class BugReport {
	/**
	 * Bug-type labels; getSearchQuery appends "-Defect" to the bug type, so "JIRA" yields
	 * "JIRA-Defect".
	 */
	public static final String JIRA_BUG_TYPE = "JIRA";
	public static final String IDE_BUG_TYPE = "IDE";

	String projectId;
	String projectKey;
	String issueId;
	String issueKey;
	String summary;
	String description;
	String version;

	String bugType;

	Map<String, String> searchWordsStems;

	/**
	 * Null after the no-argument constructor; every method here that writes to it first creates it
	 * when it is null.
	 */
	Map<GalreZaPropertyKey, String> projectRunParams;

	public BugReport(String projectId, String projectKey, String issueId, String issueKey, String version) {
		this.projectId = projectId;
		this.projectKey = projectKey;
		this.issueId = issueId;
		this.issueKey = issueKey;
		this.version = version;

		this.projectRunParams = new HashMap<GalreZaPropertyKey, String>();
		this.projectRunParams.put(GalreZaPropertyKey.PROJECT_NAME, projectKey);
		this.projectRunParams.put(GalreZaPropertyKey.PROJECT_VERSION, version);

	}

	public BugReport() {
	}

	/**
	 * Creates an empty map, so getProjectRunParams returns it without PROJECT_NAME or
	 * PROJECT_VERSION entries until setProjectKey or setVersion adds them.
	 */
	public BugReport(String issueKey, String summary, String description) {
		this.issueKey = issueKey;
		this.summary = summary;
		this.description = description;

		this.projectRunParams = new HashMap<GalreZaPropertyKey, String>();
	}

	public String getProjectKey() {
		return projectKey;
	}

	public void setProjectKey(String projectKey) {
		this.projectKey = projectKey;

		if (this.projectRunParams == null) {
			this.projectRunParams = new HashMap<GalreZaPropertyKey, String>();
		}
		this.projectRunParams.put(GalreZaPropertyKey.PROJECT_NAME, projectKey);
	}

	public String getIssueKey() {
		return issueKey;
	}

	public void setIssueKey(String issueKey) {
		this.issueKey = issueKey;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;

		if (this.projectRunParams == null) {
			this.projectRunParams = new HashMap<GalreZaPropertyKey, String>();
		}
		this.projectRunParams.put(GalreZaPropertyKey.PROJECT_VERSION, version);
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getIssueId() {
		return issueId;
	}

	public void setIssueId(String issueId) {
		this.issueId = issueId;
	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE);
	}

	/**
	 * Element order is issue key, summary, description, then the bug type joined to "Defect"; an
	 * unset issueKey, summary or description appears as a null element.
	 */
	public String[] getSearchQuery() {
		return new String[] { issueKey, summary, description, bugType + "-" + "Defect" };
	}

	public String getBugType() {
		return bugType;
	}

	public void setBugType(String bugType) {
		this.bugType = bugType;
	}

	public Map<String, String> getSearchWordsStems() {
		return searchWordsStems;
	}

	/**
	 * Stores the given map reference itself, so later changes by the caller show through
	 * getSearchWordsStems.
	 */
	public void setSearchWordsStems(Map<String, String> uniqueWordsStems) {
		this.searchWordsStems = uniqueWordsStems;
	}

	/**
	 * Lazy creation covers only the null case; a map that already exists, even an empty one, is
	 * returned unchanged.
	 */
	public Map<GalreZaPropertyKey, String> getProjectRunParams() {
		if (this.projectRunParams == null) {
			this.projectRunParams = new HashMap<GalreZaPropertyKey, String>();
			this.projectRunParams.put(GalreZaPropertyKey.PROJECT_NAME, projectKey);
			this.projectRunParams.put(GalreZaPropertyKey.PROJECT_VERSION, version);
		}
		return projectRunParams;
	}
}
