/*
 * Page transform that tilts each page about its bottom-centre point by an angle proportional to
 * its position offset.
 */
package panorama.photolab.utility;

import android.view.View;

public class PanoramaRotateDownTransformer extends PanoramaBaseTransformer {

    private static final float ROT_MOD = -15f;

    @Override
    protected void onTransform(View view, float position) {
        // The two factors give 18.75 degrees per unit of position: 0 leaves the page upright, 1
        // tilts it 18.75 and -1 tilts it -18.75.
        final float rotation = ROT_MOD * position * -1.25f;
        view.setPivotX(view.getWidth() * 0.5f);
        view.setPivotY(view.getHeight());
        view.setRotation(rotation);
    }

    @Override
    protected boolean isPagingEnabled() {
        return true;
    }
}
