/*
 * Runs a regex against a string and returns the first match's first group, or the whole match when
 * the pattern has no groups. Compiled patterns are cached by their source string.
 */
package com.tortatix.push.util;

import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class RegexUtils {

    /**
     * Keyed by pattern text, and shared by all threads.
     */
    private static final ConcurrentHashMap<String, Pattern> patternCache = new ConcurrentHashMap<>();


    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static String extractGroup(String pattern, String input) {
        String result = "";

        // Empty or null input returns "" without compiling the pattern.
        if (!RegexUtils.isEmpty(input)) {
            Pattern compiledPattern;

            if (patternCache.containsKey(pattern)) {
                compiledPattern = patternCache.get(pattern);
            } else {
                compiledPattern = Pattern.compile(pattern);
                patternCache.put(pattern, compiledPattern);
            }

            Matcher matcher = compiledPattern.matcher(input);

            if (matcher.find()) {
                // For "id=(\\d+)" on "x id=42" this returns "42". Without groups it returns the
                // full match, and it returns "" when nothing matches.
                result = matcher.groupCount() > 0 ? matcher.group(1) : matcher.group();
            }
        }

        return result;
    }


}
