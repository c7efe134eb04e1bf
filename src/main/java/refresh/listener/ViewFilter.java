package refresh.listener;

import android.view.View;

/**
 * Decides for a view whether the current touch may be handled and whether it may be dragged.
 */
public interface ViewFilter {

    boolean checkTouch(View v);

    boolean checkDrag(View v);
}
