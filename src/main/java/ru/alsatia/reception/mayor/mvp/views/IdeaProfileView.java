/*
 * Shared loading and error callbacks plus delivery of a loaded profile.
 */
package ru.alsatia.reception.mayor.mvp.views;

import ru.alsatia.reception.mayor.model.IdeaProfile;

public interface IdeaProfileView extends BaseView {

    void onProfileLoaded(IdeaProfile ideaProfile);
}
