/*
 * Scores and ranks every class in one bug report's component-word map. performSearch loads the
 * per-project scores, primes FileNamesExtractor and builds a RankScorerUnitOfWork holding the
 * summary's key-position words and the stack-trace classes. searchForRelevantClasses then weights
 * each class: first by key position, then, if the report has any stack-trace classes, by
 * stack-trace position instead, and by term overlap when the weight is still zero. Results are
 * sorted by weight, ranked from 0 and stored under the issue key. The scores are instance fields
 * rewritten by initialize, so calls are serialized.
 */
package com.galreza.term.score.lexical;

import com.galreza.configuration.GalreZaConfig;
import com.galreza.configuration.GalreZaPropertyKey;
import com.galreza.term.score.ClassScoreAndRankService;
import com.galreza.term.score.domain.ClassRankAndWeight;
import com.galreza.utils.AtomicFloat;
import com.galreza.utils.BreakException;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * A Java-8-lambda-based version of the basic Lexical heuristics-based Class Scoring and Ranking engine
 * of GalreZa.
 */
@Service("LexicalClassRankScorer")
public class LexicalClassRankScorer implements ClassScoreAndRankService {

    private final Logger log = LoggerFactory.getLogger(this.getClass().getName());

    @Autowired
    private GalreZaConfig galreZaConfig;

    @Autowired
    private FileNamesExtractor fileNamesExtractor;

    /**
     * Raw comma-separated score lists read from the project configuration; initialize parses them
     * into the float fields below.
     */
    private String[] kpScores;
    private String[] stScores;
    private String[] ttScores;

    /**
     * Weights for a class whose name equals the first, second, penultimate or last key word of the
     * summary.
     */
    private float kpScoreFirst;
    private float kpScoreSecond;
    private float kpScorePenUlt;
    private float kpScoreLast;

    /**
     * Weights for a class that is the first, second, third or fourth distinct class in the stack
     * trace.
     */
    private float stScore1;
    private float stScore2;
    private float stScore3;
    private float stScore4;

    /**
     * Term weights: exact match of a query term with the class name, query term contained in the
     * name, and each component word of the class containing the term.
     */
    private float ttScore1;
    private float ttScore2;
    private float ttScore3;


    /**
     * Scores and Ranks the classes associated with BugReport in the CompWords Map
     *
     * @param runParams a ClassScoreAndRankServiceRunParams object having BugReport and CompWords Maps
     *                  and other run parameters.
     * @return a Map of BugReport Issue Key to a Map of class names and their Rank and Weight
     */
    @Override
    @Transactional
    public synchronized Map<String, Map<String, ClassRankAndWeight>> performSearch(ClassScoreAndRankServiceRunParams runParams) {

        log.debug("Scoring and ranking with isIncludeComments: " + runParams.isIncludeComments() +
                ", isUseStemWord: " + runParams.isUseStemWord() + " for project: " + runParams.getBugReport().getProjectKey() +
                " version: " + runParams.getBugReport().getVersion());

        // This must run before setWordsInKeyPositions, which reads the key-word indexes this call
        // loads into the extractor. The scores and indexes are fields of these singletons, so
        // searches take turns and one project's settings cannot replace another's mid-run.
        initialize(runParams.getBugReport().getProjectRunParams());

        // The unit of work copies the outer class map, so later changes to runParams' map do not
        // affect this run.
        RankScorerUnitOfWork unitOfWork = new RankScorerUnitOfWork(runParams);
        unitOfWork.setSummaryFileNames(fileNamesExtractor.setWordsInKeyPositions(runParams.getBugReport().getSummary()));
        // The list is lowercased and deduplicated in first-seen order, so index 0 is the topmost
        // qualifying frame.
        unitOfWork.setStackTraceClasses(fileNamesExtractor.fetchClassesFromStackTrace(runParams.getBugReport().getDescription()));

        // Holds a single entry, keyed by this report's issue key.
        Map<String, Map<String, ClassRankAndWeight>> crClassRank = new HashMap<>();
        searchForRelevantClasses(unitOfWork, crClassRank);        // Search the compWordsIndex for all unique queryTerms in BugReport

        return crClassRank;
    }

    protected void searchForRelevantClasses(RankScorerUnitOfWork unitOfWork, Map<String, Map<String, ClassRankAndWeight>> crClassRank) {

        // A TreeMap orders classes by key; Collections.sort is stable, so classes with equal
        // weight keep this alphabetical order after sorting.
        TreeMap<String, ClassRankAndWeight> rankedResults = new TreeMap<>();

        unitOfWork.getClassCompWords().entrySet().stream().forEach(clsCmpWrds -> scoreAndRankClasses(clsCmpWrds, unitOfWork, rankedResults));

        // Sorting in decreasing order
        List<Map.Entry<String, ClassRankAndWeight>> sortedList = new Vector<>(rankedResults.entrySet());
        sortRankedResultsInDescendingOrder(sortedList);

        prepareRankPerClassAndCR(unitOfWork.getIssueKey(), sortedList, crClassRank);
    }

    private void scoreAndRankClasses(Map.Entry<String, Map<String, String>> clsCmpWrds, RankScorerUnitOfWork unitOfWork, TreeMap<String, ClassRankAndWeight> rankedResults) {
        String clsCmpWrdsKey = clsCmpWrds.getKey();

        // Reduces the key to its first capitalized token, lowercased, e.g. "com.foo.BarBaz"
        // becomes "barbaz"; a key containing "-" is only lowercased. A key with neither a capital
        // letter nor a hyphen makes stripPackageName throw, which ends the whole search.
        String clsNameCandidate = fileNamesExtractor.stripPackageName(clsCmpWrdsKey);

        // Swaps the name for its stem so it compares against the stemmed summary words and query
        // terms.
        if (unitOfWork.isUseStemWord() && unitOfWork.getSearchWordsStems().containsKey(clsNameCandidate)) {
            clsNameCandidate = unitOfWork.getSearchWordsStems().get(clsNameCandidate);
        }

        // Example: summary names ["foo","bar","",""] and stack trace ["bar"]. Class "bar" first
        // gets kpScoreSecond, then stScore1 replaces it. Class "foo" gets kpScoreFirst, then 0
        // from the stack trace, and so falls through to the class-body score.
        float weight = assignKeyPositionWordScore(clsNameCandidate, unitOfWork);
        if (unitOfWork.getStackTraceClasses().size() > 0) {
            weight = assignStackTraceScore(clsNameCandidate, unitOfWork.getStackTraceClasses());
        }

        // An exact float comparison, so the fallback also runs when a configured score is itself
        // 0.
        if (weight == 0.0) {
            weight = assignClassBodyScore(clsNameCandidate,
                    unitOfWork.getQueryTerms(),
                    new HashSet<>(unitOfWork.isUseStemWord() ? clsCmpWrds.getValue().values() : clsCmpWrds.getValue().keySet()));
        }

        // Keys are unique in the source map, so each class is put once.
        rankedResults.put(clsCmpWrdsKey, new ClassRankAndWeight(weight));
    }

    /**
     * Checked in order and the first match wins. When the summary had only one word, entries 1 to
     * 3 are "". With stemming on, each getSummaryFileNames call builds a new stemmed array.
     */
    protected float assignKeyPositionWordScore(String clsNameCandidate, RankScorerUnitOfWork unitOfWork) {

        if (clsNameCandidate.equals(unitOfWork.getSummaryFileNames()[0])) {
            return kpScoreFirst;
        } else if (clsNameCandidate.equals(unitOfWork.getSummaryFileNames()[1])) {
            return kpScoreSecond;
        } else if (clsNameCandidate.equals(unitOfWork.getSummaryFileNames()[2])) {
            return kpScorePenUlt;
        } else if (clsNameCandidate.equals(unitOfWork.getSummaryFileNames()[3])) {
            return kpScoreLast;
        }

        // Score = 0.0 in case of no match
        return 0.0f;
    }

    /**
     * The size guards allow lists shorter than four; classes beyond the fourth position score
     * nothing here.
     */
    protected float assignStackTraceScore(String clsNameCandidate, List<String> stackTraceClasses) {

        if (stackTraceClasses.size() > 0 && stackTraceClasses.get(0).equals(clsNameCandidate)) {
            return stScore1;
        } else if (stackTraceClasses.size() > 1 && stackTraceClasses.get(1).equals(clsNameCandidate)) {
            return stScore2;
        } else if (stackTraceClasses.size() > 2 && stackTraceClasses.get(2).equals(clsNameCandidate)) {
            return stScore3;
        } else if (stackTraceClasses.size() > 3 && stackTraceClasses.get(3).equals(clsNameCandidate)) {
            return stScore4;
        }

        // Return 0.0 if no match
        return 0.0f;
    }

    /**
     * AtomicFloat lets the lambda accumulate into a value that a local float could not hold, and
     * BreakException is the only way to leave the stream's forEach early.
     */
    private float assignClassBodyScore(String clsNameCandidate, Collection<String> brQueryTerms, Collection<String> cmpStemWords) {

        AtomicFloat atomicWeight = new AtomicFloat(0.0f);
        try {
            brQueryTerms.stream().forEach(queryTerm -> calculateScore(clsNameCandidate, cmpStemWords, atomicWeight, queryTerm));
        } catch (BreakException e) {
            // Bail early if one of the queryTerm is a direct match with clsNameCandidate
        }

        return atomicWeight.floatValue();
    }

    /**
     * Example with ttScores "10,5,1" and candidate "parser": term "pars" adds 5 for containment,
     * plus 1 for each of the component words "parsetree" and "parser", giving 7. Term "parser"
     * then adds 10 and throws, so its component words and any later terms are skipped, while the
     * earlier 7 is kept.
     */
    private void calculateScore(String clsNameCandidate, Collection<String> cmpStemWords, AtomicFloat atomicWeight, String queryTerm) {

        if (clsNameCandidate.equals(queryTerm)) {
            atomicWeight.getAndAdd(ttScore1);
            throw new BreakException("queryTerm is a direct match with clsNameCandidate");
        } else if (clsNameCandidate.contains(queryTerm)) {
            atomicWeight.getAndAdd(ttScore2);
        }

        // for all component words in this class
        cmpStemWords.stream()
                .filter(clsWord -> clsWord.contains(queryTerm))
                .forEach(clsWord -> atomicWeight.getAndAdd(ttScore3));
    }

    /**
     * Equal weights compare as 0, and larger weights come first.
     */
    protected void sortRankedResultsInDescendingOrder(List<Map.Entry<String, ClassRankAndWeight>> sortedList) {
        Collections.sort(sortedList, (o1, o2) -> {
            if (o1.getValue().getWeight().equals(o2.getValue().getWeight())) {
                return 0;
            }
            return o1.getValue().getWeight() > o2.getValue().getWeight() ? -1 : 1;
        });
    }

    /**
     * Ranks start at 0 for the heaviest class. The counter is an AtomicInteger because the lambda
     * cannot increment a local int.
     */
    protected void prepareRankPerClassAndCR(String issueKey, List<Map.Entry<String, ClassRankAndWeight>> sortedList, Map<String, Map<String, ClassRankAndWeight>> crClassRank) {

        AtomicInteger rank = new AtomicInteger(0);
        sortedList.stream().forEach(classScoreResult -> {
            prepareRankCompareMap(issueKey, rank.getAndIncrement(), classScoreResult, crClassRank);
        });

    }

    /**
     * The inner map is created on the first class. Each ClassRankAndWeight is given its rank in
     * place and is the same object held in rankedResults.
     */
    private void prepareRankCompareMap(String issueKey, int rank, Map.Entry<String, ClassRankAndWeight> classScoreResult, Map<String, Map<String, ClassRankAndWeight>> crClassRank) {
        if (!crClassRank.containsKey(issueKey)) {
            crClassRank.put(issueKey, new HashMap<>());
        }

        ClassRankAndWeight classRankAndWeight = classScoreResult.getValue();
        classRankAndWeight.setRank(rank);
        crClassRank.get(issueKey).put(classScoreResult.getKey(), classRankAndWeight);
    }

    /**
     * Each property needs at least 4, 4 and 3 comma-separated numbers, otherwise indexing or
     * parsing throws. Unlike the extractor, which reloads only when the project name or version
     * changes, these scores are re-read on every call.
     */
    private void initialize(Map<GalreZaPropertyKey, String> projectRunParams) {
        fileNamesExtractor.setProjectRunParams(projectRunParams);

        kpScores = galreZaConfig.getProperty(projectRunParams, GalreZaPropertyKey.KEY_POSITION_SCORES).split(",");
        stScores = galreZaConfig.getProperty(projectRunParams, GalreZaPropertyKey.STACK_TRACE_SCORES).split(",");
        ttScores = galreZaConfig.getProperty(projectRunParams, GalreZaPropertyKey.TERM_SCORES).split(",");

        kpScoreFirst = Float.parseFloat(kpScores[0]);
        kpScoreSecond = Float.parseFloat(kpScores[1]);
        kpScorePenUlt = Float.parseFloat(kpScores[2]);
        kpScoreLast = Float.parseFloat(kpScores[3]);

        stScore1 = Float.parseFloat(stScores[0]);
        stScore2 = Float.parseFloat(stScores[1]);
        stScore3 = Float.parseFloat(stScores[2]);
        stScore4 = Float.parseFloat(stScores[3]);

        ttScore1 = Float.parseFloat(ttScores[0]);
        ttScore2 = Float.parseFloat(ttScores[1]);
        ttScore3 = Float.parseFloat(ttScores[2]);
    }

}
