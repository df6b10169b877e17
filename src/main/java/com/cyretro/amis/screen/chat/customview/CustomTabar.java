/*
 * Title bar view built on BaseCustomView. The layout is inflated and its child views are looked up
 * during the super constructor, and then init reads optional XML attributes into those views. The
 * back icon forwards clicks to an OnBackPressButton, while the right text and the right icon both
 * forward to the same OnRightClickButton. Either listener may be set or replaced at any time after
 * construction, because each click checks for null when it happens. Getters and setters expose the
 * child views to the owning screen.
 */
package com.cyretro.amis.screen.chat.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyretro.amis.R;
import com.cyretro.amis.screen.chat.common.MISACommon;

public class CustomTabar extends BaseCustomView {
	@Override
	public int getLayoutId() {
		return R.layout.item_title_bar;
	}
	
	public CustomTabar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public CustomTabar(Context context) {
		super(context);
		init(null);
	}

	public CustomTabar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}
	public CustomTabar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(attrs);
	}
	
	
	 /**
	  * Declared without initializers, so the values assigned in findViewIdControl during the super
	  * constructor are not reset when this class's own field initialization runs.
	  */
	 private TextView tvTitle,tvRight;
     private ImageView ivBack,ivRight; 
	 private OnRightClickButton rightClickButton;
	 private OnBackPressButton lisence;
	 private LinearLayout lnSearch;
	 private EditText edSearch;
	/**
	 * Runs after the super constructor, so the child views already exist. With null attrs, as in
	 * code-only construction, nothing is read and the layout's defaults stay.
	 */
	private void init(AttributeSet attrs){
		if (attrs != null) {
			try{
					// Attribute indices within R.styleable.CustomTextView
					TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CustomTextView);
					// Index 8 gives the title text, 4 the right text, and 6 and 7 the left and
					// right icon resources. A missing icon yields 0, which the checks below treat
					// as keeping the layout's own image.
					String title = a.getString(8);
					String rightTv = a.getString(4);
					int leftIc = a.getResourceId(6,0);
					int rightIcBtn = a.getResourceId(7,0);
					tvTitle.setText(title);
					tvRight.setText(rightTv);
					
					if(leftIc!=0){
						ivBack.setImageResource(leftIc);
					}
					if(rightIcBtn!=0){
						ivRight.setImageResource(rightIcBtn);
					}
					a.recycle();
			  } catch (Exception e) {
				  MISACommon.handleException(e);
			}
		  }
	}
	


	@Override
	public void findViewIdControl() {
		try{
			ButterKnife.bind(this);
			tvTitle = (TextView) findViewById(vn.com.cyretro.ml.amis.R.id.tvTitle);
			tvRight = (TextView) findViewById(vn.com.cyretro.ml.amis.R.id.tvRight);
			ivBack = (ImageView) findViewById(vn.com.cyretro.ml.amis.R.id.ivBack);
			ivRight = (ImageView) findViewById(vn.com.cyretro.ml.amis.R.id.ivRight);
			lnSearch = (LinearLayout) findViewById(vn.com.cyretro.ml.amis.R.id.lnSearch);
			
			// If no back listener is set when tapped, the tap does nothing.
			ivBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(lisence!=null)
						lisence.onBackPressClickListtener();
				}
			});
			// The right text and the right icon share this callback, so a screen gets one event
			// whichever of them is shown.
			tvRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(rightClickButton!=null){
							rightClickButton.OnRighClickListenner();
					}
					
				}
			});
			ivRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(rightClickButton!=null){
							rightClickButton.OnRighClickListenner();
					}
				}
			});
		}catch(Exception e){
			MISACommon.handleException(e);
		}
	}
	public void setOnBackPressButton(OnBackPressButton viewLisence){
		this.lisence = viewLisence;
	}
	public void setTextColor(int textColor){
		tvRight.setTextColor(textColor);
	}
	public interface OnBackPressButton { void onBackPressClickListtener(); }
	public ImageView getIvBack() {return ivBack;}

    public TextView getTvTitle() {return tvTitle;}

    public void setIvBack(ImageView ivBack) {this.ivBack = ivBack;}

    public ImageView getIvRight() {return ivRight;}

    public OnRightClickButton getRightClickButton() {return rightClickButton;}

    public TextView getTvRight() {return tvRight;}
	
	
	public void setContent(String content){
		
		tvTitle.setText(content);
	}

	public interface OnRightClickButton { void OnRighClickListenner(); }
	public void setRightClickButton(OnRightClickButton iclick){
		this.rightClickButton = iclick;
	}
	public interface OnListener { void onClick(View v); }
	/**
	 * Only makes the search row visible; its initial visibility comes from the layout.
	 */
	public void showSearchView(){
		lnSearch.setVisibility(VISIBLE);
	}

}
