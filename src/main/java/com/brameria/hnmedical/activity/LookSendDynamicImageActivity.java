/*
 * Lets the user page through the pictures picked for a post and remove some of them, while keeping
 * a map back to the caller's list. images and positions are parallel lists that shrink together on
 * each delete. Because of this, the index recorded for a dropped picture is always its index in
 * the list the caller passed, not its place among the pictures still shown. finish gathers those
 * indexes into the result, and the adapter rebuilds every page after a delete so the pager follows
 * the shorter list.
 */
package com.brameria.hnmedical.activity;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brameria.hnmedical.R;
import com.brameria.hnmedical.application.HNApplication;
import com.brameria.hnmedical.util.AppManager;
import com.brameria.hnmedical.widget.Actionbar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The pictures chosen for a new post (SendDynamicToFriendsActivity), one a page: "images" are local
 * file paths, "index" the one tapped. "删除" drops the shown picture. On leaving, "deleteIndex"
 * carries the original indexes of the dropped pictures, highest first, so the caller can remove
 * them one by one from its lists without the later ones shifting.
 */
public class LookSendDynamicImageActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener,
		ViewPager.OnPageChangeListener {

	private Actionbar actionbar;
	private ViewPager viewPager;
	private ImagePagerAdapter adapter;
	/** paths still shown **/
	private List<String> images;
	/** for each shown path, its index in the caller's list **/
	private List<Integer> positions;
	private ArrayList<Integer> deleteIndex;

	@Override
	protected int setContentView() {
		return R.layout.activity_look_send_dynamic_image;
	}

	@Override
	protected void initView() {
		actionbar = (Actionbar) findViewById(R.id.actionbar);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void initRequestParams() {
	}

	@Override
	protected void initData() {
		images = new ArrayList<String>();
		positions = new ArrayList<Integer>();
		deleteIndex = new ArrayList<Integer>();
		List<String> extra = getIntent().getStringArrayListExtra("images");
		if (extra != null) {
			for (int i = 0; i < extra.size(); i++) {
				images.add(extra.get(i));
				// Starts as the identity map: picture i of the extra is shown at position i.
				positions.add(i);
			}
		}
		int index = getIntent().getIntExtra("index", 0);
		if (index < 0 || index >= images.size()) {
			// An index outside the list falls back to the first picture, and the same happens when
			// there are no pictures at all.
			index = 0;
		}
		adapter = new ImagePagerAdapter();
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(index);
		// The page listener is only added later, in setListener, so the title for the starting
		// page is set here.
		showTitle();
	}

	@Override
	protected void setListener() {
		actionbar.setListener(this);
		viewPager.addOnPageChangeListener(this);
	}

	private void showTitle() {
		// Reads the pager's current item rather than a stored index, so the title is right after a
		// swipe and after a delete. With the second of 3 pictures shown, it reads 2/3.
		actionbar.setTitleTxt(images.isEmpty() ? "" : (viewPager.getCurrentItem() + 1) + "/" + images.size());
	}

	@Override
	public void rightOnClickListener(View v) {
		if (images.isEmpty()) {
			return;
		}
		int current = viewPager.getCurrentItem();
		// Worked example: with pictures A, B, C at positions 0, 1, 2, deleting B records 1 and
		// leaves positions 0, 2. Deleting C next records 2, not 1, because positions still holds
		// C's original index.
		deleteIndex.add(positions.remove(current));
		images.remove(current);
		// Deleting the last picture closes the screen, and finish then returns every recorded
		// index.
		if (images.isEmpty()) {
			finish();
			return;
		}
		// The pager rebuilds its pages through getItemPosition. The title is refreshed because the
		// current item and the total may both have changed.
		adapter.notifyDataSetChanged();
		showTitle();
	}

	@Override
	public void leftOnClickListener(View v) {
		finish();
	}

	/**
	 * Every way out (back key, back button, last picture deleted) hands back what was deleted. With
	 * nothing deleted no data goes back: the caller then leaves its lists (and its "+" tile) alone.
	 */
	@Override
	public void finish() {
		if (deleteIndex != null && !deleteIndex.isEmpty()) {
			// With 0 and 2 deleted, the caller receives 2, 0. Removing index 2 first leaves index
			// 0 pointing at the same picture.
			Collections.sort(deleteIndex, Collections.<Integer>reverseOrder());
			Intent data = new Intent();
			data.putIntegerArrayListExtra("deleteIndex", deleteIndex);
			setResult(RESULT_OK, data);
		} else {
			setResult(RESULT_CANCELED);
		}
		super.finish();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		showTitle();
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
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// pages are rebuilt after a delete, so the pictures after it move up
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(LookSendDynamicImageActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// The paths are local files, so the file scheme is put in front for the image loader.
			HNApplication.downloadImage("file://" + images.get(position), imageView);
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
