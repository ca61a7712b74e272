/*
 * Maps one row of PROJECT_CONFIG. The project name and version have their own columns, and the
 * remaining settings travel together as one JSON text, read back through getPropertyValues.
 */
package com.galreza.domain;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;

/**
 * Entity for the PROJECT_CONFIG table: one row of settings, as JSON text, per project name and
 * version.
 */
@Entity
@Table(name="PROJECT_CONFIG")
public class ProjectConfigData implements DomainObject, Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Assigned by the database on insert; the command-line test relies on it staying the same when
	 * a project's settings are updated.
	 */
	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	@Column(name="ID")
	private Integer id;

	@Column(name="PROJECT_NAME", length=55, nullable=false)
	private String projectName;

	@Column(name="PROJECT_VERSION", length=25, nullable=false)
	private String projectVersion;

	@Column(name="PROPERTY_VALUES", columnDefinition="CLOB")
	@Lob
	private String propertyValues;

	/**
	 * Both timestamps are NOT NULL, so they must be set before the entity is persisted or the
	 * insert fails.
	 */
	@Column(name="CREATION_DATE", nullable=false)
	private Timestamp creationDate;

	@Column(name="LAST_UPDATE", nullable=false)
	private Timestamp lastUpdated;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getProjectVersion() {
		return projectVersion;
	}

	public void setProjectVersion(String projectVersion) {
		this.projectVersion = projectVersion;
	}

	public String getPropertyValues() {
		return propertyValues;
	}

	public void setPropertyValues(String propertyValues) {
		this.propertyValues = propertyValues;
	}

	public void setCreationDate(Timestamp creationDate) {
		this.creationDate = creationDate;
	}

	public void setLastUpdated(Timestamp lastUpdated) {
		this.lastUpdated = lastUpdated;
	}
}
