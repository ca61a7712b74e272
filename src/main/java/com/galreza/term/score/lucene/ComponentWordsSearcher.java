/*
 * Runs one query against the vector-space index for a unit of work and returns each hit as
 * "className:score". performSearch opens the directory whose path is built from the project name,
 * the version and the two flags, and joins the query terms with spaces. It then builds a parser,
 * wildcard or fuzzy query on the "hw" field and reads the stored "klazz" value of every hit. Each
 * call opens and closes its own directory and reader, so no index state is kept between calls.
 */
package com.galreza.term.score.lucene;

import com.galreza.GalreZaConstants;
import com.galreza.configuration.GalreZaPropertyKey;
import com.galreza.term.score.lexical.RankScorerUnitOfWork;
import com.google.common.base.Throwables;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.FuzzyQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.search.WildcardQuery;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.Version;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

@Component
public class ComponentWordsSearcher {

  private final Logger log = LoggerFactory.getLogger(this.getClass().getName());

  /**
   * Each constant carries the selection label that callers pass to performSearch.
   */
  public enum QueryType {
    FUZZY("FuzzyQuery"), WILD_CARD("WildCard"), PARSER("QueryParser");

    public final String queryType;

    private QueryType(final String queryType) {
      this.queryType = queryType;
    }

    /**
     * Exact, case-sensitive match: "WildCard" gives WILD_CARD, and an unmatched or null label
     * returns null.
     */
    public static QueryType fromSelection(final String queryType) {
      for (final QueryType qt : QueryType.values()) {
        if (qt.queryType.equals(queryType)) {
          return qt;
        }
      }
      return null;
    }
  }

  public List<String> performSearch(final String queryType, final RankScorerUnitOfWork unitOfWork) {

    List<String> foundDocuments = new ArrayList<>();
    FSDirectory fsDirectory = null;
    IndexSearcher indexSearcher = null;

    try {
      // This path must match the one ComponentWordsIndexer built for the same project, version and
      // flags, or a different index, or none, is opened.
      fsDirectory = FSDirectory.open(composeFSDirectoryName(unitOfWork));

      indexSearcher = new IndexSearcher(IndexReader.open(fsDirectory));

      final Query query = prepareQuery(QueryType.fromSelection(queryType),
          StringUtils.collectionToDelimitedString(unitOfWork.getQueryTerms(), " "));

      // Returns at most 9999 hits, ordered by descending score.
      final TopDocs topDocs = indexSearcher.search(query, 9999);
      final ScoreDoc[] scoreDocsArray = topDocs.scoreDocs;

      for (final ScoreDoc scoreDoc : scoreDocsArray) {
        // Example: a hit on "OrderService" that scores 0.42 adds "OrderService:0.42".
        foundDocuments.add(
            indexSearcher.doc(scoreDoc.doc).getFieldable("klazz").stringValue() + ":" + scoreDoc.score);
      }

    } catch (final Exception e) {
      log.error("Unable to perform vsm search due to error: " + e.getLocalizedMessage(), e);
      // This throws unchecked, so the return below is reached only on success.
      Throwables.propagate(e);
    } finally {
      closeResources(fsDirectory, indexSearcher);
    }
    return foundDocuments;
  }

  private void closeResources(FSDirectory fsDirectory, IndexSearcher indexSearcher) {
    try {
      if (indexSearcher != null) {
        indexSearcher.close();
        // The reader was handed to the searcher, so closing the searcher leaves it open and it has
        // to be closed separately.
        indexSearcher.getIndexReader().close();
      }
    } catch (final IOException e) {
      log.error("Unable to close index due to error: " + e.getLocalizedMessage(), e);
    }
    if (fsDirectory != null) {
      fsDirectory.close();
    }
  }

  private File composeFSDirectoryName(final RankScorerUnitOfWork unitOfWork) throws IOException {
    return new File(GalreZaConstants.VSM_INDEX_DIRECTORY
        + unitOfWork.getProjectRunParams().get(GalreZaPropertyKey.PROJECT_NAME)
        + unitOfWork.getProjectRunParams().get(GalreZaPropertyKey.PROJECT_VERSION) + "/"
        + unitOfWork.isIncludeComments() + "_" + unitOfWork.isUseStemWord() + "/");
  }

  private Query prepareQuery(final QueryType queryType, final String sql) {
    Query query = null;

    try {
      log.debug("Query type: " + queryType.toString());
      switch (queryType) {
        case PARSER:
          // The query is analyzed like the indexed text, with "hw" as the default field, so "order
          // item" becomes hw:order hw:item, combined with OR by default.
          final QueryParser queryParser =
              new QueryParser(Version.LUCENE_36, "hw", new StandardAnalyzer(Version.LUCENE_36));
          query = queryParser.parse(sql);
          break;

        case WILD_CARD:
          // The joined string is not analyzed and becomes a single term, so the terms [order,
          // item] give the pattern "order item*".
          query = new WildcardQuery(new Term("hw", sql + "*"));// wildcard search only
          break;

        case FUZZY:
          // This is also a single unanalyzed term, matched against indexed tokens by edit
          // distance.
          query = new FuzzyQuery(new Term("hw", sql));
          break;
        default:
          break;
      }
      return query;
    } catch (final Exception e) {
      log.error("Unable to prepare vsm query due to error: " + e.getLocalizedMessage(), e);
      throw Throwables.propagate(e);
    }
  }

}
