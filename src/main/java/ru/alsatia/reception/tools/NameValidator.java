package ru.alsatia.reception.tools;

import java.util.regex.Pattern;

/** A person's name: letters (Cyrillic or Latin), with single spaces, hyphens or apostrophes between them. */
public class NameValidator {

    private static final Pattern NAME = Pattern.compile("^\\p{L}+([ '\\-]\\p{L}*)*$");

    public static boolean isNameValid(String name) {
        return name != null && NAME.matcher(name).matches();
    }
}
