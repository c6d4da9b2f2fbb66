/*
 * Declares the base path groups of the network API as string constants, each marked @APIGroup
 * inside an @APIs-annotated interface, plus a nested Path interface of endpoint names. Group
 * values pair a version prefix with a segment, while Path values are bare names with no version or
 * group in them.
 */
package ru.alsatia.reception;

import ru.alsatia.reception.mosnetwork.api.APIGroup;
import ru.alsatia.reception.mosnetwork.api.APIs;

@APIs
public interface RecApiGroups {


    @APIGroup
    String IDEAS = "v0.5/idea";

    /**
     * Same "auth" segment as MPAUTH; only the version prefix, v0.5 versus v0.1, tells the two
     * apart.
     */
    @APIGroup
    String ANALYTICS = "v0.5/auth";

    @APIGroup
    String SOESG = "v0.5/soesg";

    @APIGroup
    String MPFLS = "v0.5/mpfls";

    @APIGroup
    String MPPROFILE = "v0.5/mpprofile";

    @APIGroup
    String MPAUTH = "v0.1/auth";

    @APIGroup
    String GOROD = "v0.5/gorod";


    /**
     * Names here are plain strings and some repeat: IDEA_SAVE_DRAFT and GOROD_SAVE_DRAFT are both
     * "saveDraft", and IDEA_ADD and MPFLS_ADD are both "add". Only the constant's prefix shows
     * which group a name goes with.
     */
    interface Path {

        String CHECK_ATTRIBUTE = "checkAttribute";
        String GETSUBWAYSCHEME = "getSubwayScheme";
        String GET_REGIONS = "getRegions";

        String SOESG_GET_TEMPLATE = "getTemplate";
        String SOESG_FINDATTRIBUTES = "findAttributes";
        String SOESG_SELECTISSUES = "selectIssues";
        String SOESG_UPLOADPHOTO = "uploadPhoto";
        String SOESG_ADDISSUE = "addIssue";
        String SOESG_GETISSUE = "getIssue";

        String IDEA_ADD = "add";
        String IDEA_DELETE = "delete";
        String IDEA_SAVE_DRAFT = "saveDraft";
        String IDEA_GET_DRAFTS = "getDrafts";
        String IDEA_DELETE_DRAFTS = "deleteDrafts";
        String IDEA_GET = "get";
        String IDEA_VOTE = "vote";
        String IDEA_GET_PROFILE = "getProfile";
        String IDEA_UPDATE_PROFILE = "updateProfile";

        String GOROD_GET_OBJECT_CATEGORIES = "getObjectCategoryList";
        String GOROD_GET_ISSUE_CATEGORIES = "getIssueCategories";
        String GOROD_SEND_DRAFT = "sendDraft";
        String GOROD_SAVE_DRAFT = "saveDraft";
        String GOROD_GET_WEEKENDS = "getWeekends";
        String GOROD_DELETEDRAFT = "deleteDraft";
        String GOROD_DETAILS = "details";

        String PROFILE_GETAGREEMENTS = "getAgreements";
        String PROFILE_ACCEPTAGREEMENTS = "acceptAgreements";

        /**
         * ACCEPT_AGREEMENTS holds the same string as PROFILE_ACCEPTAGREEMENTS in the enclosing
         * Path; only the nesting separates them.
         */
        interface Ideas {
            String ACCEPT_AGREEMENTS = "acceptAgreements";
            String LINK_PROFILE_TO_MOSRU = "linkProfileToMosru";
        }

        String MPFLS_ADD = "add";
        String MPCHECK_NEW_PHONE = "confirmCurrentAndCheckNew";
        String MPRESEND_NEW_PHONE = "sendCodeNewMsisdn";
        String MPSET_NEW_PHONE = "confirmNewAndSetMsisdn";
        String MPAPPROVE_MSISDN = "approveMsisdn";

    }
}
