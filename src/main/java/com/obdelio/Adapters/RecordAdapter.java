/*
 * Binds each Recordings item to a row with its name, a download icon shown only while isFileExist
 * is false, and a tap handler for the whole row. Both handlers are created anew on each bind and
 * read the holder's adapter position when they fire. The adapter never updates isFileExist itself,
 * so a finished download shows only after the item and row are refreshed from outside.
 */
package com.obdelio.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obdelio.AppUtils.DownloadCallBack;
import com.obdelio.AppUtils.DownloadTask;
import com.obdelio.AppUtils.SessionManager;
import com.obdelio.Model.Recordings;
import com.obdelio.R;

import java.util.ArrayList;

/**
 * Rows of the recording list: each names a recording. A row whose file is not on the device offers
 * a download: DownloadTask fetches the archive's file (stored as "<apiKey>/<archive id>/archive.mp4")
 * into VideoRoom/"<archive id>archive.mp4", the name MainActivity looks for, and reports to the
 * DownloadCallBack with the row's position. A tap on a row goes to the listener.
 */
public class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.RecordHolder> {

    /**
     * Told which row was tapped.
     */
    public interface OnItemAirportClickListener {
        void onItemClick(View view, int position, Recordings recordings);
    }

    private final Context context;
    /**
     * Held, not copied; getItemCount reads it directly, so it must not be null.
     */
    private final ArrayList<Recordings> recordings;
    private final OnItemAirportClickListener listener;
    private final DownloadCallBack downloadCallBack;

    public RecordAdapter(Context context, ArrayList<Recordings> recordings, OnItemAirportClickListener listener,
                         DownloadCallBack downloadCallBack) {
        this.context = context;
        this.recordings = recordings;
        this.listener = listener;
        this.downloadCallBack = downloadCallBack;
    }

    @Override
    public RecordHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecordHolder(LayoutInflater.from(context).inflate(R.layout.recording_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecordHolder holder, int position) {
        Recordings recording = recordings.get(position);
        holder.name.setText(recording.getName());
        // Visibility is set both ways on every bind, so a recycled row never keeps the previous
        // item's state.
        holder.download.setVisibility(recording.isFileExist() ? View.GONE : View.VISIBLE);
        // Example: API key K and archive id A give the remote path K/A/archive.mp4 and the file
        // name Aarchive.mp4; the position passed is read at tap time.
        holder.download.setOnClickListener(v -> new DownloadTask(context,
                SessionManager.getAPiKey(context) + "/" + recording.getArchiveId() + "/archive.mp4",
                recording.getArchiveId() + "archive.mp4", downloadCallBack, holder.getAdapterPosition()).execute());
        // The item comes from the bind, while the position is read at tap time.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(v, holder.getAdapterPosition(), recording));
    }

    @Override
    public int getItemCount() {
        return recordings.size();
    }

    /**
     * Static: it holds only the two views, found once for each inflated row.
     */
    static class RecordHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final ImageView download;

        RecordHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tvRecordingName);
            download = itemView.findViewById(R.id.ivDownload);
        }
    }
}
