/*
 * Saves a map from class name to component words as pretty-printed JSON and reads it back, using a
 * file under the VSM data directory for the project name and version. The withComments flag
 * selects one of two file names, so both variants can exist side by side. A read succeeds only if
 * a file was written earlier with the same flag and run parameters. Both public calls replace the
 * classCompWords field, which therefore holds the map most recently saved or loaded.
 */
package com.galreza.utils;

import com.galreza.GalreZaConstants;
import com.galreza.configuration.GalreZaPropertyKey;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.deser.std.MapDeserializer;
import com.fasterxml.jackson.databind.ser.std.MapSerializer;
import com.google.common.base.Throwables;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class ClassWordsDatabaseConverter {

  protected final Logger log = LoggerFactory.getLogger(getClass().getName());

  NumberFormat formatter = new DecimalFormat("#0.000");

  /**
   * Overwritten by both public methods; convertClassWordsMapToJson serializes whatever this holds
   * at that moment.
   */
  @JsonSerialize(contentUsing = MapSerializer.class)
  @JsonDeserialize(contentUsing = MapDeserializer.class)
  private Map<String, Map<String, String>> classCompWords;

  private ObjectMapper mapper = new ObjectMapper();

  public void classCompWordsToTextFile(final Map<String, Map<String, String>> classCompWordsMap,
      final boolean withComments, final Map<GalreZaPropertyKey, String> runParams) {

    try {
      // The HashMap copy is shallow: the inner maps are still the caller's objects.
      classCompWords = new HashMap<String, Map<String, String>>(classCompWordsMap);
      // Any failure here, including one from the file write, is logged and rethrown unchecked.
      writeToOutputFile(convertClassWordsMapToJson(),
          (withComments ? GalreZaConstants.CLASS_COMP_WORDS_AND_COMMENTS_WITH_STEMS_TXT_FILE_NAME
              : GalreZaConstants.CLASS_COMP_WORDS_WITH_STEMS_TXT_FILE_NAME), runParams);
    } catch (final Exception e) {
      log.error("Unable to map component words to json string due to error: " + e.getLocalizedMessage(), e);
      throw Throwables.propagate(e);
    }
  }

  private String convertClassWordsMapToJson() throws JsonProcessingException {
    return mapper.writerWithDefaultPrettyPrinter().writeValueAsString(classCompWords);
  }

  public Map<String, Map<String, String>> classCompWordsFromTextFile(final boolean withComments,
      final Map<GalreZaPropertyKey, String> runParams) {

    // A missing or unreadable file comes out of readLines as an unchecked exception.
    classCompWords = this.readLines(getFileLocation(runParams)
        + (withComments ? GalreZaConstants.CLASS_COMP_WORDS_AND_COMMENTS_WITH_STEMS_TXT_FILE_NAME
            : GalreZaConstants.CLASS_COMP_WORDS_WITH_STEMS_TXT_FILE_NAME));
    return classCompWords;
  }

  private Map<String, Map<String, String>> readLines(final String fileName) {
    try {
      // The anonymous subclass keeps the nested generic type, so Jackson builds both levels as
      // string-keyed maps of strings.
      final TypeReference<Map<String, Map<String, String>>> typeRef =
          new TypeReference<Map<String, Map<String, String>>>() {
        // no body to anonymous inner class
      };
      return mapper.readValue(readFromOutputFile(fileName), typeRef);
    } catch (IOException e) {
      log.error("Unable to map component words from json string due to error: " + e.getLocalizedMessage(), e);
      throw Throwables.propagate(e);
    }
  }

  // read and write relative to the parent of the working directory
  private void writeToOutputFile(final String outputLines, final String fileName,
      final Map<GalreZaPropertyKey, String> runParams) throws IOException {
    // Writes in UTF-8. The file name is appended directly, so the trailing slash from
    // getFileLocation places the file inside the project folder; commons-io creates any missing
    // parent folders.
    FileUtils.writeStringToFile(new File(getFileLocation(runParams) + fileName), outputLines, "UTF-8");
  }

  private String readFromOutputFile(final String fileName) throws IOException {
    return FileUtils.readFileToString(new File(fileName), "UTF-8");
  }

  private String getFileLocation(final Map<GalreZaPropertyKey, String> projectRunParams) {
    // Example: project "shop" and version "1.2" give VSM_DATA_DIRECTORY + "shop1.2/".
    return GalreZaConstants.VSM_DATA_DIRECTORY + projectRunParams.get(GalreZaPropertyKey.PROJECT_NAME)
        + projectRunParams.get(GalreZaPropertyKey.PROJECT_VERSION) + "/";
  }

}
