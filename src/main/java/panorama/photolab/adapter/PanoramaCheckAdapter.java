/*
 * Binds a list of PanoramaModelStatus entries to RecyclerView rows, each with a Glide thumbnail, a
 * video or photo badge and action buttons. The status given at construction decides the main
 * button's action: STATUS_SAVED shares the file and shows an extra share button, and any other
 * value copies the file into the saved directory. Copy and delete run in AsyncTasks that show a
 * non-cancelable dialog, and on success remove the entry from the shared list and rebind every
 * row. Once either task ends with the list empty, the registered Listener is told. Tapping a row
 * opens a details screen with the whole list and that row's position.
 */
package panorama.photolab.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.lorberen.statusdownloader.PanoramaStatusDetails;
import com.lorberen.statusdownloader.R;

import java.io.File;
import java.util.ArrayList;

import panorama.photolab.custom.PanoramaSpotsDialog;
import panorama.photolab.model.PanoramaModelStatus;
import panorama.photolab.utility.PanoramaCircularImageView;
import panorama.photolab.utility.PanoramaUtility;

public class PanoramaCheckAdapter extends RecyclerView.Adapter<PanoramaCheckAdapter.RowViewHolder> {
	
    /**
     * Indexed by adapter position in onBindViewHolder, so every removal below is followed by
     * notifyDataSetChanged to keep positions in step.
     */
    private ArrayList<PanoramaModelStatus> list;
    private int status;


    private Context context;
    private LayoutInflater inflater;

    /**
     * Changed only through setDeleteMode; while true, both share buttons ignore taps.
     */
    private boolean deleteMode = false;
    /**
     * Stays null until setListener is called, and the null checks below then skip the callback.
     */
    private Listener listener;
    
    

    /**
     * The list is kept by reference, not copied; STATUS_SAVED switches rows to share actions, any
     * other value to save actions.
     */
    public PanoramaCheckAdapter(Context context,
			ArrayList<PanoramaModelStatus> items, int status) {
		this.context = context;
		this.list = items;
		this.status = status;
	}

    @Override
    public RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The same layout is inflated for every row and viewType is ignored, so all rows share one
        // holder type.
        return new RowViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.panorama_status_list_item_saved, parent, false));
    }

    @Override
    public void onBindViewHolder(final RowViewHolder holder, final int position) {

        // The click listeners below capture this bind-time position; after a removal,
        // notifyDataSetChanged rebinds the rows so the captured index matches the shortened list.
        final PanoramaModelStatus modelStatus = list.get(position);

        if(modelStatus.fileType == PanoramaUtility.FILE_TYPE_VIDEO){
        	holder.txtVideoImage.setImageResource(R.drawable.video);
        }else {
            holder.txtVideoImage.setImageResource(R.drawable.photo);
        }
        // Loads the thumbnail straight from the local file path and crops it to fill the circular
        // view.
        Glide.with(context)
                .load(Uri.fromFile(new File(modelStatus.filePath)))
                .centerCrop()
                .into(holder.imgStatus);
        
        // Both branches set visibility because holders are recycled; GONE rather than INVISIBLE
        // lets the hidden share button take no space.
        if(status == PanoramaUtility.STATUS_SAVED){
        	holder.imgDownloadShare.setImageResource(R.drawable.share_select);
        	holder.imgShareSavedWhatsApp.setVisibility(View.VISIBLE);
        }else {
        	holder.imgShareSavedWhatsApp.setVisibility(View.GONE);
        	if(modelStatus.isDownloaded){
            	holder.imgDownloadShare.setImageResource(R.drawable.download_big_select);
            }else {
            	holder.imgDownloadShare.setImageResource(R.drawable.download_big_select);
            }
		}
        
        holder.imgDownloadShare.setBackgroundResource(PanoramaUtility.getClickableBGBorderLessIfGreaterThen21(context));
    	holder.imgDownloadShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With STATUS_SAVED this button shares instead of saving, and sharing is suppressed
				// while delete mode is on.
				if(status != PanoramaUtility.STATUS_SAVED){
					copyTask(modelStatus, holder.imgDownloadShare);
				}else if(!isDeleteMode()){
					PanoramaUtility.shareVideoAndImage(context, modelStatus.filePath);
				}
				
			}
		});
    	
    	// Deletion starts on tap with no confirmation, and this listener does not consult delete
    	// mode.
    	holder.imgDeleteSavedStatus.setBackgroundResource(PanoramaUtility.getClickableBGBorderLessIfGreaterThen21(context));
    	holder.imgDeleteSavedStatus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteTask(modelStatus);
			}
		});

        holder.imgShareSavedWhatsApp.setBackgroundResource(PanoramaUtility.getClickableBGBorderLessIfGreaterThen21(context));
    	holder.imgShareSavedWhatsApp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!isDeleteMode()){
					PanoramaUtility.shareFileOnWhatsApp(context, modelStatus);					
				}
			}
		});
        
        holder.main.setBackgroundResource(PanoramaUtility.getClickableBG(context));
        holder.main.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 // The list goes in as a Serializable ArrayList extra, so its elements must
				 // serialize as well; the details screen receives the position together with the
				 // list.
				 Intent i = new Intent(context,PanoramaStatusDetails.class);
				 i.putExtra("model_status", list);
				 i.putExtra("position", position);
				 i.putExtra("status", status);
				 context.startActivity(i);
			}
		});
    }
    
    /**
     * Rebinding every row lets the share listeners and the rows pick up the new mode at once.
     */
    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
        notifyDataSetChanged();
    }

    public boolean isDeleteMode() {
        return deleteMode;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
    
    /**
     * Looks up the row's views once per inflated layout, so each rebind reuses these references
     * without searching the view tree again.
     */
    public static class RowViewHolder extends RecyclerView.ViewHolder {
    	LinearLayout main;
    	ImageView imgDeleteSavedStatus, imgDownloadShare, txtVideoImage, imgShareSavedWhatsApp;
        PanoramaCircularImageView imgStatus;
        

        public RowViewHolder(View itemView) {
            super(itemView);
            
            main = (LinearLayout) itemView.findViewById(R.id.main);
            imgDeleteSavedStatus = (ImageView) itemView.findViewById(R.id.imgDeleteSavedStatus);
            imgDownloadShare = (ImageView) itemView.findViewById(R.id.imgDownloadShare);
            imgShareSavedWhatsApp = (ImageView) itemView.findViewById(R.id.imgShareSavedWhatsApp);
            imgStatus = (PanoramaCircularImageView) itemView.findViewById(R.id.imgStatus);
            txtVideoImage = (ImageView) itemView.findViewById(R.id.txtVideoImage);
           
        }
    }

    /**
     * Copies only if the saved directory has no file with this name; otherwise the tap does
     * nothing and no dialog appears.
     */
    private void copyTask(final PanoramaModelStatus modelStatus, final ImageView imgDownloadShare){
    	Log.d("myFilName", modelStatus.toString());
    	
    	if(!PanoramaUtility.isFileExistInSavedDire(modelStatus.fileName)){
    		new AsyncTask<Void, Void, Boolean>() {
    			private AlertDialog dialog;
    			@Override
    			protected void onPreExecute() {
    				super.onPreExecute();
    				// Shown on the UI thread before the background copy starts;
    				// setCancelable(false) stops the back key from closing it mid-copy.
    				dialog = new PanoramaSpotsDialog(context, "Downloading");
					dialog.setCancelable(false);
    				dialog.show();
    			}
				@Override
				protected Boolean doInBackground(Void... params) {
					// Runs off the UI thread; the Boolean returned by the utility picks the
					// success or failure branch in onPostExecute.
					return PanoramaUtility.copyFileInSavedDir(modelStatus.filePath);					
				}
				
				@Override
				protected void onPostExecute(Boolean result) {
					super.onPostExecute(result);
		            	// The Handler is created on the UI thread, so the dismissal runs there
		            	// 1000 ms later and the dialog stays up at least a second even after a
		            	// fast copy.
		            	new Handler().postDelayed(new DismissRunnable(), 1000);					
					if(result){
						PanoramaUtility.showToast(context, "Status saved");
    	   				imgDownloadShare.setImageResource(R.drawable.download_big_select);
    	   				modelStatus.isDownloaded = true;
    	   				// Removes the first element equal to modelStatus, so a saved entry
    	   				// disappears from this screen's list.
    	   				list.remove(modelStatus);
    	   				notifyDataSetChanged();
					}else {
						PanoramaUtility.showToast(context, "Failed to save");
					}
					// Runs after success and failure alike, so the listener fires whenever the
					// list is empty once the task ends.
					if(list.isEmpty()){
						if(listener != null){
							listener.onListClearListener();
						}
					}
				}
				
				// Reads the enclosing task's dialog field, so it closes the same dialog shown in
				// onPreExecute; isShowing guards against a dialog already closed.
				class DismissRunnable implements Runnable{
					
					@Override
					public void run() {
						if(dialog.isShowing())
							dialog.dismiss();
					}
				} 
    			
    		}.execute();
    	}
    }

    /**
     * Unlike copyTask, nothing is checked first; the utility's Boolean result alone decides
     * whether the entry is removed.
     */
    private void deleteTask(final PanoramaModelStatus modelStatus){
    	new AsyncTask<Void, Void, Boolean>() {
			private AlertDialog dialog;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog = new PanoramaSpotsDialog(context, "Downloading");
				dialog.setCancelable(false);
				dialog.show();
			}
			@Override
			protected Boolean doInBackground(Void... params) {
				return PanoramaUtility.deleteFileInSavedDir(modelStatus.filePath);
			}
				
			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
					// Closed at once here, with no delay as in copyTask.
					if(dialog.isShowing())
						dialog.dismiss();
					if(result){
					PanoramaUtility.showToast(context, "Status deleted");
					list.remove(modelStatus);
	   				notifyDataSetChanged();
					}else {
						PanoramaUtility.showToast(context, "Failed to delete");
					}
					if(list.isEmpty()){
						if(listener != null){
							listener.onListClearListener();
						}
					}
			}
    			
    	}.execute();
    }

    /**
     * Replaces any earlier listener; passing null stops the notifications.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Called on the UI thread from onPostExecute of a copy or delete when the list has become
     * empty.
     */
    public static interface Listener {
        void onListClearListener();
    }
}
