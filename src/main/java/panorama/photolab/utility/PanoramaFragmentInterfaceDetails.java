/*
 * Callback for fragments told both when they are shown and when hidden.
 */
package panorama.photolab.utility;

public interface PanoramaFragmentInterfaceDetails {
    void fragmentBecameVisible();

    void fragmentBecameHide();
}
