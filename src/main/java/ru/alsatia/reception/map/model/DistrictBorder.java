/*
 * Describes the border styling for a group of districts: a list of okato codes plus a border color
 * and a fill color, all read from one JSON object. Each color string goes through parseColor,
 * which expands short hex forms before handing them to Android's Color.parseColor. Two borders are
 * equal, and hash alike, when their okato lists hold the same strings in the same order.
 */
package ru.alsatia.reception.map.model;

import android.graphics.Color;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DistrictBorder implements Serializable {
    private List<String> mOkatoList = new ArrayList<>();
    private int mBorderColor;
    private int mFillColor;

    public DistrictBorder(JSONObject json) {
        if (json != null) {
            JSONArray jsonArray = json.optJSONArray("okato");
            if (jsonArray != null) {
                for (int i = 0; i<jsonArray.length(); i++) {
                    String okato = jsonArray.optString(i);
                    if (okato != null) {
                        mOkatoList.add(okato);
                    }
                }
            }
            mBorderColor = parseColor(json.optString("border_color"));
            mFillColor = parseColor(json.optString("fill_color"));
        }
    }

    public List<String> getOkatoList() {
        return mOkatoList;
    }

    public int getBorderColor() {
        return mBorderColor;
    }

    public int getFillColor() {
        return mFillColor;
    }

    private int parseColor(String color) {
        //Fix color to right format
        if (TextUtils.isEmpty(color) || color.equals("null")) {
            return Color.TRANSPARENT;
        }

        // In the short forms "#RGB" and "#ARGB", each digit is doubled. For example, "#f0a"
        // becomes "#ff00aa" and "#8f0a" becomes "#88ff00aa", which are the six- and eight-digit
        // forms Color.parseColor accepts.
        if (color.charAt(0) == '#' && (color.length() == 4 || color.length() == 5)) {
            StringBuilder formattedColor = new StringBuilder();
            formattedColor.append('#');
            for(int i = 1; i < color.length(); i++) {
                char c = color.charAt(i);
                formattedColor.append(c).append(c);
            }
            color = formattedColor.toString();
        }

        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o instanceof DistrictBorder && (o == this || getOkatoList().equals(((DistrictBorder)o).getOkatoList()));
    }

    @Override
    public String toString() {
        return mOkatoList.toString();
    }

    @Override
    public int hashCode() {
        return getOkatoList().hashCode();
    }
}
