/*
 * Keeps every project's configuration in memory as project name to version to property key to
 * value, loaded from ProjectConfigDataRepository after injection, and getProperty throws when a
 * project, version or key is absent. A parallel list of "name version" labels for the UI carries
 * an optional status suffix that updateProjectVersionsForUI swaps as indexing starts, completes or
 * fails. refreshProperties reloads from the repository and restores the suffixes other projects
 * had.
 */
package com.galreza.configuration;

import com.galreza.domain.ProjectConfigData;
import com.galreza.repository.ProjectConfigDataRepository;
import com.galreza.utils.ProjectConfigDataJsonConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class GalreZaConfig {

	private static final String NO_CONFIGURATION_DATA = "No configuration data found for project: ";
	private static final String ERROR_PLEASE_RETRY = " ** ERROR PLEASE RETRY **";
	private static final String INDEXING_IN_PROGRESS = " ** INDEXING IN PROGRESS **";
	private Map<String, Map<String, Map<GalreZaPropertyKey, String>>> projectConfigMap = null;
	private List<String> projectVersionList = null;

	@Autowired
	private ProjectConfigDataRepository configDataRepository;
	@Autowired
	private ProjectConfigDataJsonConverter configDataJsonConverter;

	@PostConstruct
	public void initProperties() {
		projectConfigMap = new HashMap<String, Map<String, Map<GalreZaPropertyKey, String>>>();
		projectVersionList = new ArrayList<String>();

		List<ProjectConfigData> allConfig = configDataRepository.findAll();

		// Rows (alpha, 1.0) and (alpha, 2.0) give alpha -> {1.0, 2.0} and the labels "alpha 1.0"
		// and "alpha 2.0"; a repeated name and version overwrites the map entry but adds a second
		// label.
		for (ProjectConfigData projectConfigData : allConfig) {
			if (!projectConfigMap.containsKey(projectConfigData.getProjectName())) {
				projectConfigMap.put(projectConfigData.getProjectName(),
						new HashMap<String, Map<GalreZaPropertyKey, String>>());
			}
			projectConfigMap.get(projectConfigData.getProjectName()).put(projectConfigData.getProjectVersion(),
					configDataJsonConverter.propertyValueMapFromString(projectConfigData.getPropertyValues()));
			projectVersionList.add(projectConfigData.getProjectName() + " " + projectConfigData.getProjectVersion());
		}
	}

	public String getProperty(Map<GalreZaPropertyKey, String> runParams, GalreZaPropertyKey property) {
		// Project name and version are read from the run parameters themselves; a missing entry is
		// looked up as null.
		return getProperty(runParams.get(GalreZaPropertyKey.PROJECT_NAME),
				runParams.get(GalreZaPropertyKey.PROJECT_VERSION), property);
	}

	public String getProperty(String projectName, String projectVersion, GalreZaPropertyKey property) {
		if (!projectConfigMap.containsKey(projectName)) {
			throw new IllegalStateException(
					NO_CONFIGURATION_DATA + projectName + ". Peform repository creation first.");
		}

		if (!projectConfigMap.get(projectName).keySet().contains(projectVersion)) {
			throw new IllegalStateException(NO_CONFIGURATION_DATA + projectName + ", version: " + projectVersion
					+ ". Peform repository creation first.");
		}

		Map<GalreZaPropertyKey, String> propertiesMap = projectConfigMap.get(projectName).get(projectVersion);
		// A missing key raises IllegalArgumentException, unlike the IllegalStateException for a
		// missing project or version.
		if (!propertiesMap.containsKey(property)) {
			throw new IllegalArgumentException(NO_CONFIGURATION_DATA + projectName + ", version: " + projectVersion
					+ ", property: " + property.getValue());
		}

		return propertiesMap.get(property);
	}

	public List<String> getProjectVersionsForUI() {
		// Returns the live list, so callers see later status changes made on it.
		return projectVersionList;
	}

	public void refreshProperties(String projectNameVersion) {
		// Holds on to the old list: initProperties assigns a new one, so previousList keeps the
		// statuses from before the reload. This project's plain and error labels are removed first
		// so an error suffix is not restored for it.
		List<String> previousList = projectVersionList;
		projectVersionList.remove(projectNameVersion);
		projectVersionList.remove(projectNameVersion + ERROR_PLEASE_RETRY);
		// For example, if the old list had "alpha 1.0 ** INDEXING IN PROGRESS **", the rebuilt
		// "alpha 1.0" gets that suffix again.
		initProperties();
		// The rebuilt list keeps the indexing status that the other projects had.
		projectVersionList.replaceAll(entry -> previousList.contains(entry + INDEXING_IN_PROGRESS) ? entry + INDEXING_IN_PROGRESS
				: previousList.contains(entry + ERROR_PLEASE_RETRY) ? entry + ERROR_PLEASE_RETRY : entry);
	}

	public void updateProjectVersionsForUI(String projectNameVersion, String indexStatus) {
		// Each case removes the project's current label, trying the likeliest prior form first,
		// then appends the new label, which moves it to the end of the list. A null status throws
		// NullPointerException from the string switch.
		switch (indexStatus) {
		case INDEXING_IN_PROGRESS:
			if (!projectVersionList.remove(projectNameVersion)) {
				projectVersionList.remove(projectNameVersion + ERROR_PLEASE_RETRY);
			}
			projectVersionList.add(projectNameVersion + INDEXING_IN_PROGRESS);
			break;
		case " ** INDEXING COMPLETED **":
			if (!projectVersionList.remove(projectNameVersion + INDEXING_IN_PROGRESS)) {
				projectVersionList.remove(projectNameVersion + ERROR_PLEASE_RETRY);
			}
			projectVersionList.add(projectNameVersion);
			break;
		case ERROR_PLEASE_RETRY:
			if (!projectVersionList.remove(projectNameVersion)) {
				projectVersionList.remove(projectNameVersion + INDEXING_IN_PROGRESS);
			}
			projectVersionList.add(projectNameVersion + indexStatus);
			break;
		default:
			throw new IllegalArgumentException("Invalid index status " + indexStatus);
		}
	}

}
