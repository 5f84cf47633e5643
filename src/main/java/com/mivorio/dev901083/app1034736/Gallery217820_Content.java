/*
 * Shows a swipeable gallery of photos bundled as assets and listed in a string-array resource,
 * with actions to toggle captions, share the current photo or set it as wallpaper.
 * PhotoPagerAdapter builds one PhotoViewerFragment per array entry and keeps weak references to
 * live pages, so caption visibility can be pushed to them when the user toggles it or swipes.
 * Sharing copies the asset into private app files and hands it out through a file provider.
 * Setting a wallpaper first passes a storage-permission check, then copies the asset into the
 * public Pictures folder, finds or inserts its MediaStore row and opens an attach-data chooser,
 * with WallpaperManager used directly where no chooser applies. A receiver registered in onCreate
 * and unregistered in onDestroy turns the wallpaperPending flag into a success toast.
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

@SuppressWarnings("WeakerAccess")
public class Gallery217820_Content extends MivorioActivity implements ViewPager.OnPageChangeListener
{
    /**
     * Static, so one checker serves every instance of this activity; checkSettings passes it this
     * activity with the key "none".
     */
    private static SettingsChecker settingsChecker = new SettingsChecker();

    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    int currentPosition = -1;
    /**
     * When true, onCreate jumps the pager to the "index_position" intent extra.
     */
    private boolean applyIndexExtra = true;
    /**
     * Evaluated once per instance at construction; it gates the context menu entry, the options
     * menu item and setAsWallpaper itself.
     */
    private boolean wallpaperEnabled = !DeviceFeatures.isWallpaperUnsupported();
    private boolean shareEnabled = true;
    private boolean captionsAvailable = true;
    /**
     * Set to 2 before the rationale dialog opens so that the dialog's OK button requests with the
     * same code that onRequestPermissionsResult maps to the wallpaper action.
     */
    private int storagePermissionRequest;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();
    /**
     * Set true just before a direct WallpaperManager.setStream call and cleared on IOException or
     * when the change broadcast arrives, so the success toast belongs to a change this activity
     * started.
     */
    private boolean wallpaperPending = false;
    /**
     * Starts from captionsAvailable; onCreate and onRestoreInstanceState overwrite it from saved
     * state.
     */
    private boolean captionsVisible = captionsAvailable;
    /**
     * Obtained in onCreate and handed to every fragment the adapter creates.
     */
    private ImageCache imageCache = null;

    @Override
    protected String getActivityTitle() {
        return getString(R.string.Gallery217820_activity_title);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.photo_main);
    }

    @Override
    protected String getActivityType() {
        return "Photo";
    }

    @Override
    public String[] getActivityClasses() {
        Resources resources = getResources();
        return resources.getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean checkSettings() {
        return settingsChecker.check(this, "none");
    }

    @Override
    public void updateAds() {
        super.updateAds();
        AdHelper.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    /**
     * Code 2 is the storage request made by checkPermissionAndSetWallpaper; on a grant the
     * wallpaper is set for whichever page is showing now. An empty grantResults array, as for a
     * cancelled request, does nothing; other codes go to the base class.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: // Wallpaper
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    this.setAsWallpaper(pager.getCurrentItem());
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    private Uri copyAssetToPictures(int imageIndex, boolean isWallpaper) {
        String inPath = this.getImagePath(imageIndex);
        Uri copiedUri = null;
        File outFile = null;
        if (inPath != "") { // will be "" if the asset path is invalid
            Uri assetUri = Uri.parse(inPath);
            if (assetUri != null) {
                String assetFilename = assetUri.getLastPathSegment();
                String filePrefix = assetFilename;
                // The extension keeps its leading dot because it is cut from the last '.' onward;
                // "a.b.jpg" gives ".jpg".
                String fileExtension = assetFilename.substring(assetFilename.lastIndexOf("."));
                if (isWallpaper) {
                    if (assetFilename == null || "".equals(assetFilename))
                    {
                        filePrefix = "wallpaper";
                        fileExtension = ".jpg";
                    } else {
                        filePrefix = "wallpaper";
                        fileExtension = assetFilename.substring(assetFilename.lastIndexOf("."));
                    }
                } else {
                    if (assetFilename == null || "".equals(assetFilename))
                    {
                        filePrefix = "image";
                        fileExtension = ".jpg";
                    }
                }
                File applicationPathParent;
                // On FROYO and later the platform supplies the public Pictures folder; older
                // builds assemble the same location by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    applicationPathParent = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Anime Girl Wallpaper");
                } else {
                    applicationPathParent = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Anime Girl Wallpaper");
                }
                // The folder is created on first use so the copy below has somewhere to go.
                if (!applicationPathParent.exists()) {
                    applicationPathParent.mkdirs();
                }
                String outPath = applicationPathParent.getAbsolutePath();
                outPath = uniqueFileUrl(outPath, filePrefix, fileExtension);
                if (outPath != null) {
                    copiedUri = Uri.parse(outPath);
                    if (copiedUri != null) {
                        outFile = new File(copiedUri.getPath());
                    }
                }
                if (outFile != null) {
                    try {
                        // AssetManager.openFd throws IOException for an asset stored compressed,
                        // which lands in the catch below.
                        copyAsset(getResources().getAssets().openFd(inPath), outFile);
                        // The scan broadcast lets MediaStore index the new file, and
                        // setAsWallpaper then looks the file up by path.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, copiedUri));
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        // No partial copy is left to be offered, and the user is told.
                        outFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        return copiedUri;
    }

    // Builds a file URL in the given folder whose name does not collide with an existing file.
    private static String uniqueFileUrl (String path, String prefix, String suffix) {
        if (path != null) {
            String filename = prefix + suffix;
            File duplicate = new File(path, filename);
            // Tries prefix+suffix first, then prefix1+suffix, prefix2+suffix and so on; with
            // wallpaper.jpg and wallpaper1.jpg already present it settles on wallpaper2.jpg.
            for (int copyNumber = 1; duplicate.exists(); copyNumber++) {
                filename = prefix + copyNumber + suffix;
                duplicate = new File(path,filename);
            }
            return "file://" + path + File.separator + filename;
        } else {
            return null;
        }
    }

    /**
     * instantiateItem returns the fragment the adapter already holds for that position or creates
     * one, and it records the result in the adapter's weak map. Indices outside 0..count-1 are
     * ignored, so onPageScrolled can pass position + 1 at the last page.
     */
    private void updateFragment(int index, boolean showCaption, boolean animate) {
        if (index >= 0 && index < pagerAdapter.getCount()) {
            PhotoViewerFragment page = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, index);
            if (page != null) {
                page.setCaptionsVisible(showCaption, animate);
            }
        }
    }

    /**
     * Streams the asset in 8 KB chunks; both streams are closed in finally, and any IOException is
     * printed and rethrown so copyAssetToPictures can delete the file and show the failure toast.
     */
    private static void copyAsset(AssetFileDescriptor inFileDescriptor, File outFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {

            byte[] buffer = new byte[8192];

            in = new BufferedInputStream(inFileDescriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(outFile));

            int readBytes;
            while ((readBytes = in.read(buffer)) != -1) {
                out.write(buffer, 0, readBytes);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    /**
     * Copies the asset into the app's private files folder under the current time in milliseconds
     * plus the asset's extension, for example "<millis>.png", then wraps it in a content URI from
     * FileProviderWrapper with read permission granted to the receiver. Each call writes a new
     * file. Any exception while copying or building the URI is swallowed and yields null, as does
     * sharing being off or an invalid index.
     */
    private Intent createShareIntent(int imageIndex) {
        if (shareEnabled) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");

            String inPath = getImagePath(imageIndex);
            if (inPath != "") {
                String fileSuffix = inPath.substring(inPath.lastIndexOf("."));
                // The timestamp name keeps each share's copy distinct from earlier ones.
                String outputFilename = System.currentTimeMillis() + fileSuffix;
                File outputFile = new File(this.getFilesDir(), outputFilename);
                try {
                    InputStream in = this.getAssets().open(inPath);
                    byte[] buff = new byte[1024];
                    int read = 0;
                    FileOutputStream out = new FileOutputStream(outputFile);
                    // The loop stops once read returns zero or less, which covers the -1
                    // end-of-stream value.
                    while ((read = in.read(buff, 0, buff.length)) > 0) {
                        out.write(buff, 0, read);
                    }
                    out.close();
                    in.close();
                    Uri fileUri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", outputFile);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                    return shareIntent;
                } catch (Exception ignored) {
                }
            }
        }
        return null;
    }

    /**
     * Returns null whenever createShareIntent does, so both callers test for null before calling
     * startActivity.
     */
    private Intent createShareChooser(int imageIndex) {
        if (shareEnabled) {
            Intent shareIntent = createShareIntent(imageIndex);
            if (shareIntent != null) {
                return Intent.createChooser(shareIntent, this.getString(R.string.share_using));
            }
        }
        return null;
    }

    /**
     * ACTION_WALLPAPER_CHANGED arrives for any wallpaper change on the device; the
     * wallpaperPending check limits the toast to changes this activity started with setStream.
     */
    private final class WallpaperChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Maps a pager position to an asset path inside the gallery folder. It returns "" for an index
     * outside the photo array or for a blank entry, and callers test for "" before doing any work.
     */
    private String getImagePath(int imageIndex) {
        String inPath = "";
        Resources resources = getResources();
        String[] photoFiles = resources.getStringArray(R.array.Gallery217820_photo_files);
        if (imageIndex >= 0 && imageIndex < photoFiles.length) {
            if (!"".equals(photoFiles[imageIndex])) {
                inPath = "Gallery217820/gallery_1034736_901083_217820/" + photoFiles[imageIndex];
            }
        }
        return inPath;
    }

    /**
     * On GINGERBREAD and later, or when WallpaperHelper.useChooser() says so, it copies the asset
     * into Pictures, resolves a MediaStore URI for the copy and shows an ACTION_ATTACH_DATA
     * chooser with read and write grants. If no activity can take that intent it uses
     * WallpaperHelper's fallback when there is one, otherwise it streams the asset straight into
     * WallpaperManager. Older builds without the chooser go straight to WallpaperManager.
     */
    private void setAsWallpaper(int imageIndex) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.useChooser()) {
                if (wallpaperEnabled) {
                    String inPath = this.getImagePath(imageIndex);
                    if (inPath != "") {
                        // wallpaperEnabled is true inside this branch, so the copy takes the
                        // "wallpaper" file name.
                        Uri fileUri = copyAssetToPictures(imageIndex, wallpaperEnabled);

                        File file = new File(fileUri.getPath());
                        String filePath = file.getAbsolutePath();

                        // The scan broadcast sent during the copy does not wait for the scan, so
                        // the row may not exist yet; when the query finds nothing, a row is
                        // inserted below with the file's path.
                        Cursor cursor = getContentResolver().query(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Images.Media._ID},
                                MediaStore.Images.Media.DATA + "=? ",
                                new String[]{filePath}, null);

                        Uri uri = null;
                        if (cursor != null && cursor.moveToFirst()) {
                            // An existing row is turned into a content URI by appending its _ID to
                            // the images collection URI.
                            int id = cursor.getInt(cursor
                                    .getColumnIndex(MediaStore.MediaColumns._ID));
                            uri = Uri.withAppendedPath(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));

                        } else if (file.exists()) {
                            // Inserting a row whose DATA column holds the path gives the chooser a
                            // content URI before the scanner has caught up.
                            ContentValues values = new ContentValues();

                            values.put(MediaStore.Images.Media.DATA, filePath);

                            uri = getContentResolver().insert(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }

                        if (uri != null) {
                            Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                            attachIntent.setDataAndType(uri,"image/*");
                            attachIntent.putExtra("mimeType", "image/*");
                            attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent chooser = Intent.createChooser(attachIntent, this.getString(R.string.set_as_chooser_title));
                            // The chooser is started with NEW_TASK added to its flags.
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                this.startActivity(chooser);
                            } catch (ActivityNotFoundException ex) {
                                // Reached when no installed activity handles ACTION_ATTACH_DATA
                                // for an image.
                                if (WallpaperHelper.hasFallback()) {
                                    WallpaperHelper.showFallback(this);
                                } else {
                                    try {
                                        if (inPath != "") {
                                            try {
                                                // The flag is raised before setStream so the change
                                                // broadcast that the call causes finds it set.
                                                wallpaperPending = true;
                                                InputStream image = this.getResources().getAssets().open(inPath);
                                                WallpaperManager manager = WallpaperManager.getInstance(this);
                                                manager.setStream(image);
                                                image.close();
                                            } catch (IOException e) {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException e) {
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Builds below GINGERBREAD that do not use the chooser set the wallpaper directly
                // from the asset stream, with no copy into Pictures.
                String inPath = this.getImagePath(imageIndex);
                if (inPath != "") {
                    try {
                        wallpaperPending = true;
                        InputStream image = this.getResources().getAssets().open(inPath);
                        WallpaperManager manager = WallpaperManager.getInstance(this);
                        manager.setStream(image);
                        image.close();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * With storage permission already granted the wallpaper is set at once for the current page.
     * Otherwise, if the platform asks for a rationale, a dialog explains it and only its OK button
     * sends the request, while Cancel does nothing; if not, the request is sent directly. Either
     * request comes back through onRequestPermissionsResult with code 2.
     */
    private void checkPermissionAndSetWallpaper() {
        this.storagePermissionRequest = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String text = this.getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery217820_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Gallery217820_Content.this.storagePermissionRequest);
                                break;

                        }
                    }
                };
                new AlertDialog.Builder(this)
                        .setMessage(text)
                        .setPositiveButton(android.R.string.ok, listener)
                        .setNegativeButton(android.R.string.cancel, listener)
                        .create()
                        .show();
            } else {
                // call the Permissions request for grant Storage
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        } else {
            // if permission is granted
            this.setAsWallpaper(pager.getCurrentItem());
        }
    }

    /**
     * The menu group id carries the action: group 1 is wallpaper and group 3 is share, and
     * onContextItemSelected switches on that id.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title );
        if (wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // With no current page (-1) the selection is left to the base class.
        int imageIndex = pager.getCurrentItem();
        if (imageIndex == -1)
            return super.onContextItemSelected(item);

        switch(item.getGroupId()){
            case 1: {
                if (wallpaperEnabled) {
                    checkPermissionAndSetWallpaper();
                }
                return true;
            }
            // Group 2 is consumed without any action; onCreateContextMenu adds no items to it.
            case 2: {
                return true;
            }
            case 3: {
                if (shareEnabled) {
                    Intent chooser = createShareChooser(imageIndex);
                    if (chooser != null) {
                        startActivity(chooser);
                    }
                }
                return true;
            }
            default: {
                return super.onContextItemSelected(item);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        this.unregisterReceiver(wallpaperReceiver);
    }

    /**
     * Caption state is restored before the adapter exists so that the first fragments are built
     * with it. The receiver is registered next, then the pager gets its margin, adapter and
     * listener, and it jumps without animation to the requested photo.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setActivityTitle(R.string.Gallery217820_activity_title);

        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsVisible = captionsAvailable;
        }
        imageCache = ImageCache.getInstance(this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = (PhotoViewPager)findViewById(R.id.pager);
        // Converts 16 dp to pixels for the current display; at a density of 2.0 this gives a 32 px
        // margin between pages.
        int margin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, this.getResources().getDisplayMetrics());
        pager.setPageMargin(margin);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);
        if (applyIndexExtra) {
            Bundle extras = this.getIntent().getExtras();
            int index = -1;
            if (extras != null) {
                index = extras.getInt("index_position", -1);
            }
            // -1 means the launching intent carried no index, so the pager stays on page 0.
            if (index != -1) {
                pager.setCurrentItem(index, false);
            }
        }
        LinearLayout adLayout = (LinearLayout)findViewById(R.id.contentAdLayout);
        AdHelper.loadAd(this, adLayout, AdConfig.Placement.CONTENT);
    }

    /**
     * Stores the caption toggle under "CaptionState", the key onCreate and onRestoreInstanceState
     * read back with a default of true.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putBoolean("CaptionState", captionsVisible);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The flag is restored before super so that it is already set when the base class restores
        // the rest of the instance state.
        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            // The current page animates its captions and every other live page switches at once;
            // pages created later pick up captionsVisible through getItem.
            case R.id.captions:
                captionsVisible = !captionsVisible;
                int index = pager.getCurrentItem();
                updateFragment(index, captionsVisible, true);
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    Fragment cachedFragment = null;
                    // Entries can be missing, or hold references cleared by destroyItem or by
                    // garbage collection, and those positions are skipped.
                    WeakReference<Fragment> fragmentRef = pagerAdapter.fragments.get(i);
                    if (fragmentRef != null) {
                        cachedFragment = fragmentRef.get();
                    }
                    PhotoViewerFragment fragment = (PhotoViewerFragment)cachedFragment;
                    if (i != index && fragment != null) {
                        fragment.setCaptionsVisible(captionsVisible, false);
                    }
                }
                return true;
            case R.id.set_as_wallpaper:
                checkPermissionAndSetWallpaper();
                return true;
            case R.id.share:
                Intent shareChooser = createShareChooser(pager.getCurrentItem());
                if (shareChooser != null) {
                    this.startActivity(shareChooser);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected int getThemeStyle() {
        int displayType = super.getThemeStyle();
        // Unpinned detail styles are swapped for their pinned counterparts, matching
        // isDetailActivity returning true.
        if (displayType == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (displayType == R.style.DetailOverrides_UnpinnedNoImage) {
            return R.style.DetailOverrides_PinnedNoImage;
        }
        return displayType;
    }

    /**
     * The captions and wallpaper items come from the menu resource and are removed when disabled;
     * the share item is added in code as an action that is always shown, with an icon.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!captionsAvailable) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (shareEnabled) {
            MenuItem item = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                item.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * During a swipe both the page leaving (position) and the next page are visible, so both are
     * brought to the current caption state without animation.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        updateFragment(position, captionsVisible, false);
        updateFragment(position + 1, captionsVisible, false);
    }

    @Override
    public void onPageSelected(int position) {
        // The pager's activeView is reset before the newly selected page's captions are synced.
        pager.activeView = null;
        updateFragment(position, captionsVisible, false);
    }

    /**
     * Page count and content come from the photo string arrays. The fragments map holds weak
     * references from position to fragment; instantiateItem refreshes an entry and destroyItem
     * clears it, so the caption toggle can reach live pages without keeping them in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragments = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * The files, titles and captions arrays are indexed by the same position, so each must
         * have at least as many entries as the files array that getCount uses. The new fragment
         * receives the current captionsVisible value.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            Resources resources = getResources();
            if (resources != null)
            {
                String[] photoPaths = resources.getStringArray(R.array.Gallery217820_photo_files);
                String[] photoTitles = resources.getStringArray(R.array.Gallery217820_photo_titles);
                String[] photoCaptions = resources.getStringArray(R.array.Gallery217820_photo_captions);
                if (photoPaths != null && photoTitles != null && photoCaptions != null) {
                    String fullAssetPath = "Gallery217820/gallery_1034736_901083_217820/" + photoPaths[position];
                    String photoTitle = photoTitles[position];
                    String photoCaption = photoCaptions[position];
                    fragment = PhotoViewerFragment.newInstance(fullAssetPath, photoTitle, photoCaption, captionsVisible, imageCache);
                }
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // The resource array is read again on every call, so the count always reflects the
            // current resources.
            Resources resources = getResources();
            String[] photoPaths = resources.getStringArray(R.array.Gallery217820_photo_files);
            return photoPaths.length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Only the weak reference is cleared; the map entry stays until instantiateItem
            // replaces it for that position.
            WeakReference<Fragment> oldFragmentRef = fragments.get(position);
            if (oldFragmentRef != null) {
                oldFragmentRef.clear();
            }
        }
        @Override
        public Object instantiateItem (ViewGroup container, int position) {
            // The base class may return a fragment restored from saved state as well as a new one,
            // and either kind is recorded in the map.
            Fragment createdFragment = (Fragment)super.instantiateItem(container, position);
            if (createdFragment != null) {
                WeakReference<Fragment> oldFragmentRef = fragments.get(position);
                if (oldFragmentRef != null) {
                    oldFragmentRef.clear();
                }
                fragments.put(position, new WeakReference<>(createdFragment));
            }
            return createdFragment;
        }
    }
}
