package panorama.photolab.utility;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Vertical list layout for the status lists.
 */
public class PanoramaMyLinearLayoutManager extends LinearLayoutManager {

    public PanoramaMyLinearLayoutManager(Context context) {
        super(context);
    }
}
