/*
 * Per-call working state for one bug report: its issue key, word-to-stem map, option flags and a
 * copy of the class map, plus the summary key words and stack-trace classes that the scorer sets
 * after construction. The getters for query terms and summary names return stemmed or raw forms
 * according to isUseStemWord, so every comparison uses the same form.
 */
package com.galreza.term.score.lexical;

import com.galreza.configuration.GalreZaPropertyKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RankScorerUnitOfWork {

    private String issueKey;

    /**
     * Maps each report word to its stem; the scorer looks class names up as keys and uses the
     * values as their stems.
     */
    private Map<String, String> searchWordsStems = new HashMap<>();

    private List<String> stackTraceClasses = new ArrayList<>();

    /**
     * Empty until setSummaryFileNames is called. assignKeyPositionWordScore reads indexes 0 to 3,
     * so the setter must run first.
     */
    private String[] summaryFileNames = new String[0];

    private boolean isUseStemWord;

    private boolean isIncludeComments = Boolean.FALSE;

    private Map<GalreZaPropertyKey, String> projectRunParams = new HashMap<>();

    private Map<String, Map<String, String>> classCompWords;

    public RankScorerUnitOfWork(ClassScoreAndRankServiceRunParams runParams) {
        projectRunParams = runParams.getBugReport().getProjectRunParams();
        issueKey = runParams.getBugReport().getIssueKey();
        searchWordsStems = runParams.getBugReport().getSearchWordsStems();

        isUseStemWord = runParams.isUseStemWord;
        isIncludeComments = runParams.isIncludeComments;

        // A shallow copy: the outer map is new, but the inner word maps are shared with runParams.
        setClassCompWords(new HashMap<>(runParams.getClassCompWords()));
    }

    /**
     * Wrapper method to returning appropriate query terms in the appropriate case
     *
     * @return Collection of query terms
     */
    public Collection<String> getQueryTerms() {

        // Values can repeat when several words share a stem, so such a stem is scored once per
        // word.
        if (isUseStemWord)
            return searchWordsStems.values();

        return searchWordsStems.keySet();
    }

    public Map<String, String> getSearchWordsStems() {
        return searchWordsStems;
    }

    public String getIssueKey() {
        return issueKey;
    }

    public List<String> getStackTraceClasses() {
        return stackTraceClasses;
    }

    /**
     * With stemming on, a fresh array is built on each call, and each name is lowercased before
     * lookup. A name without a stem is returned lowercased but unstemmed.
     */
    public String[] getSummaryFileNames() {
        if (isUseStemWord) {
            String[] stemmedFileNames = new String[summaryFileNames.length];
            for (int i = 0; i < summaryFileNames.length; i++) {
                stemmedFileNames[i] = getStemWordForKeyPosition(summaryFileNames[i]);
            }
            return stemmedFileNames;
        }

        return summaryFileNames;
    }

    private String getStemWordForKeyPosition(String term) {
        term = term.toLowerCase();

        if (this.searchWordsStems.containsKey(term))
            return searchWordsStems.get(term);

        return term;
    }

    public boolean isUseStemWord() {
        return isUseStemWord;
    }

    public boolean isIncludeComments() {
        return isIncludeComments;
    }

    public Map<GalreZaPropertyKey, String> getProjectRunParams() {
        return projectRunParams;
    }

    public void setStackTraceClasses(List<String> stackTraceClasses) {
        this.stackTraceClasses = stackTraceClasses;
    }

    public void setSummaryFileNames(String[] summaryFileNames) {
        this.summaryFileNames = summaryFileNames;
    }

    public Map<String, Map<String, String>> getClassCompWords() {
        return classCompWords;
    }

    public void setClassCompWords(Map<String, Map<String, String>> classCompWords) {
        this.classCompWords = classCompWords;
    }

}
