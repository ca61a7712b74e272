package com.galreza.term.score.lexical;

import com.galreza.configuration.GalreZaConfig;
import com.galreza.configuration.GalreZaPropertyKey;
import com.google.common.base.Throwables;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Extracts class names from various positions in the Issue Report summary and description.
 */
@Component
public class FileNamesExtractor {

    private final Logger log = LoggerFactory.getLogger(this.getClass().getName());

    @Autowired
    private GalreZaConfig galreZaConfig;

    private Map<GalreZaPropertyKey, String> projectRunParams;

    private int firstKeyWordIndex;
    private int secondKeyWordIndex;
    private int beforeLastKeyWordIndex;
    private int lastKeyWordIndex;
    private String excludedThirdPartyPackageName;

    private String searchPatternClassName = "([A-Z]{1}[a-zA-Z0-9_0-9]*)";
    /**
     * Matches one stack frame: " at ", lowercase package segments, a capitalized class name and an
     * optional $inner part. Then come a method name and a parenthesized "Name.java:line", "Unknown
     * Source" or "Native Method". Frames whose package starts with java or sun, or whose second
     * package segment is the excluded third-party name, are skipped.
     */
    private String searchPattern;

    private Pattern stackTracePattern;
    private Pattern stackTraceClassNamePattern = Pattern.compile(searchPatternClassName);

    private void initProperties() {

        excludedThirdPartyPackageName = galreZaConfig.getProperty(projectRunParams, GalreZaPropertyKey.THIRD_PARTY_PACKAGES_TO_EXCLUDE);
        // The pattern is built once the excluded package name is read.
        searchPattern =
            " at (?!"
            + "java\\.|"
            + "sun\\.)([a-z]*)\\.(?!"
            + excludedThirdPartyPackageName + "\\.)([a-z]+\\.)*" + searchPatternClassName + "(\\$[A-Za-z0-9]*)?\\.([A-Za-z0-9\\_]*)\\((([A-Z]{1}[a-zA-Z0-9]*\\.java)\\:[\\ |\\d+]*)?(Unknown Source)?(Native Method)?\\)";
        stackTracePattern = Pattern.compile(searchPattern);

        // Each index property must parse as an integer, or a NumberFormatException is thrown.
        firstKeyWordIndex = Integer.valueOf(galreZaConfig.getProperty(projectRunParams, GalreZaPropertyKey.FIRST_KEYWORD_INDEX));
        secondKeyWordIndex = Integer.valueOf(galreZaConfig.getProperty(projectRunParams, GalreZaPropertyKey.SECOND_KEYWORD_INDEX));
        beforeLastKeyWordIndex = Integer.valueOf(galreZaConfig.getProperty(projectRunParams, GalreZaPropertyKey.PENULTIMATE_KEYWORD_INDEX));
        lastKeyWordIndex = Integer.valueOf(galreZaConfig.getProperty(projectRunParams, GalreZaPropertyKey.LAST_KEYWORD_INDEX));

    }

    /**
     * Fetches the class names appearing in the StackTrace, possibly at multiple levels of depth.
     *
     * @param crDescription the Issue Report description
     * @return a List of class names in the StackTrace
     */
    public List<String> fetchClassesFromStackTrace(String crDescription) {
        List<String> stackTraceClasses = new ArrayList<>();
        String stackTraceClass = "";

        Matcher matcher = this.stackTracePattern.matcher(crDescription);
        // Classes keep the order of their first frame, and repeats are dropped. The scorer gives
        // position-based stack trace scores in this order.
        while (matcher.find()) {

            // The class name is the first capitalized token inside the matched frame, lowercased.
            Matcher classMatcher = stackTraceClassNamePattern.matcher(matcher.group());
            classMatcher.find();
            stackTraceClass = classMatcher.group().toLowerCase();
            if (!stackTraceClasses.contains(stackTraceClass)) {
                stackTraceClasses.add(stackTraceClass);
            }
        }

        return stackTraceClasses;
    }

    /**
     * This method strips the package names from foundClasses to return only the class name
     *
     * @param fullClassName - a class name with package names before it
     * @return a string containing just the class name from input fullClassName
     */
    public String stripPackageName(String fullClassName) {

        // Names containing a hyphen skip the regex and are only lowercased.
        if (fullClassName.contains("-")) {
            return fullClassName.toLowerCase();
        }
        // Takes the first capitalized token, so "com.foo.MyClass" gives "myclass". A name with no
        // capital letter makes group() throw, which is logged and rethrown.
        try {
            Matcher classNameMatcher = stackTraceClassNamePattern.matcher(fullClassName);
            classNameMatcher.find();

            return classNameMatcher.group().toLowerCase();

        } catch (Exception e) {
            log.error("Unable to strip package name from fullClassName: " + fullClassName + " due to error: " + e.getLocalizedMessage());
            throw Throwables.propagate(e);
        }
    }

    /**
     * The first two slots count words from the start, starting at 1, and the last two count from
     * the end. For example, with indexes 1, 2, 2, 1 and a five-word summary, the slots take words
     * 1, 2, 4 and 5. A summary with too few words for the configured indexes throws.
     */
    public String[] setWordsInKeyPositions(String summary) {
        String[] summaryFileNames = new String[]{"", "", "", ""};

        String[] summaryWords = summary.split(" ");

        summaryFileNames[0] = parseForClassName(summaryWords[firstKeyWordIndex - 1]);  //words in Summary are expected to be space-separated with index starting from 1

        // A one-word summary fills only slot 0; the other slots stay empty strings.
        if (summaryWords.length == 1)
            return summaryFileNames;

        summaryFileNames[1] = parseForClassName(summaryWords[secondKeyWordIndex - 1]);  //words in Summary are expected to be space-separated with index starting from 1
        summaryFileNames[2] = parseForClassName(summaryWords[summaryWords.length - beforeLastKeyWordIndex]);  //words in Summary are expected to be space-separated with index starting from 1
        summaryFileNames[3] = parseForClassName(summaryWords[summaryWords.length - lastKeyWordIndex]);  //words in Summary are expected to be space-separated with index starting from 1

        return summaryFileNames;
    }

    /**
     * Returns the first capitalized token lowercased, or the word unchanged, case included, when
     * it has none.
     */
    private String parseForClassName(String wordAtKeyPosition) {
        Matcher matcher = stackTraceClassNamePattern.matcher(wordAtKeyPosition);

        if (matcher.find())
            return matcher.group().toLowerCase();

        return wordAtKeyPosition;
    }

    public void setGalreZaConfig(GalreZaConfig galreZaConfig) {
        this.galreZaConfig = galreZaConfig;
    }

    //called by initialize at the start of every run; the four lexical searches of one report call
    //it at once, so the others wait until the properties are read
    public synchronized void setProjectRunParams(Map<GalreZaPropertyKey, String> runParams) {
        // Properties are reread only when the project name or version changes, so repeated runs on
        // one project reuse the parsed indexes.
        if (projectRunParams == null || !isForSameProject(runParams)) {
            projectRunParams = runParams;
            initProperties();
        }
    }

    /**
     * Both maps must hold non-null PROJECT_NAME and PROJECT_VERSION values.
     */
    private boolean isForSameProject(Map<GalreZaPropertyKey, String> runParams) {
        return projectRunParams.get(GalreZaPropertyKey.PROJECT_NAME).equals(runParams.get(GalreZaPropertyKey.PROJECT_NAME)) &&
               projectRunParams.get(GalreZaPropertyKey.PROJECT_VERSION).equals(runParams.get(GalreZaPropertyKey.PROJECT_VERSION));
    }

}
