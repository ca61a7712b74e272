/*
 * Ranks a project's classes as likely places for a reported bug. A copy of the report first gets
 * stemmed search words, then eight scoring passes run: each mix of with or without code comments
 * and plain or stemmed words, once with the lexical scorer on a four-thread pool and once with the
 * VSM scorer on the calling thread. Results are kept per issue key and class. For each class the
 * best of its eight results is taken, and classes beyond rank 9 are dropped. Tied ranks are spread
 * into successive numbers, and each remaining class becomes a line "issueKey;className;rank;".
 */
package com.galreza.search.services.impl;

import com.galreza.repository.SourceCodeFileDataRepository;
import com.galreza.repository.services.BugReportWordExtractionService;
import com.galreza.repository.services.WordStemService;
import com.galreza.term.score.ClassScoreAndRankService;
import com.galreza.term.score.domain.BugReport;
import com.galreza.term.score.domain.ClassRankAndWeight;
import com.galreza.term.score.domain.ClassRanksLexicalAndVSM;
import com.galreza.term.score.domain.RankedFilesWrapper;
import com.galreza.term.score.lexical.ClassScoreAndRankServiceRunParams;
import com.google.common.base.Throwables;
import com.google.common.collect.ComparisonChain;
import com.google.common.collect.Ordering;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ContextualModelSearcher {

	protected final Logger log = LoggerFactory.getLogger(this.getClass().getName());

	/**
	 * Highest best-of rank assignBestOfRank keeps; a class whose best rank is 10 or more is left
	 * out of the output.
	 */
	private static final int OUTPUT_RANK_THRESH_HOLD_9 = 9;

	@Autowired
	private BugReportWordExtractionService bugReportWordExtractionService;

	@Autowired
	private WordStemService stemService;
	
	/**
	 * Lexical scorer, called from the pool threads in submitSearchAndScoreTask.
	 */
	@Autowired
	@Qualifier("LexicalClassRankScorer")
	ClassScoreAndRankService lexicalClassRankScorer;
	
	/**
	 * VSM scorer, called one pass at a time on the caller's thread by scoreClassesVSM.
	 */
	@Autowired
	@Qualifier("VSMClassRankScorer")
	ClassScoreAndRankService vsmClassRankScorer;
	
	/**
	 * Source of the per-class word maps both scorers search, loaded either with or without
	 * comments.
	 */
	@Autowired
	SourceCodeFileDataRepository filesDao;

	@Transactional
	public List<String> performSearchForClasses(BugReport bugReport) {
		log.info("Perform search and rank for bug report: " + bugReport.getIssueKey() 
				+ " project: " + bugReport.getProjectKey() + " version: " + bugReport.getVersion());
		try {
			// Working on a copy keeps the stems set by initialise off the caller's report.
			BugReport bugReportCloned = cloneBugReport(bugReport);

			initialise(bugReportCloned);
			List<String> classRankBestOfOutput = performCrClassSearch(bugReportCloned);
			log.info("Searched and ranked files size: " + classRankBestOfOutput.size() 
				+ " for bug report: " + bugReportCloned.getIssueKey()
				+ " project: " + bugReportCloned.getProjectKey() 
				+ " version: " + bugReportCloned.getVersion() );
			
			return classRankBestOfOutput;
		} catch (Exception e) {
			log.error("Unable to performSearchForClasses due to " + e.getLocalizedMessage());
			// Checked exceptions, such as those from the thread pool or from IO, leave wrapped in
			// an unchecked exception; unchecked ones are rethrown as they are.
			throw Throwables.propagate(e);
		}
	}
	
	private BugReport cloneBugReport(BugReport bugReport) {
		// Only the ids, keys, version, bug type, summary and description are copied; anything else
		// set on the original is not carried over.
		BugReport bugReportCloned = new BugReport(bugReport.getProjectId(), 
				bugReport.getProjectKey(), bugReport.getIssueId(), 
				bugReport.getIssueKey(), bugReport.getVersion());
		bugReportCloned.setBugType(bugReport.getBugType());
		bugReportCloned.setDescription(bugReport.getDescription());
		bugReportCloned.setSummary(bugReport.getSummary());
		return bugReportCloned;
	}

	protected void initialise(BugReport bugReport) throws IOException {
		// The TreeSet drops repeated words and sorts the rest, so ["run","error","run"] reaches
		// the stemmer as ["error","run"].
		Set<String> uniqueSummaryDescWords = new TreeSet<>();
		uniqueSummaryDescWords.addAll(bugReportWordExtractionService.extractSearchWords(bugReport));
		
		List<String> summaryDescWords = new ArrayList<>();
		summaryDescWords.addAll(uniqueSummaryDescWords.stream()
				.collect(Collectors.toList()));

		// The stem map is stored on the same report that every scoring pass later receives through
		// its run params, so this must happen before performCrClassSearch.
		bugReport
				.setSearchWordsStems(new HashMap<>(stemService.wordsToRoot(summaryDescWords)));

	}

	protected List<String> performCrClassSearch(BugReport bugReport) throws InterruptedException, ExecutionException {
		log.info("Perform CR Class Search for project: " + bugReport.getProjectKey() 
				+ " version: " + bugReport.getVersion());
		
		// Elapsed milliseconds are logged as seconds with three decimals, for example 1234 ms as
		// "1.234".
		NumberFormat formatter = new DecimalFormat("#0.000");
		long startTime1 = System.currentTimeMillis();
		
		// A fresh pool is made for each search, and its four threads let all four lexical tasks
		// run at once.
		ExecutorService executorService = Executors.newFixedThreadPool(4);
		
		// All four tasks are submitted before any get is called, so they run at the same time
		// instead of one after another.
		Future<Map<String, Map<String, ClassRankAndWeight>>> futureCC = 
				submitSearchAndScoreTask(executorService, false, false, bugReport);
		Future<Map<String, Map<String, ClassRankAndWeight>>> futureCCwrdStms = 
				submitSearchAndScoreTask(executorService, false, true, bugReport);
		Future<Map<String, Map<String, ClassRankAndWeight>>> futureCCcomments = 
				submitSearchAndScoreTask(executorService, true, false, bugReport);
		Future<Map<String, Map<String, ClassRankAndWeight>>> futureCCcommentsWrdStms = 
				submitSearchAndScoreTask(executorService, true, true, bugReport);
		
		RankedFilesWrapper rankedFiles = new RankedFilesWrapper();
		// Each get blocks until its task ends. An exception in a task surfaces here as an
		// ExecutionException, and the pool is shut down either way.
		try {
			// Each result is copied into a new map before it is stored in the wrapper.
			rankedFiles.setCrClassRankCC(new HashMap<>(futureCC.get()));
			rankedFiles.setCrClassRankCCwrdStms(new HashMap<>(futureCCwrdStms.get()));
			rankedFiles.setCrClassRankCCcomments(new HashMap<>(futureCCcomments.get()));
			rankedFiles.setCrClassRankCCcommentsWrdStms(new HashMap<>(futureCCcommentsWrdStms.get()));
		} finally {
			executorService.shutdown();
		}
		
		log.info("Perform VSM CR Class Search for project: " + bugReport.getProjectKey() 
				+ " version: " + bugReport.getVersion());
		
		long endTime1 = System.currentTimeMillis();
		log.debug("CR Class Search took: " + formatter.format((endTime1 - startTime1) / 1000d) + " seconds");
		long startTime2 = System.currentTimeMillis();
		// The VSM passes start only after every lexical result has arrived, and they run one after
		// another on this thread.
		rankedFiles.setCrClassRankCCvsm(new HashMap<>(scoreClassesVSM(false, false, bugReport)));
		rankedFiles.setCrClassRankCCvsmWrdStms(new HashMap<>(scoreClassesVSM(false, true, bugReport)));
		
		rankedFiles.setCrClassRankCCvsmComments(new HashMap<>(scoreClassesVSM(true, false, bugReport)));
		rankedFiles.setCrClassRankCCvsmCommentsWrdStms(new HashMap<>(scoreClassesVSM(true, true, bugReport)));
		long endTime2 = System.currentTimeMillis();
		log.debug("VSM CR Class Search took: " + formatter.format((endTime2 - startTime2) / 1000d) + " seconds");
		
		return mergeRankedFilesAsBestOf(bugReport, rankedFiles);
	}
	
	/**
	 * Builds the same run params as the lexical task but calls the VSM scorer; the word map is
	 * reloaded from the repository on every call, so once per pass.
	 */
	private Map<String, Map<String, ClassRankAndWeight>> scoreClassesVSM(boolean isIncludeComments, boolean isUseStemWord, BugReport bugReport){
		ClassScoreAndRankServiceRunParams runParams = 
				new ClassScoreAndRankServiceRunParams(bugReport, isIncludeComments, isUseStemWord);
		if(isIncludeComments){
			runParams.setClassCompWords(new HashMap<>
			(filesDao.loadClassCompWordsFromTextFile(SourceCodeFileDataRepository.WITH_COMMENTS, bugReport.getProjectRunParams())));
		} else {
			runParams.setClassCompWords(new HashMap<>
			(filesDao.loadClassCompWordsFromTextFile(SourceCodeFileDataRepository.WITHOUT_COMMENTS, bugReport.getProjectRunParams())));
		}
		
		return vsmClassRankScorer.performSearch(runParams);
	}
	
	/**
	 * The two flags and the report are captured by the anonymous Callable; all four tasks share
	 * one BugReport instance and differ only in the flags.
	 */
	private Future<Map<String, Map<String, ClassRankAndWeight>>> submitSearchAndScoreTask(
			ExecutorService executorService, final boolean isIncludeComments, final boolean isUseStemWord, final BugReport bugReport){
		Callable<Map<String, Map<String, ClassRankAndWeight>>> searchAndScoreTask =
				new Callable<Map<String, Map<String, ClassRankAndWeight>>>() {
					@Override
					public Map<String, Map<String, ClassRankAndWeight>> call() throws Exception {
						ClassScoreAndRankServiceRunParams runParams = 
								new ClassScoreAndRankServiceRunParams(bugReport, isIncludeComments, isUseStemWord);
						if(isIncludeComments){
							runParams.setClassCompWords(new HashMap<>
							(filesDao.loadClassCompWordsFromTextFile(SourceCodeFileDataRepository.WITH_COMMENTS, bugReport.getProjectRunParams())));
						} else {
							runParams.setClassCompWords(new HashMap<>
							(filesDao.loadClassCompWordsFromTextFile(SourceCodeFileDataRepository.WITHOUT_COMMENTS, bugReport.getProjectRunParams())));
						}
						return lexicalClassRankScorer.performSearch(runParams);
					}
		};
		
		return executorService.submit(searchAndScoreTask);
	}
	
	/**
	 * Returns an empty list when the plain lexical pass has nothing for the issue key, or when no
	 * class has a best rank of 9 or better.
	 */
	protected List<String> mergeRankedFilesAsBestOf(BugReport bugReport, 
			RankedFilesWrapper rankedFiles) {
		Map<String, Map<String,ClassRanksLexicalAndVSM>> crClassRankBestOf = 
				assignBestOfRank(bugReport, rankedFiles);
		
		int previousRank = -1;
		int currentRank = -1;
		int normalizedRank = 0;
		List<String> classRankBestOfOutput = new ArrayList<>();
		if (crClassRankBestOf == null) {
			return classRankBestOfOutput;
		}
		// One list is reused for each issue key and cleared before it is refilled.
		List<Map.Entry<String, ClassRanksLexicalAndVSM>> sortedList = new Vector<Map.Entry<String, ClassRanksLexicalAndVSM>>(); 
			for(Map.Entry<String, Map<String, ClassRanksLexicalAndVSM>> eSet : crClassRankBestOf.entrySet()) {
				
				sortedList.clear();
				sortedList.addAll(eSet.getValue().entrySet());
				// Sorts by best-of rank, then by the two classes' eight-rank lists compared
				// element by element, so with equal best ranks a list starting 1,3 comes before
				// one starting 1,5.
				Collections.sort(sortedList, new Comparator<Map.Entry<String, ClassRanksLexicalAndVSM>>() {
					@Override
					public int compare(Map.Entry<String, ClassRanksLexicalAndVSM> entry, 
						Map.Entry<String, ClassRanksLexicalAndVSM> entry1) {
					    return ComparisonChain.start()
					      .compare(entry.getValue().getRankCCbestOf(), 
					        entry1.getValue().getRankCCbestOf())
					      .compare(entry.getValue().getListOfEightRanks(), 
							    entry1.getValue().getListOfEightRanks(), 
							    Ordering.natural().lexicographical()
					      )
					      .result();
					}
				});
				
				// Both trackers restart for each issue key so ranks from one key do not carry into
				// the next.
				previousRank = -1;
				normalizedRank = -1;
				for (Map.Entry<String, ClassRanksLexicalAndVSM> itr1 : sortedList) {
					ClassRanksLexicalAndVSM classRanksLexicalAndVSM = itr1.getValue();
					currentRank = classRanksLexicalAndVSM.getRankCCbestOf();
					// Ties move to the next free number, and a rank already used up is pushed past
					// it: best ranks 2,2,2,3 become 2,3,4,5, and 1,1,3,3 become 1,2,3,4.
					if(currentRank < 10){
						if(currentRank == previousRank){
							normalizedRank++;
							previousRank = currentRank;
						} else {
							if(normalizedRank >= currentRank){
								normalizedRank++;
							} else {
								normalizedRank = currentRank;
							}
							previousRank = currentRank;
						}						
					} else {
						normalizedRank = classRanksLexicalAndVSM.getRankCCbestOf();
					}
					// Overwrites the best-of rank set in assignBestOfRank with the normalized one.
					classRanksLexicalAndVSM.setRank(normalizedRank);
				
					// Produces lines such as "PROJ-7;Parser;2;".
					String resultLine = eSet.getKey() + ";" +
						itr1.getKey() + ";" + classRanksLexicalAndVSM.getRank().intValue() + ";";
					classRankBestOfOutput.add(resultLine);
				}
			}
		return classRankBestOfOutput;
	}
	
	private Map<String, Map<String,ClassRanksLexicalAndVSM>> assignBestOfRank(BugReport bugReport, RankedFilesWrapper rankedFiles){
		// Only the plain lexical pass decides whether anything is returned; if it lacks the issue
		// key the result is null even when other passes found classes.
		if (!rankedFiles.getCrClassRankCC().containsKey(bugReport.getIssueKey())) {
			log.warn("No ranked classes found for project: " + bugReport.getProjectKey() 
					+ " version: " + bugReport.getVersion());
			return null;
		} 
		
		Map<String, Map<String,ClassRanksLexicalAndVSM>> crClassRankBestOf = new TreeMap<>();
		// Candidates come only from the plain lexical pass, so a class found only by other passes
		// is never considered.
		for(String clazzNameOnly : rankedFiles.getCrClassRankCC().get(bugReport.getIssueKey()).keySet()){		
			// When a pass has no entry for this class, a placeholder holding 9999 for both values
			// takes its place, and that placeholder's rank is what gets recorded for the pass.
			ClassRankAndWeight rankCC = new ClassRankAndWeight(9999f, 9999);
			if (rankedFiles.getCrClassRankCC().containsKey(bugReport.getIssueKey()) 
					&& rankedFiles.getCrClassRankCC().get(bugReport.getIssueKey()).containsKey(clazzNameOnly)) {
				rankCC = rankedFiles.getCrClassRankCC().get(bugReport.getIssueKey()).get(clazzNameOnly);
			}
			
			ClassRankAndWeight rankCCvsm = new ClassRankAndWeight(9999f, 9999);
			if (rankedFiles.getCrClassRankCCvsm().containsKey(bugReport.getIssueKey())
					&& rankedFiles.getCrClassRankCCvsm().get(bugReport.getIssueKey()).containsKey(clazzNameOnly)) {
				rankCCvsm = rankedFiles.getCrClassRankCCvsm().get(bugReport.getIssueKey()).get(clazzNameOnly);
			}
			
			ClassRankAndWeight rankCCcomment = new ClassRankAndWeight(9999f, 9999);
			if (rankedFiles.getCrClassRankCCcomments().containsKey(bugReport.getIssueKey())
					&& rankedFiles.getCrClassRankCCcomments().get(bugReport.getIssueKey()).containsKey(clazzNameOnly)) {
				rankCCcomment = rankedFiles.getCrClassRankCCcomments().get(bugReport.getIssueKey()).get(clazzNameOnly);
			}
			
			ClassRankAndWeight rankCCvsmComment = new ClassRankAndWeight(9999f, 9999);
			if (rankedFiles.getCrClassRankCCvsmComments().containsKey(bugReport.getIssueKey())
					&& rankedFiles.getCrClassRankCCvsmComments().get(bugReport.getIssueKey()).containsKey(clazzNameOnly)) {
				rankCCvsmComment = rankedFiles.getCrClassRankCCvsmComments().get(bugReport.getIssueKey()).get(clazzNameOnly);
			}
			
			/*** Word Stems Version of ranks */
			
			ClassRankAndWeight rankCCwrdStms = new ClassRankAndWeight(9999f, 9999);
			if (rankedFiles.getCrClassRankCCwrdStms().containsKey(bugReport.getIssueKey())
					&& rankedFiles.getCrClassRankCCwrdStms().get(bugReport.getIssueKey()).containsKey(clazzNameOnly)) {
				rankCCwrdStms = rankedFiles.getCrClassRankCCwrdStms().get(bugReport.getIssueKey()).get(clazzNameOnly);
			}
			
			ClassRankAndWeight rankCCcommentWrdStms = new ClassRankAndWeight(9999f, 9999);
			if ( rankedFiles.getCrClassRankCCcommentsWrdStms().containsKey(bugReport.getIssueKey())
					&& rankedFiles.getCrClassRankCCcommentsWrdStms().get(bugReport.getIssueKey()).containsKey(clazzNameOnly)) {
				rankCCcommentWrdStms = rankedFiles.getCrClassRankCCcommentsWrdStms().get(bugReport.getIssueKey()).get(clazzNameOnly);
			}
			
			ClassRankAndWeight rankCC_VSM_wrdStms = new ClassRankAndWeight(9999f, 9999);
			if ( rankedFiles.getCrClassRankCCvsmWrdStms().containsKey(bugReport.getIssueKey())
					&& rankedFiles.getCrClassRankCCvsmWrdStms().get(bugReport.getIssueKey()).containsKey(clazzNameOnly)) {
				rankCC_VSM_wrdStms = rankedFiles.getCrClassRankCCvsmWrdStms().get(bugReport.getIssueKey()).get(clazzNameOnly);
			}
			
			ClassRankAndWeight rankCC_VSM_comment_wrdStms = new ClassRankAndWeight(9999f, 9999);
			if ( rankedFiles.getCrClassRankCCvsmCommentsWrdStms().containsKey(bugReport.getIssueKey())
					&& rankedFiles.getCrClassRankCCvsmCommentsWrdStms().get(bugReport.getIssueKey()).containsKey(clazzNameOnly)) {
				rankCC_VSM_comment_wrdStms = rankedFiles.getCrClassRankCCvsmCommentsWrdStms().get(bugReport.getIssueKey()).get(clazzNameOnly);
			}
			
			// The eight results are folded pairwise with ClassRankAndWeight.min, and the rank and
			// weight of the outcome become the class's best-of values.
			ClassRankAndWeight rankCCbestOf = 
	  				ClassRankAndWeight.min(rankCC, 
	  					ClassRankAndWeight.min(rankCCvsm,
	  					ClassRankAndWeight.min(rankCCcomment,
	    				ClassRankAndWeight.min(rankCCvsmComment, 
	      				ClassRankAndWeight.min(rankCCwrdStms, 
	      				ClassRankAndWeight.min(rankCC_VSM_wrdStms,
	      				ClassRankAndWeight.min(rankCCcommentWrdStms,rankCC_VSM_comment_wrdStms)
	    		))))));
			
			// Drops the class when its best rank is above 9, before any entry is made for it.
			if(rankCCbestOf.getRank() > OUTPUT_RANK_THRESH_HOLD_9){
				continue;
			} 
			
			// Takes the best-of rank first, then the eight per-pass ranks in a fixed order; once
			// sorted, that list is the tie-breaker mergeRankedFilesAsBestOf uses.
			ClassRanksLexicalAndVSM classRanksLexicalAndVSM = new ClassRanksLexicalAndVSM(
			rankCCbestOf.getRank(), rankCC.getRank(), rankCCvsm.getRank(), 
			rankCCcomment.getRank(), rankCCvsmComment.getRank(), 
			rankCCwrdStms.getRank(), rankCC_VSM_wrdStms.getRank(), 
			rankCCcommentWrdStms.getRank(), rankCC_VSM_comment_wrdStms.getRank());
			classRanksLexicalAndVSM.setClassName(clazzNameOnly);
			classRanksLexicalAndVSM.setRank(rankCCbestOf.getRank());
			classRanksLexicalAndVSM.setWeight(rankCCbestOf.getWeight());
			classRanksLexicalAndVSM.sortListOfEightRanks();
			
			// The inner map is created with the first class kept, so if none passes the threshold
			// the outer map stays empty and the output list is empty.
			if(!crClassRankBestOf.containsKey(bugReport.getIssueKey())){
				crClassRankBestOf.put(bugReport.getIssueKey(), new HashMap<String,ClassRanksLexicalAndVSM>());
			}			
			crClassRankBestOf.get(bugReport.getIssueKey()).put(clazzNameOnly, classRanksLexicalAndVSM);
		}	
		return crClassRankBestOf;
	}
}
