/*
 * Builds a Spring context from the com.galreza package, refreshes the stored project
 * configuration, and then passes every .groovy and .java file under the configured source path to
 * the repository creation service. main fetches this class as a bean, because the injected fields
 * exist only on the Spring-managed instance. The run-parameter map from performLoadAndPersist
 * feeds both the path check and the service. Any failure, including the two validation exceptions,
 * is only printed, and the context is closed in every case.
 */
package com.galreza;

import com.galreza.configuration.GalreZaPropertyKey;
import com.galreza.repository.services.RepositoryCreationService;

import java.io.File;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;

/**
 * Persists the project configuration and populates the repository
 * from the groovy and java source files under the configured project path.
 */
@Configuration
@EnableJpaRepositories("com.galreza.repository")
public class ContextualRepositoryCreator {
	
	/**
	 * An instance field, so the static main reaches it through the bean taken from the context.
	 */
	private Logger log = Logger.getLogger(this.getClass().getName());
	
	@Autowired
	private RepositoryCreationService repositoryCreationService;
	
	@Autowired
	private ProjectConfigUpdater configUpdater;
		
	public static void main(String[] args) {
	
		System.out.println("GalreZa v1.0.0 - Copyright \u00a9 2018 Example Software Ltd. All Rights Reserved.");
		
		System.out.println("Started ContextualRepositoryCreator - " +  new Date());
		System.out.println("");
		AnnotationConfigApplicationContext ctx = new AnnotationConfigApplicationContext();
		
		try 
		{
			
			ctx.scan("com.galreza");
			ctx.refresh();
			
			ContextualRepositoryCreator repositoryCreator = ctx.getBean(ContextualRepositoryCreator.class);
			// Validates and saves the configuration, then returns a map with the project name,
			// version and source path; that same map is handed to the service below.
			Map<GalreZaPropertyKey, String> projectRunParams = repositoryCreator.configUpdater.performLoadAndPersist();
			
			// Only the source path is checked here, because obtainProjectRunParams already rejects
			// a blank name or version. isBlank also catches the empty string left when
			// path.to.project is unset.
			if(StringUtils.isBlank(projectRunParams.get(GalreZaPropertyKey.PATH_TO_PROJECT_SRC))) {
				throw new IllegalArgumentException("Property 'path.to.project' is required.");
			} 
			
			// Recursive listing that keeps files whose names end in either extension, so a tree
			// with only .groovy files still passes the empty check.
			Collection<File> files = FileUtils.listFiles(new File(projectRunParams.get(GalreZaPropertyKey.PATH_TO_PROJECT_SRC)), new String[] {"groovy", "java"}, true);
			
			if(files.size() == 0) {
				throw new IllegalStateException("No java source code files found to process. Check specified location: " 
						+ projectRunParams.get(GalreZaPropertyKey.PATH_TO_PROJECT_SRC));
			}
			repositoryCreator.log.info("Extracting words from " + files.size() + " source code files.");
			// The service receives the run parameters before it gets the file collection.
			repositoryCreator.repositoryCreationService.setProjectRunParams(projectRunParams);
			repositoryCreator.repositoryCreationService.createRepositoryFromSourceFiles(files);
			
		} catch (Exception e) {
			// The exception is printed and not rethrown, so main returns normally even when the
			// path is missing or no files are found.
			e.printStackTrace();
		}
		finally {
			// Runs on both success and failure, so the context and its JPA repositories are always
			// shut down.
			ctx.close();
			System.out.println("");
			System.out.println("Finished ContextualRepositoryCreator - " +  new Date());
		}
	}
}
