/*
 * Pairs a float weight with an integer rank and optional matched words, and formats or compares
 * them for display and ranking.
 */
package com.galreza.term.score.domain;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

public class ClassRankAndWeight {
	private Float weight;
	private List<String> matchedWords;
	private Integer rank;
	
	public ClassRankAndWeight(){
		
	}
	
	public ClassRankAndWeight(Float weight){
		this.weight = weight;
	}
	
	public ClassRankAndWeight(Float weight, List<String> matchedWords){
		this.weight = weight;
		this.matchedWords = matchedWords;
	}
	
	public ClassRankAndWeight(Float weight, Integer rank){
		this.weight = weight;
		this.rank = rank;
	}

	public Float getWeight() {
		return weight;
	}

	public void setWeight(Float weight) {
		this.weight = weight;
	}

	public List<String> getMatchedWords() {
		return matchedWords;
	}

	public void setMatchedWords(List<String> matchedWords) {
		this.matchedWords = matchedWords;
	}

	/**
	 * @return the rank
	 */
	public Integer getRank() {
		return rank;
	}

	/**
	 * @param rank the rank to set
	 */
	public void setRank(Integer rank) {
		this.rank = rank;
	}
	
	public String showValuesForGui(){
		// Unboxes both rank and weight, so both must be set; rank 3 and weight 0.12341f give
		// "3;0.1235".
		return rank.intValue() + ";" + (new DecimalFormat("#0.0000").format(precision(4, weight)));
	}
	
	/**
	 * The lower rank wins; on equal ranks i is returned.
	 */
	public static ClassRankAndWeight min(ClassRankAndWeight i, ClassRankAndWeight j){
		if(i.getRank() > j.getRank()){
			return j;
		}
		else{
			return i;
		}
	}
	
	public static Float precision(int decimalPlace, Float d) {
        // Float.toString gives the short decimal form, and ROUND_UP rounds away from zero, so
        // 0.12341 becomes 0.1235 and -0.12341 becomes -0.1235.
        BigDecimal bd = new BigDecimal(Float.toString(d));
        bd = bd.setScale(decimalPlace, BigDecimal.ROUND_UP);
        return bd.floatValue();        
  }
}
