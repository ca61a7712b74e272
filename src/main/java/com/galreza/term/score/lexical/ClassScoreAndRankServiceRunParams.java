/*
 * Carries one bug report and its scoring options into a ranking run, together with a
 * class-to-component-words map that is supplied through its setter after construction.
 */
package com.galreza.term.score.lexical;

import com.galreza.term.score.domain.BugReport;

import java.util.Map;

public class ClassScoreAndRankServiceRunParams {
    private BugReport bugReport = null;
    /**
     * Protected so RankScorerUnitOfWork, in the same package, reads these flags directly; the
     * boolean getters unbox them.
     */
    protected Boolean isUseStemWord = Boolean.FALSE;
    protected Boolean isIncludeComments = Boolean.FALSE;
    /**
     * Keyed by class name; the scorer uses each inner map's keys as the class's words when
     * stemming is off and its values when it is on. The constructor leaves it null, and
     * RankScorerUnitOfWork copies it with new HashMap, which throws on null, so it must be set
     * first.
     */
    protected Map<String, Map<String, String>> classCompWords;

    public ClassScoreAndRankServiceRunParams(BugReport bugReport, boolean isIncludeComments, boolean isUseStemWord) {
        this.bugReport = bugReport;
        this.isIncludeComments = isIncludeComments;
        this.isUseStemWord = isUseStemWord;
    }

    public BugReport getBugReport() {
        return bugReport;
    }

    public boolean isUseStemWord() {
        return isUseStemWord;
    }

    public boolean isIncludeComments() {
        return isIncludeComments;
    }

    public Map<String, Map<String, String>> getClassCompWords() {
        return classCompWords;
    }

    public void setClassCompWords(Map<String, Map<String, String>> classCompWords) {
        this.classCompWords = classCompWords;
    }

}
