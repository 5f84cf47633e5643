/*
 * Shows a grid of photo thumbnails taken from the app's assets and acts on them: a tap opens the
 * detail activity for that position, and a long press opens a context menu to set the photo as
 * wallpaper or share it. onCreate sizes square cells from the display and wires up PhotoAdapter,
 * whose PhotoViewHolder reports taps through onItemClick and encodes each menu choice as a group
 * id for the action and an item id for the position. Setting a wallpaper first needs storage
 * permission, so pendingItemPosition carries the choice across the permission callback to
 * setWallpaper. setWallpaper copies the asset into public Pictures and hands a MediaStore Uri to a
 * chooser. When the image is set directly instead, wallpaperSetPending links that call to the
 * WALLPAPER_CHANGED receiver, which shows a success toast.
 */
package com.mivorio.dev901083.app1034736;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery217818 extends MivorioActivity implements ItemClickListener {

	int appId = -1;

	private static boolean shareEnabled = true;
	/**
	 * Evaluated once when the class loads and shared by every instance, including the static view
	 * holders that decide which menu entries to offer.
	 */
	private static boolean wallpaperEnabled = !DeviceFeatures.isWallpaperUnsupported();
	
	private static MivorioActivity.SettingsChecker settingsChecker = new MivorioActivity.SettingsChecker();
	
	private int lastIndex = -1;

	/**
	 * Set to 2 before a wallpaper permission request; onRequestPermissionsResult handles only code
	 * 2 itself and passes any other code to the superclass.
	 */
	int permissionRequestCode;
	/**
	 * Remembers the long-pressed position while the permission request is outstanding, because the
	 * result arrives in a later callback that has no position of its own.
	 */
	private int pendingItemPosition;
	
	/**
	 * True only between a direct WallpaperManager.setStream call and the next WALLPAPER_CHANGED
	 * broadcast, so the receiver toasts only for wallpapers this activity set itself.
	 */
	private boolean wallpaperSetPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	
	PhotoAdapter adapter;
	protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
	
	/**
	 * thumbnailSize and columnCount are filled in onCreate from the display size; layoutType 1
	 * selects the grid, and 0 or any other value selects a single-column list.
	 */
	private int thumbnailSize = 0;
	private int columnCount = 0;
	private int layoutType = 1;
	
	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	public String[] getActivityClasses() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected String getActivityType()
	{
		return "Photo Index";
	}

	@Override
	protected String getActivityTitle() {
		return getString(R.string.Gallery217818_activity_title);
	}

	@Override
	protected boolean checkSettings() {
		return settingsChecker.check(this, "none");
	}

	@Override
	protected void setContentLayout() {
		setContentView(R.layout.photo_index_main);
	}


    private Uri copyAssetToPictures(int index, boolean wallpaper) {
    	
    	String path = getPhotoPath(index);
    	Uri data = null;
    	
		if(path != "") {
	    	data = Uri.parse(path);
			File imageFile = null;
			
			if(data != null) {
				
				String imageName = data.getLastPathSegment();
				// The extension keeps its leading dot, so "beach.png" yields ".png", and it is
				// appended directly to the base name later.
				String extension = imageName.substring(imageName.lastIndexOf("."));
				
				
				if(!wallpaper) {
					if (imageName == null || "".equals(imageName)) {
						imageName = "image";
						extension = ".jpg";
					}
				} else {
					
					if(imageName == null || "".equals(imageName)) {
						extension = ".jpg";
					} else {
						extension = imageName.substring(imageName.lastIndexOf("."));
					}
					imageName = "wallpaper";
				}
				
				File filePath;
				
		  		// getExternalStoragePublicDirectory exists only from API 8, so older builds
		  		// assemble the same Pictures path from the external storage root by hand.
		  		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
		  			filePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Anime Girl Wallpaper");
		  		} else {
			        filePath = new File(
			                Environment.getExternalStorageDirectory()
			                        + File.separator + "Pictures" + File.separator
			                        + "Anime Girl Wallpaper");
		  		}
		
				if(!filePath.exists()) {
					filePath.mkdirs();
				}
				
				 String target = filePath.getAbsolutePath();
				 if (target != null) {
					 target = uniqueFileUri(target, imageName, extension);
		            }
				 
				if(target != null) {
					data = Uri.parse(target);
					
					if(data != null) {
						imageFile = new File(data.getPath());
					}
				} else {
					data = null;
				}
			
			
		        if (imageFile != null) {
		            try {
		                // openFd works only for assets stored uncompressed in the package;
		                // otherwise it throws an IOException, which lands in the catch below.
		                AssetFileDescriptor afd = getResources().getAssets().openFd(path);
		                copyAssetToFile(afd, imageFile);
		                
						// Asks the media scanner to index the new file so that it shows up in
						// MediaStore, where setWallpaper later looks it up by path.
						Intent media = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data);
						sendBroadcast(media);
		                
		            } catch (IOException e) {
		                e.printStackTrace();
		                // No partial copy is left to be offered, and the user is told.
		                imageFile.delete();
		                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
		            }
		        }
			}
		}    	
		return data;
    }

    private static String uniqueFileUri(String target, String name, String extension) {
		String fileName = name + extension;
		
		File file = new File(target, fileName);
		int inc = 0;
		
		while(file.exists()) {
			inc++;
			fileName = name + inc + extension;
			file = new File(target, fileName);
		}
		
		return "file://" + target + File.separator + fileName;
	}
	
	/**
	 * Streams the asset into the file through an 8 KB buffer and closes both streams in finally;
	 * any IOException is logged and rethrown so the caller can delete the partial file.
	 */
	private static void copyAssetToFile(AssetFileDescriptor afd, File file) throws IOException {
        InputStream in = null;
        OutputStream out = null;
		try {
            byte[] buf = new byte[8192];
            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(file));

            int length;
            while((length = in.read(buf)) != -1) {
                out.write(buf, 0, length);
            }
        } catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
            try {
                if(in != null) { in.close(); }
                if(out != null) { out.close(); }
            } catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
        }
    }
	
	/**
	 * Maps a list position to an asset path under the gallery folder, or "" when the array entry
	 * is empty. The same position also indexes the thumbnail array that PhotoAdapter reads, so
	 * both arrays must list the photos in the same order.
	 */
	private String getPhotoPath(int pos) {
		String[] assetNames = getResources().getStringArray(R.array.Gallery217818_photo_files);
		
		String path = "";
		
		if(!"".equals(assetNames[pos])) {
			path = "Gallery217818/gallery_1034736_901083_217818/";
			path += assetNames[pos];
		}
		
		return path;
	}
	
	
	/**
	 * On GINGERBREAD and later, or when WallpaperHelper asks for a chooser, this copies the photo
	 * out and offers it through an ATTACH_DATA chooser. If no activity can take that intent, it
	 * uses WallpaperHelper's fallback when there is one, and otherwise sets the wallpaper straight
	 * from the asset stream. Older builds always take the direct path.
	 */
	private void setWallpaper(int position) {
		
		if(wallpaperEnabled) {
			
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.useChooser()) {

				if(wallpaperEnabled) {
			
					String path = getPhotoPath(position);
					
					if(path != "") {
						// wallpaperEnabled is true on this path, so the copy is named "wallpaper".
						Uri data = copyAssetToPictures(position, wallpaperEnabled);
						
						File imageFile = new File(data.getPath());
						data = null;
						Cursor wallCursor = null;
						
						String absoluteFilePath = imageFile.getAbsolutePath();
						// Looks for an existing MediaStore row whose DATA column equals the copy's
						// absolute path, since the scan requested during the copy may already have
						// indexed it.
						wallCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ",
								new String[] { absoluteFilePath }, null);
						if (wallCursor != null && wallCursor.moveToFirst()) {
							int imageId =
									wallCursor.getInt(wallCursor.getColumnIndex(MediaStore.Images.Media._ID));
							data = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									String.valueOf(imageId));
						} else if (imageFile.exists()){
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DATA, absoluteFilePath);
							data = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						}
						if (wallCursor != null) {
							wallCursor.close();
						}
						
						if(data != null) {
						
							Intent attach = new Intent(Intent.ACTION_ATTACH_DATA);
							attach.setDataAndType(data, "image/*");
							attach.putExtra("mimeType", "image/*");
							// The grant flags let the chosen app read the content Uri without
							// holding storage permission itself.
							attach.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							
							Intent chooserIntent = Intent.createChooser(attach, getString(R.string.set_as_chooser_title));
							chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					
							try {
								startActivity(chooserIntent);
								return;
							} catch(ActivityNotFoundException ex) {
								
								if(WallpaperHelper.hasFallback()) {
									WallpaperHelper.showFallback(this);
									return;
								}
								
								try {
									
									if(path != "") {
										
										try {
											// Raised before setStream so the WALLPAPER_CHANGED
											// broadcast that follows finds it set; the catch
											// lowers it again because no broadcast will come.
											wallpaperSetPending = true;
											
											InputStream ims = getResources().getAssets().open(path);
											WallpaperManager.getInstance(this).setStream(ims);
											ims.close();
										} catch(IOException e) {
											wallpaperSetPending = false;
											Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
										}
									}
								}
								
								catch( NullPointerException npe) {
									// Do nothing
								}
							}
						}
					}
				}

			} else if(wallpaperEnabled) {
				
				
				String path = getPhotoPath(position);
				
				if(path != "") {
					try {
						wallpaperSetPending = true;
						
						InputStream ims = getResources().getAssets().open(path);
						WallpaperManager.getInstance(this).setStream(ims);
						ims.close();
					} catch(IOException e) {
						wallpaperSetPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}
	
    /**
     * Registered in onCreate and unregistered in onDestroy. It reacts to any wallpaper change but
     * toasts only while wallpaperSetPending is set, and then clears it. The chooser path never
     * raises the flag, so it produces no toast here.
     */
    private final class WallpaperReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
        	if(wallpaperSetPending) {
        		Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        		wallpaperSetPending = false;
        	}
         }
    }	
	
	@Override 
	public void updateAds() {
		super.updateAds();
		
		// Ads are reloaded into the same container that onCreate fills.
		LinearLayout layout = (LinearLayout)findViewById(R.id.contentAdLayout);
		
		AdHelper.loadAds(this, layout);
	}
	
	
	@Override
	public void onItemClick(int position) {
		
		try {
			
			// The detail activity is resolved by name at runtime; if the class cannot be loaded,
			// the tap does nothing.
			Class<?> target = Class
					.forName("com.mivorio.dev901083.app1034736.Gallery217818_Content");
    	    
			Intent intent = new Intent(this, target);
			
	        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        // The detail activity receives the tapped adapter position under "index_position".
	        intent.putExtra("index_position", position);

	        ActivityLauncher.start(this, intent);
		}
		
		catch(ClassNotFoundException ex) {
			
		}
	}
	


	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		
        // The item id carries the adapter position and the group id carries the action, as set in
        // onCreateContextMenu: group 1 is wallpaper and group 3 is share.
        int listPosition = item.getItemId();
        
        // getAdapterPosition returns NO_POSITION for a holder that is no longer bound, and such a
        // menu item is left to the superclass.
        if (listPosition != RecyclerView.NO_POSITION) {
        	
            switch (item.getGroupId()) {

	            case 1: {
	
	                if (wallpaperEnabled) {
	                	// Get permission for Android 6.0+
	                	permissionRequestCode = 2;
	                	// Stored before the permission check so that both the immediate path and
	                	// the asynchronous permission result use the same position.
	                	pendingItemPosition = listPosition;
	                	
	                	if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) {
	                	    // Have we asked before? Explain why we need this...
	                	    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
	                	        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
	                	            @Override
	                	            public void onClick(DialogInterface dialog, int which) {
	                	                switch (which){
	                	                    case DialogInterface.BUTTON_POSITIVE:
	                	                        // Only the positive button requests the permission;
	                	                        // cancelling leaves the request unmade and the
	                	                        // wallpaper unset.
	                	                        ActivityCompat.requestPermissions(Gallery217818.this,
	                	                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
	                	                                permissionRequestCode);
	                	                        break;
	                	                }
	                	            }
	                	        };
	
	                	        new android.support.v7.app.AlertDialog.Builder(this)
	                	                .setMessage(getString(R.string.file_save_permission_request))
	                	                .setPositiveButton(android.R.string.ok, listener)
	                	                .setNegativeButton(android.R.string.cancel, listener)
	                	                .create()
	                	                .show();
	                	    } else {
	                	        ActivityCompat.requestPermissions(this,
	                	                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
	                	                2);
	                	    }
	                	} else {
	                		// Permission is already granted, so the wallpaper is set at once
	                		// without a callback.
	                		setWallpaper(pendingItemPosition);
	                	}
	                }
	
	                return true;
	            }
	
	            case 2:
	
	                // Group 2 is never added by the menu builder; it is consumed by returning true
	                // below.
	                break;
	
	            case 3: {
	
	                if (shareEnabled) {
	                	Intent shareIntent = null;
	                	if (shareEnabled) {
	            		shareIntent = new Intent(Intent.ACTION_SEND);
	            		shareIntent.setType("image/jpeg");
	            		
	            		String path = getPhotoPath(listPosition);
	            		
	            		if(path != "") {
	            			// The stream Uri points at the FileAssetProvider authority followed by
	            			// the asset path, so the receiving app reads the photo through that
	            			// provider, not from a file.
	            			shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev901083.app1034736.provider.FileAssetProvider/" + path));
	            			shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
	            		} else {
	            			// With no asset for this position nothing is shared, and the method
	            			// still returns true after the switch.
	            			shareIntent = null;
	            		}
	                	}
	
	                	if (shareIntent != null) {
	                		startActivity(shareIntent);
	                		return true;
	                	}
	                }
	
	                break;
	            }
	
	            default:
	
	                return super.onContextItemSelected(item);
            }

            return true;
        }
        
        return super.onContextItemSelected(item);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered first so that a wallpaper change caused by this activity is never missed;
		// onDestroy removes this registration.
		registerReceiver(wallpaperReceiver, intentFilter);
		
		if(appId == -1) {
			appId = AppIdProvider.getAppId(this);
		}		
		
		
		setActivityTitle(R.string.Gallery217818_activity_title);

		recyclerView = (RecyclerView) findViewById(R.id.recycler);
        
        if (recyclerView != null) {
        	
        	WindowManager wm = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
        	Display display = wm.getDefaultDisplay();
            // Takes a third of the shorter screen side as the first cell size, then rounds the
            // column count up and widens the cells to fill the width. For example, at a width of
            // 1000 and a height of 1920: min(333, 640) = 333, 1000/333 = 3, and 3 < 3.003, so 4
            // columns of 250 pixels each.
            thumbnailSize = Math.min(display.getWidth()/3, display.getHeight()/3);
            columnCount = display.getWidth()/thumbnailSize;
            if(columnCount < (double)display.getWidth()/thumbnailSize) {
            	columnCount++;
            }
            // Integer division can leave up to columnCount - 1 pixels of the width unused.
            thumbnailSize = (display.getWidth()/columnCount);
            
            recyclerView.setHasFixedSize(true);
	        
	        switch(layoutType) {
	        	case 0: {
	        		layoutManager = new LinearLayoutManager(this);
	        		break;
	        	}
	        	
	        	case 1: {
	        		layoutManager = new GridLayoutManager(this, columnCount);
	        		break;
	        	}
	        	
	        	default: {
	        		layoutManager = new LinearLayoutManager(this);
	        		break;
	        	}
	        }
	        
	        recyclerView.setLayoutManager(layoutManager);

	        // Create a new PhotoAdapter to supply the RecyclerView with content
	        adapter = new PhotoAdapter(this, thumbnailSize, this);
	        
	        // Add item spacing for grid
	        if(layoutType == 1) {
	        	// Spacing is added only for the grid layout; the list layouts get none.
	        	recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
	        }
	        
	        //set the created adapter to the RecyclerView
	        recyclerView.setAdapter(adapter);
        }

		LinearLayout layout = (LinearLayout)findViewById(R.id.contentAdLayout);
		
		AdHelper.loadAds(this, layout);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
	                                       String permissions[], int[] grantResults) {
	    switch (requestCode) {
	        case 2:{
	            // An empty result array is treated the same as a denial, and the wallpaper is left
	            // unset.
	            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            		setWallpaper(pendingItemPosition);
	            }
	            return;
	        }
	        
	        default:
	        	super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	    }
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

    // The ViewHolder gives values and listeners to the Views that the RecyclerView displays
    public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener{
    	
    	/**
    	 * Null when the inflated entry has no view with id thumbnail; onBindViewHolder then skips
    	 * binding.
    	 */
    	ImageView thumbnail = null;
    	private ItemClickListener listener;
    	
        public PhotoViewHolder(View itemView, int itemSize, ItemClickListener itemClickListener) {
            super(itemView);
            
            listener = itemClickListener;

            itemView.setOnClickListener(this);
            // The listener is attached only when at least one menu action is enabled, so a long
            // press on an item with no actions shows no menu.
            if(wallpaperEnabled || shareEnabled) {
                itemView.setOnCreateContextMenuListener(this);
            }
            
            thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
            if(thumbnail != null) {

                // Forces a square cell of the size computed in onCreate.
                LinearLayout.LayoutParams lpView = new LinearLayout.LayoutParams(itemSize, itemSize);
                thumbnail.setLayoutParams(lpView);
            }
        }

		@Override
		public void onClick(View view) {
			
			if (listener != null) {
				// The position is read when the tap happens, not when the holder was created,
				// because a RecyclerView reuses holders for different positions.
				int index = getAdapterPosition();
				listener.onItemClick(index);
			}
		}

		@Override
		public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo info) {
			int index = getAdapterPosition();

			menu.setHeaderTitle(R.string.photo_context_menu_title);
			
			if (wallpaperEnabled) {
				// The group id carries the action (1 is wallpaper, 3 is share) and the item id
				// carries the position, which is how onContextItemSelected decodes the choice.
				menu.add(1, index, 0, R.string.photo_context_menu_wallpaper);
	        }
                
	        if (shareEnabled) {
	        	menu.add(3, index, 0, R.string.photo_context_menu_share);
	        }
		}
    }

    // The Adapter creates a ViewHolder for each item and gives it values based on the position of the item
    public static final class PhotoAdapter extends RecyclerView.Adapter {


        private final LayoutInflater inflater;
        private ImageCache imageLoader = null;
        
        Resources resources;
        /**
         * Thumbnails come from this array, while the wallpaper and share actions use the full-size
         * array read by getPhotoPath at the same position.
         */
        int photoArrayRes = R.array.Gallery217818_photo_index_files;
        String[] photoFiles;
        
        private int thumbnailSize;

        private ItemClickListener clickListener;
        
        public PhotoAdapter(Context context, int itemSize, ItemClickListener itemClickListener) {
        	
            inflater = LayoutInflater.from(context);
            
            imageLoader = ImageCache.getInstance(context);
            
			resources = context.getResources();
			photoFiles = resources.getStringArray(photoArrayRes);
            
            thumbnailSize = itemSize;
            clickListener = itemClickListener;
        }

        @Override
        public int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			
            PhotoViewHolder pvHolder = (PhotoViewHolder) holder;
            
            if(pvHolder != null && pvHolder.thumbnail != null)
            {
            	final ImageView imageView = pvHolder.thumbnail;
            	
				// Uses the same folder prefix as getPhotoPath, applied to the thumbnail file name.
				String path = "Gallery217818/gallery_1034736_901083_217818/" + photoFiles[position];
				
				ImageLoadTask iltask = new ImageLoadTask(imageView, path);
					
				// The tag records the path this view was last asked to show; it is cleared at once
				// when a cached drawable can be shown, and otherwise the task passed to
				// loadDrawable is left to supply the image.
				imageView.setTag(path);

				// See if we already have a cached instance of this image, if so display
				// it.
				BitmapDrawable cachedDrawable = imageLoader.loadDrawable(path, iltask);

				if (cachedDrawable != null) {
					imageView.setImageDrawable(cachedDrawable);
					imageView.setTag(null);
				}
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            
        	// attachToRoot is false because the RecyclerView adds the view to itself.
        	View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            
            return new PhotoViewHolder(view, thumbnailSize, clickListener);
        }
    }
}
