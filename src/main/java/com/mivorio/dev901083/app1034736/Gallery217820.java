/*
 * Shows the photos listed in a string-array resource as a grid (or list) of square thumbnails read
 * from the app's assets, and reacts to taps and long presses on them. A tap opens the detail
 * activity for that position; the long-press menu offers "set as wallpaper" and "share". Setting a
 * wallpaper first needs write-external-storage permission, so the chosen position is parked in
 * pendingPosition and resumed from the permission callback or the rationale dialog. The wallpaper
 * is either streamed straight to WallpaperManager or copied to the public Pictures folder,
 * registered with MediaStore and offered through an ATTACH_DATA chooser. The wallpaperPending flag
 * is shared with a receiver that is registered in onCreate, unregistered in onDestroy, and shows a
 * success toast when the system reports a wallpaper change.
 */
package com.mivorio.dev901083.app1034736;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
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

public class Gallery217820 extends MivorioActivity implements ItemClickListener {

    /**
     * Static so the static nested PhotoViewHolder can read both flags when it decides which
     * context-menu entries to add; wallpaperEnabled is fixed once, when the class loads, from the
     * device feature check.
     */
    private static boolean shareEnabled = true;
    private static boolean wallpaperEnabled = !DeviceFeatures.isWallpaperUnsupported();

    /**
     * Values for layoutType, read only in onCreate to pick the layout manager and to decide
     * whether grid spacing is added.
     */
    static class Layout {
        public static final int LIST = 0;
        public static final int GRID = 1;
    }

    /**
     * Set to 2 before asking for storage permission; PermissionRetryListener reads it, so a retry
     * from the rationale dialog also lands in the case 2 branch of onRequestPermissionsResult.
     */
    int permissionRequestCode;

    /**
     * -1 means the id has not been fetched yet; onCreate fills it from AppIdProvider once per
     * instance.
     */
    int appId = -1;
    /**
     * Adapter position waiting to become the wallpaper; it has to outlive the asynchronous
     * permission round trip, which is why it is a field rather than a parameter.
     */
    private int pendingPosition;
    private int lastIndex = -1;
    /**
     * Set just before WallpaperManager.setStream and cleared on failure or by WallpaperReceiver,
     * so the success toast appears only for changes started that way.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * Both stay 0 until onCreate derives them from the display size.
     */
    private int imageSize = 0;
    private int spanCount = 0;
    private int layoutType = Layout.GRID;

    /**
     * Copies the photo corresponding to the specified index from its asset file to the local photo storage directory.
     *
     * @param index Photo file index
     * @param isWallpaper Whether the photo will be used as a wallpaper
     * @return Uri of the newly-created file
     */
    private Uri copyPhotoToStorage(int index, boolean isWallpaper) {
        // photoAssetPath returns "" for an empty array entry, which skips everything below and
        // makes this method return null.
        String assetLoc = photoAssetPath(index);
        if (assetLoc != "") {
            Uri assetUri = Uri.parse(assetLoc);
            if (assetUri != null) {
                String assetName = assetUri.getLastPathSegment();
                // The extension keeps its dot, e.g. asset "girl.png" gives ".png".
                String baseExt = assetName.substring(assetName.lastIndexOf("."));

                String baseDir;
                String baseName = assetName;
                String fileExt = baseExt;
                // Wallpaper copies are renamed "wallpaper" plus the asset's extension, so repeated
                // saves become wallpaper.png, wallpaper1.png, wallpaper2.png through
                // buildUniqueUri; other copies keep the asset's own file name.
                if (isWallpaper) {
                    baseName = "wallpaper";
                    if (assetName != null && !"".equals(assetName)) {
                        fileExt = assetName.substring(assetName.lastIndexOf("."));
                    } else {
                        fileExt = ".jpg";
                    }
                } else if (assetName == null || "".equals(assetName)) {
                    baseName = "image";
                    fileExt = ".jpg";
                }

                File pictureDir;
                // API 8 and later use the public Pictures directory; older builds assemble the
                // same Pictures path by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    pictureDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Anime Girl Wallpaper");
                } else {
                    pictureDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Anime Girl Wallpaper");
                }
                // mkdirs also creates missing parents; if it fails, the FileOutputStream in
                // copyAssetToFile throws and the catch below removes the file and shows the
                // failure toast.
                if(!pictureDir.exists()){
                    pictureDir.mkdirs();
                }
                baseDir = pictureDir.getAbsolutePath();

                if (baseDir != null) {
                    baseDir = buildUniqueUri(baseDir, baseName, fileExt);
                }

                Uri destUri = null;
                if (baseDir != null) {
                    destUri = Uri.parse(baseDir);
                }
                if (destUri != null) {
                    File outFile = new File(destUri.getPath());

                    if (outFile != null) {
                        try {
                            copyAssetToFile(getResources().getAssets().openFd(assetLoc), outFile);
                            // Asks the media scanner to index the new file so it shows up in
                            // gallery apps; the scan runs asynchronously, so setAsWallpaper can
                            // also insert the MediaStore row itself when its lookup finds nothing.
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destUri));
                        } catch (IOException e) {
                            e.printStackTrace();
                            // No partial copy is left to be offered, and the user is told.
                            outFile.delete();
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }
                    }
                }
                // The URI is returned even after a failed copy; the file is gone by then, so
                // setAsWallpaper's existence check yields a null URI and no chooser is shown.
                return destUri;
            }
        }
        return null;
    }

    /**
     * Creates a unique file name within the specified directory. If the base name + extension combination already exists in the directory, adds
     * an appended integer (starting with 1) to the basename until a unique value is found.
     *
     * @param folder Folder in which to search
     * @param baseName Desired file basename
     * @param fileExtension Desired file extension
     * @return The unique file existence path as a URI string
     */
    private static String buildUniqueUri(String folder, String baseName, String fileExtension) {
        // Worked example: if "photo.jpg" exists the loop tries "photo1.jpg", then "photo2.jpg",
        // and stops at the first name not on disk.
        int fileCount = 0;
        String filename = baseName + fileExtension;
        File file = new File(folder, filename);
        while (file.exists()) {
            fileCount++;
            filename = baseName + fileCount + fileExtension;
            file = new File(folder, filename);
        }
        return "file://" + folder + File.separator + filename;
    }

    /**
     * Copies every byte of the asset into output in 8 KB chunks. Read and write errors are printed
     * and rethrown so the caller can delete the partial file; a failure while closing in finally
     * is rethrown too and replaces any earlier exception.
     */
    private static void copyAssetToFile(AssetFileDescriptor asset, File output) throws IOException {
        OutputStream out = null;
        InputStream in = null;
        try {
            final byte[] bytes = new byte[8192];
            in = new BufferedInputStream(asset.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(output));
            // read returns -1 only at end of stream; each pass writes exactly the l bytes read, so
            // the last, shorter chunk is not padded.
            for (int l = 0; (l = in.read(bytes)) != -1;) {
                out.write(bytes, 0, l);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw(e);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw(e);
            }
        }
    }

    /**
     * Reads the full-size file-name array, while the adapter shows thumbnails from a different
     * array by the same position, so both arrays must list photos in the same order; an index
     * outside the array throws.
     */
    private String photoAssetPath(int index) {
        String[] fileNames = getResources().getStringArray(R.array.Gallery217820_photo_files);
        // An empty entry maps to "", which every caller treats as "no photo".
        return !"".equals(fileNames[index]) ? "Gallery217820/gallery_1034736_901083_217820/" + fileNames[index] : "";
    }

    /**
     * Sets the photo at the given index as wallpaper. Below API 9, unless WallpaperHelper prefers otherwise, the asset stream is handed
     * directly to the WallpaperManager. Otherwise the photo is copied to external storage, registered with the media store and offered
     * through an ATTACH_DATA chooser. If no activity can handle the chooser, WallpaperHelper or the WallpaperManager is used instead.
     */
    private void setAsWallpaper(int index) {
        if (wallpaperEnabled) {
            // Below API 9, unless WallpaperHelper asks for the chooser, the asset is applied
            // directly with no file copy and no storage use.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.useChooser()) {
                String assetLoc = photoAssetPath(index);
                if (assetLoc != "") {
                    try {
                        // Raised before setStream because the WALLPAPER_CHANGED broadcast can
                        // arrive as soon as the stream is applied, and the receiver only toasts
                        // while the flag is set.
                        wallpaperPending = true;
                        InputStream inStream = getResources().getAssets().open(assetLoc);
                        WallpaperManager wpm = WallpaperManager.getInstance(this);
                        wpm.setStream(inStream);
                        inStream.close();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                // Attempt to get a path to the requested resource file on the SD card
                Uri selectedUri;
                if (wallpaperEnabled) {
                    String assetLoc = photoAssetPath(index);
                    if (assetLoc != "") {
                        // wallpaperEnabled is true on this path, so the copy is saved under the
                        // "wallpaper" base name.
                        selectedUri = copyPhotoToStorage(index, wallpaperEnabled);

                        File photoFile = new File(selectedUri.getPath());
                        String photoPath = photoFile.getAbsolutePath();
                        ContentResolver cr = this.getContentResolver();
                        // Looks for an existing MediaStore row whose DATA column equals the file
                        // path; a hit becomes a content URI by id, e.g. id 42 gives the external
                        // images URI followed by "/42".
                        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {
                                MediaStore.MediaColumns._ID
                        }, MediaStore.Images.Media.DATA + "=? ", new String[] {
                                photoPath
                        }, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            int idIdx = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
                            int imageId = cursor.getInt(idIdx);
                            selectedUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
                        } else if (photoFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, photoPath);
                            selectedUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        } else {
                            selectedUri = null;
                        }
                        if (cursor != null) {
                            cursor.close();
                        }

                        if (selectedUri != null) {
                            // Offer the stored image to any app that can use it, e.g. as wallpaper
                            Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                            attachIntent.setDataAndType(selectedUri, "image/*");

                            attachIntent.putExtra("mimeType", "image/*");
                            // The grant flags let whichever app the user picks open the content
                            // URI even though it does not hold storage permission itself.
                            attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent chooser = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            try {
                                startActivity(chooser);
                            } catch (ActivityNotFoundException e) {
                                if (WallpaperHelper.hasFallback()) {
                                    WallpaperHelper.showFallback(this);
                                } else {
                                    try {
                                        if (assetLoc != "") {
                                            try {
                                                wallpaperPending = true;
                                                InputStream inStream = getResources().getAssets().open(assetLoc);
                                                WallpaperManager wpm = WallpaperManager.getInstance(this);
                                                wpm.setStream(inStream);
                                                inStream.close();
                                            } catch (IOException io) {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException ne) {
                                        // nothing more can be done here
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Listens for ACTION_WALLPAPER_CHANGED. The chooser path never sets wallpaperPending, so a
     * wallpaper set through another app produces no toast here.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final boolean checkSettings() {
        return settingsChecker.check(this, "none");
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.photo_index_main);

    }

    @Override
    protected final boolean isDetailActivity() {
        return false;
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery217820_activity_title);
    }

    @Override
    protected final String getActivityType() {
        return "Photo Index";
    }

    @Override
    public final void updateAds() {
        super.updateAds();
        // Reloads the banner into the content ad layout after the base class has updated its own
        // ads.
        AdHelper.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * PhotoViewHolder builds each menu entry with the adapter position as item id and the action
     * as group id (1 wallpaper, 3 share), so both are recovered here.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int index = item.getItemId();
        if (index != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        // Code 2 matches the case handled in onRequestPermissionsResult;
                        // pendingPosition keeps the photo until that callback arrives.
                        permissionRequestCode = 2;
                        pendingPosition = index;
                        // check for external storage permissions granted
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // When the user denied before, a dialog explains why; its OK button
                            // repeats the request through PermissionRetryListener with the same
                            // code.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);
                                PermissionRetryListener listener = new PermissionRetryListener(this);
                                new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                            } else {
                                ActivityCompat.requestPermissions(this, new String[] {
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                }, 2);
                            }
                        } else {
                            // Permission already held: the wallpaper is set immediately without
                            // any callback.
                            setAsWallpaper(pendingPosition);
                        }
                    }
                    return true;
                // The menu built in PhotoViewHolder adds no group 2 entries; such an item is still
                // consumed.
                case 2:
                    return true;
                case 3:
                    if (shareEnabled) {
                        Intent share = null;
                        if (shareEnabled) {
                            // The photo is shared through a content URI whose path is the asset
                            // path under the app's FileAssetProvider authority, so no copy to
                            // storage is needed.
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            String photoPath = photoAssetPath(index);
                            if (photoPath != "") {
                                shareIntent.putExtra(
                                        Intent.EXTRA_STREAM,
                                        Uri.parse("content://com.mivorio.dev901083.app1034736.provider.FileAssetProvider/" + photoPath));
                                share = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            }
                        }

                        if (share != null) {
                            startActivity(share);
                            return true;
                        }
                    }
                    // Reaching here, with sharing disabled or no photo path, still ends at return
                    // true, so the item counts as handled.
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public final void onItemClick(int position) {
        Intent pictureIntent = null;
        try {
            // The detail activity is found by class name; if it cannot be loaded the tap is
            // ignored. CLEAR_TOP brings an existing instance forward and finishes the activities
            // above it.
            pictureIntent = new Intent(Gallery217820.this, Class.forName("com.mivorio.dev901083.app1034736.Gallery217820_Content"));
            pictureIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            pictureIntent.putExtra("index_position", position);
            ActivityLauncher.start(Gallery217820.this, pictureIntent);
        } catch (ClassNotFoundException e) {
            // really can't do anything at this point
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * One checker shared by all instances of this activity.
     */
    private static MivorioActivity.SettingsChecker settingsChecker = new MivorioActivity.SettingsChecker();

    /**
     * Feeds the thumbnail list: one square cell per entry of the thumbnail name array, images
     * fetched through the shared ImageCache, and taps and long presses routed to the activity.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        int photoArrayRes = R.array.Gallery217820_photo_index_files;
        Resources resources;
        String[] photoFiles;
        private ImageCache imageCache = null;
        private ItemClickListener itemClickListener;
        private int imageSize;

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            private ItemClickListener clickListener;

            ImageView thumbnail = null;

            public PhotoViewHolder(View root, int imageSize, ItemClickListener clickListener) {
                super(root);
                this.clickListener = clickListener;
                root.setOnClickListener(this);
                // The long-press menu is attached only when at least one of its two actions is
                // enabled.
                if (wallpaperEnabled || shareEnabled) {
                    root.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView) root.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces the thumbnail to an imageSize-by-imageSize square so the grid cells
                    // line up.
                    ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(imageSize, imageSize);
                    thumbnail.setLayoutParams(params);
                }
            }

            // simple click handler that relays clicks to the activity/book-keeping class
            @Override
            public final void onClick(View v) {
                if (clickListener != null) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION while the list is
                    // changing; the value is passed on as it is.
                    int photoIndex = getAdapterPosition();
                    clickListener.onItemClick(photoIndex);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position travels as the menu item id and is read back in
                // onContextItemSelected.
                int itemId = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, itemId, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, itemId, 0, R.string.photo_context_menu_share);
                }
            }
        }

        /**
         * Primary Adapter constructor. Constructs a new instance of the photo browser grid.
         */
        public PhotoAdapter(Context context, int imageSize, ItemClickListener itemClickListener) {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            // Thumbnail names come from the index-files array, not from the full-size array used
            // by photoAssetPath.
            photoFiles = resources.getStringArray(photoArrayRes);
            this.imageSize = imageSize;
            this.itemClickListener = itemClickListener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        /**
         * Acquire an ImageView widget and load the desired thumbnail into it from the assets directory
         */
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder rowHolder = (PhotoViewHolder) holder;
            if (rowHolder != null && rowHolder.thumbnail != null) {
                // Same asset folder prefix as photoAssetPath, so thumbnail and full-size names
                // resolve in the same directory.
                String photoPath = "Gallery217820/gallery_1034736_901083_217820/" + photoFiles[position];
                ImageLoadTask loadTask = new ImageLoadTask(rowHolder.thumbnail, photoPath);

                // Associate the entry name to the thumbnail image, to identify it when ImageLoadTask returns a populated
                // BitmapDrawable asynchronously.
                rowHolder.thumbnail.setTag(photoPath);
                // On a cache miss the thumbnail keeps its tag and its previous image until the
                // load task delivers a drawable that matches the tag.
                BitmapDrawable cachedDrawable = imageCache.loadDrawable(photoPath, loadTask);
                if (cachedDrawable != null) {
                    // cache hit - we're done after setting the ImageDrawable and tag to null
                    rowHolder.thumbnail.setImageDrawable(cachedDrawable);
                    rowHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(itemView, imageSize, itemClickListener);
        }
    }

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter photoAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        if (appId == -1) {
            appId = AppIdProvider.getAppId(this);
        }

        /* Actionbar title */
        setActivityTitle(R.string.Gallery217820_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display dispDefault = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            //current grid layout requires that the image width be equal to the image height, and that the width of the display is integer-divisible
            //by that dimension.
            imageSize = Math.min(dispDefault.getWidth() / 3, dispDefault.getHeight() / 3);
            spanCount = dispDefault.getWidth() / imageSize;
            // Rounds the column count up when the width is not an exact multiple, then shrinks
            // cells to fill the width. Example 1080x1920: size min(360, 640) = 360, span 3, size
            // 360. Example 1000x1600: size 333, 1000/333 = 3 but 3.003 > 3, so span 4 and size
            // 250.
            if (spanCount < (double) dispDefault.getWidth() / imageSize) spanCount++;
            imageSize = dispDefault.getWidth() / spanCount;
            recyclerView.setHasFixedSize(true);
            switch(layoutType){
                case Layout.LIST:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case Layout.GRID:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }
            recyclerView.setLayoutManager(layoutManager);
            photoAdapter = new PhotoAdapter(this, imageSize, this);
            if(layoutType == Layout.GRID) {
                // Spacing is added only in grid mode.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4f));
            }
            recyclerView.setAdapter(photoAdapter);
        }

        AdHelper.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResult) {
        switch (requestCode) {
            case 2:
                // The result array is empty when the request was interrupted, which is treated
                // like a denial and leaves the wallpaper unset.
                if (grantResult.length > 0 && grantResult[0] == PackageManager.PERMISSION_GRANTED) {
                    // call setAsWallpaper() again
                    setAsWallpaper(pendingPosition);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResult);
        }
    }

}
