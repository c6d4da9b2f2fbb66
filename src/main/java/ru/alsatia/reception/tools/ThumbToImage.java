/*
 * Closes an enlarged image view found in the view's window: when the expanded_image view's parent
 * is visible, it clears the image and passes that parent to h. Returns false whenever there is
 * nothing open to close.
 */
package ru.alsatia.reception.tools;

import android.view.View;
import android.widget.ImageView;

import ru.alsatia.reception.R;
import ru.alsatia.reception.basekit.tools.h;

public class ThumbToImage {

    public static boolean closeBigImage(final View button) {
        if (button == null) {
            return false;
        }

        ImageView expandedImageView = button.getRootView().findViewById(R.id.expanded_image);

        if (expandedImageView == null) {
            return false;
        }

        final View layoutBigImage = (View) expandedImageView.getParent();

        if (layoutBigImage == null || layoutBigImage.getVisibility() != View.VISIBLE) {
            return false;
        }

        // Resource id 0 removes the shown image.
        expandedImageView.setImageResource(0);
        h.setVisibleGone(layoutBigImage);
        return true;
    }

}
