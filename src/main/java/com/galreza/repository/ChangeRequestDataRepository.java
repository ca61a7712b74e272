/*
 * Spring Data JPA repository for ChangeRequestData keyed by Integer id; findByIssueKey returns
 * every row for one issue key, newest lastUpdated first, or an empty list.
 */
package com.galreza.repository;

import com.galreza.domain.ChangeRequestData;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface ChangeRequestDataRepository extends JpaRepository<ChangeRequestData, Integer>{

	
	@Query("SELECT a FROM ChangeRequestData a WHERE a.issueKey=:issueKey ORDER BY a.lastUpdated DESC")
    List<ChangeRequestData> findByIssueKey(@Param("issueKey") String issueKey);
	
}
