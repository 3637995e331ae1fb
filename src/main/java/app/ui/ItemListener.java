/*
 * Callback for a tapped row, given the row's view and adapter position.
 */
package app.ui;

import android.view.View;

public interface ItemListener {

    void onItemClick(View v, int position);

}
