/*
 * Represents a transit route read from JSON (id, long and short names, type) and orders routes for
 * display. Three shared instances with negative ids act as placeholders for bus, trolley and tram,
 * and the stub checks recognise them by id alone. compareTo hands off to one static comparator. It
 * groups routes by type, then compares short names by their leading numbers, and falls back to a
 * comparison that takes digits into account after any shared prefix.
 */
package ru.alsatia.reception.objects;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Locale;

import org.json.JSONObject;

import ru.alsatia.reception.basekit.tools.objBuilder.HelperObj;
import ru.alsatia.reception.basekit.tools.objBuilder.JsonParseable;

public class BusStop implements JsonParseable<BusStop>, Serializable, Comparable<BusStop>
{
    /**
     * Placeholders carry only an id; their type and names stay null, so the comparator sorts them
     * after every complete route and toString prints "null" in both places.
     */
    public static final BusStop BUS_STUB = new BusStop(-1);
    public static final BusStop TROLLEY_STUB = new BusStop(-2);
    public static final BusStop TRAM_STUB = new BusStop(-3);

    public static final String ROUTE_ID = "routeId";
    public static final String ROUTE_LONG_NAME = "routeLongName";
    public static final String ROUTE_SHORT_NAME = "routeShortName";
    public static final String ROUTE_TYPE = "routeType";
    public static final int BUS_STUB_ID = -1;
    public static final int TROLLEY_STUB_ID = -2;
    public static final int TRAM_STUB_ID = -3;

    public static final String FORMAT = "%s №%s";
    private static final BusStopComparator comparator = new BusStopComparator();

    private int routeId;
    private String routeLongName;
    private String routeShortName;
    private String routeType;

    public BusStop(){}
    public BusStop(int routeId)
    {
        this.routeId = routeId;
    }

    /**
     * A missing route id gives 0 through optInt.
     */
    public BusStop(JSONObject object)
    {
        routeId = object.optInt(ROUTE_ID);
        routeLongName = HelperObj.getString(object, ROUTE_LONG_NAME);
        routeShortName = HelperObj.getString(object, ROUTE_SHORT_NAME);
        routeType = HelperObj.getString(object, ROUTE_TYPE);
    }

    @Override
    public BusStop create(JSONObject object)
    {
        return new BusStop(object);
    }

    @Override
    public int compareTo(BusStop busStop)
    {
        return comparator.compare(this, busStop);
    }

    public int getRouteId()
    {
        return routeId;
    }

    public String getRouteLongName()
    {
        return routeLongName;
    }

    public String getRouteShortName()
    {
        return routeShortName;
    }

    public String getRouteType()
    {
        return routeType;
    }

    public boolean isBusStub()
    {
        return routeId == BUS_STUB_ID;
    }

    public boolean isTrolleyStub()
    {
        return routeId == TROLLEY_STUB_ID;
    }

    public boolean isTramStub()
    {
        return routeId == TRAM_STUB_ID;
    }

    public boolean isStub()
    {
        return isBusStub() || isTramStub() || isTrolleyStub();
    }

    @Override
    public String toString()
    {
        // Puts the type before the number, so type "Bus" with short name "12" prints "Bus №12" in
        // the default locale.
        return String.format(Locale.getDefault(), FORMAT, routeType, routeShortName);
    }

    private static class BusStopComparator implements Comparator<BusStop>
    {
        /**
         * Routes lacking a type or short name tie with each other and sort after complete routes.
         * Different types sort by plain string order of the type text.
         */
        @Override
        public int compare(BusStop o1, BusStop o2)
        {
            //check nulls and route types
            if (o1.routeType == null || o1.routeShortName == null) return (o2.routeType == null || o2.routeShortName == null) ? 0 : 1;
            if (o2.routeType == null || o2.routeShortName == null) return -1;
            if (!o1.routeType.equals(o2.routeType)) return o1.routeType.compareTo(o2.routeType);

            int result;

            //compare as integer values
            result = compareAsIntegers(o1.routeShortName, o2.routeShortName);
            // Leading numbers decide first: "9A" against "10" parses 9 and 10, so "9A" comes
            // first. A name with a leading number also sorts before one without.
            if (result != 0) return result;

            // Reached when the leading numbers are equal or both absent; the result is the length
            // of the shared prefix.
            int commonPrefixLength = getCommonCharsCount(o1.routeShortName, o2.routeShortName);
            // No shared first character, as with "A" against "B", so plain string order is used.
            if (commonPrefixLength == 0) return o1.routeShortName.compareTo(o2.routeShortName);
            // Do not cut inside a digit run: move the cut back to where the shared digits begin.
            while (commonPrefixLength > 0 && Character.isDigit(o1.routeShortName.charAt(commonPrefixLength - 1))) commonPrefixLength--;

            // Compares what follows the prefix: "A5" against "A12" share "A", the remainders "5"
            // and "12" give 5 − 12 = −7, so "A5" comes first. If neither remainder starts with a
            // digit, the result is 0.
            return compareAsIntegers(o1.routeShortName.substring(commonPrefixLength), o2.routeShortName.substring(commonPrefixLength));

        }

        private int compareAsIntegers(String s1, String s2)
        {
            int int1 = getInteger(s1);
            int int2 = getInteger(s2);

            // −1 marks "no leading number"; both parsed values are non-negative ints, so their
            // difference cannot overflow.
            if (int1 != -1 && int2 != -1) return  int1 - int2;
            else if (int1 != -1) return -1;
            else if (int2 != -1) return 1;
            else return 0;
        }

        /**
         * An empty digit run, or one too long for an int, makes parseInt throw
         * NumberFormatException, which is mapped to −1.
         */
        private int getInteger(String s1)
        {
            String withOnlyDigits = getOnlyFirstDigits(s1);
            int digit;
            try
            {
                digit = Integer.parseInt(withOnlyDigits);
            }
            catch (NumberFormatException e)
            {
                digit = -1;
            }
            return digit;
        }

        /**
         * Counts matching characters from the start, up to the shorter length, so "12A" and "12"
         * give 2.
         */
        private int getCommonCharsCount(String s1, String s2)
        {
            int minLength = s1.length() > s2.length() ? s2.length() : s1.length();
            int i;
            for (i = 0; i < minLength; i++)
            {
                if (s1.charAt(i) != s2.charAt(i)) break;
            }
            return i;
        }

        /**
         * Stops at the first non-digit, so "7K" gives "7" and "K7" gives the empty string.
         */
        private String getOnlyFirstDigits(String string)
        {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < string.length(); i++)
            {
                char c = string.charAt(i);
                if (Character.isDigit(c)) sb.append(c);
                else break;
            }
            return sb.toString();
        }
    }
}
