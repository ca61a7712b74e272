/*
 * Maps a change request to the CHANGE_REQUEST table: issue key, summary, description, type,
 * project name and version, last update time, changed and suggested files kept as large text, and
 * a many-to-many set of FileData rows. Identity rests on the database id alone, so two unsaved
 * instances count as equal. A transient flag, never stored, records whether summary or description
 * differ from another copy, and is set through hasNewSummaryAndDescription or its setter.
 */
package com.galreza.domain;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.Lob;
import javax.persistence.ManyToMany;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

@Entity
@Table(name="CHANGE_REQUEST")
public class ChangeRequestData implements Serializable {
	private static final long serialVersionUID = -3584047891501354270L;
	
	
	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY) 
	@Column(name="ID")
	private Integer id; 	
	
	/**
	 * Required and at most 25 characters; ChangeRequestDataRepository looks rows up by it.
	 */
	@Column(name="ISSUE_KEY", length=25, nullable=false)
	private String issueKey;
	
	@Column(name="SUMMARY", length=2048, nullable=false)
	private String summary;
	
	@Column(name="DESCRIPTION", columnDefinition="CLOB")
	@Lob
	private String description;
	
	@Column(name="TYPE", length=125)
	private String type; //Change request type
	
	@Column(name="PROJECT_NAME", length=55)
	private String projectName; 
	
	@Column(name="PROJECT_VERSION", length=25)
	private String projectVersion;
	
	/**
	 * Required; findByIssueKey sorts on it, newest first.
	 */
	@Column(name="LAST_UPDATE", nullable=false)
	private Timestamp lastUpdated;
	
	/**
	 * Stored as a single CLOB string; this class does not parse it.
	 */
	@Column(name="CHANGED_FILES", columnDefinition="CLOB")
	@Lob
	private String filesChanged;
	
	@Column(name="SUGGESTED_FILES", columnDefinition="CLOB")
	@Lob
	private String filesSuggested;
	
	/**
	 * Rows link through CR_TO_FILE_XREF in schema TEX. Saving carries on to the linked FileData;
	 * removal does not, since other change requests can link the same files.
	 */
	@ManyToMany(cascade={CascadeType.PERSIST, CascadeType.MERGE})
	@JoinTable(name="CR_TO_FILE_XREF", schema="TEX", 
			   joinColumns=
				@JoinColumn(table="CHANGE_REQUEST",name="CR_ID_FK"), 
			   inverseJoinColumns = 
				@JoinColumn(table="FILE_NAME",name="FILE_ID_FK")  	
			   )
	private Set<FileData> files = new HashSet<FileData>();

	/**
	 * Not persisted. The initializer runs for every instance, including ones JPA builds through
	 * the no-arg constructor, so the flag reads true until set to false.
	 */
	@Transient
	private boolean summaryAndDescriptionChanged=true;
	
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ChangeRequestData other = (ChangeRequestData) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}

	@Override
	public String toString() {
		// Prints every field by reflection in the form ChangeRequestData[id=...,issueKey=...,...],
		// the files set included.
		return ToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE);
	}

	public ChangeRequestData() {
		//for JPA
	}
	
	public String getFilesChanged() {
		return filesChanged;
	}
	
	public void setFilesChanged(String filesChanged) {
		this.filesChanged = filesChanged;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getIssueKey() {
		return issueKey;
	}

	public void setIssueKey(String issueKey) {
		this.issueKey = issueKey;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Timestamp getLastUpdated() {
		return lastUpdated;
	}

	public void setLastUpdated(Timestamp lastUpdated) {
		this.lastUpdated = lastUpdated;
	}

	public String getFilesSuggested() {
		return filesSuggested;
	}

	public void setFilesSuggested(String filesSuggested) {
		this.filesSuggested = filesSuggested;
	}

	public String getProjectVersion() {
		return projectVersion;
	}

	public void setProjectVersion(String projectVersion) {
		this.projectVersion = projectVersion;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	/**
	 * Compares this object's summary and description with the argument. The summary must be
	 * non-null on this object or a NullPointerException follows; a missing description equals only
	 * a missing one. The method only ever sets the flag to true, never back to false.
	 */
	public boolean hasNewSummaryAndDescription(ChangeRequestData requestsData) {
		if(this.getSummary().equals(requestsData.getSummary()) 
				&& Objects.equals(this.getDescription(), requestsData.getDescription())) {
			return false;
		}
		this.summaryAndDescriptionChanged = true;
		return true;
	}

	public boolean isSummaryAndDescriptionChanged() {
		return summaryAndDescriptionChanged;
	}

	public void setSummaryAndDescriptionChanged(boolean summaryAndDescriptionChanged) {
		this.summaryAndDescriptionChanged = summaryAndDescriptionChanged;
	}
	
	public Set<FileData> getFiles() {
		// Returns the mapped set itself; FileData added to it is stored with this request on
		// persist or merge through the cascade.
		return files;
	}

	public void setFiles(Set<FileData> files) {
		this.files = files;
	}
	
}
