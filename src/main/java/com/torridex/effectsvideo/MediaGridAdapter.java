/*
 * Binds a list of MediaItem objects to grid cells, each showing a file name, size, duration,
 * selection checkbox and thumbnail. Thumbnails are fetched lazily: getView enqueues a position on
 * the ThumbnailQueue the first time it finds no bitmap, and onThumbnail stores the result on the
 * item and redraws the grid. Selection is kept as positions in a caller-supplied list that the
 * checkbox handler changes in place before calling SelectionListener. release() stops the queue
 * and nulls the state, so it must be the last call made on the adapter.
 */
package com.torridex.effectsvideo;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import util.MediaFormatter;

public class MediaGridAdapter extends BaseAdapter implements ThumbnailQueue.ThumbnailListener {
	
	/**
	 * Called after each checkbox tap, once selectedItems already reflects the change.
	 */
	public static interface SelectionListener {
		public void onSelectionChanged();
	}
	
	/**
	 * Holds a cell's child views and is stored as the cell's tag, so a recycled cell skips the
	 * findViewById lookups.
	 */
	private class ViewHolder {
		public TextView fileNameView;
		public TextView fileSizeView;
		public ImageView selectionIndicator;
		public ImageView thumbnailView;
		public TextView durationView;
	}

	private LayoutInflater inflater = null;
	private List<MediaItem> items = null;
	/**
	 * Positions into items, not item objects; it is the caller's own list, changed in place by
	 * taps.
	 */
	private List<Integer> selectedItems = null;
	private SelectionListener listener;
	private Context context;
	/**
	 * Positions already handed to the loader, so repeated getView calls for the same cell do not
	 * enqueue the same file twice; emptied by setItems.
	 */
	private List<Integer> requestedThumbnails = null;
	private ThumbnailQueue loader;
	/**
	 * -1 means no highlighted cell; it is reset whenever the list is replaced, because positions
	 * then refer to different items.
	 */
	private int highlightPosition = -1;
	private boolean selectionMode = false;
	
	@Override
	public void onThumbnail(int position, Bitmap bitmap) {
		// A result can arrive for a position past the end of the current list, for example after a
		// shorter list was set; it is dropped, but the grid is still refreshed.
		if(position < items.size()) {
			MediaItem item = items.get(position);
			item.setThumbnail(bitmap);
		}
		
		super.notifyDataSetChanged();
	}
	
	/**
	 * Call once and last: every field it nulls is dereferenced by the other methods, including a
	 * second release().
	 */
	public void release() {
		if(loader != null) {
			loader.stop();
			loader = null;
		}
		
		requestedThumbnails.clear();
		requestedThumbnails = null;
		selectedItems = null;
		items = null;
		inflater = null;
		context = null;
		listener = null;
		highlightPosition = -1;
	}
	
	public boolean isSelectionMode() {
		return selectionMode;
	}
	
	/**
	 * requestedThumbnails is cleared and the loader restarted, so each position is requested again
	 * for the new list and results still pending for the old one are dropped.
	 */
	public void setItems(List<MediaItem> items, List<Integer> selectedItems) {
		this.selectedItems = selectedItems;
		this.items = items;
		this.highlightPosition = -1;
		requestedThumbnails.clear();
		loader.start();
		super.notifyDataSetChanged();
	}
	
	public void setSelectionMode(boolean selectionMode) {
		// Redraws only on an actual change, since visibility of every checkbox depends on this
		// flag.
		if(this.selectionMode != selectionMode) {
			this.selectionMode = selectionMode;
			super.notifyDataSetChanged();
		}
	}
	
	public void setHighlightPosition(int position) {
		this.highlightPosition = position;
		notifyDataSetChanged();
	}
	
	/**
	 * The loader starts at once, so thumbnails can be requested as soon as the first cells are
	 * bound.
	 */
	public MediaGridAdapter(SelectionListener listener, Context context, List<MediaItem> items, List<Integer> selectedItems) {
		this.listener = listener;
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.items = items;
		this.selectedItems = selectedItems;
		this.highlightPosition = -1;
		this.requestedThumbnails = new ArrayList<>();
		this.loader = new ThumbnailQueue(context, this);
		this.loader.start();
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids do not stay with an item when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.gallery_cell, null);
			holder = new ViewHolder();
			holder.selectionIndicator = convertView.findViewById(R.id.selection_indicator);
			holder.selectionIndicator.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The tag is rebound to the current position in each getView, so this
					// listener, created once per cell, acts on the item the recycled cell now
					// shows rather than the one it was built for.
					Integer position = (Integer)v.getTag();
					if(position < 0 || position >= items.size())
						return;
					
					// The index within selectedItems is used because List.remove(int) removes by
					// index; for selections [4, 7], tapping position 7 gives index 1 and leaves
					// [4].
					int pos = MediaFormatter.indexOf(selectedItems, position);
					if(pos >= 0) {
						selectedItems.remove(pos);
						((ImageView)v).setImageResource(R.drawable.mtrl_ic_indicator_checkbox_off);
					} else {
						// Appended at the end, so selectedItems keeps tap order rather than sorted
						// order.
						selectedItems.add(position);
						((ImageView)v).setImageResource(R.drawable.mtrl_ic_indicator_checkbox_on);
					}
					listener.onSelectionChanged();
				}
			});
			holder.thumbnailView = convertView.findViewById(R.id.thumbnail_view);
			holder.fileNameView = convertView.findViewById(R.id.file_name);
			holder.fileSizeView = convertView.findViewById(R.id.file_size);
			holder.durationView = convertView.findViewById(R.id.duration);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		// An out-of-range position returns the cell without rebinding it.
		if(position < items.size()) {
			holder.selectionIndicator.setTag(position);
			MediaItem item = items.get(position);
			String path = item.getPath();
			// Keeps only the text after the last '/': "/sdcard/a.mp4" gives "a.mp4", and a path
			// with no '/' gives -1 + 1 = 0, so the whole path.
			holder.fileNameView.setText(path.substring(path.lastIndexOf("/") + 1));
			holder.fileSizeView.setText(MediaFormatter.formatSize(item.getSize()));
			if(selectedItems.contains(position)) {
				holder.selectionIndicator.setImageResource(R.drawable.mtrl_ic_indicator_checkbox_on);
			} else {
				holder.selectionIndicator.setImageResource(R.drawable.mtrl_ic_indicator_checkbox_off);
			}
			holder.durationView.setText(MediaFormatter.formatDuration(item.getDuration()));
			// INVISIBLE rather than GONE keeps the cell layout the same in both modes.
			holder.selectionIndicator.setVisibility(selectionMode ? View.VISIBLE : View.INVISIBLE);
			
			if(item.getThumbnail() != null) {
				holder.thumbnailView.setImageBitmap(item.getThumbnail());
			} else {
				// A placeholder is shown until onThumbnail supplies the bitmap and triggers a
				// redraw.
				holder.thumbnailView.setImageResource(R.drawable.ic_media_movie_large);
				if(!requestedThumbnails.contains(position)) {
					requestedThumbnails.add(position);
					// Failures are swallowed, and the position stays in requestedThumbnails, so it
					// is not retried until setItems clears the list.
					try {
						loader.enqueue(position, item.getPath());
					} catch(Exception ignore) {
					}
				}
			}
		}
		
		return convertView;
	}
}
