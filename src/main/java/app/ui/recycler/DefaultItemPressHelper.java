/*
 * No-op ItemPressHelper: both the press and the tap callback ignore the item view and position.
 */
package app.ui.recycler;

import android.view.View;

public class DefaultItemPressHelper extends ItemPressHelper {

    @Override
    public void onItemPressed(View itemView, int position) {

    }

    @Override
    public void onItemTapped(View itemView, int position) {

    }
}
