/*
 * Shows wallpapers full screen in a ViewPager whose inner adapter builds one ImageView per page on
 * demand. The list and the starting page come from the intent. Each page loads through Picasso
 * either the file the download manager recorded for the item's title or that title as a URL.
 */
package com.brabelor.musiclib;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brabelor.dm.DownloadManager;
import com.renneza.thousandmarathibhaktigeet.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

import unnamed.CategoryItem;

/**
 * Full-screen wallpaper viewer. Extras: "position" and the list under
 * "com.brabelor.musiclib.WALLPAPER_LIST"; pages through the list, each page showing the downloaded
 * file of its item (the item's own URL while it is not downloaded).
 */
public class PhotoViewerAct extends AppCompatActivity {
	ArrayList<CategoryItem> wallpaperItems;
	ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_viewer);
		wallpaperItems = getIntent().getParcelableArrayListExtra(WallPaperAct.WALLPAPER_LIST_KEY);
		// With no list the adapter would have nothing to count, so the screen closes; the return
		// stops the rest of onCreate running.
		if (wallpaperItems == null) {
			finish();
			return;
		}
		viewPager = (ViewPager) findViewById(R.id.photo_pager);
		viewPager.setAdapter(new PhotoPagerAdapter());
		// Without the extra the pager starts on the first page.
		viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
	}

	class PhotoPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return wallpaperItems.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its ImageView, as instantiateItem returns.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(PhotoViewerAct.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// The title serves both as the download key and as the image URL.
			String url = wallpaperItems.get(position).getTitle();
			String filePath = DownloadManager.getInstance(PhotoViewerAct.this).getFilePath(url);
			// A recorded path whose file no longer exists falls back to loading from the network.
			if (filePath != null && new File(filePath).exists()) {
				Picasso.with(PhotoViewerAct.this).load(new File(filePath)).into(imageView);
			} else {
				Picasso.with(PhotoViewerAct.this).load(url).into(imageView);
			}
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
