/*
 * A custom title bar built from XML attributes: it places an optional centred title, a left
 * control and a right control inside this RelativeLayout. Each side becomes either a 48dp drawable
 * button or plain text, depending on whether that side's drawable attribute is set. Clicks from
 * the left image button, the right button and the right text container all go to one
 * ActionbarOnClickListener. That listener is read at click time. The text setters work only on
 * views that the constructor actually created.
 */
package com.brameria.hnmedical.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.hnmedical.R;
import com.brameria.hnmedical.util.DisplayUtil;

/**
 * 自定义Actionbar
 */
public class Actionbar extends RelativeLayout {

	/**
	 * titleText is created only when the layout supplies title text, and setTitleTxt relies on it
	 * existing.
	 */
	private String titleTxt;
	private float titleTextSize;
	private int titleTextColor;
	private TextView titleText;

	/**
	 * Only one left view is built: a left drawable produces leftBtn, and otherwise left text
	 * produces leftText.
	 */
	private String leftTxt;
	private float leftTextSize;
	private int leftTextColor;
	private Drawable leftBackground;
	private TextView leftText;
	private ImageButton leftBtn;

	/**
	 * Only one right view is built: a right drawable produces rightBtn, and otherwise right text
	 * produces rightText, which the right-text setters need.
	 */
	private String rightTxt;
	private float rightTextSize;
	private int rightTextColor;
	private Drawable rightBackground;
	private TextView rightText;
	private Button rightBtn;

	/**
	 * The click handlers read this field when a click happens, so it may be set after
	 * construction; while it is null, clicks do nothing.
	 */
	private ActionbarOnClickListener mListener;
	public void setListener(ActionbarOnClickListener mListener) {
		this.mListener = mListener;
	}
	/**
	 * View.setBackground, which this constructor calls on both sides, was added in API 16 (Jelly
	 * Bean).
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public Actionbar(Context context, AttributeSet attrs) {
		super(context, attrs);

		// 解析布局中的属性
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.Actionbar);
		// Attributes are read by raw position in the R.styleable.Actionbar array, so these numbers
		// must keep matching that array's order. A missing size falls back to -1 and a missing
		// colour falls back to white.
		titleTxt = mTypedArray.getString(8);
		titleTextSize = mTypedArray.getDimension(10, -1);
		titleTextColor = mTypedArray.getColor(9, Color.WHITE);

		rightTxt = mTypedArray.getString(5);
		rightTextSize = mTypedArray.getDimension(7, -1);
		rightTextColor = mTypedArray.getColor(6, Color.WHITE);
		rightBackground = mTypedArray.getDrawable(4);

		leftTxt = mTypedArray.getString(1);
		leftTextSize = mTypedArray.getDimension(3, -1);
		leftTextColor = mTypedArray.getColor(2, Color.WHITE);
		leftBackground = mTypedArray.getDrawable(0);

		// Every needed value has already been copied into fields, so nothing reads the TypedArray
		// after it is recycled.
		mTypedArray.recycle();// 回收TypedArray对象

		// 添加居中的标题
		if (titleTxt != null) {
			titleText = new TextView(context);
			titleText.setText(titleTxt);
			titleText.setTextSize(DisplayUtil.px2sp(context, titleTextSize));// 注意TextView的单位是sp，而titleTextSize单位是px，需要转化下
			titleText.setTextColor(titleTextColor);

			// The title is centred both ways in the bar, independent of what the side controls
			// contain.
			LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			addView(titleText, layoutParams);
		}

		// 添加左边的按钮
		if (leftBackground == null) {
			// This text fallback runs only when there is no left drawable; with neither a drawable
			// nor text, nothing is added on the left.
			if (leftTxt != null) {
				leftText = new TextView(context);
				leftText.setText(leftTxt);
				leftText.setTextSize(DisplayUtil.px2sp(context, leftTextSize));// 注意TextView的单位是sp，而leftTextSize单位是px，需要转化下
				leftText.setTextColor(leftTextColor);

				LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
				// This padding is in raw pixels, not dp.
				leftText.setPadding(5, 0, 5, 0);
				addView(leftText, layoutParams);
			}
		} else {
			//创建ImagButton
			leftBtn = new ImageButton(context);
			// The drawable is shown as the button's image, and the default background is cleared
			// so no system button frame appears around it.
			leftBtn.setImageDrawable(leftBackground);
			leftBtn.setBackground(null);
			// The 48dp square button is centred inside a wrapper that fills the bar's height, so
			// it stays vertically centred.
			LayoutParams layoutParams = new LayoutParams(DisplayUtil.dip2px(context, 48.0F),
					DisplayUtil.dip2px(context, 48.0F));
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			
			//创建ImagButton容器
			RelativeLayout leftBtnRL = new RelativeLayout(context);
			LayoutParams layoutParentParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			//将imageButton添加到容器中
			leftBtnRL.addView(leftBtn, layoutParams);
			//将容器添加到actionbar中
			layoutParentParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			addView(leftBtnRL, layoutParentParams);
			// Only this image variant forwards left clicks; left text gets no click listener.
			leftBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.leftOnClickListener(v);
					}
				}
			});
		}

		// 添加右边的按钮
		if (rightBackground == null) {
			// Right text sits in its own container, so the tap target is larger than the text
			// itself.
			if (rightTxt != null) {
				rightText = new TextView(context);
				rightText.setText(rightTxt);
				rightText.setTextSize(DisplayUtil.px2sp(context, rightTextSize));// 注意TextView的单位是sp，而rightTextSize单位是px，需要转化下
				rightText.setTextColor(rightTextColor);

				LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				
				RelativeLayout rlContainer = new RelativeLayout(context);
				// The container is a fixed 48dp high, and its listener makes that whole strip
				// report right clicks.
				LayoutParams layoutParentParams = new LayoutParams(LayoutParams.WRAP_CONTENT, DisplayUtil.dip2px(context, 48.0F));
				rlContainer.addView(rightText, layoutParams);
				layoutParentParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				// The 16dp right padding keeps the text away from the bar's edge; the 5 on the
				// left is raw pixels.
				rightText.setPadding(5, 0, DisplayUtil.dip2px(context, 16.0F), 0);
				addView(rlContainer, layoutParentParams);
				rlContainer.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (mListener != null) {
							mListener.rightOnClickListener(v);
						}
					}
				});
			}
		} else {
			// Unlike the left side, the drawable here becomes the Button's background, so it is
			// stretched to the 48dp square.
			rightBtn = new Button(context);
			rightBtn.setBackground(rightBackground);
			LayoutParams layoutParams = new LayoutParams(DisplayUtil.dip2px(context, 48.0F),
					DisplayUtil.dip2px(context, 48.0F));
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			
			//创建Button容器
			RelativeLayout rightBtnRL = new RelativeLayout(context);
			LayoutParams layoutParentParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			//将Button添加到容器中
			layoutParentParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			rightBtnRL.addView(rightBtn, layoutParams);
			//将容器添加到actionbar中
			addView(rightBtnRL, layoutParentParams);
			rightBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.rightOnClickListener(v);
					}
				}
			});
		}

	}

	/**
	 * Call this only when the layout set title text, since titleText is created only in that case.
	 */
	public void setTitleTxt(String titleTxt) {
		this.titleText.setText(titleTxt);
	}

	/**
	 * leftText exists only when the layout gave left text and no left drawable.
	 */
	public void setLeftTxt(String leftTxt) {
		this.leftText.setText(leftTxt);
	}

	/**
	 * rightText exists only when the layout gave right text and no right drawable; the next two
	 * setters depend on the same condition.
	 */
	public void setRightTxt(String rightTxt) {
		this.rightText.setText(rightTxt);
	}

	public void setRightTextColor(int color) {
		this.rightText.setTextColor(color);
	}

	public void setRightTextVisibility(int visibility) {
		this.rightText.setVisibility(visibility);
	}

	/**
	 * A single callback object receives both sides; each method gets the view that was tapped.
	 */
	public interface ActionbarOnClickListener {
		public abstract void leftOnClickListener(View v);
		public abstract void rightOnClickListener(View v);
	}
}
