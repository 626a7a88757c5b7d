/*
 * Shows a list of PanoramaModelSaved entries in RecyclerView rows with a Glide thumbnail, a video
 * or photo badge and action buttons. The constructor's status picks the main button's action:
 * STATUS_SAVED shares, and any other value copies into the saved directory. The per-row delete
 * button shows only while delete mode is on, and setDeleteMode rebinds every row to apply it. Copy
 * and delete run as AsyncTasks behind a non-cancelable dialog, and a success removes the entry
 * from the shared list. The Listener is told whenever a task ends with the list empty, and a row
 * tap opens a details screen with the list and the row's position.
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
import com.lorberen.statusdownloader.PanoramaSavedDetails;
import com.lorberen.statusdownloader.R;

import java.io.File;
import java.util.ArrayList;

import panorama.photolab.custom.PanoramaSpotsDialog;
import panorama.photolab.model.PanoramaModelSaved;
import panorama.photolab.utility.PanoramaCircularImageView;
import panorama.photolab.utility.PanoramaUtility;

public class PanoramaSaveAdapter extends RecyclerView.Adapter<PanoramaSaveAdapter.RowViewHolder> {
	
    /**
     * Rows are read by adapter position, so each removal in the tasks below is paired with
     * notifyDataSetChanged.
     */
    private ArrayList<PanoramaModelSaved> list;
    private int status;


    private Context context;
    private LayoutInflater inflater;

    /**
     * Controls whether the per-row delete button is visible and whether the share buttons respond.
     */
    private boolean deleteMode = false;
    /**
     * Null until setListener; the tasks check it before calling back.
     */
    private Listener listener;
    
    

    /**
     * The list is held by reference and modified by delete and copy; STATUS_SAVED selects share
     * actions.
     */
    public PanoramaSaveAdapter(Context context,
			ArrayList<PanoramaModelSaved> items, int status) {
		this.context = context;
		this.list = items;
		this.status = status;
	}

    @Override
    public RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Every row inflates the same layout regardless of viewType.
        return new RowViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.panorama_status_list_item_saved, parent, false));
    }

    @Override
    public void onBindViewHolder(final RowViewHolder holder, final int position) {

        // Captured by the listeners below as it was at bind time; the rebind after each removal
        // keeps the index matching the list.
        final PanoramaModelSaved modelStatus = list.get(position);

        if(modelStatus.fileType == PanoramaUtility.FILE_TYPE_VIDEO){
        	holder.txtVideoImage.setImageResource(R.drawable.video);
        }else {
            holder.txtVideoImage.setImageResource(R.drawable.photo);
        }
        // Thumbnail comes directly from the local file, cropped to fill the circular view.
        Glide.with(context)
                .load(Uri.fromFile(new File(modelStatus.filePath)))
                .centerCrop()
                .into(holder.imgStatus);
        
        // Visibility is set on both branches because a recycled holder would otherwise keep the
        // last row's state.
        if(status == PanoramaUtility.STATUS_SAVED){
        	holder.imgDownloadShare.setImageResource(R.drawable.share_select);
        	holder.imgShareSavedWhatsApp.setVisibility(View.VISIBLE);
        }else {
        	holder.imgShareSavedWhatsApp.setVisibility(View.GONE);
        	if(modelStatus.isDownloaded){
            	holder.imgDownloadShare.setImageResource(R.drawable.download_big_select);
            }else {
            	// An entry not marked downloaded shows the delete icon here, yet tapping still
            	// runs copyTask, because the click action depends only on status.
            	holder.imgDownloadShare.setImageResource(R.drawable.delete_select);
            }
		}
        
        // Delete mode toggles only the delete button's visibility; taps on a visible button start
        // deletion without asking.
        if (isDeleteMode()) {
            holder.imgDeleteSavedStatus.setVisibility(View.VISIBLE);
        } else {
            holder.imgDeleteSavedStatus.setVisibility(View.GONE);
        }
        holder.imgDownloadShare.setBackgroundResource(PanoramaUtility.getClickableBGBorderLessIfGreaterThen21(context));
    	holder.imgDownloadShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any status other than STATUS_SAVED makes this button copy into the saved directory;
				// with STATUS_SAVED it shares unless delete mode is on.
				if(status != PanoramaUtility.STATUS_SAVED){
					copyTask(modelStatus, holder.imgDownloadShare);
				}else if(!isDeleteMode()){
					PanoramaUtility.shareVideoAndImage(context, modelStatus.filePath);
				}
				
			}
		});
    	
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
				// The whole list travels as a Serializable extra, so each element must serialize;
				// the details screen gets the tapped position with it.
				Intent i = new Intent(context,PanoramaSavedDetails.class);
				i.putExtra("model_saved", list);
				i.putExtra("position", position);
				i.putExtra("status", status);
				context.startActivity(i);
			}
		});
    }
    
    /**
     * notifyDataSetChanged makes every visible row show or hide its delete button at once.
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
     * View lookups happen once per inflated row and are reused on each rebind.
     */
    public static class RowViewHolder extends RecyclerView.ViewHolder {
    	LinearLayout main;
    	ImageView imgDeleteSavedStatus, imgDownloadShare, imgShareSavedWhatsApp,txtVideoImage;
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
     * No copy starts when the saved directory already holds a file of this name; the tap is then
     * silently ignored.
     */
    private void copyTask(final PanoramaModelSaved modelStatus, final ImageView imgDownloadShare){
    	Log.d("myFilName", modelStatus.toString());
    	
    	if(!PanoramaUtility.isFileExistInSavedDire(modelStatus.fileName)){
    		new AsyncTask<Void, Void, Boolean>() {
    			private AlertDialog dialog;
    			@Override
    			protected void onPreExecute() {
    				super.onPreExecute();
    				// setCancelable(false) keeps the back key from closing the dialog while the
    				// copy runs.
    				dialog = new PanoramaSpotsDialog(context, "Downloading");
					dialog.setCancelable(false);
    				dialog.show();
    			}
				@Override
				protected Boolean doInBackground(Void... params) {
					// Runs on a background thread; its Boolean result selects the branch taken in
					// onPostExecute.
					return PanoramaUtility.copyFileInSavedDir(modelStatus.filePath);					
				}
				
				@Override
				protected void onPostExecute(Boolean result) {
					super.onPostExecute(result);
		            	// Posted through a Handler made on the UI thread, so the dialog closes
		            	// there after 1000 ms, keeping it on screen at least a second.
		            	new Handler().postDelayed(new DismissRunnable(), 1000);					
					if(result){
						PanoramaUtility.showToast(context, "Status saved");
    	   				imgDownloadShare.setImageResource(R.drawable.download_big_select);
    	   				modelStatus.isDownloaded = true;
    	   				// On success the entry is removed from the list by equality, so it leaves
    	   				// this screen.
    	   				list.remove(modelStatus);
    	   				notifyDataSetChanged();
					}else {
						PanoramaUtility.showToast(context, "Failed to save");
					}
					// Checked whatever the result, so an empty list after the task always reaches
					// the listener.
					if(list.isEmpty()){
						if(listener != null){
							listener.onListClearListener();
						}
					}
				}
				
				// Closes the dialog held by the enclosing task; the isShowing check skips it if it
				// is already gone.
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
     * Deletes by file path with no prior existence check; only a true result removes the entry
     * from the list.
     */
    private void deleteTask(final PanoramaModelSaved modelStatus){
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
					// Closes straight away here rather than after a delay as copyTask does.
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
     * A later call replaces the earlier listener; null turns the callback off.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Invoked on the UI thread from a finished copy or delete when no entries remain.
     */
    public static interface Listener {
        void onListClearListener();
    }
}
