/*
 * Process-wide setup run once at start-up. It records the screen size in static fields and forces
 * the resource locale to simplified Chinese or English. It configures Universal Image Loader with
 * the shared defaultOptions and creates the snapshot and record folders. Other static fields hold
 * flags and indexes with initial values only.
 */
package com.kd.gt.activity;

import android.app.Application;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.kd.gt.R;
import com.kd.gt.utils.FileManageSys;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import io.vov.vitamio.Vitamio;
import io.vov.vitamio.utils.Log;

import java.io.File;
import java.util.Locale;

public class MyApplication extends Application {

	private final static String TAG= "app";
	
	public static boolean flag = true;
	public static boolean d3bool = false;
	public static int ResolutionIndex = -1;
	public static int SdCardIndex = -1;
	public static int mScreenWidth = 0;
	public static int mScreenHeight = 0;
	public static int w;
	public static int h;
	public static int bit;
	public static boolean decodemode = true;
	
	public static DisplayImageOptions defaultOptions; //it is for set default photo options
	/**
	 * Both folder paths are resolved from FileManageSys when the application object is
	 * constructed, before onCreate.
	 */
	private String photopath = FileManageSys.get_snapshot_path();
	private String videopath = FileManageSys.get_record_path();
	
	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(TAG, "-----APP creat-----");
		
		//get screen size
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Pixel size of the display as it is at start-up.
		mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;
	
		//check the Vitamio initialization
		Vitamio.isInitialized(this);
		
		Locale curLocale = getResources().getConfiguration().locale;
		// Locale.equals matches language and country exactly, so only zh_CN keeps Chinese; zh_TW,
		// plain zh and every other locale switch to English.
		if(curLocale.equals(Locale.SIMPLIFIED_CHINESE)){
			setLang(Locale.SIMPLIFIED_CHINESE);
        }
		else{
			setLang(Locale.ENGLISH);
		}
		
		//default options ,for all pictures
		defaultOptions = new DisplayImageOptions.Builder()
							.showImageForEmptyUri(R.mipmap.empty_photo) //empty uri
							.showImageOnFail(R.mipmap.empty_photo) //fail
							.cacheInMemory(true) //cache
							.cacheOnDisc(true) //cache
							.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
							.bitmapConfig(Bitmap.Config.RGB_565)
							.build();
		
		//initialize universal-image-loader
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				  .discCacheSize(50 * 1024 * 1024) 			// 50 Mb
				  .discCacheFileCount(100) 
				  .threadPoolSize(3)
				  .defaultDisplayImageOptions(defaultOptions)
			      .build();
		// ImageLoader must be initialised once before any display call. Its disc cache is capped
		// at 50 * 1024 * 1024 = 52,428,800 bytes and 100 files, and loading uses 3 threads.
		ImageLoader.getInstance().init(config);
		
		//create the folders
		File photofolder = new File(photopath);
		File videofolder = new File(videopath);
		// mkdirs also creates any missing parent folders.
		if(!photofolder.exists())
			photofolder.mkdirs();
		if(!videofolder.exists())
			videofolder.mkdirs();
		
	}
	
	/**
	 * Changes the locale of the application Resources' configuration in place and applies it with
	 * updateConfiguration, so later lookups through these Resources use that language.
	 */
	private void setLang(Locale locale){
		Resources resources = getResources();
		Configuration configuration = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();
		configuration.locale = locale;
		//get resources according to locale
		resources.updateConfiguration(configuration, dm);
	}
	
}
