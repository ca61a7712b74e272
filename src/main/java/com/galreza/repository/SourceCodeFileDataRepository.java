/*
 * Spring repository bean that forwards loading and saving of nested string maps to
 * ClassWordsDatabaseConverter, passing the comments flag and run parameters through unchanged.
 */
package com.galreza.repository;

import com.galreza.configuration.GalreZaPropertyKey;
import com.galreza.utils.ClassWordsDatabaseConverter;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class SourceCodeFileDataRepository {

	/**
	 * Readable names for the withComments argument of both methods.
	 */
	public static final boolean WITH_COMMENTS = true;
	public static final boolean WITHOUT_COMMENTS = false;

	@Autowired
	ClassWordsDatabaseConverter databaseConverter;
	

	/**
	 * Returns whatever the converter returns, with no checks or caching here.
	 */
	public Map<String, Map<String, String>> loadClassCompWordsFromTextFile(boolean withComments, 
			 Map<GalreZaPropertyKey, String> runParams) {
		return databaseConverter.classCompWordsFromTextFile(withComments, runParams);
	}

	public void persistClassCompWordsToTextFile(
			Map<String, Map<String, String>> currentClassCompWordsMap, 
			boolean withComments, Map<GalreZaPropertyKey, String> runParams) {
		databaseConverter.classCompWordsToTextFile(currentClassCompWordsMap, withComments, runParams);
	}

}
