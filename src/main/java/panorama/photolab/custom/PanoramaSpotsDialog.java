package panorama.photolab.custom;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Progress dialog that shows its message while a copy or delete runs.
 */
public class PanoramaSpotsDialog extends AlertDialog {

    public PanoramaSpotsDialog(Context context, String message) {
        super(context);
        setMessage(message);
    }
}
