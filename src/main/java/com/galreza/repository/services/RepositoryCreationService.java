/*
 * Builds per-class word repositories from source files in two phases and indexes each one. First,
 * identifier words are extracted in parallel over partitions of the files and merged into the
 * shared classCompWords map. That map is written as pretty-printed JSON and indexed four ways.
 * Then the map is cleared, refilled with comment words on the calling thread, written to a second
 * file and indexed again. setProjectRunParams must be called first, because the output path and
 * error messages read the project name and version from it.
 */
package com.galreza.repository.services;

import com.galreza.GalreZaConstants;
import com.galreza.configuration.GalreZaPropertyKey;
import com.galreza.term.score.lucene.ComponentWordsIndexer;
import com.galreza.utils.ListPartitioner;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.deser.std.MapDeserializer;
import com.fasterxml.jackson.databind.ser.std.MapSerializer;
import com.google.common.base.Throwables;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RepositoryCreationService {

	private Logger log = Logger.getLogger(this.getClass().getName());

	@Autowired
	private SourceCodeTermExtractionService sourceCodeExtractionService;

	@Autowired
	private ComponentWordsIndexer vsmIndexer;

	/**
	 * Maps a class key to that class's word-to-stem map. It is reset on every repository build and
	 * refilled by each phase.
	 */
	@JsonSerialize(contentUsing = MapSerializer.class)
	@JsonDeserialize(contentUsing = MapDeserializer.class)
	private Map<String, Map<String, String>> classCompWords;

	/**
	 * Null until setProjectRunParams is called, and it is read without a null check.
	 */
	private Map<GalreZaPropertyKey, String> projectRunParams;

	public String createRepositoryFromSourceFiles(final Collection<File> files) throws FileNotFoundException, IOException, InterruptedException {
		classCompWords = new HashMap<String, Map<String, String>>();
		// Formats elapsed seconds with three decimals, e.g. 1234 ms becomes 1.234.
		NumberFormat formatter = new DecimalFormat("#0.000");

		long startTime1 = System.currentTimeMillis();
		log.info("Performing words only.");
		List<Callable<Map<String, Map<String, String>>>> callableTasks = new ArrayList<>();
		// The files are copied into a list and partitioned with size 100. The same partitions are
		// reused in the comment phase, so both phases work on identical groups.
		final List<List<File>> partitions = ListPartitioner.partition(Collections.list(Collections.enumeration(files)), 100);

		for (List<File> fileList : partitions) {
			callableTasks.add(createWordExtractionTask(fileList));
		}

		// Blocks until every task has finished, so the map is complete before it is written and
		// indexed.
		performWordExtraction(callableTasks);

		writeToOutputFile(convertClassWordsMapToJson(), GalreZaConstants.CLASS_COMP_WORDS_WITH_STEMS_TXT_FILE_NAME);

		prepareVsmIndex("words only.");
		long endTime1 = System.currentTimeMillis();
		log.info("Processing source code words took: " + formatter.format((endTime1 - startTime1) / 1000.0) + " seconds");

		long startTime2 = System.currentTimeMillis();
		log.info("Performing words and comments.");
		// Clearing drops the identifier entries, so the comment file and indexes hold comment
		// words only.
		classCompWords.clear();
		for (List<File> fileList : partitions) {
			// Runs sequentially on this thread. If two partitions yield the same class key, the
			// later map replaces the earlier one.
			classCompWords.putAll(sourceCodeExtractionService.extractWordsFromComments(fileList));
		}

		writeToOutputFile(convertClassWordsMapToJson(), GalreZaConstants.CLASS_COMP_WORDS_AND_COMMENTS_WITH_STEMS_TXT_FILE_NAME);
		prepareVsmIndex("words and comments.");

		long endTime2 = System.currentTimeMillis();
		log.info("Processing source code comments took: " + formatter.format((endTime2 - startTime2) / 1000.0) + " seconds");

		// The return value is fixed; failures show up as exceptions, or as classes missing from
		// the output with a log entry.
		return "OK";
	}

	private void prepareVsmIndex(String mode) {
		log.info("Creating vsm index with " + mode);
		// Builds one index for each combination of the include-comments and stem-word flags, four
		// per phase, each over the current contents of classCompWords.
		createVsmIndex(projectRunParams, false, false);

		createVsmIndex(projectRunParams, false, true);

		createVsmIndex(projectRunParams, true, false);

		createVsmIndex(projectRunParams, true, true);
	}

	private void performWordExtraction(List<Callable<Map<String, Map<String, String>>>> callableTasks) throws InterruptedException {
		// Up to 20 partitions are processed at once. Each task returns its own map, and only this
		// thread merges the results into classCompWords.
		ExecutorService executorService = Executors.newFixedThreadPool(20);
		List<Future<Map<String, Map<String, String>>>> futures = executorService.invokeAll(callableTasks);

		for (Future<Map<String, Map<String, String>>> future : futures) {
			try {
				// A failed task is logged and skipped, so its classes are absent from the output
				// instead of aborting the build.
				classCompWords.putAll(future.get());
			} catch (ExecutionException | InterruptedException e) {
				log.error("Unable to execute word extractions due to error: " + e.getLocalizedMessage() + "\n for project: " + projectRunParams.get(GalreZaPropertyKey.PROJECT_NAME) + " version: " + projectRunParams.get(GalreZaPropertyKey.PROJECT_VERSION), e);
			}
		}

		// invokeAll has already waited for every task, so the pool is idle when it is shut down.
		executorService.shutdown();
	}

	private String convertClassWordsMapToJson() throws JsonProcessingException {
		return new ObjectMapper().writerWithDefaultPrettyPrinter().writeValueAsString(classCompWords);
	}

	private void writeToOutputFile(String outputLines, String fileName) throws IOException {
		FileUtils.writeStringToFile(new File(getFileLocation() + fileName), outputLines, "UTF-8");
	}

	private String getFileLocation() {
		// Name and version are joined without a separator, e.g. name "core" and version "2.1" give
		// the directory "core2.1/" under the data root.
		return GalreZaConstants.VSM_DATA_DIRECTORY + projectRunParams.get(GalreZaPropertyKey.PROJECT_NAME) + projectRunParams.get(GalreZaPropertyKey.PROJECT_VERSION) + "/";
	}

	private Callable<Map<String, Map<String, String>>> createWordExtractionTask(final List<File> fileList) {
		// The task captures its partition and runs the identifier extraction on a pool thread.
		return () -> sourceCodeExtractionService.extractWordsFromIdentifiers(fileList);
	}

	public void setProjectRunParams(Map<GalreZaPropertyKey, String> projectRunParams) {
		this.projectRunParams = projectRunParams;
	}

	private void createVsmIndex(Map<GalreZaPropertyKey, String> projectRunParams, boolean isIncludeComments, boolean isUseStemWord) {
		try {
			log.debug("Creating vsm index with isIncludeComments: " + isIncludeComments + ", isUseStemWord: " + isUseStemWord);
			// The indexer keeps its flags and word map as state, so all of them are set before the
			// writer is created and indexing starts.
			vsmIndexer.setIncludeComments(isIncludeComments);
			vsmIndexer.setUseStemWord(isUseStemWord);
			vsmIndexer.setClassCompWords(classCompWords);
			vsmIndexer.createIndexWriter(projectRunParams);
			// An empty list is passed because the words come from the map set above.
			vsmIndexer.performDataIndexing(new ArrayList<>());

		} catch (Exception e) {
			log.error("Unable to vsm indexing due to error: " + e.getLocalizedMessage() + "\n for project: " + projectRunParams.get(GalreZaPropertyKey.PROJECT_NAME) + " version: " + projectRunParams.get(GalreZaPropertyKey.PROJECT_VERSION), e);
			// Guava rethrows the error unchecked, so one failed index stops the remaining index
			// builds and the caller's run.
			Throwables.propagate(e);
		}
	}

}
