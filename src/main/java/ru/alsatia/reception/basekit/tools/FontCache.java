/*
 * Loads Roboto typefaces from the app's assets and keeps each one in a static map keyed by its
 * file name, so later requests reuse the loaded instance. get maps the enum value to a file name,
 * checks the map, and loads and stores the typeface only on a miss. If loading throws, it returns
 * null and stores nothing, so the next call tries again.
 */
package ru.alsatia.reception.basekit.tools;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class FontCache {

    private static Hashtable<String, Typeface> fontCache = new Hashtable<>();

    public enum FONT {
        ROBOTO, ROBOTO_BOLD, ROBOTO_BOLD_ITALIC, ROBOTO_ITALIC, ROBOTO_TINT, ROBOTO_TINT_ITALIC
    }

    public static Typeface get(FONT cacheFont, Context context) {
        String name = "";
        if (cacheFont == FONT.ROBOTO) {
            name = "roboto.ttf";
        } else if (cacheFont == FONT.ROBOTO_BOLD) {
            name = "Roboto-Bold.ttf";
        } else if (cacheFont == FONT.ROBOTO_BOLD_ITALIC) {
            name = "Roboto-BoldItalic.ttf";
        } else if (cacheFont == FONT.ROBOTO_ITALIC) {
            name = "Roboto-Italic.ttf";
        } else if (cacheFont == FONT.ROBOTO_TINT) {
            name = "Roboto-Thin.ttf";
        } else if (cacheFont == FONT.ROBOTO_TINT_ITALIC) {
            name = "Roboto-ThinItalic.ttf";
        }
        Typeface tf = fontCache.get(name);
        if (tf == null) {
            try {
                tf = Typeface.createFromAsset(context.getAssets(), name);
            }
            catch (Exception e) {
                return null;
            }
            fontCache.put(name, tf);
        }
        return tf;
    }

    /**
     * Shortcut that always asks for the regular ROBOTO face.
     */
    public static Typeface get(Context context) {
        return get(FONT.ROBOTO, context);
    }
}
