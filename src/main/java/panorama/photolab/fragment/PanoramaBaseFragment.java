package panorama.photolab.fragment;

import android.support.v4.app.Fragment;

/**
 * Common base of the app's support fragments.
 */
public class PanoramaBaseFragment extends Fragment {
}
