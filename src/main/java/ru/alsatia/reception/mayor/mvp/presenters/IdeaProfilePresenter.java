/*
 * Loads and updates the user's idea profile. Both requests parse the response into an IdeaProfile,
 * keep it, and pass it to the view through onProfileLoaded, so an update refreshes the screen the
 * same way a load does.
 */
package ru.alsatia.reception.mayor.mvp.presenters;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.alsatia.reception.kit.tools.Query;
import ru.alsatia.reception.mayor.model.IdeaProfile;
import ru.alsatia.reception.mayor.mvp.views.IdeaProfileView;

public class IdeaProfilePresenter extends BasePresenter<IdeaProfileView> {

    private IdeaProfile profile;

    public IdeaProfilePresenter(Query query, IdeaProfileView view) {
        super(query, view);
    }

    public void loadProfile() {
        view.onStartLoading();
        query.init("v0.5/idea", "getProfile")
                .setErrorListener(this)
                .getObjectResult(response -> {
                    profile = new IdeaProfile(response);
                    view.onStopLoading();
                    view.onProfileLoaded(profile);
                });
    }

    /**
     * Only the first name is sent, as a one-element attributes array.
     */
    public void updateProfile(String name) {
        view.onStartLoading();
        query.init("v0.5/idea", "updateProfile")
                .addParam("attributes", getAttributes(name))
                .setErrorListener(this)
                .getObjectResult(response -> {
                    profile = new IdeaProfile(response);
                    view.onStopLoading();
                    view.onProfileLoaded(profile);
                });
    }

    /**
     * For the name "Ann" this yields [{id: firstname, value: Ann}].
     */
    private JSONArray getAttributes(String name) {
        final JSONArray attributes = new JSONArray();

        try {
            final JSONObject attr = new JSONObject();
            attr.put("id", "firstname");
            attr.put("value", name);

            attributes.put(attr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return attributes;
    }

}
