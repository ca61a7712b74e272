package com.galreza.webapp;

/**
 * Defines a row with rank, class name and package for class similarity to search
 * terms.
 *
 */
public class RankedResult {

    /**
     * Fields are public and can change after construction; the getters simply return them. Rank is
     * held as text, so comparing two ranks compares strings, not numbers.
     */
    public String rank;

    public String className;

    public String packageName;

    /**
     * Creates RankedResult from given parameters.
     *
     * @param rank rank of the file with respect to search term set.
     * @param className
     * @param packageName
     */
    public RankedResult(String rank, String className, String packageName) {
        this.rank = rank;
        this.className = className;
        this.packageName = packageName;
    }

    /**
     * Gets ranked value of file similarity to search term set.
     *
     * @return ranked similarity
     */
    public String getRank() {
        return rank;
    }

    /**
     * Gets class name of file which represents 'stem file name minus extension'.
     *
     * @return stem file name without extension.
     */
    public String getClassName() {
        return className;
    }

    /**
     * Gets java package of file.
     *
     * @return java package string.
     */
    public String getPackageName() {
        return packageName;
    }
}
