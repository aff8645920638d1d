/*
 * Shows a three-page swipeable introduction and then lets the user tap through to login. An intent
 * extra picks either the job-seeker or the recruiter image set. onCreate runs loadData,
 * initControls and setControls in that order: loadData builds the page views, adapter, listeners
 * and fade-in animation; initControls inflates the layout and collects the three indicator dots;
 * setControls wires them together. Swiping to the last page hides the dots and fades in the enter
 * layout. Only when that fade ends is a click listener attached, and a tap starts
 * LoginVerifyActivity with the chosen role and finishes this screen.
 */
package com.jalrador.job;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalrador.job.common.ui.BaseActivity;
import com.jalrador.job.util.RCaaaUtils;
import com.jalrador.person.R;

import java.util.ArrayList;
import java.util.List;

public class OpenningViewPagerActivity extends BaseActivity {
	private static String TAG = "@@@OpenningViewPagerActivity";
	
	private ViewPager mViewPager;
	private MyPagerAdapter mMyPagerAdapter;
	private List<View> mViewBg;
	private List<ImageView> mImageViewPoints;
	
	private MyOnPageChangeListener mMyOnPageChangeListener;
	private GoToNextActivityListener mGoToNextActivityListener;
	private GoToButtonIsReadyListener mGoToButtonIsReadyListener;
	
	private ImageView click_to_where_image;
	/**
	 * Page images for job-seeker mode; their count sets the page count, which lines up with the
	 * three dot views because onPageSelected treats the last dot index as the last page.
	 */
	private final int[] INT_VIEW_PAGER_BG_FINDJOB_IMAGE = {
		R.drawable.openning_findjob_0,
		R.drawable.openning_findjob_1,
		R.drawable.openning_findjob_2
	};
	private final int[] INT_VIEW_PAGER_BG_RECRUIT_IMAGE = {
		R.drawable.openning_recruit_0,
		R.drawable.openning_recruit_1,
		R.drawable.openning_recruit_2
	};
	private final int[] INT_VIEW_PAGER_BUTTON_IMAGE = {
		R.drawable.click_to_findjob,
		R.drawable.click_to_recruit
	};
	/**
	 * Index 1 is the highlighted dot and index 0 the normal one, as both setControls and
	 * onPageSelected use them.
	 */
	private final int[] INT_VIEW_PAGER_POINT_IMAGE = {		
		R.drawable.point_2, 
		R.drawable.point_3,
	};
	
	/**
	 * Intent extra read in loadData; a value other than the two constants below leaves mViewBg
	 * empty, so the pager has no pages and no button image is set.
	 */
	public static final String STR_ANIMATION_TYPE = "animation_type";
	public static final int INT_SHOW_FIND_JOB_ANIMATION = 0;
	public static final int INT_SHOW_RECRUIT_ANIMATION = 1;
	private int mType = INT_SHOW_FIND_JOB_ANIMATION;
	
	private Animation animation;
	private LinearLayout click_to_enter_layout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		init();
	}
	
	private void init(){
		loadData();
		initControls();
		setControls();
	}
	
	private void loadData(){
		setBackType(1);
		setTagStr(TAG);
		
		// Android only accepts window features before content is set, and setContentView runs
		// later in initControls, so this call must stay ahead of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// A missing extra falls back to job-seeker mode.
		mType = getIntent().getIntExtra(STR_ANIMATION_TYPE, INT_SHOW_FIND_JOB_ANIMATION);
		
		mViewBg = new ArrayList<View>();
		if (mType == INT_SHOW_FIND_JOB_ANIMATION){
			for(int i = 0; i < INT_VIEW_PAGER_BG_FINDJOB_IMAGE.length; i++){	
				// Each page is a white LinearLayout wrapping one image; the later setGravity call
				// replaces this one, pinning the image to the top centre.
				LinearLayout layout = new LinearLayout(this);
				layout.setGravity(Gravity.CENTER_HORIZONTAL);
				
				ImageView mView = new ImageView(this);
				mView.setBackgroundResource(INT_VIEW_PAGER_BG_FINDJOB_IMAGE[i]);
				mView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				layout.addView(mView);
				layout.setBackgroundColor(Color.WHITE);
				layout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
				mViewBg.add(layout);	
			}
		} else if (mType == INT_SHOW_RECRUIT_ANIMATION){
			for(int i = 0; i < INT_VIEW_PAGER_BG_RECRUIT_IMAGE.length; i++){	
				LinearLayout layout = new LinearLayout(this);
				layout.setGravity(Gravity.CENTER_HORIZONTAL);
				
				ImageView mView = new ImageView(this);
				mView.setBackgroundResource(INT_VIEW_PAGER_BG_RECRUIT_IMAGE[i]);
				mView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				layout.addView(mView);
				layout.setBackgroundColor(Color.WHITE);
				layout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
				mViewBg.add(layout);	
			}
		}
		
		// Filled by initControls, so it must exist before the layout lookups add the dots to it.
		mImageViewPoints = new ArrayList<ImageView>();
		
		mMyPagerAdapter = new MyPagerAdapter(mViewBg);
		
		mMyOnPageChangeListener = new MyOnPageChangeListener();
		
		mGoToButtonIsReadyListener = new GoToButtonIsReadyListener();
		mGoToNextActivityListener = new GoToNextActivityListener();
		
		// Fades from fully transparent to opaque over 1000 ms; its end listener arms the enter
		// button.
		animation = new AlphaAnimation(0, 1);
		animation.setDuration(1000);
		
		animation.setAnimationListener(mGoToButtonIsReadyListener);
	}
	
	private void initControls(){
		setContentView(R.layout.activity_openning_view_pager);
		
		mViewPager = (ViewPager) findViewById(R.id.bg_viewpager);
		
	    ImageView mPointImage0 = (ImageView) findViewById(R.id.point0);
	    mImageViewPoints.add(mPointImage0);
        ImageView mPointImage1 = (ImageView) findViewById(R.id.point1);
	    mImageViewPoints.add(mPointImage1);
        ImageView mPointImage2 = (ImageView) findViewById(R.id.point2);
	    mImageViewPoints.add(mPointImage2);
	    
	    click_to_enter_layout = (LinearLayout)findViewById(R.id.click_to_enter_layout);
	    
	    click_to_where_image = (ImageView)findViewById(R.id.click_to_where_image);
	}
	
	private void setControls(){
		// The pager opens on page 0, so dot 0 starts highlighted and the other two start normal.
		mImageViewPoints.get(0).setBackgroundResource(INT_VIEW_PAGER_POINT_IMAGE[1]);
		mImageViewPoints.get(1).setBackgroundResource(INT_VIEW_PAGER_POINT_IMAGE[0]);
		mImageViewPoints.get(2).setBackgroundResource(INT_VIEW_PAGER_POINT_IMAGE[0]);
		
		mViewPager.setAdapter(mMyPagerAdapter);
		
		mViewPager.setOnPageChangeListener(mMyOnPageChangeListener);
		
		if (mType == INT_SHOW_FIND_JOB_ANIMATION){
			click_to_where_image.setBackgroundResource(INT_VIEW_PAGER_BUTTON_IMAGE[0]);
		} else if (mType == INT_SHOW_RECRUIT_ANIMATION){
			click_to_where_image.setBackgroundResource(INT_VIEW_PAGER_BUTTON_IMAGE[1]);
		}
	}
	
	/**
	 * Serves a fixed list of prebuilt views, and each page's key object is the view itself, which
	 * is why isViewFromObject compares by identity.
	 */
	class MyPagerAdapter extends PagerAdapter{

		private List<View> mView;
		
		public MyPagerAdapter(List<View> mView) {
			this.mView = mView;
		}
		
		@Override
		public int getCount() {
			// A null list yields zero pages.
			return mView == null ? 0 : mView.size();
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mView.get(position));
		}
		
		@Override
		public int getItemPosition(Object object) {			
			return super.getItemPosition(object);
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			 // Adds the stored view instead of building a new one, so the same view object returns
			 // when the pager recreates a page that destroyItem removed.
			 container.addView(mView.get(position), position);
			 
			 return mView.get(position);
		}
		
	}
	
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{
		@Override
		public void onPageScrollStateChanged(int state) {
			
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		@Override
		public void onPageSelected(int position) {			
			// Positions outside the dot range are ignored; with three dots only 0 to 2 act.
			if (position < 0 || position > mImageViewPoints.size() - 1){
				return;
			}
			
			// With three dots, reaching page 2 hides every dot and shows the enter layout with its
			// fade.
			if (position == mImageViewPoints.size() - 1){
				for (int i = 0; i < mImageViewPoints.size(); i++){
					mImageViewPoints.get(i).setVisibility(View.GONE);
				}
				
				click_to_enter_layout.setVisibility(View.VISIBLE);
				// Each return to the last page restarts the fade, and its end sets the same click
				// listener again.
				click_to_enter_layout.startAnimation(animation);
			} else {
				// All dots reset to normal before the current one is highlighted. For example,
				// swiping back from page 2 to 1 shows the dots again, highlights dot 1 and hides
				// the enter layout.
				for(int i = 0; i < mImageViewPoints.size(); i++){
					mImageViewPoints.get(i).setBackgroundResource(INT_VIEW_PAGER_POINT_IMAGE[0]);
				}
				
				mImageViewPoints.get(position).setBackgroundResource(INT_VIEW_PAGER_POINT_IMAGE[1]);
				
				for (int i = 0; i < mImageViewPoints.size(); i++){
					mImageViewPoints.get(i).setVisibility(View.VISIBLE);
				}
				
				click_to_enter_layout.setVisibility(View.GONE);
			}
		}		
	}
	
	class GoToButtonIsReadyListener implements Animation.AnimationListener{
		@Override
		public void onAnimationStart(Animation animation) {}
		@Override
		public void onAnimationRepeat(Animation animation) {}
		@Override
		public void onAnimationEnd(Animation animation) {
			// The click listener is attached only after the fade ends, so taps during the 1000 ms
			// fade do nothing.
			click_to_enter_layout.setOnClickListener(mGoToNextActivityListener);
		}	
	}
	
	class GoToNextActivityListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			Intent mIntent = new Intent(OpenningViewPagerActivity.this, LoginVerifyActivity.class);
			// The role extra becomes "person" or "recruit" according to mType.
			mIntent.putExtra("BACK_OPTION", 1);
			if (mType == INT_SHOW_FIND_JOB_ANIMATION){
				mIntent.putExtra("personOrRecruit", "person");
			} else if (mType == INT_SHOW_RECRUIT_ANIMATION){
				mIntent.putExtra("personOrRecruit", "recruit");
			}
			
			// The flag passed is true only in job-seeker mode; it is saved before the next screen
			// starts.
			RCaaaUtils.saveAppVersionName(OpenningViewPagerActivity.this, mType == INT_SHOW_FIND_JOB_ANIMATION);
			startActivity(mIntent);
			// Finishing removes the introduction from the back stack.
			finish();
		}	
	}
}
