package panorama.photolab.utility;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Base of the pager's page transformers; each page's transform is handed to onTransform.
 */
public abstract class PanoramaBaseTransformer implements ViewPager.PageTransformer {

    protected abstract void onTransform(View view, float position);

    protected abstract boolean isPagingEnabled();

    @Override
    public void transformPage(View view, float position) {
        onTransform(view, position);
    }
}
