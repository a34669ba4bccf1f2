package de.pelsavia.framework.utility;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Small text helpers.
 */
public class StringUtilities extends BasicClass {

    /**
     * @return true for a non-empty run of digits with an optional leading minus, e.g. "2400016"
     */
    public boolean isStringNumeric(String text) {
        // The whole text must match, so "", "+5" and "1.0" give false. The value is not checked
        // against the int range.
        return text != null && text.matches("-?\\d+");
    }

    /**
     * Replaces every occurrence of the literal pattern, e.g. the placeholder "bibliothek_reg".
     */
    public String replaceStringPattern(String text, String pattern, String replacement) {
        if (text == null || pattern == null || pattern.isEmpty()) {
            return text;
        }
        // A null replacement removes every occurrence.
        return text.replace(pattern, replacement == null ? "" : replacement);
    }

    public String toUpperCase(String text) {
        // A fixed locale, so the result does not depend on the device language.
        return text == null ? null : text.toUpperCase(Locale.GERMAN);
    }

    /**
     * Breaks a text into at most maxLines lines of at most widthInChars characters, at spaces where
     * possible. When the text does not fit, the last line ends with ellipsize.
     * Example: ("Politik und Wirtschaft", 16, 2, "...") gives ["Politik und", "Wirtschaft"].
     *
     * @return one element when the text fits into one line, otherwise the lines
     */
    public List<String> cutStringIntoTwoPiecesStartingFromCertainLength(String text, int widthInChars, int maxLines, String ellipsize) {
        List<String> lines = new ArrayList<>();
        if (text == null) {
            return lines;
        }
        String rest = text.trim();
        String end = ellipsize == null ? "" : ellipsize;
        // maxLines of 0 or less, or a blank text, gives an empty list.
        while (!rest.isEmpty() && lines.size() < maxLines) {
            boolean lastLine = lines.size() == maxLines - 1;
            if (rest.length() <= widthInChars) {
                lines.add(rest);
                rest = "";
            } else if (lastLine) {
                // Leaves room for the ellipsis. Width 16 with "..." allows 13 characters of text.
                int room = Math.max(0, widthInChars - end.length());
                int cut = rest.lastIndexOf(' ', room);
                // No usable space to break at, so the line is cut hard at the width.
                if (cut <= 0) {
                    cut = room;
                }
                lines.add(rest.substring(0, cut).trim() + end);
                rest = "";
            } else {
                // The space found is at an index of at most widthInChars, so the line never
                // exceeds the width.
                int cut = rest.lastIndexOf(' ', widthInChars);
                if (cut <= 0) {
                    cut = widthInChars;
                }
                lines.add(rest.substring(0, cut).trim());
                rest = rest.substring(cut).trim();
            }
        }
        return lines;
    }
}
