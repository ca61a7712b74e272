/*
 * Lists the configuration keys a project can set, each paired with its property name;
 * GalreZaConfig looks values up by these constants and puts the name from getValue into its
 * missing-property message.
 */
package com.galreza.configuration;

public enum GalreZaPropertyKey {
	PATH_TO_PROJECT_SRC("path.to.project"), 
	PROJECT_NAME("project.name"), 
	PROJECT_VERSION("project.version"), 
	JIRA_FROM_STATUS("jira.from.status"), 
	JIRA_TO_STATUS("jira.to.status"), 
	JIRA_REST_SERVICE_ISSUE_URI("jira.rest.service.issue.uri"),
	JIRA_REST_SERVICE_PROXY_URI("jira.rest.service.proxy.uri"),
	JIRA_USER_NAME("jira.user.name"),
	JIRA_USER_PWD("jira.user.password"),
	JIRA_SURVEY_URL("surveyURL.jira.controller"),
	MAX_HITS_TO_DISPLY_JIRA("maxHitsToDisplay.jira.controller"),
	MAX_HITS_TO_DISPLY_IDE("maxHitsToDisplay.ide.controller"),
	KEY_POSITION_SCORES("keyPositionScores"),
	STACK_TRACE_SCORES("stackTraceScores"),
	TERM_SCORES("textTermScores"),
	THIRD_PARTY_PACKAGES_TO_EXCLUDE("thirdPartyPackageNameToExclude"),
	FIRST_KEYWORD_INDEX("firstKeyWordIndex"),
	SECOND_KEYWORD_INDEX("secondKeyWordIndex"),
	PENULTIMATE_KEYWORD_INDEX("beforeLastKeyWordIndex"),
	LAST_KEYWORD_INDEX("lastKeyWordIndex"),
	PROJECT_STATUS("project.status"),
	PROJECT_LANGUAGE("project.language");

	private final String propertyName;

	GalreZaPropertyKey(String propertyName) {
		this.propertyName = propertyName;
	}

	/**
	 * Returns the name given to the constant, for example "project.name" for PROJECT_NAME.
	 */
	public String getValue() {
		return propertyName;
	}
}
