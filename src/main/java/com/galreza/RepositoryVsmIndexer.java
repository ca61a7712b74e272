/*
 * Builds the vsm indexes for a project given as two command-line arguments, name and version. Word
 * maps are loaded twice from stored text files, once without comments and once with them. Each map
 * is indexed under all four combinations of the include-comments and use-stem flags, giving eight
 * indexer runs per invocation. Each run first sets the shared ComponentWordsIndexer bean's flags
 * and word map, then creates its writer and indexes. An indexing failure is rethrown, which stops
 * the remaining runs.
 */
package com.galreza;

import com.galreza.configuration.GalreZaPropertyKey;
import com.galreza.repository.SourceCodeFileDataRepository;
import com.galreza.term.score.lucene.ComponentWordsIndexer;
import com.google.common.base.Throwables;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;

@Configuration
@EnableJpaRepositories("com.galreza.repository")
public class RepositoryVsmIndexer
{
	private Logger log = Logger.getLogger(this.getClass().getName());
	
	@Autowired private ComponentWordsIndexer vsmIndexer;
	@Autowired SourceCodeFileDataRepository filesDao;

	public static void main(String[] args) 
	{
		// With a null array or fewer than two arguments, the usage line is printed and the process
		// exits with status 0 before any context is built.
		if ((args == null) || (args.length < 2)) {
			System.out.println("Usage RepositoryVsmIndexer <project_name> <projectVersion>");
			System.exit(0);
		} 
		if (args.length < 2) {
			System.out.println("Please specify both <project_name> and <projectVersion>");
			System.out.println("Usage RepositoryVsmIndexer <project_name> <projectVersion>");
			System.exit(0);
		}

		System.out.println("GalreZa v1.0.0 - Copyright \u00a9 2018 Example Software Ltd. All Rights Reserved.");
		System.out.println("Started RepositoryVsmIndexer - " + new Date());
		System.out.println("");
		AnnotationConfigApplicationContext ctx = new AnnotationConfigApplicationContext();

		try
		{	
			ctx.scan("com.galreza");
			ctx.refresh();
	
			RepositoryVsmIndexer repositoryVsmIndexer = ctx.getBean(RepositoryVsmIndexer.class);
			Map<GalreZaPropertyKey, String> projectRunParams = new HashMap<GalreZaPropertyKey, String>();		
			// Only name and version are supplied; no source path is put into this map, unlike the
			// other two entry points.
			projectRunParams.put(GalreZaPropertyKey.PROJECT_NAME, args[0]);
			projectRunParams.put(GalreZaPropertyKey.PROJECT_VERSION, args[1]);
			
			// The "words only" pass runs first, and if it fails, the "words and comments" pass is
			// skipped.
			repositoryVsmIndexer.prepareVsmIndex("words only", projectRunParams);
			repositoryVsmIndexer.prepareVsmIndex("words and comments", projectRunParams);
			
		} catch (Exception e) {
			e.printStackTrace();
			
		} finally {
			ctx.close();
			System.out.println("");
			System.out.println("Finished RepositoryVsmIndexer - " + new Date());
		}
	}


	private void prepareVsmIndex(String mode, Map<GalreZaPropertyKey, String> projectRunParams)
	{
		log.info("Updating vsm index with " + mode + " for " + projectRunParams);	
		
		Map<String, Map<String, String>> classCompWords = null;
		
		// The mode is matched by exact string; any other value falls through to the word list
		// without comments.
		if("words and comments".equals(mode)) {
			classCompWords = filesDao.loadClassCompWordsFromTextFile(SourceCodeFileDataRepository.WITH_COMMENTS, projectRunParams);
		} else {
			classCompWords = filesDao.loadClassCompWordsFromTextFile(SourceCodeFileDataRepository.WITHOUT_COMMENTS, projectRunParams);
		}
		
		// These flags do not depend on mode. The word map loaded for each mode is indexed under
		// all four flag pairs, in the order shown.
		createVsmIndex(projectRunParams, classCompWords, false, false);
		createVsmIndex(projectRunParams, classCompWords, false, true);
		createVsmIndex(projectRunParams, classCompWords, true, false);
		createVsmIndex(projectRunParams, classCompWords, true, true);
	}

	private void createVsmIndex(Map<GalreZaPropertyKey, String> projectRunParams, 
			Map<String, Map<String, String>> classCompWords, boolean isIncludeComments, boolean isUseStemWord) 
	{
		try
		{
			log.debug("Creating vsm index with isIncludeComments: " + isIncludeComments + ", isUseStemWord: " + isUseStemWord);
			
			// The shared indexer bean is configured for this combination before its writer is
			// created and indexing runs.
			vsmIndexer.setIncludeComments(isIncludeComments);
			vsmIndexer.setUseStemWord(isUseStemWord);
			vsmIndexer.setClassCompWords(classCompWords);

			vsmIndexer.createIndexWriter(projectRunParams);
			vsmIndexer.performDataIndexing(new ArrayList<>());

		} catch(Exception e) {
			log.error("Unable to vsm indexing due to error: " + e.getLocalizedMessage() 
					+ "\n for project: " + projectRunParams.get(GalreZaPropertyKey.PROJECT_NAME) + " version: " + projectRunParams.get(GalreZaPropertyKey.PROJECT_VERSION), e);
			// Throwables.propagate rethrows runtime exceptions and errors unchanged and wraps
			// checked ones in a RuntimeException. The failure then reaches main's catch, where it
			// is printed.
			Throwables.propagate(e);
		}
	}
}
