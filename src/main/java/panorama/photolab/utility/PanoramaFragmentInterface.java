/*
 * Callback a fragment implements to react when it becomes visible.
 */
package panorama.photolab.utility;

public interface PanoramaFragmentInterface {
    void fragmentBecameVisible();
}
