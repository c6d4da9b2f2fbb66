/*
 * Declares only string constants, grouped as upper-case keys whose values repeat their names,
 * lower-case keys, the sort words ASC and DESC, and a block of result, message and attribute
 * names.
 */
package ru.alsatia.reception.mayor;

/**
 * Key names used by the mayor section. Values are literal names matched elsewhere, so changing one
 * breaks every reader of that name. Some names differ from their values: LOGIN is "sudir_login"
 * and CONFIRM is "confirm_prompt".
 */
public class Keys {

    /**
     * In this first block each value is spelled exactly like its constant name.
     */
    public final static String ADDRESS = "ADDRESS";
    public final static String PHOTO = "PHOTO";
    public final static String DESCRIPTION = "DESCRIPTION";
    public final static String REGION = "REGION";
    public final static String DISTRICT = "DISTRICT";
    public final static String NAME = "NAME";
    public final static String LATITUDE = "LATITUDE";
    public final static String LONGITUDE = "LONGITUDE";
    public static final String PLACE = "PLACE";

    /**
     * Values here mix snake case such as agreement_accepted with camel case such as plusCount and
     * issueId; each spelling is matched literally and must not be normalised.
     */
    public static final String FILTER = "filter";
    public static final String TITLE = "title";
    public static final String OWN = "own";
    public static final String PLUS_COUNT = "plusCount";
    public static final String FILTERS = "filters";
    public static final String ISSUES = "issues";
    public static final String LIMIT = "limit";
    public static final String OFFSET = "offset";
    public static final String IDS = "ids";
    public static final String SORT = "sort";
    public static final String TYPE = "type";
    public static final String ID = "id";
    public static final String AGREEMENT_ACCEPTED = "agreement_accepted";
    public static final String PORTAL_LINKED = "portal_linked";
    public static final String AUTH = "auth";
    public static final String CONFIRM = "confirm_prompt";
    /**
     * CAN_REPORT is also shorter than its value.
     */
    public static final String CAN_REPORT = "can_report_other_problem";
    public static final String DATE_INTERVAL = "date_interval";
    public static final String CREATED = "created";
    public static final String UPDATED = "updated";
    public static final String KEY = "key";
    public static final String LOGIN = "sudir_login";
    public static final String PASSWORD = "password";
    public static final String CATEGORY_CODE = "category_code";
    /**
     * DRAFT_IDS and IDS differ from DRAFT_ID and ID only by a trailing s, so the plural and
     * singular keys are easy to swap by mistake.
     */
    public static final String DRAFT_IDS = "draft_ids";
    public static final String DRAFT_ID = "draft_id";
    public static final String ISSUE_ID = "issueId";
    public static final String SOURCE_ID = "source_id";
    public static final String AVATAR = "avatar";

    /**
     * ASC and DESC stay upper case, unlike the lower-case keys around them, and sit apart from
     * SORT.
     */
    public static final String ASC = "ASC";
    public static final String DESC = "DESC";

    public static final String RESULT = "result";
    public static final String INFO = "info";
    public static final String MESSAGE = "message";
    public static final String ATTRIBUTES = "attributes";
    public static final String EDITABLE = "editable";
    public static final String VALUE = "value";
    public static final String FIELD = "field";

    public static final String STATUS = "status";

    public static final String CURRENT_SESSION = "current_session";

}
