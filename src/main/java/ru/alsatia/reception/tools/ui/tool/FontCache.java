/*
 * Loads typefaces from the app's assets and keeps them in a static map keyed by asset file name,
 * so each file is read only once per process. The FONT overload maps a constant to its file name
 * and defers to the String overload, which looks up and loads the typeface. The Context-only
 * overload asks for ROBOTO.
 */
package ru.alsatia.reception.tools.ui.tool;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class FontCache {

    public enum FONT {ROBOTO, ROBOTO_BOLD, ROBOTO_BOLD_ITALIC, ROBOTO_ITALIC, ROBOTO_TINT,
        ROBOTO_TINT_ITALIC}

    private static Hashtable<String, Typeface> fontCache = new Hashtable<>();

    public static Typeface get(FONT font, Context context) {
        String fontName;

        if(font == FONT.ROBOTO) {
            fontName = "roboto.ttf";
        } else if(font == FONT.ROBOTO_BOLD) {
            fontName = "Roboto-Bold.ttf";
        } else if(font == FONT.ROBOTO_BOLD_ITALIC) {
            fontName = "Roboto-BoldItalic.ttf";
        } else if(font == FONT.ROBOTO_ITALIC) {
            fontName = "Roboto-Italic.ttf";
        } else if(font == FONT.ROBOTO_TINT) {
            fontName = "Roboto-Thin.ttf";
        } else if(font == FONT.ROBOTO_TINT_ITALIC) {
            fontName = "Roboto-ThinItalic.ttf";
        } else {
            fontName = "";
        }

        return get(fontName, context);
    }

    public static Typeface get(String name, Context context) {
        Typeface tf = fontCache.get(name);
        if(tf == null) {
            try {
                tf = Typeface.createFromAsset(context.getAssets(), name);
            }
            catch (Exception e) {
                // A failed load returns null and stores nothing, so the next call for the same
                // name tries the asset again.
                return null;
            }
            fontCache.put(name, tf);
        }
        return tf;
    }

    public static Typeface get(Context context) {
        return get(FONT.ROBOTO, context);
    }
}
