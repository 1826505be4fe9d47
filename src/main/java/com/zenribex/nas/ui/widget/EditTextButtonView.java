/*
 * A compound input field: an EditText with one side button whose role depends on the style passed
 * to setStyle. In EditTextStyle and ExpresslyPasswordStyle the button empties the field and is
 * shown while the field is focused or holds text; in OptionalPasswordStyle it switches the
 * password between hidden and shown. The focus listener, the text watcher and the button clicks
 * all read curStyle, and until setStyle is called it is -1, so none of them change the button.
 * Each text change, typed or set in code, is passed on to the registered
 * onEditTextContentListener.
 */
package com.zenribex.nas.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenribex.nas.R;

public class EditTextButtonView extends LinearLayout {

	/**
	 * -1 matches none of the style constants below, so the field starts with no button behaviour.
	 */
	private int curStyle = -1;

	public static final int ExpresslyPasswordStyle = 0;
	public static final int OptionalPasswordStyle = 1;
	public static final int EditTextStyle = 2;

	private Context mContext;
	private EditText et_input;
	private ImageButton ib_selected;
	private RelativeLayout rl_selected;
	/**
	 * Used only by OptionalPasswordStyle; setStyle does not reset it, so the toggle keeps its last
	 * direction across style changes.
	 */
	private boolean isShowPassword = false;
	private InputMethodManager imm;

	public interface  onEditTextContentListener {
		public void onChange(String content);
	}
	private onEditTextContentListener contentListener;

	public void setOnEditTextContentListener( onEditTextContentListener contentListener) {
		this.contentListener = contentListener;
	}

	public EditTextButtonView(Context context) {
		super(context);
		mContext = context;
		// Kept for pullUpKeyboard.
		imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		initView(context);
	}

	public EditTextButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		initView(context);
	}

	public EditTextButtonView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs);
		mContext = context;
		imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		initView(context);
	}


	private void initView( Context context ) {
		// Inflated without a parent, so the layout's root has no layout parameters of its own;
		// addView below supplies FILL_PARENT in both directions instead.
		View view = LayoutInflater.from(context).inflate(R.layout.layout_edittext_button, null);
		et_input = (EditText) view.findViewById(R.id.et_input);
		et_input.setFocusable(true);
		et_input.setFocusableInTouchMode(true);
		rl_selected = (RelativeLayout) view.findViewById(R.id.rl_selected);
		ib_selected = (ImageButton) view.findViewById(R.id.ib_selected);
		initButtonClick();
		EditTextWatcher watcher = new EditTextWatcher();
		et_input.addTextChangedListener(watcher);
		addView(view, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		et_input.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				Log.d("onFocusChange", "hasFocus = "+hasFocus);
				// OptionalPasswordStyle is left out, so its eye button keeps its visibility
				// whatever the focus.
				if( curStyle == EditTextStyle || curStyle == ExpresslyPasswordStyle ){
					if( hasFocus ){
						rl_selected.setVisibility(View.VISIBLE);
						ib_selected.setVisibility( View.VISIBLE);
					}else{
						rl_selected.setVisibility(View.GONE);
						ib_selected.setVisibility( View.GONE );
					}
				}
			}
		});
	}

	private void initButtonClick() {
		// A tap on either the container or the button runs the same action for the current style.
		rl_selected.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				selectButtonClick( curStyle );
			}
		});
		ib_selected.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				selectButtonClick( curStyle );
			}
		});
	}



	public void setStyle( int style ){
		curStyle = style;
		switch (style) {
		case ExpresslyPasswordStyle:
			// Only the visible-password variation is set, so typed characters are shown; the
			// selection call puts the cursor back at the end after the input-type change.
			et_input.setInputType( InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			et_input.setSelection(et_input.getText().length());
			ib_selected.setBackgroundDrawable(getResources().getDrawable( R.drawable.search_clear));
			rl_selected.setVisibility(View.GONE);
			ib_selected.setVisibility( View.GONE );
			break;
		case OptionalPasswordStyle:
			// The password starts masked, and the button is shown at once, independent of focus or
			// content.
			et_input.setInputType( InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			ib_selected.setBackgroundDrawable(getResources().getDrawable( R.drawable.eyes_selector));
			ib_selected.setVisibility( View.VISIBLE );
			break;
		case EditTextStyle:
			ib_selected.setBackgroundDrawable(getResources().getDrawable( R.drawable.search_clear));
			rl_selected.setVisibility(View.GONE);
			ib_selected.setVisibility( View.GONE );
			break;
		default:
			break;
		}
	}
	
	public void setEditTextHint(String hint) {
		et_input.setHint(hint);
	}

	public void setKeyboardStyle(int imeOptions) {
		et_input.setImeOptions(imeOptions);
	}

	public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
		et_input.setOnEditorActionListener(listener);
	}

	private void selectButtonClick( int style ){
		// Focus is requested first so the field stays active after a tap on the button.
		et_input.requestFocus();
		switch (style) {
		case ExpresslyPasswordStyle:
			// Clearing fires onTextChanged, which hides the button and reports an empty string to
			// contentListener.
			et_input.setText("");
			break;
		case OptionalPasswordStyle:
			// Example: the first tap from the initial false sets true, shows the eye_show icon and
			// plain text; the next tap goes back to eye_close and masked text. Each branch moves
			// the cursor to the end because the input type changed.
			if( !isShowPassword ){
				isShowPassword = true;
				ib_selected.setBackgroundDrawable(getResources().getDrawable( R.drawable.eye_show));
				et_input.setInputType( InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				et_input.setSelection(et_input.getText().length());
			}else{
				isShowPassword = false;
				ib_selected.setBackgroundDrawable(getResources().getDrawable( R.drawable.eye_close));
				et_input.setInputType( InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				et_input.setSelection(et_input.getText().length());
			}
			break;
		case EditTextStyle:
			et_input.setText("");
			break;	
		default:
			break;
		}
	}

	public void setContentText(String str){
		et_input.setText(str);
	}

	public String getContentText(){
		return et_input.getText().toString();
	}
	public int getCurStyle() {
		return curStyle;
	}

	public void beFocus() {
		et_input.requestFocus();
	}
	public void pullUpKeyboard(){
		// SHOW_IMPLICIT lets the system decline, and the keyboard opens only for a focused field,
		// so beFocus normally comes first.
		imm.showSoftInput(et_input, InputMethodManager.SHOW_IMPLICIT);
		et_input.setSelection(et_input.getText().toString().length()); // 将光标追踪到内容的最后
	}
	public  EditText getEditTextView() {
		return et_input;
	}

	private class EditTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String str = s.toString();
			switch (curStyle) {
				case ExpresslyPasswordStyle:
					// INVISIBLE rather than GONE keeps the button's space, so the text does not
					// shift as the field fills and empties. Example: typing "a" into an empty
					// field shows the button, and deleting it hides it again.
					if (str.equals("")) {
						ib_selected.setVisibility(View.INVISIBLE);
					} else {
						ib_selected.setVisibility(View.VISIBLE);
					}
					break;
				case EditTextStyle:
					if (str.equals("")) {
						ib_selected.setVisibility(View.INVISIBLE);
					} else {
						ib_selected.setVisibility(View.VISIBLE);
					}
					break;
				default:

					break;
			}
			// Fires on every change with the whole current text, including changes from
			// setContentText and the clear button.
			if( contentListener != null ){
				contentListener.onChange( str );
			}
		}

	}
}
