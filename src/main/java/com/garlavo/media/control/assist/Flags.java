package com.garlavo.media.control.assist;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Named flag bits and rules over them. A rule is written as terms joined by '|', each term names
 * joined by '&', each name optionally negated with '!': "playing & !live | full" matches when
 * playing and not live, or when full.
 */
public final class Flags {

    private final Map<String, Integer> names = new HashMap<String, Integer>();
    private int next = 1;

    /** A new bit with no name. */
    public int obtain() {
        if (next == 0) {
            throw new IllegalStateException("No flag bits left.");
        }
        final int flag = next;
        next <<= 1;
        return flag;
    }

    /** A new bit that rules can name. */
    public int obtain(String name) {
        final int flag = obtain();
        names.put(name, flag);
        return flag;
    }

    /**
     * @throws IllegalArgumentException for an empty term or a name that was never obtained
     */
    public Rule parse(String expression) {
        final List<int[]> terms = new ArrayList<int[]>();
        int mask = 0;
        for (String term : expression.split("\\|")) {
            int required = 0, forbidden = 0;
            for (String part : term.split("&")) {
                String name = part.trim();
                final boolean negated = name.startsWith("!");
                if (negated) name = name.substring(1).trim();
                final Integer flag = names.get(name);
                if (flag == null) {
                    throw new IllegalArgumentException("Unknown flag \"" + name + "\" in \"" + expression + "\"");
                }
                if (negated) forbidden |= flag; else required |= flag;
            }
            terms.add(new int[]{required, forbidden});
            mask |= required | forbidden;
        }
        return new Rule(terms.toArray(new int[terms.size()][]), mask);
    }

    public static final class Rule {

        private final int[][] terms;
        private final int mask;

        Rule(int[][] terms, int mask) {
            this.terms = terms;
            this.mask = mask;
        }

        /** Whether a change of the given bits can change the outcome. */
        public boolean isAffectedBy(int changedFlags) {
            return (changedFlags & mask) != 0;
        }

        public boolean matches(int flags) {
            for (int[] term : terms) {
                if ((flags & term[0]) == term[0] && (flags & term[1]) == 0) return true;
            }
            return false;
        }
    }
}
