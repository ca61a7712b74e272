/*
 * Spring Data JPA repository for ProjectConfigData whose first two queries are derived from the
 * method names; fetchCurrentConfig sorts a project's rows by creationDate newest first, so the
 * first element is the latest configuration.
 */
package com.galreza.repository;

import com.galreza.domain.ProjectConfigData;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface ProjectConfigDataRepository extends JpaRepository<ProjectConfigData, Integer> {

	List<ProjectConfigData> findByProjectName(String projectName);

	ProjectConfigData findByProjectNameAndProjectVersion(String projectName, String projectVersion);

	@Query("SELECT a FROM ProjectConfigData a WHERE a.projectName=:projectName ORDER BY a.creationDate DESC")
	List<ProjectConfigData> fetchCurrentConfig(@Param("projectName") String projectName);

}
