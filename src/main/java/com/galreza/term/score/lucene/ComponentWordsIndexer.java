/*
 * Builds a Lucene vector-space index with one document per class, holding the class name and its
 * set of component words, and raises the boost of documents and fields that match a list of
 * concept terms. Callers set the two flags, call createIndexWriter, supply the class word map
 * through setClassCompWords, and then call performDataIndexing. That call closes the writer and
 * the directory, so another run needs a new createIndexWriter. isIncludeComments only chooses the
 * directory, while isUseStemWord also chooses which words are indexed.
 */
package com.galreza.term.score.lucene;

import com.galreza.GalreZaConstants;
import com.galreza.configuration.GalreZaPropertyKey;
import com.google.common.base.Throwables;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.Field.Index;
import org.apache.lucene.document.Field.Store;
import org.apache.lucene.document.Field.TermVector;
import org.apache.lucene.index.IndexDeletionPolicy;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.IndexWriterConfig.OpenMode;
import org.apache.lucene.index.KeepOnlyLastCommitDeletionPolicy;
import org.apache.lucene.index.TieredMergePolicy;
import org.apache.lucene.store.AlreadyClosedException;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.Version;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

@Component
public class ComponentWordsIndexer {

  private final Logger log = LoggerFactory.getLogger(this.getClass().getName());
  /**
   * Opened by createIndexWriter, then committed and closed, or rolled back, by
   * performDataIndexing.
   */
  private IndexWriter indexWriter;
  private boolean isIncludeComments = false;
  private boolean isUseStemWord = false;
  private FSDirectory fsDirectory;
  private StandardAnalyzer standardAnalyzer;
  /**
   * Keyed by class name. Each inner map's keys are the words indexed when stemming is off, and its
   * values are the words indexed when stemming is on.
   */
  private Map<String, Map<String, String>> classCompWords;

  /**
   * Create {@link IndexWriter}
   *
   * @throws IOException
   */
  public void createIndexWriter(final Map<GalreZaPropertyKey, String> projectRunParams) throws IOException {
    try {
      // The path includes both flags, so the setters must run before this method or the index
      // lands in a different folder from the one the searcher opens.
      fsDirectory = FSDirectory.open(composeFSDirectoryName(projectRunParams));
      // Removes stop words of -a, an, and, are, as, at, be, but, by, for, if, in, into, is, it, no, not, of, on, or, such, that, the, their, then, there, these, they, this, to, was, will, with
      standardAnalyzer = new StandardAnalyzer(Version.LUCENE_36);
      final IndexDeletionPolicy deletionPolicy = new KeepOnlyLastCommitDeletionPolicy();

      // CREATE throws away any index already in the directory, so each run rebuilds it from
      // scratch; the deletion policy keeps only the latest commit on disk.
      final IndexWriterConfig iwConf =
          new IndexWriterConfig(Version.LUCENE_36, standardAnalyzer).setOpenMode(OpenMode.CREATE)
              .setIndexDeletionPolicy(deletionPolicy);
      // The cast relies on the config's default merge policy being tiered; compound files pack
      // each segment into a single file.
      final TieredMergePolicy mp = (TieredMergePolicy) iwConf.getMergePolicy();
      mp.setUseCompoundFile(true);
      iwConf.setMergePolicy(mp);

      indexWriter = new IndexWriter(fsDirectory, iwConf);
      mp.close();

    } catch (final IOException ie) {
      log.error("Unable to create index writer due to error: " + ie.getLocalizedMessage() + "\n  for project: "
          + projectRunParams.get(GalreZaPropertyKey.PROJECT_NAME) + " version: "
          + projectRunParams.get(GalreZaPropertyKey.PROJECT_VERSION), ie);
      throw ie;
    }
  }

  /**
   * The null checks cover a createIndexWriter that failed before assigning these fields.
   */
  private void closeAll() {
    if (standardAnalyzer != null) {
      standardAnalyzer.close();
    }
    if (fsDirectory != null) {
      fsDirectory.close();
    }
  }

  /**
   * Build the index - index all component words by class name
   * @param conceptList strings representing concepts
   */
  public void performDataIndexing(final List<String> conceptList) {
    try {
      // An IOException inside createDocumentsForIndex comes back unchecked, so it skips the catch
      // below and only the finally block runs.
      classCompWords.entrySet().stream().forEach(clsCmpWrds -> createDocumentsForIndex(conceptList, clsCmpWrds));

      // Merges down to one segment and waits for it to finish; the close that follows commits the
      // added documents.
      indexWriter.forceMerge(1, true);
      indexWriter.close();
    } catch (final IOException e) {
      log.error("Unable to perform data indexing due to error: " + e.getLocalizedMessage());
      Throwables.propagate(e);
    } finally {
      // Runs even after a failure. A writer that the failure left open is rolled back, which keeps
      // the last committed index and releases the write lock.
      try {
        indexWriter.rollback();
      } catch (final AlreadyClosedException | IOException e) {
        // Closed on the success path above, or already released.
      }
      closeAll();
    }
  }

  // Vsm write: one document per class
  private void createDocumentsForIndex(final List<String> conceptList, final Entry<String, Map<String, String>> clsCmpWrds) {
    // Example: class "OrderService", concepts [order, service, id] and words {order, id, name}.
    // The name contains two concepts, so the document boost is 1 + 2 + 2 = 5. Two of the words
    // match, so the hw field boost is 1 + 1 + 1 = 3.
    try {
      final String klazz = clsCmpWrds.getKey();
      // The set drops duplicates, which occur when several keys share the same stem value.
      final Collection<String> hwList =
          new HashSet<String>(isUseStemWord ? clsCmpWrds.getValue().values() : clsCmpWrds.getValue().keySet());
      log.debug("Class=" + klazz + ", Hard words to index=" + hwList);
      // Stored so that the searcher can read the class name back from each hit.
      final Field klazzField = new Field("klazz", klazz, Store.YES, Index.ANALYZED);
      final Document doc = new Document();
      doc.add(klazzField);
      // boost document according to concept class name
      for (final String conceptTerm : conceptList) {
        // Only the class name is lowercased, so a concept term containing capitals never matches
        // here.
        if (klazz.toLowerCase().contains(conceptTerm)) {
          doc.setBoost(doc.getBoost() + 2.0f);
        }
      }
      // Words are joined with spaces so the analyzer splits them back into tokens; an empty set
      // gives an empty field.
      final String hw = StringUtils.collectionToDelimitedString(hwList, " ");
      final Field hwField = new Field("hw", hw, Store.YES, Index.ANALYZED, TermVector.YES);
      // boost filed according concept hard words - component words
      for (final String hwElem : hwList) {
        // An exact, case-sensitive membership test, unlike the substring match used for the class
        // name.
        if (conceptList.contains(hwElem)) {
          hwField.setBoost(hwField.getBoost() + 1.0f);
        }
      }
      // Both boosts start at 1, so only documents that matched a concept are logged.
      if (doc.getBoost() > 1 || hwField.getBoost() > 1) {
        log.debug("doc.getBoost=" + doc.getBoost() + ", hwField.getBoost=" + hwField.getBoost());
      }
      doc.add(hwField);
      indexWriter.addDocument(doc);
    } catch (final IOException e) {
      log.error("Unable to create document for indexing due to error: " + e.getLocalizedMessage());
      // Wraps the checked exception so it can leave the forEach lambda in performDataIndexing.
      Throwables.propagate(e);
    }
  }

  public void setIncludeComments(final boolean isIncludeComments) {
    this.isIncludeComments = isIncludeComments;
  }

  public void setUseStemWord(final boolean isUseStemWord) {
    this.isUseStemWord = isUseStemWord;
  }

  private File composeFSDirectoryName(final Map<GalreZaPropertyKey, String> projectRunParams) throws IOException {
    // Example: project "shop", version "1.2", comments on and stemming off give
    // VSM_INDEX_DIRECTORY + "shop1.2/true_false/". The name and version are joined with no
    // separator.
    return new File(GalreZaConstants.VSM_INDEX_DIRECTORY + projectRunParams.get(GalreZaPropertyKey.PROJECT_NAME)
        + projectRunParams.get(GalreZaPropertyKey.PROJECT_VERSION) + "/" + isIncludeComments + "_"
        + isUseStemWord + "/");
  }

  public void setClassCompWords(final Map<String, Map<String, String>> classCompWords) {
    this.classCompWords = classCompWords;
  }

}
