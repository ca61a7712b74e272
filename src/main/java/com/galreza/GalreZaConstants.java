/*
 * Shared constants: the embedded Derby JDBC URL, the relative roots of the vsm data and index
 * directories, word-list file names and a server port.
 */
package com.galreza;

public interface GalreZaConstants {

	String PATH_TO_GALREZA_DB = "jdbc:derby:../projects/databases/derby/GalreZaV1.0;create=true";
	/**
	 * A relative root; ProjectConfigUpdater appends name and version directly to this root and to
	 * VSM_DATA_DIRECTORY.
	 */
	String VSM_INDEX_DIRECTORY = "../projects/databases/vsm/indexdir/";
	String VSM_DATA_DIRECTORY = "../projects/databases/vsm/datadir/";
	String CLASS_COMP_WORDS_AND_COMMENTS_WITH_STEMS_TXT_FILE_NAME = "ClassCompWordsStemsWithComments.txt";
	String CLASS_COMP_WORDS_WITH_STEMS_TXT_FILE_NAME ="ClassCompWordsWithStems.txt";
	
	int SERVER_PORT = 8080;
		
}
