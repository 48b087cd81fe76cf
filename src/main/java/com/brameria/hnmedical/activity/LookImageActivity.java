/*
 * Shows a list of image paths from the Intent as swipeable full-screen pages, with an n/total
 * counter kept in step with the page. initView reads and corrects the extras, initData builds the
 * pager from them, and the page-change callback updates the counter. Each page loads its own
 * picture when the pager creates it and is removed again in destroyItem.
 */
package com.brameria.hnmedical.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameria.hnmedical.R;
import com.brameria.hnmedical.api.HttpDomain;
import com.brameria.hnmedical.application.HNApplication;
import com.brameria.hnmedical.util.AppManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of a circle post, full screen, one a page: "images" are the server's paths
 * (relative, starting with "/"), "index" the one tapped. A tap on a picture closes the viewer.
 */
public class LookImageActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	private ViewPager viewPager;
	private TextView indexText;
	private List<String> images;
	private int index;

	@Override
	protected int setContentView() {
		return R.layout.activity_look_image;
	}

	@Override
	protected void initView() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		indexText = (TextView) findViewById(R.id.index_text);
		images = getIntent().getStringArrayListExtra("images");
		if (images == null) {
			// Without the extra the pager has no pages and the counter stays blank, so the screen
			// still opens.
			images = new ArrayList<String>();
		}
		index = getIntent().getIntExtra("index", 0);
		if (index < 0 || index >= images.size()) {
			// An index outside the list falls back to the first picture: index 5 with 3 images
			// opens page 1.
			index = 0;
		}
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void initRequestParams() {
	}

	@Override
	protected void initData() {
		viewPager.setAdapter(new ImagePagerAdapter());
		viewPager.setCurrentItem(index);
		// The page-change listener is only added later, in setListener, so the counter for the
		// starting page is set here directly.
		showIndex(index);
	}

	@Override
	protected void setListener() {
		viewPager.addOnPageChangeListener(this);
	}

	private void showIndex(int position) {
		// Shows a 1-based page number: position 0 of 4 pictures reads 1/4.
		indexText.setText(images.isEmpty() ? "" : (position + 1) + "/" + images.size());
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		showIndex(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	protected void onDestroy() {
		AppManager.getAppManager().finishActivity(this);
		super.onDestroy();
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's object is its own ImageView, so a view belongs to a page exactly when it
			// is that object.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(LookImageActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			String path = images.get(position);
			// Paths that are already full URLs are used as they are; server paths get the server
			// address in front.
			HNApplication.downloadImage(path.startsWith("http") ? path : HttpDomain.IP + path, imageView);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
