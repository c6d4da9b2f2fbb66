/*
 * Callbacks for the idea-creation screen; besides the inherited separate region and district
 * callbacks, a two-list overload delivers both lists together.
 */
package ru.alsatia.reception.mayor.mvp.views;

import java.util.List;

import ru.alsatia.reception.map.model.Region;

public interface NewIdeaView extends LoadRegionsView {

    void onRegionsLoaded(List<Region> regions, List<Region> districts);

    /**
     * The isDraft flag tells the screen whether the sent idea was kept as a draft.
     */
    void onIdeaSent(String title, String description, String address, boolean isDraft);

    void onUploadingError();

    void onDraftSaved();
}
