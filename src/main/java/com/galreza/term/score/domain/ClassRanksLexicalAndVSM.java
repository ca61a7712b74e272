package com.galreza.term.score.domain;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * Per-class rank record; these rank fields are separate from the inherited rank and weight.
 */
public class ClassRanksLexicalAndVSM extends ClassRankAndWeight {
	String className;
	/**
	 * Every rank starts at 9999, so getters return 9999, not null, until a setter or the
	 * constructor stores another value.
	 */
	Integer rankBL = 9999;
	Integer rankBRT = 9999;
	Integer rankCC = 9999;
	Integer rankCCvsm = 9999;
	Integer rankCCcomment = 9999;
	Integer rankCCvsmComment = 9999;
	Integer rankCCwrdStms = 9999;
	Integer rankCCvsmWrdStms = 9999;
	Integer rankCCcommentWrdStms = 9999;
	Integer rankCCvsmCommentWrdStms = 9999;
	Integer rankCCconcept = 9999;
	Integer rankCCconceptStem = 9999;
	Integer rankCCconceptVsm = 9999;
	Integer rankCCconceptStemVsm = 9999;
	Integer rankCCconceptComments = 9999;
	Integer rankCCconceptCommentsStem = 9999;
	Integer rankCCconceptCommentsVsm = 9999;
	Integer rankCCconceptCommentsStemVsm = 9999;

	// all the best ranks will be kept here
	Integer rankCCbestOf = 9999;
	/**
	 * These best-of fields change only through their setters; the constructor sets rankCCbestOf
	 * alone among the best-of ranks.
	 */
	Integer rankCCconceptBestOf = 9999;
	Integer rankCCbestOfNoVsm = 9999;
	Integer rankCCbestOfVsm = 9999;
	Integer rankCCconceptBestOfNoVsm = 9999;
	Integer rankCCconceptBestOfVsm = 9999;

	Integer rankCCbestOfNoStem = 9999;
	Integer rankCCbestOfNoComment = 9999;
	
	/**
	 * Filled only by the nine-argument constructor, in its parameter order; the other constructor
	 * leaves it empty.
	 */
	List<Integer> listOfEightRanks = new ArrayList<Integer>();
	
	/**
	 * Leaves every rank at 9999 and listOfEightRanks empty.
	 */
	public ClassRanksLexicalAndVSM(){
		
	}
	
	/**
	 * rankCCbestOf is stored but not added to listOfEightRanks; the other eight go in, in
	 * parameter order. A null argument replaces the 9999 default with null.
	 */
	public ClassRanksLexicalAndVSM(Integer rankCCbestOf,
								   	Integer rankCC, 
								   	Integer rankCCvsm,
								   	Integer rankCCcomment,
								   	Integer rankCCvsmComment,
								   	Integer rankCCwrdStms,
								   	Integer rankCCvsmWrdStms,
								   	Integer rankCCcommentWrdStms, 
								  	Integer rankCCvsmCommentWrdStms ){
		this.rankCCbestOf = rankCCbestOf;
		
		this.rankCC = rankCC;
		// The list keeps the values given at construction; later setters change the fields but not
		// these entries.
		this.listOfEightRanks.add(this.rankCC);
		
		this.rankCCvsm = rankCCvsm;
		this.listOfEightRanks.add(this.rankCCvsm);
		
		this.rankCCcomment = rankCCcomment;
		this.listOfEightRanks.add(this.rankCCcomment);
		
		this.rankCCvsmComment = rankCCvsmComment;
		this.listOfEightRanks.add(this.rankCCvsmComment);
		
		this.rankCCwrdStms = rankCCwrdStms;
		this.listOfEightRanks.add(this.rankCCwrdStms);
		
		this.rankCCvsmWrdStms = rankCCvsmWrdStms;
		this.listOfEightRanks.add(this.rankCCvsmWrdStms);
		
		this.rankCCcommentWrdStms = rankCCcommentWrdStms;
		this.listOfEightRanks.add(this.rankCCcommentWrdStms);
		
		this.rankCCvsmCommentWrdStms = rankCCvsmCommentWrdStms;
		this.listOfEightRanks.add(this.rankCCvsmCommentWrdStms);
		
	}

	/**
	 * @return the rankCC
	 */
	public Integer getRankCC() {
		return rankCC;
	}

	/**
	 * @param rankCC
	 *            the rankCC to set
	 */
	public void setRankCC(Integer rankCC) {
		// Setting a rank here, as with the other rank setters, leaves listOfEightRanks unchanged.
		this.rankCC = rankCC;
	}

	/**
	 * @return the rankCCvsm
	 */
	public Integer getRankCCvsm() {
		return rankCCvsm;
	}

	/**
	 * @param rankCCvsm
	 *            the rankCCvsm to set
	 */
	public void setRankCCvsm(Integer rankCCvsm) {
		this.rankCCvsm = rankCCvsm;
	}

	/**
	 * @return the rankCCcomment
	 */
	public Integer getRankCCcomment() {
		return rankCCcomment;
	}

	/**
	 * @param rankCCcomment
	 *            the rankCCcomment to set
	 */
	public void setRankCCcomment(Integer rankCCcomment) {
		this.rankCCcomment = rankCCcomment;
	}

	/**
	 * @return the rankCCvsmComment
	 */
	public Integer getRankCCvsmComment() {
		return rankCCvsmComment;
	}

	/**
	 * @param rankCCvsmComment
	 *            the rankCCvsmComment to set
	 */
	public void setRankCCvsmComment(Integer rankCCvsmComment) {
		this.rankCCvsmComment = rankCCvsmComment;
	}

	/**
	 * @return the rankCCwrdStms
	 */
	public Integer getRankCCwrdStms() {
		return rankCCwrdStms;
	}

	/**
	 * @param rankCCwrdStms
	 *            the rankCCwrdStms to set
	 */
	public void setRankCCwrdStms(Integer rankCCwrdStms) {
		this.rankCCwrdStms = rankCCwrdStms;
	}

	/**
	 * @return the rankCCcommentWrdStms
	 */
	public Integer getRankCCcommentWrdStms() {
		return rankCCcommentWrdStms;
	}

	/**
	 * @param rankCCcommentWrdStms
	 *            the rankCCcommentWrdStms to set
	 */
	public void setRankCCcommentWrdStms(Integer rankCCcommentWrdStms) {
		this.rankCCcommentWrdStms = rankCCcommentWrdStms;
	}

	/**
	 * @return the rankCCvsmWrdStms
	 */
	public Integer getRankCCvsmWrdStms() {
		return rankCCvsmWrdStms;
	}

	/**
	 * @param rankCCvsmWrdStms
	 *            the rankCCvsmWrdStms to set
	 */
	public void setRankCCvsmWrdStms(Integer rankCCvsmWrdStms) {
		this.rankCCvsmWrdStms = rankCCvsmWrdStms;
	}

	/**
	 * @return the rankCCvsmCommentWrdStms
	 */
	public Integer getRankCCvsmCommentWrdStms() {
		return rankCCvsmCommentWrdStms;
	}

	/**
	 * @param rankCCvsmCommentWrdStms
	 *            the rankCCvsmCommentWrdStms to set
	 */
	public void setRankCCvsmCommentWrdStms(Integer rankCCvsmCommentWrdStms) {
		this.rankCCvsmCommentWrdStms = rankCCvsmCommentWrdStms;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	/**
	 * @return the rankCCbestOf
	 */
	public Integer getRankCCbestOf() {
		return rankCCbestOf;
	}

	/**
	 * @param rankCCbestOf
	 *            the rankCCbestOf to set
	 */
	public void setRankCCbestOf(Integer rankCCbestOf) {
		this.rankCCbestOf = rankCCbestOf;
	}

	/**
	 * @return the rankBL
	 */
	public Integer getRankBL() {
		return rankBL;
	}

	/**
	 * @param rankBL
	 *            the rankBL to set
	 */
	public void setRankBL(Integer rankBL) {
		this.rankBL = rankBL;
	}

	/**
	 * @return the rankBRT
	 */
	public Integer getRankBRT() {
		return rankBRT;
	}

	/**
	 * @param rankBRT
	 *            the rankBRT to set
	 */
	public void setRankBRT(Integer rankBRT) {
		this.rankBRT = rankBRT;
	}

	/**
	 * @return the rankCCconcept
	 */
	public Integer getRankCCconcept() {
		return rankCCconcept;
	}

	/**
	 * @param rankCCconcept
	 *            the rankCCconcept to set
	 */
	public void setRankCCconcept(Integer rankCCconcept) {
		this.rankCCconcept = rankCCconcept;
	}

	/**
	 * @return the rankCCconceptStem
	 */
	public Integer getRankCCconceptStem() {
		return rankCCconceptStem;
	}

	/**
	 * @param rankCCconceptStem
	 *            the rankCCconceptStem to set
	 */
	public void setRankCCconceptStem(Integer rankCCconceptStem) {
		this.rankCCconceptStem = rankCCconceptStem;
	}

	/**
	 * @return the rankCCconceptVsm
	 */
	public Integer getRankCCconceptVsm() {
		return rankCCconceptVsm;
	}

	/**
	 * @param rankCCconceptVsm
	 *            the rankCCconceptVsm to set
	 */
	public void setRankCCconceptVsm(Integer rankCCconceptVsm) {
		this.rankCCconceptVsm = rankCCconceptVsm;
	}

	/**
	 * @return the rankCCconceptStemVsm
	 */
	public Integer getRankCCconceptStemVsm() {
		return rankCCconceptStemVsm;
	}

	/**
	 * @param rankCCconceptStemVsm
	 *            the rankCCconceptStemVsm to set
	 */
	public void setRankCCconceptStemVsm(Integer rankCCconceptStemVsm) {
		this.rankCCconceptStemVsm = rankCCconceptStemVsm;
	}

	/**
	 * @return the rankCCconceptComments
	 */
	public Integer getRankCCconceptComments() {
		return rankCCconceptComments;
	}

	/**
	 * @param rankCCconceptComments
	 *            the rankCCconceptComments to set
	 */
	public void setRankCCconceptComments(Integer rankCCconceptComments) {
		this.rankCCconceptComments = rankCCconceptComments;
	}

	/**
	 * @return the rankCCconceptCommentsStem
	 */
	public Integer getRankCCconceptCommentsStem() {
		return rankCCconceptCommentsStem;
	}

	/**
	 * @param rankCCconceptCommentsStem
	 *            the rankCCconceptCommentsStem to set
	 */
	public void setRankCCconceptCommentsStem(Integer rankCCconceptCommentsStem) {
		this.rankCCconceptCommentsStem = rankCCconceptCommentsStem;
	}

	/**
	 * @return the rankCCconceptCommentsVsm
	 */
	public Integer getRankCCconceptCommentsVsm() {
		return rankCCconceptCommentsVsm;
	}

	/**
	 * @param rankCCconceptCommentsVsm
	 *            the rankCCconceptCommentsVsm to set
	 */
	public void setRankCCconceptCommentsVsm(Integer rankCCconceptCommentsVsm) {
		this.rankCCconceptCommentsVsm = rankCCconceptCommentsVsm;
	}

	/**
	 * @return the rankCCconceptCommentsStemVsm
	 */
	public Integer getRankCCconceptCommentsStemVsm() {
		return rankCCconceptCommentsStemVsm;
	}

	/**
	 * @param rankCCconceptCommentsStemVsm
	 *            the rankCCconceptCommentsStemVsm to set
	 */
	public void setRankCCconceptCommentsStemVsm(
			Integer rankCCconceptCommentsStemVsm) {
		this.rankCCconceptCommentsStemVsm = rankCCconceptCommentsStemVsm;
	}

	/**
	 * @return the rankCCconceptBestOf
	 */
	public Integer getRankCCconceptBestOf() {
		return rankCCconceptBestOf;
	}

	/**
	 * @param rankCCconceptBestOf
	 *            the rankCCconceptBestOf to set
	 */
	public void setRankCCconceptBestOf(Integer rankCCconceptBestOf) {
		this.rankCCconceptBestOf = rankCCconceptBestOf;
	}

	/**
	 * @return the rankCCbestOfNoVsm
	 */
	public Integer getRankCCbestOfNoVsm() {
		return rankCCbestOfNoVsm;
	}

	/**
	 * @param rankCCbestOfNoVsm
	 *            the rankCCbestOfNoVsm to set
	 */
	public void setRankCCbestOfNoVsm(Integer rankCCbestOfNoVsm) {
		this.rankCCbestOfNoVsm = rankCCbestOfNoVsm;
	}

	/**
	 * @return the rankCCbestOfVsm
	 */
	public Integer getRankCCbestOfVsm() {
		return rankCCbestOfVsm;
	}

	/**
	 * @param rankCCbestOfVsm
	 *            the rankCCbestOfVsm to set
	 */
	public void setRankCCbestOfVsm(Integer rankCCbestOfVsm) {
		this.rankCCbestOfVsm = rankCCbestOfVsm;
	}

	/**
	 * @return the rankCCconceptBestOfNoVsm
	 */
	public Integer getRankCCconceptBestOfNoVsm() {
		return rankCCconceptBestOfNoVsm;
	}

	/**
	 * @param rankCCconceptBestOfNoVsm
	 *            the rankCCconceptBestOfNoVsm to set
	 */
	public void setRankCCconceptBestOfNoVsm(Integer rankCCconceptBestOfNoVsm) {
		this.rankCCconceptBestOfNoVsm = rankCCconceptBestOfNoVsm;
	}

	/**
	 * @return the rankCCconceptBestOfVsm
	 */
	public Integer getRankCCconceptBestOfVsm() {
		return rankCCconceptBestOfVsm;
	}

	/**
	 * @param rankCCconceptBestOfVsm
	 *            the rankCCconceptBestOfVsm to set
	 */
	public void setRankCCconceptBestOfVsm(Integer rankCCconceptBestOfVsm) {
		this.rankCCconceptBestOfVsm = rankCCconceptBestOfVsm;
	}
	
	/**
	 * Reflection output lists every field, including the inherited ones and listOfEightRanks.
	 */
	public String toString(){
		return ToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE);
	}

	/**
	 * Returns the internal list, so changes made by the caller show in this object.
	 */
	public List<Integer> getListOfEightRanks() {
		return listOfEightRanks;
	}

	/**
	 * Stores the given list as is; sortListOfEightRanks will then reorder the caller's list.
	 */
	public void setListOfEightRanks(List<Integer> verticallySortedRanks) {
		this.listOfEightRanks = verticallySortedRanks;
	}
	
	/**
	 * Sorts ascending in place, so positions no longer match constructor order; a null entry
	 * throws NullPointerException, an empty list is left as is.
	 */
	public void sortListOfEightRanks(){
		Collections.sort(this.listOfEightRanks);
	}
	
	/**
	 * @return the rankCCbestOfNoStem
	 */
	public Integer getRankCCbestOfNoStem() {
		return rankCCbestOfNoStem;
	}

	/**
	 * @param rankCCbestOfNoStem the rankCCbestOfNoStem to set
	 */
	public void setRankCCbestOfNoStem(Integer rankCCbestOfNoStem) {
		this.rankCCbestOfNoStem = rankCCbestOfNoStem;
	}

	/**
	 * @return the rankCCbestOfNoComment
	 */
	public Integer getRankCCbestOfNoComment() {
		return rankCCbestOfNoComment;
	}

	/**
	 * @param rankCCbestOfNoComment the rankCCbestOfNoComment to set
	 */
	public void setRankCCbestOfNoComment(Integer rankCCbestOfNoComment) {
		this.rankCCbestOfNoComment = rankCCbestOfNoComment;
	}
}
