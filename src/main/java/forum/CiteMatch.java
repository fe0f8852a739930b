/*
 * Result of CiteParser.parse, filled by direct field writes with trimmed groups; the text fields
 * stay null when nothing matched.
 */
package forum;

public class CiteMatch {

    String before;
    String after;
    String tail;
    String author;
    boolean matched;

    public String getAfter() {
        return after;
    }

    public String getBefore() {
        return before;
    }

    public String getTail() {
        return tail;
    }

    public String getAuthor() {
        return author;
    }

    public boolean isMatched() {
        return matched;
    }
}
