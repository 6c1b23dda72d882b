/*
 * A bare Fragment whose onDestroy only defers to the superclass.
 */
package app.diy2;

import androidx.fragment.app.Fragment;

public class SimpleFragment extends Fragment {

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
