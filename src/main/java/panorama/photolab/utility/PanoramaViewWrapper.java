/*
 * RecyclerView holder that wraps any View subtype without extra fields.
 */
package panorama.photolab.utility;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class PanoramaViewWrapper<V extends View> extends RecyclerView.ViewHolder {
    public PanoramaViewWrapper(V itemView) {
        super(itemView);
    }
}
