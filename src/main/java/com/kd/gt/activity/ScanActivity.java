/*
 * Shows a grid of either recorded videos or snapshots from two storage folders, lets the user pick
 * items to delete or share, and opens a pager viewer on a plain tap. onResume and the top-bar
 * clicks build a fresh ScanAdapter, reset the selection through cancelSelect and start a
 * background task that lists the folder newest-first and sends each match to the adapter through
 * publishProgress, so items reach it on the UI thread one at a time. The scanvideois flag picks
 * the folder, the task, the share type and the viewer mode. selectfilesList holds the picked items
 * and is shared by the item click, delete and share handlers.
 */
package com.kd.gt.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.kd.gt.R;
import com.kd.gt.adapter.ScanAdapter;
import com.kd.gt.bean.ScanImage;
import com.kd.gt.utils.FileManageSys;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.autolayout.AutoLayoutActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class ScanActivity extends AutoLayoutActivity {
    private ImageView scanselect;
    private ImageView scandelete;
    private ImageView scanvideo;
    private ImageView scanphoto;
    private ImageView scanshare;
    private GridView gridvideo;

    private View mBottomView;
    /**
     * Starts in video mode; switched only by the top-bar video and photo buttons.
     */
    private boolean scanvideois = true;
    /**
     * True while select mode is on; taps then toggle selection instead of opening the viewer.
     * Reset by cancelSelect.
     */
    private boolean isSelect = false;
    /**
     * Last toast shown, kept so showToast can cancel it before showing the next one.
     */
    private Toast toast = null;
    private Context mContext;

    private boolean modechose = false;

    // Snapshot storage path
    private String photopath = FileManageSys.get_snapshot_path();
    // Recording storage path
    private String videopath = FileManageSys.get_record_path();

    /**
     * Items picked in select mode, in tap order. In video mode shareOfphoto reads only the first
     * entry.
     */
    private List<ScanImage> selectfilesList = new ArrayList<>();
    /**
     * Set when a share starts; while true, onResume skips the reload, so returning from the share
     * chooser keeps the grid and the current selection. Only cancelSelect resets it.
     */
    private boolean isShared = false;
    private boolean ismodeselet = false;
    private ScanAdapter scanadapter;
    /**
     * Shared by every instance of this screen; onDestroy clears both of its caches.
     */
    public static ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Last tapped grid position, updated on every item click.
     */
    int currentPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);

        scanselect = findViewById(R.id.scanselect);
        scandelete = findViewById(R.id.scandelete);
        scanvideo = findViewById(R.id.scanvideo);
        scanphoto = findViewById(R.id.scanphoto);
        scanshare = findViewById(R.id.systemshared_img);

        gridvideo = findViewById(R.id.scan_gridview_video);

        mBottomView = findViewById(R.id.scanbottom);

        scanselect.setOnClickListener(new SelectListener());
        scandelete.setOnClickListener(new DelectListener());
        // Delete starts disabled because nothing is selected yet; item clicks enable it once the
        // selection is non-empty.
        scandelete.setEnabled(false);
        scanshare.setOnClickListener(new ShareClick());

        mContext = this;

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isShared) {
            // A fresh adapter is used for each load because the loaders only append through
            // addFiles. Reusing the old adapter would duplicate every item. The new adapter shows
            // no selection marks, so the selection is dropped too.
            scanadapter = new ScanAdapter(this);
            // cancelSelect calls scanadapter.clear(), so it must run after the adapter is
            // assigned; on the first resume the field would otherwise still be null.
            cancelSelect();
            if (scanvideois) {
                new AsyncLoadedVideoImage().execute();
            } else {
                new AsyncLoadedPhotoImage().execute();
            }
        }
    }

    /**
     * Passes only the tapped index and the mode flag; the viewer gets no file list from here.
     */
    private void imageBrower(int position) {
        Intent intent = new Intent(ScanActivity.this, ImagePagerActivity.class);
        intent.putExtra(ImagePagerActivity.EXTRA_IMAGE_INDEX, position);
        intent.putExtra(ImagePagerActivity.VIDEO_OR_PHOTO, scanvideois);

        startActivity(intent);
    }


    /**
     * Leaves select mode, clears the selection and resets the bottom bar.
     */
    private void cancelSelect() {
        // The select icon is not reset here; callers set it to the state they need afterwards.
        isSelect = false;
        isShared = false;
        mBottomView.setVisibility(View.GONE);

        scandelete.setImageResource(R.mipmap.delete_dis);
        scandelete.setEnabled(false);
        scanshare.setImageResource(R.mipmap.forwardbtn_dis);
        scanshare.setFocusable(false);
        scanshare.setEnabled(false);

        scanadapter.clear();
        selectfilesList.clear();

    }

    /**
     * Asks for confirmation before deleting the selected files.
     */
    class DelectListener implements View.OnClickListener {

        @Override
        public void onClick(View arg0) {
            // The confirming "Yes" is attached to the negative button and runs deletelistener,
            // while "No" on the positive button just closes the dialog.
            AlertDialog.Builder builderdel = new AlertDialog.Builder(ScanActivity.this);
            builderdel.setTitle("Are you sure to delete the selected file?");
            builderdel.setNegativeButton("Yes", deletelistener);
            builderdel.setPositiveButton("No", null);
            builderdel.create().show();
        }

    }

    private DialogInterface.OnClickListener deletelistener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Both folders are recreated if missing; the deletions below use the stored absolute
            // paths, not these folders.
            File photofolder = new File(photopath);
            File videofolder = new File(videopath);
            if (!photofolder.exists()) {
                photofolder.mkdirs();
            }

            if (!videofolder.exists()) {
                videofolder.mkdirs();
            }
            // Items leave the adapter before their files are removed, and the result of each
            // delete call is ignored.
            scanadapter.deleteFiles(selectfilesList);
            // For a video item both the thumbnail .jpg (stored as the photo path) and the video
            // file are removed; the null checks cover photo items and videos without a thumbnail.
            for (ScanImage loadimg : selectfilesList) {
                if (loadimg.getPhotoPath() != null) {
                    File filep = new File(loadimg.getPhotoPath());
                    if (filep.exists()) filep.delete();
                }
                if (loadimg.getVideoPath() != null) {
                    File filev = new File(loadimg.getVideoPath());
                    if (filev.exists()) filev.delete();
                }
            }
            cancelSelect();
            // Deleting leaves select mode. If the grid is now empty the select button is disabled,
            // since there is nothing left to pick.
            if (scanadapter.getCount() == 0) {
                scanselect.setImageResource(R.mipmap.select_dis);
                scanselect.setEnabled(false);
            } else {
                scanselect.setImageResource(R.mipmap.select_nor);
            }
        }
    };

    /**
     * Toggles select mode.
     */
    class SelectListener implements View.OnClickListener {


        @Override
        public void onClick(View arg0) {

            // Entering select mode shows the bottom bar and enables share, but share keeps its
            // disabled icon and delete stays disabled until an item is picked.
            if (!isSelect) {

                isSelect = true;
                scanselect.setImageResource(R.mipmap.select_sel);
                mBottomView.setVisibility(View.VISIBLE);
                scanshare.setEnabled(true);


            } else {
                cancelSelect();
                scanselect.setImageResource(R.mipmap.select_nor);
            }

        }
    }

    /**
     * Shares the selected files.
     */
    class ShareClick implements View.OnClickListener {


        @Override
        public void onClick(View arg0) {
            // Share needs both select mode and at least one picked item; otherwise the tap does
            // nothing.
            if (!isSelect) {
                return;
            } else if (selectfilesList.size() == 0) {
                return;
            } else {
                // Set before the chooser opens so the onResume that follows the return does not
                // reload and wipe the selection.
                isShared = true;
                scanshare.setEnabled(true);
                shareOfphoto();

            }
        }

    }


    class AsyncLoadedPhotoImage extends
            AsyncTask<Object, ScanImage, Boolean> {
        @Override
        protected Boolean doInBackground(Object... params) {

            boolean result = false;
            File photofolder = new File(photopath);
            if (!photofolder.exists()) {
                photofolder.mkdirs();
            }

            // listFiles returns null when the path is not a readable directory; that case is
            // treated like an empty folder.
            File[] photofilesname = photofolder.listFiles();

            if (photofilesname == null || photofilesname.length == 0) {
                return false;
            } else {
                // Newest files first
                Arrays.sort(photofilesname, new Comparator<File>() {
                    @Override
                    public int compare(File f1, File f2) {
                        // Sorts by descending modification time: with f1 at 1000 and f2 at 2000,
                        // diff is 1000, the result is 1 and f2 goes first. Returning only the sign
                        // avoids casting a long difference to int.
                        long diff = f2.lastModified() - f1.lastModified();
                        if (diff > 0)
                            return 1;
                        else if (diff == 0)
                            return 0;
                        else
                            return -1;
                    }

                });
                for (int i = 0; i < photofilesname.length; i++) {
                    if (!photofilesname[i].isFile()) {

                    } else {
                        File file = photofilesname[i];
                        // The match is case-sensitive, so only names ending exactly in ".jpg"
                        // become items.
                        if (file.getName().endsWith(".jpg")) {
                            ScanImage loadImage = new ScanImage(
                                    file.getAbsolutePath(), null);
                            // Hands the item to onProgressUpdate on the UI thread, so the adapter
                            // is only changed there.
                            this.publishProgress(loadImage);
                            // True once at least one photo is found; a folder holding only other
                            // files still returns false.
                            result = true;
                        }
                    }
                }
            }
            return result;
        }

        @Override
        public void onProgressUpdate(ScanImage... value) {
            for (ScanImage loadImage : value) {
                scanadapter.addFiles(loadImage);
            }

        }

        @Override
        protected void onPostExecute(Boolean result) {
            // With no items the select button is disabled, so select mode cannot be entered on an
            // empty grid.
            if (!result) {
                showToast("No Photo!");
                scanselect.setImageResource(R.mipmap.select_dis);
                scanselect.setEnabled(false);
            } else {
                scanselect.setImageResource(R.mipmap.select_nor);
                scanselect.setEnabled(true);
            }

            // The grid gets the adapter only after loading ends, and the click listener is set
            // again on every load.
            gridvideo.setAdapter(scanadapter);

            gridvideo.setOnItemClickListener(new ItemClickListener());

        }
    }

    class AsyncLoadedVideoImage extends
            AsyncTask<Object, ScanImage, Boolean> {
        @Override
        protected Boolean doInBackground(Object... params) {

            boolean result = false;

            File videofolder = new File(videopath);
            if (!videofolder.exists()) {
                videofolder.mkdirs();
            }

            File[] videofilesname = videofolder.listFiles();
            System.out.println("\u957f\u5ea6\u4e3a\u591a\u5c11\uff1f");
            if (videofilesname == null || videofilesname.length == 0) {
                return false;
            } else {
                // Newest files first
                Arrays.sort(videofilesname, new Comparator<File>() {
                    @Override
                    public int compare(File f1, File f2) {
                        long diff = f2.lastModified() - f1.lastModified();
                        if (diff > 0)
                            return 1;
                        else if (diff == 0)
                            return 0;
                        else
                            return -1;
                    }

                });
                for (int i = 0; i < videofilesname.length; i++) {
                    if (!videofilesname[i].isFile()) {

                    } else {
                        File file = videofilesname[i];
                        String filename = file.getName();
                        // Only .mov and .mp4 files become items; .jpg files in this folder serve
                        // only as thumbnails.
                        if (filename.endsWith(".mov") || filename.endsWith(".mp4")) {
                            String VideoPicPath = null;
                            // Base name without extension: "clip1.mp4" gives "clip1", which the
                            // loop below matches against "clip1.jpg". The dot always exists
                            // because the extension check passed.
                            String videonamepre = filename.substring(0, filename.lastIndexOf("."));
                            // Thumbnail is the .jpg with the same base name as the video
                            for (int j = 0; j < videofilesname.length; j++) {
                                String picturename = videofilesname[j].getName();
                                if (picturename.endsWith(".jpg")) {
                                    String picturenamepre = picturename.substring(0, picturename.lastIndexOf("."));
                                    if (videonamepre.equals(picturenamepre)) {
                                        VideoPicPath = videofilesname[j].getAbsolutePath();
                                        break;
                                    }
                                }
                            }
                            // The thumbnail path goes in the photo slot and stays null when no
                            // .jpg matched.
                            ScanImage loadImage = new ScanImage(
                                    VideoPicPath, file.getAbsolutePath());
                            this.publishProgress(loadImage);
                            result = true;
                        }
                    }

                }
            }
            return result;
        }

        @Override
        public void onProgressUpdate(ScanImage... value) {
            for (ScanImage loadImage : value) {
                scanadapter.addFiles(loadImage);
            }

        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (!result) {
                showToast("No Video!");
                scanselect.setImageResource(R.mipmap.select_dis);
                scanselect.setEnabled(false);
            } else {
                scanselect.setImageResource(R.mipmap.select_nor);
                scanselect.setEnabled(true);
            }
            gridvideo.setAdapter(scanadapter);
            gridvideo.setOnItemClickListener(new ItemClickListener());
        }
    }

    /**
     * Handles clicks on the top bar buttons.
     *
     * @param view
     */
    public void onScanClick(View view) {
        // Each mode switch clears the selection, updates both tab icons, swaps in a new empty
        // adapter and reloads; cancelSelect here clears the old adapter before it is replaced.
        switch (view.getId()) {
            case R.id.scanback:
                this.finish();
                break;

            case R.id.scanvideo:
                scanvideois = true;
                cancelSelect();
                scanvideo.setImageResource(R.mipmap.videoshow_sel);
                scanphoto.setImageResource(R.mipmap.photoshow_nor);
                scanadapter = new ScanAdapter(this);
                new AsyncLoadedVideoImage().execute();
                break;

            case R.id.scanphoto:
                scanvideois = false;
                cancelSelect();
                scanvideo.setImageResource(R.mipmap.videoshow_nor);
                scanphoto.setImageResource(R.mipmap.photoshow_sel);
                scanadapter = new ScanAdapter(this);
                new AsyncLoadedPhotoImage().execute();
                break;
        }
    }

    private void showToast(String info) {
        // Any visible toast is cancelled first, so quick repeated messages replace each other
        // instead of queuing.
        if (toast == null) {
            toast = Toast.makeText(this, info,
                    Toast.LENGTH_SHORT);
            toast.show();
        } else {
            toast.cancel();
            toast = Toast.makeText(this, info,
                    Toast.LENGTH_SHORT);
            toast.show();
        }

    }

    /**
     * Share
     */
    public void shareOfphoto() {
        // Folders are recreated if missing; sharing itself uses the paths stored in
        // selectfilesList.
        File photofolder = new File(photopath);
        File videofolder = new File(videopath);
        if (!photofolder.exists()) {
            photofolder.mkdirs();
        }

        if (!videofolder.exists()) {
            videofolder.mkdirs();
        }
        if (scanvideois) {
            // In video mode only the first selected item's video path is passed on, so one video
            // is shared per action.
            ImagePagerActivity.shareMsg(this, null, null, null, selectfilesList.get(0).getVideoPath());
        } else {
            // In photo mode every selected photo becomes a file Uri and all of them are sent
            // together.
            ArrayList<Uri> uri = new ArrayList<>();
            for (int i = 0; i < selectfilesList.size(); i++) {
                uri.add(Uri.fromFile(new File(selectfilesList.get(i).getPhotoPath())));
            }
            sharePicMsg(this, null, null, null, uri);
        }

    }

    private void sharePicMsg(Context context, String activityTitle,
                             String msgTitle, String msgText, ArrayList<Uri> filePath) {
        // Sends several images at once through the system chooser; the title, subject and text are
        // all null from shareOfphoto.
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, filePath);
        intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
        intent.putExtra(Intent.EXTRA_TEXT, msgText);
        // The new-task flag lets the chooser start from any Context passed in, not only an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(intent, activityTitle));
    }


    // In select mode a tap toggles the item's selection; otherwise it opens the viewer.
    class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> arg0, View view, int position,
                                long arg3) {
            currentPosition = position;
            if (!isSelect) {
                imageBrower(position);
            } else {
                // The holder comes from the tag the adapter sets on each cell, so the check mark
                // is toggled directly on the tapped view.
                ScanAdapter.ScanHolder holder = (ScanAdapter.ScanHolder) view.getTag();
                ScanImage currentfile = scanadapter.getItem(position);
                // contains and remove use ScanImage.equals. The adapter also keeps the position as
                // a string through addNumber and delNumber.
                if (selectfilesList.contains(currentfile)) {
                    holder.selecticon.setVisibility(View.INVISIBLE);
                    scanadapter.delNumber("" + position);
                    selectfilesList.remove(currentfile);
                } else {
                    holder.selecticon.setVisibility(View.VISIBLE);
                    scanadapter.addNumber("" + position);
                    selectfilesList.add(currentfile);
                }

                // Delete and the share icon follow the selection size: picking one item gives size
                // 1 and enables delete, and unpicking it gives 0 and disables delete again. Share
                // itself stays enabled from entering select mode; only its icon and focus change
                // here.
                if (selectfilesList.size() != 0) {
                    scandelete.setImageResource(R.drawable.delete_bg);
                    scandelete.setEnabled(true);
                    scanshare.setImageResource(R.drawable.forwardbtn_bg);
                    scanshare.setFocusable(true);
                } else {
                    scandelete.setImageResource(R.mipmap.delete_dis);
                    scandelete.setEnabled(false);
                    scanshare.setImageResource(R.mipmap.forwardbtn_dis);
                    scanshare.setFocusable(false);
                }
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both the memory and the disk cache of the shared loader are cleared whenever this screen
        // is destroyed.
        imageLoader.clearMemoryCache();
        imageLoader.clearDiscCache();
    }

}
