/*
 * Shows a two-page swipeable intro. One empty ImageView is created for each background image, and
 * the ViewPager adapter gives each view its background when its page is created. Tapping the last
 * page stores isFirstIn as false and closes the activity.
 */
package solravio.net.zhangzhongbao.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import solravio.net.zhangzhongbao.BaseActivity;
import solravio.net.zhangzhongbao.R;

import java.util.ArrayList;

import net.tsz.afinal.utils.SharedPreferenceData;

/**
 * 引导页
 *
 */
public class SplashActivity extends BaseActivity {

	private ViewPager viewPager;
	private ArrayList<View> pageViews;
	private int[] pageBackgrounds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		pageViews = new ArrayList<>();
		pageBackgrounds = new int[] { R.mipmap.defaultpage1, R.mipmap.defaultpage2};
		// One view per background keeps the page count equal to the number of backgrounds.
		for (int i = 0; i < pageBackgrounds.length; i++) {
			ImageView imageView = new ImageView(this);
			pageViews.add(imageView);
		}
		viewPager = (ViewPager) findViewById(R.id.vpSplash);
		viewPager.setAdapter(new SplashPagerAdapter());
	}

	class SplashPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			int size = getCount();
			View view = pageViews.get(position);
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			// position is always below size, so the modulo leaves it unchanged. For example,
			// position 1 with size 2 picks the second background.
			view.setBackgroundResource(pageBackgrounds[position % size]);
			view.setLayoutParams(layoutParams);
			// Only the last page reacts to a tap. With two pages, that is position 1.
			if (position == pageViews.size() - 1) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
                        SharedPreferenceData.writeBooleanSp(SplashActivity.this, "isFirstIn", false);
                        finish();
                    }
				});
			}
			container.addView(view);
			// The view itself is returned as the page key, which isViewFromObject compares by
			// identity.
			return pageViews.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Views are kept in pageViews and reused, so a page is only detached here and not
			// discarded.
			container.removeView(pageViews.get(position));
		}
	}

}
