/*
 * Shows the items of ScanAdapter.picList in a full-screen pager, one page per ScanImage, with the
 * photo and a video icon when the item has a video path. The page-change listener keeps
 * currentposition, the indicator text and videoabspath in step with the visible page. Delete,
 * share and video playback all read those fields, so they act on whatever page the listener last
 * reported. Tapping a photo slides the top and bottom bars out or back in. Deleting removes the
 * item's files and its list entry, then rebuilds the adapter; it finishes the activity when the
 * list becomes empty and otherwise restores the pager position.
 */
package com.kd.gt.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.kd.gt.R;
import com.kd.gt.adapter.ScanAdapter;
import com.kd.gt.bean.ScanImage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/*the whole method  use two listener(listen adapter ,pager itemclick);use hackyholder
 * to save the hackyviews,use pageradapter datas
 */
@SuppressLint({ "InflateParams", "CutPasteId", "ClickableViewAccessibility" })
public class ImagePagerActivity extends Activity {
	private ViewPager mPager;
	// Read from the intent extra with a default of true; it picks the title icons, the delete
	// prompt and whether share sends the video path or the photo path.
	private boolean modechose;// true:show video ,false:show photo
	private ImagePagerAdapter mAdapter;
	public static final String EXTRA_IMAGE_INDEX = "image_index";
	public static final String VIDEO_OR_PHOTO = "modechose";
	// Index into scanImageList of the page on screen; both listener callbacks set it, and delete
	// and share read it.
	private int currentposition;// check which item deleted
	// Set to true right after an adapter is installed, so the next onPageScrolled fills the
	// indicator once. ViewPager fires onPageSelected only when the item actually changes, so
	// staying on page 0 would otherwise leave the indicator blank.
	private boolean firstScrolled;// update the indicator on the first scroll
	private LayoutInflater inflater;

	private View mTopView, mBottomView;// top and bottom hackyview
	private ImageView hackdelete;// hacky delete
	private ImageView sharedimg;// systemshared
	private ImageView videotitle, phototitle;// classify the videoortiff
	private TextView indicator;// viewpager tips
	private String videoabspath;// get videopath from scanimagelist
	// Replaced on every findHackyView call, so it always refers to the views of the most recently
	// inflated page.
	private HackyHolder holder;

	// After onCreate this is the same list object as ScanAdapter.picList and the adapter's
	// fileList, so a removal here changes all three.
	private List<ScanImage> scanImageList = new ArrayList<ScanImage>();
	private View hackyview = null;
	private List<ShareItem> mListData;// sharedlist data

	// delete the video and photo files of the current item
	private DialogInterface.OnClickListener deletelistener = new DialogInterface.OnClickListener() {
		@SuppressWarnings("deprecation")
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Runs when the dialog's "Yes" is pressed and acts on currentposition. Each file is
			// deleted only when its path is set and the file exists, and the list entry is removed
			// whatever delete() returns.
			ScanImage scanimg = scanImageList.get(currentposition);
			if (scanimg.getPhotoPath() != null) {
				File filep = new File(scanimg.getPhotoPath());
				if (filep.exists()) {
					filep.delete();
				}
			}
			if (scanimg.getVideoPath() != null) {
				File filev = new File(scanimg.getVideoPath());
				if (filev.exists()) {
					filev.delete();
				}
			}
			scanImageList.remove(currentposition);
			if (scanImageList.size() == 0) {// if == 0 finish the activity
				ImagePagerActivity.this.finish();
			} else {
				// A fresh adapter over the same list makes the pager rebuild every page. This
				// adapter keeps PagerAdapter's default getItemPosition, which reports positions as
				// unchanged.
				mAdapter = new ImagePagerAdapter(scanImageList);
				mPager.setAdapter(mAdapter);

				// if the first item was deleted or only one item is left
				if (currentposition == 0 || scanImageList.size() == 1) {
					firstScrolled = true;
					mPager.setOnPageChangeListener(pageChangListener);
				} else {// else scroll the position items
					mPager.setCurrentItem(currentposition);
				}
			}
		}
	};

	// track the current selected page
	private ViewPager.OnPageChangeListener pageChangListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// The position is zero-based, so page 0 of 4 items is shown with the numbers 1 and 4
			// in the viewpager_indicator format.
			CharSequence text = getString(R.string.viewpager_indicator, position + 1, mPager.getAdapter().getCount());
			currentposition = position;
			indicator.setText(text);
			videoabspath = scanImageList.get(position).getVideoPath();
			// A page without a video leaves videoabspath null and sets no icon listener here.
			if (videoabspath != null) {
				holder.image2.setOnClickListener(videoClickListener);
			}
			System.out.println("onPageSelected() = " + position);

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Acts once after each adapter reset and then clears the flag, so ordinary scrolling
			// does not rewrite the indicator.
			if (firstScrolled) {
				firstScrolled = false;
				CharSequence text = getString(R.string.viewpager_indicator, position + 1, mPager.getAdapter().getCount());
				currentposition = position;
				indicator.setText(text);
				videoabspath = scanImageList.get(position).getVideoPath();
				System.out.println("onPageScrolled() = " + position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	// open the video when click the video icon
	private View.OnClickListener videoClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The path comes from videoabspath, set by the page listener, not from the clicked
			// view.
			Intent intent = new Intent(ImagePagerActivity.this, MyVideoPlayer.class);
			intent.putExtra(MyVideoPlayer.VIDEO_PATH, videoabspath);
			startActivity(intent);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_pager);

		mPager = findViewById(R.id.pager);
		indicator = findViewById(R.id.indicator);
		videotitle = findViewById(R.id.hackyvideo);
		phototitle = findViewById(R.id.hackyphoto);
		hackdelete = findViewById(R.id.hackdelete);

		mTopView = findViewById(R.id.hackytitle);
		mBottomView = findViewById(R.id.hackybottom);

		findHackyView();

		// Takes ScanAdapter's list by reference, so deletions made here are also seen through
		// ScanAdapter.picList.
		scanImageList = ScanAdapter.picList;
		// Must be set before the adapter is installed, so the first scroll callback fills the
		// indicator when the start index is 0 and no onPageSelected arrives.
		firstScrolled = true;
		mAdapter = new ImagePagerAdapter(scanImageList);
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(pageChangListener);

		// Start page, or 0 when the extra is absent; ViewPager clamps an index past the end to the
		// last page.
		int pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
		mPager.setCurrentItem(pagerPosition);

		modechose = getIntent().getBooleanExtra(VIDEO_OR_PHOTO, true);
		if (modechose) {
			videotitle.setImageResource(R.mipmap.videoshow_sel);
			phototitle.setImageResource(R.mipmap.photoshow_nor);
		} else {
			videotitle.setImageResource(R.mipmap.videoshow_nor);
			phototitle.setImageResource(R.mipmap.photoshow_sel);
		}
		hackdelete.setOnClickListener(new DelectListener());
	}

	// handle the back and share clicks
	public void onHackyClick(View view) {
		switch (view.getId()) {
			case R.id.hackyback :
				ImagePagerActivity.this.finish();
				break;
			case R.id.systemshared :
				String sharedpath;
				// In video mode it shares the current page's videoabspath; in photo mode it shares
				// the photo path of the item at currentposition.
				if(modechose){
					sharedpath = videoabspath;
				}else{
					sharedpath = scanImageList.get(currentposition).getPhotoPath();
				}
				shareMsg(ImagePagerActivity.this, null, null, null, sharedpath);
			default :
				break;
		}
	}

	// share msgs to software
	public static void shareMsg(Context context, String activityTitle, String msgTitle, String msgText, String filePath) {
		// Builds an ACTION_SEND chooser. The stream and MIME type are added only for an existing
		// regular file, while the subject and text extras are always put, even when null as
		// onHackyClick passes them.
		Intent intent = new Intent(Intent.ACTION_SEND);
		
		// Takes the text after the last dot, case-sensitive: "/a/b.mp4" gives "mp4", but "b.JPG"
		// gives "JPG", which sets no type. With no dot, lastIndexOf is -1, so the whole path is
		// used. A null path, such as an item with no video, counts as a missing file.
		String lastname = filePath == null ? null : filePath.substring(filePath.lastIndexOf(".")+1);
		File file = filePath == null ? null : new File(filePath);
		if(file != null && file.exists() && file.isFile()){
			if ("jpg".equals(lastname) || "png".equals(lastname)) {
				intent.setType("image/*");
			}else if("mov".equals(lastname) || "mp4".equals(lastname) || "3gp".equals(lastname)){
				intent.setType("video/*");
			}
			
			Uri fileUri = Uri.fromFile(file);
			intent.putExtra(Intent.EXTRA_STREAM, fileUri);
		}
		
		intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
		intent.putExtra(Intent.EXTRA_TEXT, msgText);
		// NEW_TASK lets a non-Activity context start the chooser as well.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(Intent.createChooser(intent, activityTitle));
	}

	// get the hackyview only when in adapter
	private void findHackyView() {
		// Inflates one new page view without a parent and stores its PhotoView and video icon in a
		// new holder, replacing both holder and hackyview. instantiateItem calls it once per page,
		// so each page gets its own views.
		holder = new HackyHolder();
		inflater = LayoutInflater.from(this);
		hackyview = inflater.inflate(R.layout.image_detail_hackypagerview, null);
		holder.image1 = hackyview.findViewById(R.id.photoview);
		holder.image2 = hackyview.findViewById(R.id.hackyvideoicon);
		hackyview.setTag(holder);
	}

	// open or close the viewpager_top&bottom
	private void showOrHide() {
		// Visibility of the top bar is the toggle state. The hide branch sets GONE only in
		// onAnimationEnd, so the bars stay drawn while sliding out. The show branch sets VISIBLE
		// first so the entry animation can be seen.
		if (mTopView.getVisibility() == View.VISIBLE) {
			mTopView.clearAnimation();

			Animation anim = AnimationUtils.loadAnimation(this, R.anim.option_leave_from_top);
			anim.setAnimationListener(new AnimationImp() {
				@Override
				public void onAnimationEnd(Animation animation) {
					super.onAnimationEnd(animation);
					mTopView.setVisibility(View.GONE);
				}
			});
			mTopView.startAnimation(anim);

			mBottomView.clearAnimation();
			anim = AnimationUtils.loadAnimation(this, R.anim.option_leave_from_bottom);
			anim.setAnimationListener(new AnimationImp() {
				@Override
				public void onAnimationEnd(Animation animation) {
					super.onAnimationEnd(animation);
					mBottomView.setVisibility(View.GONE);
				}
			});
			mBottomView.startAnimation(anim);
		} else {
			mTopView.setVisibility(View.VISIBLE);
			mTopView.clearAnimation();
			Animation anim = AnimationUtils.loadAnimation(this, R.anim.option_entry_from_top);
			mTopView.startAnimation(anim);

			mBottomView.setVisibility(View.VISIBLE);
			mBottomView.clearAnimation();
			anim = AnimationUtils.loadAnimation(this, R.anim.option_entry_from_bottom);
			mBottomView.startAnimation(anim);
		}
	}

	// No-op listener, so callers override only onAnimationEnd.
	private class AnimationImp implements Animation.AnimationListener {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}

	private class ShareItem {
		String title;
		String activityName;
		String packageName;

		public ShareItem(String title, String activityName, String packageName) {
			this.title = title;
			this.activityName = activityName;
			this.packageName = packageName;
		}
	}

	// Views of one page; the same holder is also set as that page view's tag.
	private class HackyHolder {
		public PhotoView image1;
		public ImageView image2;
	}

	// Each page is a newly inflated view that is also its own key, which isViewFromObject compares
	// by identity.
	private class ImagePagerAdapter extends PagerAdapter {

		public List<ScanImage> fileList = new ArrayList<ScanImage>();

		public ImagePagerAdapter(List<ScanImage> scanImageList) {
			// Keeps the passed list itself rather than a copy, so getCount follows later removals.
			fileList = scanImageList;
		}

		@Override
		public int getCount() {
			return fileList == null ? 0 : fileList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			// Must run first: it points hackyview and holder at a new page, which the following
			// lines fill and then add to the container.
			findHackyView();
			ScanImage image = fileList.get(position);
			String photopath = image.getPhotoPath();
			String videopath = image.getVideoPath();
			// A null photo path leaves the PhotoView without an image.
			if (photopath != null) {
				Uri uri = Uri.parse(photopath);
				holder.image1.setImageURI(uri);
			}
			if (videopath == null) {
				holder.image2.setVisibility(View.GONE);
			} else {
				holder.image2.setVisibility(View.VISIBLE);
				holder.image2.setOnClickListener(videoClickListener);
			}
			holder.image1.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
				@Override
				public void onPhotoTap(View view, float x, float y) {
					showOrHide();
				}
			});
			System.out.println("viewadapter: instantiateItem(" + position + ")");
			container.addView(hackyview);
			return hackyview;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			System.out.println("viewadapter: destroyItem(" + position + ")");
			// Removes the page view, which is the same object instantiateItem returned.
			container.removeView((View)object);
		}
	}

	// asks before deleting the files of the current item
	@SuppressWarnings("deprecation")
	class DelectListener implements View.OnClickListener {
		@SuppressWarnings("deprecation")
		@Override
		public void onClick(View v) {
			// Only asks for confirmation; the deletion itself runs in deletelistener.
			AlertDialog.Builder builderdel = new AlertDialog.Builder(ImagePagerActivity.this);
			if (modechose) {
				builderdel.setTitle("Are you sure to delete this video?");
			} else {
				builderdel.setTitle("Are you sure to delete this picture?");
			}
			// "Yes" is set as the negative button and "No" as the positive one with no listener,
			// so "No" only closes the dialog.
			builderdel.setNegativeButton("Yes", deletelistener);
			builderdel.setPositiveButton("No", null);
			builderdel.create().show();
		}
	}

}
