/*
 * Base activity that wraps every subclass screen in a shared frame with a title bar. onCreate
 * installs a base layout, finds its root, top and content containers, inflates the title bar into
 * the content container and shows a back icon. The overridden setContentView methods then add the
 * subclass's own views to that content container after the title bar, instead of replacing the
 * window content. Theme methods recolor the root and the title bar, some of them with a 500 ms
 * animation. The title bar's icons and text forward clicks to hooks that subclasses can override.
 */
package com.zennolix.privacy.free.base;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennolix.privacy.free.R;
import com.ralrilor.app.commonlib.utils.DensityUtils;
import com.ralrilor.app.commonlib.utils.ViewUtils;
import com.ralrilor.app.commonlib.widget.FitSystemWindowsLinearLayout;

public class BaseTitleActivity extends BaseAppCompatActivity{

	private ImageView leftIcon;
	private TextView titleView;
	private ImageView rightIcon;
	private TextView rightTextView;
	private RelativeLayout titleBar;
	protected FitSystemWindowsLinearLayout contentContainer;
	private FrameLayout topContainer;
	/**
	 * Public and filled in during onCreate; views added by addRootView are layered over everything
	 * already in it.
	 */
	public FrameLayout rootLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Calls the superclass version on purpose: the overrides below add to contentContainer,
		// which is still null at this point.
		super.setContentView(R.layout.activity_base_layout);
		initContainer();
		setRootBackgroundColor(R.color.bgColor);
		// The title bar must be inflated before any subclass content so that it comes first in the
		// container, and initContainer has to run before it.
		initHeaderView();
		setLeftIconRes(R.drawable.icon_back_blue);
	}

	public void setLightTheme(){
		setRootBackgroundColor(R.color.bgColor);
		// setTitleColor takes a color resource id, while setTitleTextColor needs an already
		// resolved color value.
		setTitleColor(R.color.bgColor);
		setTitleTextColor(getResources().getColor(R.color.highTextColor));
		setLeftIconRes(R.drawable.icon_back_blue);
	}

	public void setDarkTheme(){
		setRootBackgroundColor(R.color.color_162649);
		setTitleColor(R.color.color_162649);
        setTitleTextColor(getResources().getColor(R.color.white));
		setLeftIconRes(R.drawable.icon_back_white);
	}

	/**
	 * Only the backgrounds change here; the title text and back icon keep whatever an earlier
	 * theme set.
	 */
	public void setGradientTheme(){
		animateTitleBarBackground(R.color.white, R.color.color_2C4375);
		animateRootBackground(R.color.white, R.color.color_2C4375);
	}
	
	public void setGrayTheme(){
		setRootBackgroundColor(R.color.bgGrayColor);
		setTitleColor(R.color.bgGrayColor);
		setTitleTextColor(getResources().getColor(R.color.highTextColor));
		setLeftIconRes(R.drawable.icon_back_blue);
	}
	
	public void setBrowserTheme(){
		setRootBackgroundColor(R.color.defaultBrowserColor);
		setTitleColor(R.color.defaultBrowserColor);
		setTitleTextColor(getResources().getColor(R.color.white));
		setLeftIconRes(R.drawable.icon_back_white);
	}

	public void setWhiteTheme(){
		setRootBackgroundColor(R.color.white);
		setTitleColor(R.color.white);
		setTitleTextColor(getResources().getColor(R.color.color_333333));
		setLeftIconRes(R.drawable.icon_back_blue);
	}

	public void setDangerTheme() {
		setRootBackgroundColor(R.color.dangerColor);
		setTitleColor(R.color.dangerColor);
		setTitleTextColor(getResources().getColor(R.color.white));
		setLeftIconRes(R.drawable.icon_back_white);
	}

	public void setWarningTheme() {
		animateTitleBarBackground(R.color.warningColor, R.color.dangerColor);
		animateRootBackground(R.color.warningColor, R.color.dangerColor);
	}

	private void initContainer() {
		contentContainer = (FitSystemWindowsLinearLayout) findViewById(R.id.content_container);
		rootLayout = (FrameLayout) findViewById(R.id.root_layout);
		topContainer = (FrameLayout) findViewById(R.id.top_container);
	}

	protected void setRootBackgroundColor(int colorRes) {
		if (rootLayout != null) {
			rootLayout.setBackgroundColor(getResources().getColor(colorRes));
		}
	}

	/**
	 * ObjectAnimator calls setBackgroundColor with each frame's value. ArgbEvaluator mixes alpha,
	 * red, green and blue separately instead of interpolating the packed int, which would pass
	 * through unrelated hues. A missing rootLayout makes this a no-op.
	 */
	protected void animateRootBackground(int fromColorRes, int toColorRes) {
		if (rootLayout != null) {
			ValueAnimator colorAnimation = ObjectAnimator.ofInt(rootLayout,
					"backgroundColor", new int[]{getResources().getColor(fromColorRes),
							getResources().getColor(toColorRes)});
			colorAnimation.setDuration(500);
			colorAnimation.setEvaluator(new ArgbEvaluator());
			colorAnimation.start();
		}
	}

	public void animateTitleBarBackground(int fromColorRes, int toColorRes) {
		if (titleBar != null) {
			ValueAnimator colorAnimation = ObjectAnimator.ofInt(titleBar,
					"backgroundColor", new int[]{getResources().getColor(fromColorRes),
							getResources().getColor(toColorRes)});
			colorAnimation.setDuration(500);
			colorAnimation.setEvaluator(new ArgbEvaluator());
			colorAnimation.start();
		}
	}

	@Override
	public void setContentView(final View view) {
		setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setContentView(final int layoutResID) {
		// Inflating with a null parent drops the layout root's own layout_ attributes, and the
		// MATCH_PARENT params replace them.
		View view = View.inflate(this, layoutResID, null);
		setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setContentView(final View view,
			final android.view.ViewGroup.LayoutParams params) {
		// Every setContentView overload ends here, so none of them may be called before onCreate
		// has found contentContainer.
		contentContainer.addView(view, params);
	}

	/**
	 * The root is a FrameLayout, so the inflated view is drawn over the existing children at
	 * wrap-content height.
	 */
	public void addRootView(final int layoutResID) {
		View view = View.inflate(this, layoutResID, null);
		rootLayout.addView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}
	
	/**
	 * Adds the view to the content container after what is already there, not to topContainer;
	 * only addTopView uses topContainer.
	 */
	public void setTopBgView(View view) {
		setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}
	
	public void addTopView(View view, ViewGroup.LayoutParams params) {
		topContainer.addView(view, params);
	}

	private void initHeaderView() {
		if (contentContainer != null) {
			LayoutInflater.from(this).inflate(R.layout.title_bar_layout,
					contentContainer, true);
			leftIcon = (ImageView) findViewById(R.id.iv_left);
			rightIcon = (ImageView) findViewById(R.id.iv_right);
			titleView = (TextView) findViewById(R.id.tv_title);
			rightTextView = (TextView) findViewById(R.id.tv_right);
			titleBar = (RelativeLayout) findViewById(R.id.rl_title);
			// Enlarges the tap area of the three title bar controls by 10 dp, converted to pixels.
			int extendSize = DensityUtils.dpToPx(10.0F);
            ViewUtils.extendTouchArea(leftIcon, extendSize);
			ViewUtils.extendTouchArea(rightTextView, extendSize);
			ViewUtils.extendTouchArea(rightIcon, extendSize);
		}
	}

	@Override
	public void setTitle(int titleId) {
		// Zero or negative ids are ignored, and a failing string lookup is swallowed, leaving the
		// title as it was.
		if (titleId > 0) {
			try {
				setTitle(getString(titleId));
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Lays the title bar out again, after the screen below it has changed.
	 */
	public void refreshTitleBar() {
		if (titleBar != null) {
			titleBar.requestLayout();
			titleBar.invalidate();
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		// A null title is ignored, so this method can show or change the title but never hide it.
		if (titleView != null && title != null) {
			titleView.setText(title);
			titleView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void setTitleColor(int color) {
		if (titleBar != null) {
			titleBar.setBackgroundResource(color);
		}
	}

	public void setTitleTextColor(int color) {
		if (titleView != null) {
			titleView.setTextColor(color);
		}
		if (rightTextView != null) {
			rightTextView.setTextColor(color);
		}
	}

	public void setRightTextColor(int color) {
		if (rightTextView != null) {
			rightTextView.setTextColor(color);
		}
	}
	
	public void setRightTextRes(int id) {
		if (id > 0) {
			try {
				setRightText(getString(id));
			} catch (Exception e) {
			}
		}
	}

	public void setRightText(CharSequence text) {
		if (rightTextView != null && text != null) {
			rightTextView.setText(text);
			rightTextView.setVisibility(View.VISIBLE);
			// Each call installs a fresh listener. Title bar listeners like this one bypass the
			// 800 ms double-click filter in the base class's onClick.
			rightTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onClickRightTxt(v);
				}
			});
		}
	}
	
	public void setRightTextVisible(boolean enabled){
		if(rightTextView != null){
			rightTextView.setVisibility(enabled ? View.VISIBLE : View.GONE);
		}
	}
	
	public void setRightIconVisible(boolean enabled){
		if(rightIcon != null){
			rightIcon.setVisibility(enabled ? View.VISIBLE : View.GONE);
		}
	}
	
	protected View getRightTextView() {
		return rightTextView;
	}

	protected void setLeftIconRes(int resId) {
		if (leftIcon != null) {
			leftIcon.setImageResource(resId);
			leftIcon.setVisibility(View.VISIBLE);
			// Called from onCreate, so the back icon is visible by default and a tap on it reaches
			// onClickLeftIcon.
			leftIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onClickLeftIcon(v);
				}
			});
		}
	}
	
	protected void setRightIconRes(int resId) {
		if (rightIcon != null) {
			rightIcon.setImageResource(resId);
			rightIcon.setVisibility(View.VISIBLE);
			rightIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onClickRightIcon(v);
				}
			});
		}
	}

	protected ImageView getRightIcon() {
		return rightIcon;
	}

	/**
	 * The default back action finishes the activity; subclasses override this to intercept it.
	 */
	public void onClickLeftIcon(View v) {
		finish();
	}
	
	public void onClickRightIcon(View v) {
	}
	
	public void onClickRightTxt(View v) {
	}

}
