/*
 * Runs the first-use walkthrough as a swipeable pager of inflated layouts, with a row of dots and
 * a button that advances or finishes. onCreate builds the list of page layouts: three always, plus
 * a fourth on the Bh build flavor. The adapter, the page listener and the button handler all read
 * that same list, so its size is the page count everywhere. Leaving the last page saves the
 * "isNotFirstUse" flag and replaces this screen with IntroducaoActivity.
 */
package com.br.renvavex.android.gui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.br.renvavex.android.R;
import com.br.renvavex.android.util.SharedPreferencesUtil;
import com.br.renvavex.android.util.Util;

import java.util.ArrayList;
import java.util.List;

public class GuideFirstUseActivity extends AppCompatActivity {

	private ViewPager viewPager;
	private MyViewPagerAdapter myViewPagerAdapter;
	/**
	 * Page layout ids in display order; the adapter uses it for count and inflation, and the
	 * button and page listener use its size to detect the last page.
	 */
	private List<Integer> layouts;
	private Button btnNext;
	private ImageView btn4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_first_use);
		viewPager = (ViewPager) findViewById(R.id.view_pager);

		// layouts of all welcome sliders
		layouts = new ArrayList<>();

		layouts.add(R.layout.fragment_guide_first_use1);
		layouts.add(R.layout.fragment_guide_first_use2);
		layouts.add(R.layout.fragment_guide_first_use3);

		btn4 = (ImageView) findViewById(R.id.fourth_dot);

		// The fourth page and the fourth dot are added together, so the number of dots matches the
		// number of pages on every flavor.
		if(Util.isBhBuildFlavor()) {
			layouts.add(R.layout.fragment_guide_first_use4);
			btn4.setVisibility(View.VISIBLE);
		}

		myViewPagerAdapter = new MyViewPagerAdapter();
		viewPager.setAdapter(myViewPagerAdapter);
		viewPager.addOnPageChangeListener(viewPagerPageChangeListener);
		btnNext = (Button) findViewById(R.id.btn_next);
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Example with three pages: on index 2, current becomes 3, which is not less than
				// 3, so the home screen is launched instead of moving.
				int current = getItem(+1);
				if (current < layouts.size()) {
					// move to next screen
					viewPager.setCurrentItem(current);
				} else {
					launchHomeScreen();
				}
			}
		});
	}

	private int getItem(int i) {
		return viewPager.getCurrentItem() + i;
	}

	private void launchHomeScreen() {
		// The flag is saved before the next screen starts, and finish() drops the guide from the
		// back stack so Back does not return to it.
		SharedPreferencesUtil.setBooleanOnSharedPreferences("isNotFirstUse", true, getApplicationContext());
		startActivity(new Intent(this, IntroducaoActivity.class));
		finish();
	}

	ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int i) {
			mudaPosPonto(i);

			// the last page shows the start label, the others the next label
			if (i == layouts.size() - 1) {
				btnNext.setText(getString(R.string.iniciar));
			}
			else {
				btnNext.setText(getString(R.string.avancar));
			}

		}

		@Override
		public void onPageScrolled(int i, float v, int i1) {

		}

		@Override
		public void onPageScrollStateChanged(int i) {

		}
	};

	/**
	 * Rebuilds the dot list on each page change in page order, adding the fourth dot under the
	 * same flavor check used for the pages. The dot at pos gets one drawable and every other dot
	 * gets the second one.
	 */
	private void mudaPosPonto(int pos) {
		List<ImageView> btn = new ArrayList<>();

		btn.add((ImageView)findViewById(R.id.first_dot));
		btn.add((ImageView)findViewById(R.id.second_dot));
		btn.add((ImageView)findViewById(R.id.third_dot));
		if(Util.isBhBuildFlavor())
			btn.add(btn4);

		for(int i = 0; i < btn.size(); i++) {
			if(i == pos) {
				btn.get(i).setImageResource(R.drawable.step);
			}
			else
				btn.get(i).setImageResource(R.drawable.step_actived);
		}
	}

	public class MyViewPagerAdapter extends PagerAdapter {
		private LayoutInflater layoutInflater;

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Inflates with attachToRoot false and then adds the view itself; the returned view is
			// the key that isViewFromObject compares by identity and destroyItem later removes.
			layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = layoutInflater.inflate(layouts.get(position), container, false);
			container.addView(view);
			return view;
		}

		@Override
		public int getCount() {
			return layouts.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}


		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = (View) object;
			container.removeView(view);
		}
	}
}
