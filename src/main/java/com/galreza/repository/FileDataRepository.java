/*
 * Spring Data JPA repository for FileData; findByBusinessKey matches project name, version and
 * file name together, returning null when no row matches and throwing when several do.
 */
package com.galreza.repository;

import com.galreza.domain.FileData;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface FileDataRepository extends JpaRepository<FileData, Integer> {

	@Query("SELECT a FROM FileData a "
			+ "WHERE a.projectName=:projectName AND a.projectVersion=:projectVersion AND a.fileName=:fileName")
    FileData findByBusinessKey(@Param("projectName") String projectName, 
    		@Param("projectVersion") String projectVersion, @Param("fileName") String fileName);
}
