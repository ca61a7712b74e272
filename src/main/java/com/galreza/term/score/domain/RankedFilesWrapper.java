/*
 * Bundles eight separately stored result maps behind plain getters and setters. Each map has the
 * nested string-to-string-to-ClassRankAndWeight shape that ClassScoreAndRankService.performSearch
 * returns. Fields start null, and only their setters fill them. Each setter stores the map
 * reference it is given and each getter returns that same reference, so callers share the stored
 * maps and can change them. No method here reads across fields, so the eight maps stay independent
 * of one another.
 */
package com.galreza.term.score.domain;

import java.util.Map;

public class RankedFilesWrapper {
	/**
	 * Only the field names tell the eight maps apart; their key and value types are identical, so
	 * passing a map to the wrong setter still compiles.
	 */
	private Map<String, Map<String, ClassRankAndWeight>> crClassRankCC;
	private Map<String, Map<String, ClassRankAndWeight>> crClassRankCCcomments;
	private Map<String, Map<String, ClassRankAndWeight>> crClassRankCCvsm;
	private Map<String, Map<String, ClassRankAndWeight>> crClassRankCCvsmComments;
	private Map<String, Map<String, ClassRankAndWeight>> crClassRankCCcommentsWrdStms;
	private Map<String, Map<String, ClassRankAndWeight>> crClassRankCCwrdStms;
	private Map<String, Map<String, ClassRankAndWeight>> crClassRankCCvsmWrdStms;
	private Map<String, Map<String, ClassRankAndWeight>> crClassRankCCvsmCommentsWrdStms;

	/**
	 * Returns null when setCrClassRankCC has not been called.
	 */
	public Map<String, Map<String, ClassRankAndWeight>> getCrClassRankCC() {
		return crClassRankCC;
	}

	public void setCrClassRankCC(
			Map<String, Map<String, ClassRankAndWeight>> crClassRankCC) {
		this.crClassRankCC = crClassRankCC;
	}

	public Map<String, Map<String, ClassRankAndWeight>> getCrClassRankCCcomments() {
		return crClassRankCCcomments;
	}

	public void setCrClassRankCCcomments(
			Map<String, Map<String, ClassRankAndWeight>> crClassRankCCcomments) {
		this.crClassRankCCcomments = crClassRankCCcomments;
	}

	public Map<String, Map<String, ClassRankAndWeight>> getCrClassRankCCvsm() {
		return crClassRankCCvsm;
	}

	public void setCrClassRankCCvsm(
			Map<String, Map<String, ClassRankAndWeight>> crClassRankCCvsm) {
		this.crClassRankCCvsm = crClassRankCCvsm;
	}

	public Map<String, Map<String, ClassRankAndWeight>> getCrClassRankCCvsmComments() {
		return crClassRankCCvsmComments;
	}

	public void setCrClassRankCCvsmComments(
			Map<String, Map<String, ClassRankAndWeight>> crClassRankCCvsmComments) {
		this.crClassRankCCvsmComments = crClassRankCCvsmComments;
	}

	public Map<String, Map<String, ClassRankAndWeight>> getCrClassRankCCcommentsWrdStms() {
		return crClassRankCCcommentsWrdStms;
	}

	public void setCrClassRankCCcommentsWrdStms(
			Map<String, Map<String, ClassRankAndWeight>> crClassRankCCcommentsWrdStms) {
		this.crClassRankCCcommentsWrdStms = crClassRankCCcommentsWrdStms;
	}

	public Map<String, Map<String, ClassRankAndWeight>> getCrClassRankCCwrdStms() {
		return crClassRankCCwrdStms;
	}

	public void setCrClassRankCCwrdStms(
			Map<String, Map<String, ClassRankAndWeight>> crClassRankCCwrdStms) {
		this.crClassRankCCwrdStms = crClassRankCCwrdStms;
	}

	public Map<String, Map<String, ClassRankAndWeight>> getCrClassRankCCvsmWrdStms() {
		return crClassRankCCvsmWrdStms;
	}

	public void setCrClassRankCCvsmWrdStms(
			Map<String, Map<String, ClassRankAndWeight>> crClassRankCCvsmWrdStms) {
		this.crClassRankCCvsmWrdStms = crClassRankCCvsmWrdStms;
	}

	public Map<String, Map<String, ClassRankAndWeight>> getCrClassRankCCvsmCommentsWrdStms() {
		return crClassRankCCvsmCommentsWrdStms;
	}

	/**
	 * Like the other seven setters, it replaces the stored reference outright rather than merging
	 * entries into an existing map.
	 */
	public void setCrClassRankCCvsmCommentsWrdStms(
			Map<String, Map<String, ClassRankAndWeight>> crClassRankCCvsmCommentsWrdStms) {
		this.crClassRankCCvsmCommentsWrdStms = crClassRankCCvsmCommentsWrdStms;
	}

}
