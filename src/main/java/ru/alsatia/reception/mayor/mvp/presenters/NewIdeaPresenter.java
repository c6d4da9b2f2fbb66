/*
 * Builds and submits a new idea, or a draft, in one category. The setters append id/value entries
 * to a shared attributes array, and send adds the PLACE entry. If photo URLs were given,
 * UploadFiles uploads them first, and OnFilesUploadedListener adds a PHOTO entry before sendIdea
 * posts everything. After a successful send, a server error or a failed upload, resetData clears
 * the attributes, place, draft id and photo URLs, so the setters must be called again before the
 * next send. loadTemplate fetches the category template and then the inherited region list.
 */
package ru.alsatia.reception.mayor.mvp.presenters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.alsatia.reception.basekit.tools.h;
import ru.alsatia.reception.kit.tools.Query;
import ru.alsatia.reception.map.model.Region;
import ru.alsatia.reception.mayor.activities.MayorIdeasNewActivity;
import ru.alsatia.reception.mayor.mvp.views.NewIdeaView;
import com.android.volley.VolleyError;
import ru.alsatia.reception.objects.Option;
import ru.alsatia.reception.objects.Template;
import ru.alsatia.reception.tools.UploadFiles;

public class NewIdeaPresenter extends FiltersPresenter<NewIdeaView> {

    private final String categoryCode;
    private final List<String> urls = new ArrayList<>();
    private UploadFiles uploader;
    private Template template;
    private JSONArray attributes = new JSONArray();
    /**
     * Starts at 101. setDistrict sets it to 102 and setAddress to 103, so whichever of them ran
     * last decides the PLACE value that is sent.
     */
    private int place = 101;
    private String draftId, avatar;
    private boolean asDraft;

    /**
     * The activity is passed to FiltersPresenter as the view, so it must implement NewIdeaView; it
     * is also the first argument given to UploadFiles.
     */
    public NewIdeaPresenter(Query query, MayorIdeasNewActivity activity, String categoryCode) {
        super(query, activity);
        this.categoryCode = categoryCode;
        uploader = new UploadFiles(activity, new OnFilesUploadedListener(), this::onPhotoUploadingError);
    }

    public void setRegion(Region region) {
        // A stub region adds no attribute.
        if (!region.isStub()) {
            putAttr("REGION", region.getId());
        }
    }

    /**
     * place becomes 102 even when the district is a stub and no DISTRICT entry is added.
     */
    public void setDistrict(Region region) {
        if (!region.isStub()) {
            putAttr("DISTRICT", region.getId());
        }
        place = 102;
    }

    /**
     * URLs accumulate across calls until resetData clears them.
     */
    public void setPhotoUrls(List<String> urls) {
        this.urls.addAll(urls);
    }

    public void setAddress(String address) {
        putAttr("ADDRESS", address);
        place = 103;
    }

    public void setLatitude(double latitude) {
        putAttr("LATITUDE", latitude);
    }

    public void setLongitude(double longitude) {
        putAttr("LONGITUDE", longitude);
    }

    public void setDescription(String description) {
        putAttr("DESCRIPTION", description);
    }

    public void setName(String name) {
        putAttr("NAME", name);
    }

    public void setDraftId(String draftId) {
        this.draftId = draftId;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public Template getTemplate() {
        return template;
    }

    /**
     * PLACE is appended here, at send time, so it reflects the last setDistrict or setAddress
     * call. With no photo URLs the idea is sent at once; otherwise it is sent after the upload
     * finishes.
     */
    public void send(boolean asDraft) {
        putAttr("PLACE", place);

        this.asDraft = asDraft;

        view.onStartLoading();
        if (urls.isEmpty()) sendIdea();
        else uploadPhotos();
    }

    public void loadTemplate() {
        query.init("v0.5/soesg", "getTemplate")
                .addParam("category_code", categoryCode)
                .setErrorListener(this)
                .getObjectResult(response -> {
                    template = new Template(response);
                    loadRegion();
                });
    }

    /**
     * asDraft chooses between saveDraft and add. draft_id is sent only when one was set, and
     * resetData clears it afterwards.
     */
    private void sendIdea() {
        final String action = asDraft ? "saveDraft" : "add";

        query.init("v0.5/idea", action)
                .addParam("category_code", categoryCode)
                .addParam("avatar", avatar)
                .addParam("source_id", getHash())
                .addParam("attributes", attributes);

        if (draftId != null) query.addParam("draft_id", draftId);

        query.setErrorListener(this)
                .getObjectResult(response -> {
                    view.onStopLoading();
                    if (asDraft) {
                        view.onDraftSaved();
                    } else {
                        view.onIdeaSent(
                                response.optString("id"),
                                response.optString("message"),
                                response.optString("confirm_prompt"),
                                response.optBoolean("can_report_other_problem")
                        );
                    }
                    // Runs after the view callback. avatar and asDraft are not reset here.
                    resetData();
                });
    }


    private void onPhotoUploadingError() {
        resetData();
        view.onUploadingError();
    }

    /**
     * Clears only the attributes, place, draft id and photo URLs; the avatar and the template
     * stay.
     */
    private void resetData() {
        attributes = new JSONArray();
        place = 101;
        draftId = null;
        urls.clear();
    }

    private void uploadPhotos() {
        uploader.reset();
        uploader.setFiles(urls);
        uploader.startUploadOld();
    }

    /**
     * Always appends, so calling a setter twice yields two entries with the same id.
     */
    private void putAttr(String id, Object value) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("id", id);
            obj.put("value", value);
            attributes.put(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void prepareRegions(Template template) {
        List<Option> regionOptions = template.getAttributeById("REGION").options;
        List<Region> regionList = new ArrayList<>();
        if (regionOptions != null) {
            for (Option option : regionOptions) {
                try {
                    regionList.add(new Region(Integer.parseInt(option.value), option.name));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }

        List<Option> districtOptions = template.getAttributeById("DISTRICT").options;
        List<Region> districtList = new ArrayList<>();
        if (districtOptions != null) {
            for (Option option : districtOptions) {
                try {
                    districtList.add(new Region(Integer.parseInt(option.value), option.name));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }

        Collections.sort(regionList);
        Collections.sort(districtList);

        view.onRegionsLoaded(regionList, districtList);
    }

    /**
     * source_id is derived from the serialized attributes plus the current time in milliseconds,
     * so two sends with the same attributes get different values.
     */
    private String getHash() {
        return h.md5(attributes.toString() + System.currentTimeMillis());
    }

    /**
     * Adds a reset of the draft data to the base behaviour, so the next send after a failed
     * request starts from empty attributes.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        resetData();
    }

    private class OnFilesUploadedListener implements UploadFiles.OnUploadFinishListener {
        @Override
        public void finish(List<UploadFiles.UploadedFile> uploadedFiles) {
            JSONArray photoArray = new JSONArray();

            for (UploadFiles.UploadedFile file : uploadedFiles) {
                photoArray.put(file.getId());
            }

            putAttr("PHOTO", photoArray);
            sendIdea();
        }
    }

}
