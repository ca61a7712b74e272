/*
 * Ranks classes using the component words searcher instead of the inherited heuristics. It parses
 * each "name:score" string the searcher returns into a ClassRankAndWeight and then reuses the
 * parent's sorting and ranking. performSearch still prepares summary key words and stack-trace
 * classes, but this path does not read them. Errors are logged rather than thrown.
 */
package com.galreza.term.score.lexical;

import com.galreza.configuration.GalreZaPropertyKey;
import com.galreza.term.score.domain.ClassRankAndWeight;
import com.galreza.term.score.lucene.ComponentWordsSearcher;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Ranks classes by the scores returned from the component words searcher.
 */
@Service("VSMClassRankScorer")
public class VSMClassRankScorer extends LexicalClassRankScorer {
    private final Logger log = LoggerFactory.getLogger(this.getClass().getName());

    @Autowired
    ComponentWordsSearcher wordsSearcher;

    @Override
    protected void searchForRelevantClasses(RankScorerUnitOfWork unitOfWork, Map<String, Map<String, ClassRankAndWeight>> crClassRank) {

        TreeMap<String, ClassRankAndWeight> rankedResults = new TreeMap<>();

        try {
            // Each returned string is expected to hold a class key and a score separated by ":".
            List<String> topDocs = wordsSearcher.performSearch("QueryParser", unitOfWork);

            // All results are collected before sorting, so a malformed entry drops only that
            // class.
            topDocs.stream().forEach(scoredDoc -> rankScoredClasses(scoredDoc, unitOfWork, rankedResults));

            // Sorting in decreasing order
            List<Map.Entry<String, ClassRankAndWeight>> sortedList = new Vector<>(rankedResults.entrySet());
            sortRankedResultsInDescendingOrder(sortedList);

            prepareRankPerClassAndCR(unitOfWork.getIssueKey(), sortedList, crClassRank);

        } catch (Exception e) {
            log.error("Unable to search due to error: " + e.getLocalizedMessage() +
                    "\n  for project: " + unitOfWork.getProjectRunParams().get(GalreZaPropertyKey.PROJECT_NAME) +
                    " version: " + unitOfWork.getProjectRunParams().get(GalreZaPropertyKey.PROJECT_VERSION), e);
        }
    }

    /**
     * Example: "Foo:2.5" stores weight 2.5 under "Foo". A missing score or an extra ":" makes
     * indexing or Float.valueOf throw; the error is logged and the class is skipped. A repeated
     * name replaces the earlier weight.
     */
    private void rankScoredClasses(String scoredDoc, RankScorerUnitOfWork unitOfWork, TreeMap<String, ClassRankAndWeight> rankedResults) {
        try {
            String[] doc = scoredDoc.split(":");

            rankedResults.put(doc[0], new ClassRankAndWeight(Float.valueOf(doc[1])));
        } catch (Exception e) {
            log.error("Unable to rank scored class due to error: " + e.getLocalizedMessage() +
                    "\n  for project: " + unitOfWork.getProjectRunParams().get(GalreZaPropertyKey.PROJECT_NAME) +
                    " version: " + unitOfWork.getProjectRunParams().get(GalreZaPropertyKey.PROJECT_VERSION), e);
        }
    }

}
