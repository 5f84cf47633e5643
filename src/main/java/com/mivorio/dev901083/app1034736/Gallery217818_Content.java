/*
 * Shows a swipeable, full-screen pager of photo assets listed in a string-array resource and lets
 * the user toggle captions, share the current photo or set it as wallpaper. PhotoPagerAdapter
 * builds one PhotoViewerFragment per page from parallel file, title and caption arrays. It keeps
 * weak references so the activity can push caption changes to pages that already exist. Sharing
 * copies the asset into the app's files directory and sends a FileProvider URI. The wallpaper path
 * first checks the storage permission, copies the asset to a public pictures folder, resolves a
 * MediaStore URI for the copy and offers it through a system chooser, or else writes the asset
 * straight to WallpaperManager. The captionsVisible flag is saved across recreation, read when
 * pages are built and reapplied on scroll and selection; wallpaperPending ties a direct wallpaper
 * set to the success toast from the broadcast receiver.
 */
package com.mivorio.dev901083.app1034736;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * The activity registers itself as the pager's page-change listener in onCreate, so every scroll
 * and selection reapplies the caption state.
 */
public class Gallery217818_Content extends MivorioActivity implements ViewPager.OnPageChangeListener
{
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    int lastIndex = -1;

    /**
     * When true, onCreate jumps to the page given by the launching intent's "index_position"
     * extra.
     */
    private boolean restoreIndex = true;
    /**
     * Fixed when the activity is constructed; it gates the context-menu entry, the options-menu
     * item and all work inside setPhotoAsWallpaper.
     */
    private boolean wallpaperEnabled = !DeviceFeatures.isWallpaperUnsupported();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it only listens while the activity
     * exists.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set true only just before a direct WallpaperManager.setStream call and cleared on
     * IOException or when the receiver fires. Because of this, the success toast appears only for
     * wallpaper changes this activity made directly, not for ones made through the chooser.
     */
    private boolean wallpaperPending = false;
    /**
     * Starts from captionsEnabled, but onCreate and onRestoreInstanceState overwrite it before any
     * page is built.
     */
    private boolean captionsVisible = captionsEnabled;
    /**
     * Static, so one checker is shared by every instance of this activity.
     */
    private static SettingsChecker settingsChecker = new SettingsChecker();
    /**
     * Stays null until onCreate fetches it; getItem hands it to each new page fragment.
     */
    private ImageCache imageCache = null;

    /**
     * Set to 2 in checkPermissionThenSetWallpaper. The direct request and
     * onRequestPermissionsResult use the literal 2, so all three must stay equal.
     */
    private int permissionRequestCode;

    /**
     * Goes through the adapter's instantiateItem, which returns the page's fragment and also
     * refreshes its weak reference in pageFragments. The bounds check makes out-of-range calls a
     * no-op. For example, with 5 pages, onPageScrolled on position 4 also asks for page 5, which
     * is skipped.
     */
    private void applyCaptionState(int position, boolean show, boolean animate)
    {
        if(position >= 0 && position < pagerAdapter.getCount())
        {
            PhotoViewerFragment page = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, position);

            if(page != null)
            {
                page.setCaptionsVisible(show, animate);
            }
        }
    }

    private Uri copyPhotoToStorage(int index, boolean forWallpaper)
    {
    // Initialize return value
        Uri result = null;

    // Get the asset url of the specified photo
        String assetUrl = getPhotoPath(index);

        if(assetUrl != "")
        {
        // Get the asset URI so we can extract the file name to use when copying
            Uri assetUri = Uri.parse(assetUrl);

            if(assetUri != null)
            {
                String fileName = assetUri.getLastPathSegment();
                // The extension keeps its leading dot and comes from the last dot only, so
                // "a.b.jpg" gives ".jpg".
                String extension = fileName.substring(fileName.lastIndexOf("."));

            // If the photo is for use as wallpaper, use a hard-coded filename
                if(forWallpaper)
                {
                    if(fileName == null || "".equals(fileName))
                    {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    }
                    else
                    {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                }
            // Otherwise, use a generic filename if the asset has none
                else if(fileName == null || "".equals(fileName))
                {
                    fileName = "image";
                    extension = ".jpg";
                }

            // Construct the destination directory and make sure it exists
                File picturesDirectory;

                // FROYO and later ask the platform for the public Pictures directory; older builds
                // compose the same path by hand under external storage, and both end in the same
                // subfolder.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                {
                    picturesDirectory =
                            new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                                    File.separator + "Anime Girl Wallpaper");
                }
                else
                {
                    picturesDirectory =
                            new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"
                                    + File.separator + "Anime Girl Wallpaper");
                }

                if(!picturesDirectory.exists())
                {
                    // mkdirs also creates any missing parent directories.
                    picturesDirectory.mkdirs();
                }

            // Get the destination directory path
                String destinationDirectory = picturesDirectory.getAbsolutePath();

            // Find an unused filename for the photo
                String destinationUrl =
                        destinationDirectory != null ? uniqueFileUrl(destinationDirectory, fileName, extension) : null;

            // Get the result and file URIs
                result = destinationUrl != null ? Uri.parse(destinationUrl) : null;
                // Because the URI uses the file scheme, getPath yields the absolute filesystem
                // path of the copy.
                File outputFile = result != null ? new File(result.getPath()) : null;

                if(outputFile != null)
                {
                    try
                    {
                    // Copy the photo from the asset file (via a file descriptor) to outputFile
                        AssetFileDescriptor afd = getResources().getAssets().openFd(assetUrl);

                        // Both streams opened inside copyAssetToFile are closed before it returns
                        // or throws.
                        copyAssetToFile(afd, outputFile);

                    // Tell the system about the new photo so that it will be available in the gallery if / when needed
                        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result);

                        // The media-scan broadcast lets the gallery index the copy;
                        // setPhotoAsWallpaper afterwards looks the same path up in MediaStore.
                        sendBroadcast(scanFileIntent);
                    }
                    catch(IOException exception)
                    {
                        exception.printStackTrace();
                        // No partial copy is left to be offered, and the user is told.
                        outputFile.delete();
                        // The copy is deleted in this branch so that no partial file is left
                        // behind.
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        return result;
    }

    /**
     * Streams the asset into outputFile in 8192-byte chunks. Any IOException is logged and
     * rethrown to the caller. The finally block closes input and then output, and closing the
     * BufferedOutputStream is what flushes the final buffered bytes to disk.
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File outputFile)
            throws IOException
    {
        final int kBufferSize = 8192;
        InputStream is = null;
        OutputStream os = null;

        try
        {
        // Open the input and output streams
            byte[] buf = new byte[kBufferSize];
            is = new BufferedInputStream(afd.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(outputFile));

        // Read the asset one buffer at a time, writing each buffer to the output file
            int len;

            // read returns -1 only at end of stream; each loop writes exactly the len bytes just
            // read.
            while((len = is.read(buf)) != -1)
            {
                os.write(buf, 0, len);
            }
        }
        catch(IOException x)
        {
            x.printStackTrace();
            throw x;
        }
        finally
        {
            try
            {
                if(is != null)
                {
                    is.close();
                }

                if(os != null)
                {
                    os.close();
                }
            }
            catch(IOException x)
            {
                x.printStackTrace();
                throw x;
            }
        }
    }

    /**
     * Returns an ACTION_SEND intent that carries a readable content URI for a fresh copy of the
     * photo, or null when sharing is disabled, the page has no asset path or any step of the copy
     * fails. The copy is named by the current time in milliseconds plus the asset's extension, so
     * a ".png" asset becomes "<millis>.png" in getFilesDir().
     */
    private Intent createShareIntent(int pageNum)
    {
        Intent imageIntent = null;

        if(shareEnabled)
        {
        // Initialize the share intent
            imageIntent = new Intent(Intent.ACTION_SEND);
            imageIntent.setType("image/*");

        // Create a file path for the new file in this app's files directory
        // (shared with the receiving app through the FileProvider)
            String assetUrl = getPhotoPath(pageNum);

            if(assetUrl != "")
            {
                String extension = assetUrl.substring(assetUrl.lastIndexOf("."));
                String fileName = System.currentTimeMillis() + extension;
                File newFile = new File(getFilesDir(), fileName);

                try
                {
                // Copy the image asset to the new file
                    InputStream fis = getAssets().open(assetUrl);

                    byte[] buffer = new byte[1024];
                    FileOutputStream fos = new FileOutputStream(newFile);
                    int count;

                    // The loop stops when read returns 0 or -1.
                    while((count = fis.read(buffer, 0, buffer.length)) > 0)
                    {
                        fos.write(buffer, 0, count);
                    }

                    fos.close();
                    fis.close();

                    // The FileProvider authority is the package name with ".provider" appended.
                    Uri imageUri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName()
                            + ".provider", newFile);

                // Add the file to the Intent
                    imageIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // The read-grant flag set above lets the receiving app open this content URI.
                    imageIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                }
                catch(Exception exception)
                {
                    // Any failure during the copy or URI lookup discards the whole intent, so
                    // callers start nothing.
                    imageIntent = null;
                }
            }
            else
            {
                imageIntent = null;
            }
        }

        return imageIntent;
    }

    /**
     * Wraps createShareIntent in a chooser titled with share_using; a null from createShareIntent,
     * or sharing being disabled, passes through as null.
     */
    private Intent createShareChooser(int pageNum)
    {
    // Create an intent for only the selected image
        Intent result = null;

        if(shareEnabled)
        {
            result = createShareIntent(pageNum);

        // Package the image into an intent chooser with a title
            if(result != null)
            {
                result = Intent.createChooser(result, getString(R.string.share_using));
            }
        }

        return result;
    }

    /**
     * FragmentStatePagerAdapter destroys off-screen fragments, so pageFragments maps a page index
     * to a weak reference. This lets onOptionsItemSelected reach live pages without keeping
     * destroyed ones in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
    {
    // Add the ability to access a page's fragment by position
        Map<Integer, WeakReference<Fragment>> pageFragments = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        /**
         * Whatever the base class returns, whether an existing fragment or one built by getItem,
         * is recorded for the page. The previous reference is cleared first. The cast relies on
         * getItem creating only PhotoViewerFragment pages.
         */
        @Override
        public final Object instantiateItem(ViewGroup container, int page)
        {
        // Call the Adapter's instantiateItem method to get the page's fragment
            Object result = super.instantiateItem(container, page);

            if(result != null)
            {
                PhotoViewerFragment fragment = (PhotoViewerFragment)result;

            // Delete any existing page-fragment reference in pageFragments
                WeakReference<Fragment> existingWeakRef = pageFragments.get(page);

                if(existingWeakRef != null)
                {
                    existingWeakRef.clear();
                }

            // Add the new page-fragment reference
                pageFragments.put(page, new WeakReference<Fragment>(fragment));
            }

        // Return the page's fragment to the calling method
            return result;
        }

        /**
         * The reference is cleared but the map entry stays, so later lookups find a WeakReference
         * whose get() returns null.
         */
        @Override
        public final void destroyItem(ViewGroup container, int page, Object object)
        {
            super.destroyItem(container, page, object);

        // Clear the reference for the page in pageFragments
            WeakReference<Fragment> deletedWeakRef = pageFragments.get(page);

            if(deletedWeakRef != null)
            {
                deletedWeakRef.clear();
            }
        }

        /**
         * The file array is re-read from resources on every call, including each iteration of the
         * caption loop in onOptionsItemSelected.
         */
        @Override
        public final int getCount()
        {
            Resources res = getResources();
            String photoFiles[] = res.getStringArray(R.array.Gallery217818_photo_files);
            return photoFiles.length;
        }

        /**
         * The three arrays are matched by index, so titles and captions need at least as many
         * entries as files. Each page receives captionsVisible as it stands when the fragment is
         * created, which keeps pages built later in step with the toggle.
         */
        @Override
        public final Fragment getItem(int i)
        {
            Fragment fragment = null;
            Resources res = getResources();

            if(res != null)
            {
                String photoFiles[] = res.getStringArray(R.array.Gallery217818_photo_files);
                String photoTitles[] = res.getStringArray(R.array.Gallery217818_photo_titles);
                String photoCaptions[] = res.getStringArray(R.array.Gallery217818_photo_captions);

                if(photoFiles != null && photoTitles != null && photoCaptions != null)
                {
                    fragment = PhotoViewerFragment.newInstance("Gallery217818/gallery_1034736_901083_217818/" + photoFiles[i],
                            photoTitles[i], photoCaptions[i], captionsVisible, imageCache);
                }
            }

            return fragment;
        }
    }

    /**
     * Returns the asset-relative path for index, or an empty string when index is out of range or
     * the array entry is blank. For example, an entry "c.jpg" gives
     * "Gallery217818/gallery_1034736_901083_217818/c.jpg".
     */
    private String getPhotoPath(int index)
    {
        String result = "";
        Resources res = getResources();
        String photoFiles[] = res.getStringArray(R.array.Gallery217818_photo_files);

        if(index >= 0 && index < photoFiles.length && !"".equals(photoFiles[index]))
        {
            result = "Gallery217818/gallery_1034736_901083_217818/" + photoFiles[index];
        }

        return result;
    }

    private static String uniqueFileUrl(String destinationDirectory, String fileName, String extension)
    {
    // Initialize the new filename to the requested name and extension
        String destinationFileName = fileName + extension;
    // Create a file reference using the directory and new filename
        File destinationFile = new File(destinationDirectory, destinationFileName);
    // Create a variable to hold the count to be appended to the file name (if necessary) to make it unique
        int uniqueNumber = 0;

    // Add a unique number to the destination file name if it already exists
        while(destinationFile.exists())
        {
            uniqueNumber += 1;
            destinationFileName = fileName + uniqueNumber + extension;
            destinationFile = new File(destinationDirectory, destinationFileName);
        }

        return "file://" + destinationDirectory + File.separator + destinationFileName;
    }

    /**
     * Offers two routes. On GINGERBREAD and later, or when WallpaperHelper.useChooser() is true,
     * it copies the photo to storage, finds or creates its MediaStore entry and opens an
     * ACTION_ATTACH_DATA chooser. Otherwise it streams the asset straight into WallpaperManager.
     * If no activity can take the chooser, it uses WallpaperHelper's fallback or the same direct
     * stream.
     */
    private void setPhotoAsWallpaper(int index)
    {
        if(wallpaperEnabled)
        {
        // Use the system chooser, except on old devices where the wallpaper is set directly
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.useChooser())
            {
                if(wallpaperEnabled)
                {
                // Get the uri of the photo as an image asset
                    String assetPath = getPhotoPath(index);

                    if(assetPath != "")
                    {
                    // Get the file to copy for use as the new wallpaper
                        Uri wallpaperResult = copyPhotoToStorage(index, wallpaperEnabled);
                        File wallpaperFile = new File(wallpaperResult.getPath());
                        String wallpaperPath = wallpaperFile.getAbsolutePath();
                        Uri wallpaperUri;
                        ContentResolver cr = getContentResolver();

                    // Try to get the Uri of the photo in the gallery
                        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {MediaStore.Images.ImageColumns._ID}, MediaStore.Images.ImageColumns.DATA + "=? ", new String[] {wallpaperPath}, null);

                        if(cursor != null && cursor.moveToFirst())
                        {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            // A row with _ID 42, for example, gives EXTERNAL_CONTENT_URI followed
                            // by "/42".
                            wallpaperUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        }
                        else
                        {
                            if(wallpaperFile.exists())
                            {
                                ContentValues values = new ContentValues();

                                values.put(MediaStore.Images.Media.DATA, wallpaperPath);
                                // When the scan has not yet indexed the copy, a row holding only
                                // its path is inserted, and the returned URI is used instead.
                                wallpaperUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values); // returns the uri of the inserted image
                            }
                            else
                            {
                                wallpaperUri = null;
                            }
                        }

                        // The cursor is closed on both branches, once the id has been read.
                        if(cursor != null)
                        {
                            cursor.close();
                        }

                    // If the photo was added to the gallery, start an activity to set as wallpaper
                        if(wallpaperUri != null)
                        {
                            // ACTION_ATTACH_DATA lets the user pick which app should use the
                            // image, such as a wallpaper or contact-photo setter.
                            Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);

                            wallpaperIntent.setDataAndType(wallpaperUri, "image/*");
                            wallpaperIntent.putExtra("mimeType", "image/*");
                            wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            wallpaperIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            Intent chooserIntent = Intent.createChooser(wallpaperIntent, getString
                                    (R.string.set_as_chooser_title));

                            // The chooser is started with NEW_TASK, so the chosen app runs in its
                            // own task.
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            try
                            {
                                startActivity(chooserIntent);
                            }
                            catch(ActivityNotFoundException e)
                            {
                                if(WallpaperHelper.hasFallback())
                                {
                                    WallpaperHelper.showFallback(this);
                                }
                                else
                                {
                                    try
                                    {
                                        if(assetPath != "")
                                        {
                                            try
                                            {
                                                // The flag is raised before setStream so that the
                                                // WALLPAPER_CHANGED broadcast, once it arrives,
                                                // finds it set and shows the success toast.
                                                wallpaperPending = true;

                                                InputStream assetStream = getResources().getAssets().open(assetPath);

                                                WallpaperManager.getInstance(this).setStream(assetStream);
                                                assetStream.close();
                                            }
                                            catch(IOException e2)
                                            {
                                                // The flag is lowered again on failure so that a
                                                // later wallpaper change from elsewhere does not
                                                // show the success toast.
                                                wallpaperPending = false;

                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }
                                    catch(NullPointerException npe)
                                    {
                        // Do nothing...
                                    }
                                }
                            }
                        }
                    }
                }
            }
            else
            {
                String assetPath = getPhotoPath(index);

                if(assetPath != "")
                {
                    try
                    {
                        // This is the same pending-flag protocol as the fallback above, used on
                        // devices that take the direct route.
                        wallpaperPending = true;

                        InputStream assetStream = getResources().getAssets().open(assetPath);

                        WallpaperManager.getInstance(this).setStream(assetStream);
                        assetStream.close();
                    }
                    catch(IOException e)
                    {
                        wallpaperPending = false;

                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Sets the current page as wallpaper at once if storage write permission is already granted.
     * Otherwise it requests the permission, showing a rationale dialog first when the system says
     * one is due, and onRequestPermissionsResult finishes the job for request code 2.
     */
    private void checkPermissionThenSetWallpaper()
    {
    // Set up a request for the EXTERNAL_STORAGE permission if it is necessary
        permissionRequestCode = 2;

        if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
            // Display a message explaining to the user why we need this permission if they have denied it once before
                String message = getString(R.string.file_save_permission_request);

                DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener()
                {
                    @Override
                    public final void onClick(DialogInterface dialog, int which)
                    {
                        // Both dialog buttons share this listener, and only the positive button
                        // requests the permission; cancel falls through and does nothing.
                        switch(which)
                        {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery217818_Content.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                break;
                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(message).setPositiveButton(android.R.string.ok, okListener).setNegativeButton(android.R.string.cancel, okListener).create().show();
            }
            else
            {
            // Otherwise request the permission
                ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        }
        else
        {
            setPhotoAsWallpaper(pager.getCurrentItem());
        }
    }

    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * Group ids match those added in onCreateContextMenu: 1 sets wallpaper and 3 shares. Group 2
     * is consumed with no action. Any other group goes to the base class.
     */
    public boolean onContextItemSelected(MenuItem item)
    {
        boolean result = false;
        int index = pager.getCurrentItem();

        if(index != -1)
        {
            int groupId = item.getGroupId();

            if(groupId == 1)
            {
            // Set as wallpaper option selected
                if(wallpaperEnabled)
                {
                    checkPermissionThenSetWallpaper();
                }
                result = true;
            }
            else if(groupId == 2)
            {
            // No action for this group
                result = true;
            }
            else if(groupId == 3)
            {
            // Share option selected on photo viewer activity
                if(shareEnabled)
                {
                    Intent shareIntent = createShareChooser(index);

                    if(shareIntent != null)
                    {
                        startActivity(shareIntent);
                    }
                }
                result = true;
            }
        }

        if(!result)
        {
            result = super.onContextItemSelected(item);
        }

        return result;
    }

    /**
     * Order matters: captionsVisible and imageCache must be set before the adapter is attached,
     * because getItem passes both into each new page fragment.
     */
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setActivityTitle(R.string.Gallery217818_activity_title);

    // If the activity is being recreated, get the captions visible state if available
        if(savedInstanceState != null)
        {
            // The "CaptionState" key is written in onSaveInstanceState; if it is absent, captions
            // default to visible.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        else
        {
            captionsVisible = captionsEnabled;
        }

    // Get the image cache
        imageCache = ImageCache.getInstance(this);

    // Register the wallpaperReceiver BroadcastReceiver to receive WALLPAPER_CHANGED notifications
        IntentFilter wpFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);

        // Paired with unregisterReceiver in onDestroy; the receiver only reacts while
        // wallpaperPending is true.
        registerReceiver(wallpaperReceiver, wpFilter);
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = (PhotoViewPager)findViewById(R.id.pager);
        // The 16dp gap between pages is converted to pixels for the current screen, so a density
        // of 2.0 gives 32 px.
        pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

    // Go to the selected image page if requested
        if(restoreIndex)
        {
            Bundle extras = getIntent().getExtras();
            int initialPosition = extras != null ? extras.getInt("index_position", -1) : -1;

            if(initialPosition != -1)
            {
                // -1 means no index extra was supplied, so the pager stays on its first page.
                pager.setCurrentItem(initialPosition, false); // smooth scrolling disabled
            }
        }

        AdHelper.setupAdLayout(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    /**
     * Each entry uses its group id (1 or 3) as the key that onContextItemSelected switches on;
     * disabled features add no entry.
     */
    public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo)
    {
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
        contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
        if(wallpaperEnabled)
        {
            contextMenu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if(shareEnabled)
        {
            contextMenu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    /**
     * The captions and wallpaper items come from the menu resource and are removed when their
     * feature is off. The share item is added in code and always shown as an action-bar icon.
     */
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        if(menu != null)
        {
            if(!captionsEnabled)
            {
                menu.removeItem(R.id.captions);
            }

            if(!wallpaperEnabled)
            {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if(shareEnabled)
        {
            MenuItem shareMenuItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);

            if(shareMenuItem != null)
            {
                shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    public final void onPageScrollStateChanged(int position)
    {
    }

    /**
     * While a swipe is in progress, the page at position and the one after it can both be on
     * screen, so both get the current caption state without animation.
     */
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    // Apply the current captions state to the scrolled page and the one after it
        applyCaptionState(position, captionsVisible, false);
        applyCaptionState(position + 1, captionsVisible, false);
    }

    /**
     * The newly selected page is brought in line with captionsVisible, in case it was created or
     * restored with a different state.
     */
    public final void onPageSelected(int position)
    {
    // Reset the pager's active view and apply the state to the selected PhotoViewerFragment
        pager.activeView = null;

        applyCaptionState(position, captionsVisible, false);
    }

    public void onDestroy()
    {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    /**
     * Toggling captions animates the current page and updates every other live page through
     * pageFragments without animation. Pages created later pick up the new value in getItem.
     */
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result = false;
        int id = item.getItemId();

        if(id == R.id.captions)
        {
        // Toggle the captions display
            captionsVisible = !captionsVisible;
            int currentPageIndex = pager.getCurrentItem();

            applyCaptionState(currentPageIndex, captionsVisible, true);

        // Update the captions mode of all other pages
            for(int i = 0; i < pagerAdapter.getCount(); i++)
            {
            // Get the other PhotoViewerFragment object for the specified page
            // (the current one is handled above by applyCaptionState)
                Fragment fragment = null;
                // Pages never created have no entry, and destroyed or collected pages return null
                // from get(), so both are skipped.
                WeakReference<Fragment> pageRef = pagerAdapter.pageFragments.get(i);

                if(pageRef != null)
                {
                    fragment = pageRef.get();
                }

                PhotoViewerFragment pageFragment = (PhotoViewerFragment) fragment;

                if(i != currentPageIndex && pageFragment != null)
                {
                    pageFragment.setCaptionsVisible(captionsVisible, false);
                }
            }
            result = true;
        }
        else if(id == R.id.share)
        {
            Intent shareIntent = createShareChooser(pager.getCurrentItem());

            if(shareIntent != null)
            {
                startActivity(shareIntent);
            }
            result = true;
        }
        else if(id == R.id.set_as_wallpaper)
        {
            checkPermissionThenSetWallpaper();
            result = true;
        }

        if(!result)
        {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    protected void onPause()
    {
        super.onPause();
    }

    /**
     * An empty grantResults array means the request was interrupted, so nothing happens. On a
     * grant, the page current at that moment becomes the wallpaper.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch(requestCode)
        {
            case 2: // WRITE_EXTERNAL_STORAGE
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    setPhotoAsWallpaper(pager.getCurrentItem());
                }

                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * captionsVisible is read before the base class restores the view hierarchy.
     */
    protected void onRestoreInstanceState(Bundle state)
    {
        if(state != null)
        {
            captionsVisible = state.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(state);
    }

    protected void onResume()
    {
        super.onResume();
    }

    /**
     * Saves the caption toggle under the key that onCreate and onRestoreInstanceState read back.
     */
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        if(outState != null)
        {
            outState.putBoolean("CaptionState", captionsVisible);
        }
    }

    protected void onStart()
    {
        super.onStart();
    }

    protected void onStop()
    {
        super.onStop();
    }

    /**
     * Listens for WALLPAPER_CHANGED and shows the success toast only when this activity set the
     * wallpaper directly. It then clears the flag so the toast appears once per set.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver
    {
        public final void onReceive(Context context, Intent intent)
        {
            if(wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    @Override
    protected final boolean isDetailActivity()
    {
        return true;
    }

    @Override
    public final String[] getActivityClasses()
    {
        Resources res = getResources();

        return res.getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityType()
    {
        return "Photo";
    }

    @Override
    protected final String getActivityTitle()
    {
        return getString(R.string.Gallery217818_activity_title);
    }

    @Override
    protected final boolean checkSettings()
    {
        // Delegates to the shared static checker with this activity and the argument "none".
        return settingsChecker.check(this, "none");
    }

    @Override
    protected final void setContentLayout()
    {
        setContentView(R.layout.photo_main);
    }

    /**
     * Maps the two unpinned detail styles to their pinned counterparts; any other style from the
     * base class passes through unchanged.
     */
    @Override
    protected final int getThemeStyle()
    {
        int result = super.getThemeStyle();

        if(result == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
        {
            result = R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        else if(result == R.style.DetailOverrides_UnpinnedNoImage)
        {
            result = R.style.DetailOverrides_PinnedNoImage;
        }

        return result;
    }

    @Override
    public final void updateAds()
    {
        super.updateAds();
        // After the base update, this repeats the same content ad setup that onCreate performs.
        AdHelper.setupAdLayout(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }
}
