/*
 * Declares one search operation that maps a run-parameter object to a two-level, string-keyed map
 * of ClassRankAndWeight results.
 */
package com.galreza.term.score;

import com.galreza.term.score.domain.ClassRankAndWeight;
import com.galreza.term.score.lexical.ClassScoreAndRankServiceRunParams;

import java.util.Map;

public interface ClassScoreAndRankService {

	public Map<String, Map<String, ClassRankAndWeight>> performSearch(ClassScoreAndRankServiceRunParams classScoreAndRankServiceRunParams);

}
