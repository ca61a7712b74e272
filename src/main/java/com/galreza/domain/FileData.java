/*
 * Maps one row of FILE_NAME. Every field is written through a setter, but only the id and the file
 * name can be read back.
 */
package com.galreza.domain;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Entity for the FILE_NAME table: a source file suggested for a change request, keyed by project
 * name, version and file name.
 */
@Entity
@Table(name="FILE_NAME")
public class FileData implements DomainObject, Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * With IDENTITY the database assigns the key on insert, so it stays null until the entity is
	 * persisted.
	 */
	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	@Column(name="ID")
	private Integer id;

	/**
	 * Up to 1024 characters and required, while project name and version here, unlike in
	 * PROJECT_CONFIG, may be null.
	 */
	@Column(name="FILE_NAME", length=1024, nullable=false)
	private String fileName;

	@Column(name="PROJECT_NAME", length=55)
	private String projectName;

	@Column(name="PROJECT_VERSION", length=25)
	private String projectVersion;

	/**
	 * Neither timestamp is filled in automatically; the caller must set both.
	 */
	@Column(name="CREATED")
	private Timestamp created;

	@Column(name="LAST_UPDATE")
	private Timestamp lastUpdated;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public void setProjectVersion(String projectVersion) {
		this.projectVersion = projectVersion;
	}

	public void setCreated(Timestamp created) {
		this.created = created;
	}

	public void setLastUpdated(Timestamp lastUpdated) {
		this.lastUpdated = lastUpdated;
	}
}
