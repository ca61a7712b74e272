/*
 * Binds project settings from application.properties, with defaults taken from the @Value setters,
 * and stores them as one serialized string in a ProjectConfigData row keyed by project name and
 * version. performLoadAndPersist rejects a blank name or version and copies name, version and
 * source path into a run-parameter map. It then loads or creates the row, overlays every bound
 * setting onto any stored values, stamps the time and saves the row. performLoadAndDelete removes
 * the row and then the project's vsm data and index directories. main runs the same save path on
 * its own.
 */
package com.galreza;

import com.galreza.configuration.GalreZaPropertyKey;
import com.galreza.domain.ProjectConfigData;
import com.galreza.repository.ProjectConfigDataRepository;
import com.galreza.utils.DateUtilities;
import com.galreza.utils.ProjectConfigDataJsonConverter;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;

@Configuration
@PropertySource("classpath:application.properties")
@ConfigurationProperties
@EnableJpaRepositories("com.galreza.repository")
public class ProjectConfigUpdater
{
	private Logger log = Logger.getLogger(this.getClass().getName());

	@Autowired
	private ProjectConfigDataRepository configDataRepository; 
	
	@Autowired
	private ProjectConfigDataJsonConverter configDataJsonConverter;
	
	private String projectName;
	private String projectVersion;
	private String pathToProjectSource;
	private String projectlanguage;
	private String jiraFromStatus;
	private String jiraToStatus; 
	private String jiraRestServiceIssueURI;
	private String jiraRestServiceProxyURI; 
	private String jiraUserName;
	private String jiraUserPassword;
	private String jiraSurveyURL;
	private String maxHitsToDisplayJIRA;
	private String maxHitsToDisplayIDE;
	private String keyPositionScores;
	private String stackTraceScores;
	private String textTermScores;
	private String excludedThirdPartyPackageName;
	private String firstKeyWordIndex;
	private String secondKeyWordIndex;
	private String beforeLastKeyWordIndex;
	private String lastKeyWordIndex;
	
	public static void main(String[] args) 
	{
		System.out.println("GalreZa v1.0.0 - Copyright \u00a9 2018 Example Software Ltd. All Rights Reserved.");
		System.out.println("Started ProjectConfigUpdater        - " +  new Date());
		System.out.println("");
		
		AnnotationConfigApplicationContext ctx = new AnnotationConfigApplicationContext();
		
		try 
		{
			ctx.scan("com.galreza");
			ctx.refresh();
			
			// main repeats the two steps of performLoadAndPersist directly and discards the
			// resulting map.
			Map<GalreZaPropertyKey, String> projectRunParams = new HashMap<GalreZaPropertyKey, String>();
			
			ProjectConfigUpdater configUpdater = ctx.getBean(ProjectConfigUpdater.class);
			configUpdater.obtainProjectRunParams(projectRunParams);
			configUpdater.loadAndPersistProperties(projectRunParams);
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ctx.close();
			System.out.println("");
			System.out.println("Finished ProjectConfigUpdater - " +  new Date());
		}
	}

	/**
	 * The returned map holds exactly three keys: name, version and source path. The path can be an
	 * empty string; ContextualRepositoryCreator rejects that case afterwards.
	 */
	public Map<GalreZaPropertyKey, String> performLoadAndPersist() 
	{
		Map<GalreZaPropertyKey, String> projectRunParams = new HashMap<GalreZaPropertyKey, String>();
		obtainProjectRunParams(projectRunParams);
		loadAndPersistProperties(projectRunParams);
		return projectRunParams;
	}

	private Map<GalreZaPropertyKey, String> obtainProjectRunParams(Map<GalreZaPropertyKey, String> projectRunParams) 
	{
		// isBlank is true for null, empty and whitespace-only values, so leaving either property
		// unset fails here because of the empty defaults. The source path is not checked in this
		// method.
		if(StringUtils.isBlank(projectName) || StringUtils.isBlank(projectVersion)) {
			throw new IllegalArgumentException("Properties 'project.name' and 'project.version' are required.");
		}
		
		projectRunParams.put(GalreZaPropertyKey.PROJECT_NAME, projectName);
		projectRunParams.put(GalreZaPropertyKey.PROJECT_VERSION, projectVersion);
		projectRunParams.put(GalreZaPropertyKey.PATH_TO_PROJECT_SRC, pathToProjectSource);

		log.info("Project run parameters: " + projectName + ", " + projectVersion + ", " + pathToProjectSource );
		
		return projectRunParams;
	}

	private void loadAndPersistProperties(Map<GalreZaPropertyKey, String> projectRunParams) 
	{
		Map<GalreZaPropertyKey, String> propertyValueMap = new HashMap<GalreZaPropertyKey, String>();
		
		// Looks the row up by the same name and version just placed in the map. Together the two
		// values act as the row's key.
		ProjectConfigData projectConfigData = configDataRepository.findByProjectNameAndProjectVersion(
				projectRunParams.get(GalreZaPropertyKey.PROJECT_NAME), 
				projectRunParams.get(GalreZaPropertyKey.PROJECT_VERSION));
		
		if(null != projectConfigData) 
		{
			// Stored values are decoded first, so a stored key that none of the puts below
			// overwrite stays in the saved map.
			propertyValueMap.putAll(configDataJsonConverter.propertyValueMapFromString(projectConfigData.getPropertyValues()));
			log.info("Existing project properties will be updated for " + projectName + " " + projectVersion);
		}
		else {
			// A new row gets its name, version and creation date only once. lastUpdated is set
			// again on every save.
			projectConfigData = new ProjectConfigData();
			projectConfigData.setProjectName(projectRunParams.get(GalreZaPropertyKey.PROJECT_NAME));
			projectConfigData.setProjectVersion(projectRunParams.get(GalreZaPropertyKey.PROJECT_VERSION));
			projectConfigData.setCreationDate(DateUtilities.getCurrentTimestamp());
			
			log.info("New project properties will be created for " + projectName + " " + projectVersion + " " + pathToProjectSource);
		}
			
		// Each put writes the currently bound value, even an empty one. If a setting is blanked in
		// the properties file, the stored value is replaced with the blank.
		propertyValueMap.put(GalreZaPropertyKey.PATH_TO_PROJECT_SRC, pathToProjectSource);
		
		propertyValueMap.put(GalreZaPropertyKey.FIRST_KEYWORD_INDEX, firstKeyWordIndex);
		
		propertyValueMap.put(GalreZaPropertyKey.JIRA_FROM_STATUS, jiraFromStatus);
		
		propertyValueMap.put(GalreZaPropertyKey.JIRA_REST_SERVICE_ISSUE_URI, jiraRestServiceIssueURI);
		
		propertyValueMap.put(GalreZaPropertyKey.JIRA_REST_SERVICE_PROXY_URI, jiraRestServiceProxyURI);
		
		propertyValueMap.put(GalreZaPropertyKey.JIRA_TO_STATUS, jiraToStatus);
		
		propertyValueMap.put(GalreZaPropertyKey.JIRA_USER_NAME, jiraUserName);
		
		propertyValueMap.put(GalreZaPropertyKey.JIRA_USER_PWD, jiraUserPassword);
		
		propertyValueMap.put(GalreZaPropertyKey.JIRA_SURVEY_URL, jiraSurveyURL);
		
		// Kept as the raw comma-separated text, for example the default "10.0,8.0,6.0,4.0".
		// Nothing is parsed or range-checked here.
		propertyValueMap.put(GalreZaPropertyKey.KEY_POSITION_SCORES, keyPositionScores);
		
		propertyValueMap.put(GalreZaPropertyKey.LAST_KEYWORD_INDEX, lastKeyWordIndex);
		
		propertyValueMap.put(GalreZaPropertyKey.MAX_HITS_TO_DISPLY_IDE, maxHitsToDisplayIDE);
		
		propertyValueMap.put(GalreZaPropertyKey.MAX_HITS_TO_DISPLY_JIRA, maxHitsToDisplayJIRA);
		
		propertyValueMap.put(GalreZaPropertyKey.PENULTIMATE_KEYWORD_INDEX, beforeLastKeyWordIndex);
		
		propertyValueMap.put(GalreZaPropertyKey.SECOND_KEYWORD_INDEX, secondKeyWordIndex);
		
		propertyValueMap.put(GalreZaPropertyKey.STACK_TRACE_SCORES, stackTraceScores);
		
		propertyValueMap.put(GalreZaPropertyKey.TERM_SCORES, textTermScores);
		
		propertyValueMap.put(GalreZaPropertyKey.THIRD_PARTY_PACKAGES_TO_EXCLUDE, excludedThirdPartyPackageName);
		
		propertyValueMap.put(GalreZaPropertyKey.PROJECT_LANGUAGE, projectlanguage);
				
		// The whole map is serialized into the single propertyValues column by the converter.
		projectConfigData.setPropertyValues(configDataJsonConverter.propertyValueMapToString(propertyValueMap));
		
		projectConfigData.setLastUpdated(DateUtilities.getCurrentTimestamp());
		
		// Inserts the new row or updates the one found above.
		configDataRepository.save(projectConfigData);
	}

	/**
	 * The directory cleanup below runs even when no configuration row exists for the pair.
	 */
	public void performLoadAndDelete(String projectName, String projectVersion)
	{
		ProjectConfigData projectConfigData = configDataRepository.findByProjectNameAndProjectVersion(projectName, projectVersion);
		
		if(null != projectConfigData) 
		{
			configDataRepository.delete(projectConfigData);
			log.info("Existing project properties deleted for " + projectName + " " + projectVersion);
		}
		
		cleanUpDirectories(projectName, projectVersion);
	}

	private void cleanUpDirectories(String projectName, String projectVersion) 
	{
		try {
			// The path is root plus name plus version with no separator. For example, name "demo"
			// and version "1.0" give "../projects/databases/vsm/datadir/demo1.0".
			FileUtils.deleteDirectory(new File(GalreZaConstants.VSM_DATA_DIRECTORY + projectName + projectVersion));
			log.info("Data directory is deleted for " + projectName + " " + projectVersion);
		} catch (Exception e) {
			log.info("Unable to delete directory for " + projectName + " " + projectVersion + " due to " + e.getLocalizedMessage());
		}
		
		try {
			FileUtils.deleteDirectory(new File(GalreZaConstants.VSM_INDEX_DIRECTORY + projectName + projectVersion));
			log.info("Index directory is deleted for " + projectName + " " + projectVersion);
		} catch (Exception e) {
			log.info("Unable delete index directory for " + projectName + " " + projectVersion + " due to " + e.getLocalizedMessage());
		}
	}
	
	/**
	 * The text after the colon in each placeholder is the default used when the key is missing.
	 * For this key the default is an empty string, which the blank check then rejects.
	 */
	@Value("${project.name:}")
	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	@Value("${project.version:}")
	public void setProjectVersion(String projectVersion) {
		this.projectVersion = projectVersion;
	}

	@Value("${path.to.project:}")
	public void setPathToProject(String pathToProject) {
		this.pathToProjectSource = pathToProject;
	}

	@Value("${thirdPartyPackageNameToExclude:}")
	public void setExcludedThirdPartyPackageName(String excludedThirdPartyPackageName) {
		this.excludedThirdPartyPackageName = excludedThirdPartyPackageName;
	}

	/**
	 * The four keyword-index defaults are 1, 2, 2 and 1 (first, second, before-last, last). They
	 * are kept as strings like every other setting.
	 */
	@Value("${firstKeyWordIndex:1}")
	public void setFirstKeyWordIndex(String firstKeyWordIndex) {
		this.firstKeyWordIndex = firstKeyWordIndex;
	}

	@Value("${secondKeyWordIndex:2}")
	public void setSecondKeyWordIndex(String secondKeyWordIndex) {
		this.secondKeyWordIndex = secondKeyWordIndex;
	}

	@Value("${beforeLastKeyWordIndex:2}")
	public void setBeforeLastKeyWordIndex(String beforeLastKeyWordIndex) {
		this.beforeLastKeyWordIndex = beforeLastKeyWordIndex;
	}

	@Value("${lastKeyWordIndex:1}")
	public void setLastKeyWordIndex(String lastKeyWordIndex) {
		this.lastKeyWordIndex = lastKeyWordIndex;
	}

	@Value("${jira.from.status:In Progress}")
	public void setJiraFromStatus(String jiraFromStatus) {
		this.jiraFromStatus = jiraFromStatus;
	}

	@Value("${jira.to.status:Review Done}")
	public void setJiraToStatus(String jiraToStatus) {
		this.jiraToStatus = jiraToStatus;
	}

	@Value("${jira.rest.service.issue.uri:http://localhost:8081/rest/api/2/issue/}")
	public void setJiraRestServiceIssueURI(String jiraRestServiceIssueURI) {
		this.jiraRestServiceIssueURI = jiraRestServiceIssueURI;
	}

	@Value("${jira.rest.service.proxy.uri:}")
	public void setJiraRestServiceProxyURI(String jiraRestServiceProxyURI) {
		this.jiraRestServiceProxyURI = jiraRestServiceProxyURI;
	}

	@Value("${jira.user.name:GalreZa}")
	public void setJiraUserName(String jiraUserName) {
		this.jiraUserName = jiraUserName;
	}

	@Value("${jira.user.password:JIRA_PASSWORD_PLACEHOLDER}")
	public void setJiraUserPassword(String jiraUserPassword) {
		this.jiraUserPassword = jiraUserPassword;
	}

	@Value("${maxHitsToDisplay.jira.controller:10}")
	public void setMaxHitsToDisplayJIRA(String maxHitsToDisplayJIRA) {
		this.maxHitsToDisplayJIRA = maxHitsToDisplayJIRA;
	}

	@Value("${maxHitsToDisplay.ide.controller:10}")
	public void setMaxHitsToDisplayIDE(String maxHitsToDisplayIDE) {
		this.maxHitsToDisplayIDE = maxHitsToDisplayIDE;
	}

	/**
	 * Bound from keyPositionScores, with four comma-separated defaults.
	 */
	@Value("${keyPositionScores:10.0,8.0,6.0,4.0}")
	public void setKeyPositionScores(String keyPositionScores) {
		this.keyPositionScores = keyPositionScores;
	}

	@Value("${stackTraceScores:9.0,7.0,5.0,3.0}")
	public void setStackTraceScores(String stackTraceScores) {
		this.stackTraceScores = stackTraceScores;
	}

	/**
	 * This default has three values, unlike the four-value position and stack-trace defaults.
	 */
	@Value("${textTermScores:2.0,0.0250,0.0125}")
	public void setTextTermScores(String textTermScores) {
		this.textTermScores = textTermScores;
	}

	@Value("${surveyURL.jira.controller:}")
	public void setJiraSurveyURL(String jiraSurveyURL) {
		this.jiraSurveyURL = jiraSurveyURL;
	}

	/**
	 * Defaults to "en" when project.language is absent.
	 */
	@Value("${project.language:en}")
	public void setProjectLanguage(String projectlanguage) {
		this.projectlanguage = projectlanguage;
	}

}
