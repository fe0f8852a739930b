package forum;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class CiteParser {

    /**
     * Splits input around the last [cite="author"]...[/cite] block, because the greedy prefix
     * group takes as much as it can. For example 'a [cite="bob"]q[/cite] b' gives before "a",
     * author "bob", after "q", tail "b". Each group is trimmed.
     */
    public static CiteMatch parse(String input){
        CiteMatch m = new CiteMatch();

        Pattern p = compilePattern();
        Matcher matcher = p.matcher(input);

        boolean matched = matcher.find();
        if(matched){
            if(matcher.groupCount()>0 ) m.before = matcher.group(1).trim();
            if(matcher.groupCount()>1 ) m.author = matcher.group(2).trim();
            if(matcher.groupCount()>2 ) m.after = matcher.group(3).trim();
            if(matcher.groupCount()>3 ) m.tail = matcher.group(4).trim();
        }
        //the pattern defines four capture groups
        m.matched = matched && matcher.groupCount() == 4;
        return m;
    }

    /**
     * Drops the quoted body and the cite tags and keeps the surrounding text; the example above
     * yields "a\nb". Input without a complete cite block is returned unchanged.
     */
    public static String stripCite(String post){
        CiteMatch match = parse(post);

        if(!match.isMatched()){
            //nothing to do, return original string
            return post;
        }

        StringBuilder builder = new StringBuilder();

        //don't add quoted text to the result

        //take text before the [cite=] tag
        builder.append(match.before);
        builder.append("\n");

        //take text after the [/cite] tag
        builder.append(match.tail);

        return builder.toString();
    }

    /**
     * [\S\s] is used instead of '.' so that groups span line breaks. The author may not contain a
     * double quote and must be at least one character. The pattern is rebuilt on every parse call.
     */
    private static Pattern compilePattern(){
        StringBuilder re = new StringBuilder();

        re.append("^"); //start of string

        re.append("([\\S\\s]*)");//prefix

        re.append("\\[cite=\"");

        //quoted author
        re.append("([^\"]+)");

        re.append("\"\\]");

        re.append("([\\S\\s]*)");//postfix
        re.append("\\[/cite\\]");

        re.append("([\\S\\s]*)");//tail

        re.append("$"); //end of string


        return Pattern.compile(re.toString());
    }
}
