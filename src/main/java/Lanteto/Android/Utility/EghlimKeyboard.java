/*
 * A LinearLayout shows text inline and, once setRTL(false) has been called, opens a translucent
 * full-screen Dialog with an on-screen keyboard each time the inline TextView is tapped. Key
 * presses append to the shared mText buffer and redraw the dialog's text view through
 * FarsiUtil.Arabize. Closing the dialog copies the buffer back to the inline view. Shift, alt and
 * language toggles relabel the same key buttons from six parallel alphabet arrays, indexed by each
 * button's tag. The dialog views take mFaTypeface as it is when they are built, so a typeface set
 * later reaches only the inline boxes until the next tap.
 */
package Lanteto.Android.Utility;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

public class EghlimKeyboard extends LinearLayout
{
	/**
	 * Delay in milliseconds between repeated deletions while the delete key is held, passed to
	 * postDelayed.
	 */
	private final long SPEED = 100;
	
	/**
	 * Created in the constructor, so it posts to the constructing thread's looper; it drives only
	 * the repeat-delete runnable.
	 */
	private Handler mHandler;
	
	private Context mContext;
	private Dialog mDialog;
	
	private TextView tvTextBox;
	private EditText etTextBox;
	/**
	 * The dialog's text view, rebound on every tap; it is null until the first dialog is built,
	 * and every listener that uses it runs only from dialog controls.
	 */
	private TextView mTextView;
	
	private Typeface mFaTypeface;
	private Typeface mEngTypeface = Typeface.DEFAULT;
	
	/**
	 * One Toast is reused across key presses; makePopup replaces its view on each press.
	 */
	private Toast mPopup;
	
	/**
	 * Key buttons of the current dialog, stored at the index held in their tag; its length equals
	 * persianAlphabet.length, which is 28.
	 */
	private Button[] mKey;
	private ImageButton mDone;
	private CheckBox mShift;
	private ImageButton mDelete;
	private CheckBox mAlt;
	private ImageButton mSpace;
	private ToggleButton mLanguage;
	private ImageButton mReturn;
	
	/**
	 * Logical text before Arabize; key, space, return and delete all edit it and then redraw the
	 * view from it.
	 */
	private String mText = "";
	
	/**
	 * These flags mirror the dialog controls' checked state; delete is true from a long press on
	 * delete until that touch ends.
	 */
	private boolean shift = false;
    private boolean alt = false;
    private boolean delete = false;
    private boolean language = false;
	
    /**
     * Defaults to false, yet the tap listener that opens the keyboard is attached only by
     * setRTL(false).
     */
    private boolean isRTL;
    
	public EghlimKeyboard(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		
		mHandler = new Handler();
		
		mContext = context;
        
		initKeyboardLayout(mContext);
	}
	
	/**
	 * Inflates eghlim_keyboard as this layout's own children, so both text boxes exist from
	 * construction.
	 */
	private void initKeyboardLayout(Context context)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.eghlim_keyboard, this);
		
		tvTextBox = (TextView) findViewById(R.id.tvTextBox);
		etTextBox = (EditText) findViewById(R.id.etTextBox);
	}
	
	public String getText()
	{
		// In RTL mode the text comes from the editable EditText; otherwise it comes from the
		// buffer that the dialog keyboard edits.
		return isRTL ? etTextBox.getText().toString() : mText;
	}
	
	/**
	 * The TextView gets the Arabized form and the EditText the raw string, so getText returns the
	 * same value in either mode.
	 */
	public void setText(String text)
	{
		mText = text;
		tvTextBox.setText(FarsiUtil.Arabize(mText));
		etTextBox.setText(mText);
	}
	
	public void setRTL(boolean rtl)
	{
		isRTL = rtl;
		
		// Only the false branch acts; setRTL(true) leaves visibility and listeners as they are.
		if(!rtl)
		{
			tvTextBox.setVisibility(View.VISIBLE);
			etTextBox.setVisibility(View.GONE);
			tvTextBox.setOnClickListener(textBoxClickListener);
		}
	}
	
	public void setTypeface(Typeface typeface)
	{
		mFaTypeface = typeface;
		
		tvTextBox.setTypeface(mFaTypeface);
		etTextBox.setTypeface(mFaTypeface);
	}
	
	OnClickListener textBoxClickListener = new OnClickListener()
	{
		public void onClick(View v) 
		{
			// A new dialog and new key views are built on every tap, and initDialogViews rebinds
			// mKey and the control fields to them; the modes start over to match its unchecked
			// controls.
			shift = alt = language = false;
			mDialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
	    	
	    	initDialogViews();
	    	
	    	mDone.setOnClickListener(doneClickListener);
	        mShift.setOnCheckedChangeListener(shiftChangeListener);
	        mDelete.setOnClickListener(deleteClickListener);
	        mDelete.setOnLongClickListener(deleteLongClickListener);
	        mDelete.setOnTouchListener(deleteTouchListener);
	        mAlt.setOnCheckedChangeListener(altChangeListener);
	        mSpace.setOnClickListener(spaceClickListener);
	        mLanguage.setOnCheckedChangeListener(languageChangeListener);
	        mReturn.setOnClickListener(returnClickListener);
	        
	        mDialog.setOnDismissListener(dialogDismissListener);
	        
	        mDialog.show();
		}
	};
	
	OnTouchListener keyTouchListener = new OnTouchListener() 
    {
		public boolean onTouch(View v, MotionEvent event) 
		{
			String keyText;
			
			// Returning false at the end lets the button's own touch handling, such as its pressed
			// state, still run.
			switch(event.getAction())
			{
				case MotionEvent.ACTION_DOWN :
					
					Button key = ((Button)v);
					
					mText += key.getText();
					
					// Only the first character drives the popup and the digit check.
					char keyChar = key.getText().charAt(0);
					
					int[] loc = new int[2];
					key.getLocationOnScreen(loc);
					
					makePopup(keyChar + "", key.getTypeface(), loc[0], loc[1]);
					
					if(Character.isDigit(keyChar))
					{
						if(language) //English
						{
							mTextView.setText(FarsiUtil.Arabize(mText));
						}
						else
						{
							// When the character typed before the digit falls in the listed
							// Arabic-script code points, the digit is shown before the earlier
							// text; otherwise it is prepended to what the view already shows, so a
							// run of digits builds up in reverse order of typing.
							if(mText.length() > 1)
							{
								keyText = mText.toCharArray()[mText.length() - 2] + "";
								
								if((keyText.toCharArray()[0] >= 1569 && keyText.toCharArray()[0] <= 1610) || keyText.toCharArray()[0] == 1740 || keyText.toCharArray()[0] == 1705 || keyText.toCharArray()[0] == 1711 || keyText.toCharArray()[0] == 1670 || keyText.toCharArray()[0] == 1662 || keyText.toCharArray()[0] == 1688)
									mTextView.setText(FarsiUtil.Arabize(key.getText() + mText.substring(0, mText.length() - 1)));
								else
									mTextView.setText(FarsiUtil.Arabize(key.getText() + mTextView.getText().toString()));
							}
							else
							{
								mTextView.setText(FarsiUtil.Arabize(key.getText() + ""));
							}
						}
					}
					else
					{
						mTextView.setText(FarsiUtil.Arabize(mText));
					}
					
					// Shift lasts for one character unless alt is on: toggle() unchecks mShift,
					// which fires shiftChangeListener and restores the lowercase labels.
					if(shift && !alt)
						mShift.toggle();
					
					break;
					
				case MotionEvent.ACTION_UP :
					if(mPopup != null) 
			            mPopup.cancel();
					break;
			}
			
			return false;
		}
	};
	
	// Dialog Listeners And Runnables

	OnClickListener doneClickListener = new OnClickListener()
	{
		public void onClick(View v) 
		{
			mDialog.dismiss();
		}
	};
	
	DialogInterface.OnDismissListener dialogDismissListener = new DialogInterface.OnDismissListener()
	{
		public void onDismiss(DialogInterface dialog) 
		{
			// Runs on Done and on any other dismissal, such as the back key, so the inline view
			// always ends showing the buffer.
			tvTextBox.setText(FarsiUtil.Arabize(mText));
		}
	};
	
	OnClickListener deleteClickListener = new OnClickListener()
	{
		public void onClick(View v) 
		{
			// The emptiness check reads the displayed text, then one char is cut from mText and
			// the whole view is redrawn from the buffer.
			if(mTextView.getText().toString().length() != 0)
			{
				mText = mText.substring(0, mText.length() - 1);
				mTextView.setText(FarsiUtil.Arabize(mText));
			}
		}
	};
	
	Runnable mRunnable = new Runnable()
	{
		public void run()
		{
			if(delete)
			{
				if(mTextView.getText().toString().length() != 0)
				{
					mText = mText.substring(0, mText.length() - 1);
					mTextView.setText(FarsiUtil.Arabize(mText));
				}
				
				// Reposts itself every SPEED ms while delete stays true; once the flag is false
				// the chain ends without reposting.
				mHandler.postDelayed(this, SPEED);
			}
		}
	};
	
	OnLongClickListener deleteLongClickListener = new OnLongClickListener()
	{
		public boolean onLongClick(View v) 
		{
			// The loop starts at once. Returning true consumes the long click, so the
			// single-delete click listener does not also fire on release.
			delete = true;
			
			mHandler.post(mRunnable);
			
			return true;
		}
	};
	
	OnTouchListener deleteTouchListener = new OnTouchListener() 
	{
		public boolean onTouch(View v, MotionEvent event) 
		{
			if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
			{
				// Releasing the delete key, or a cancelled touch, clears the flag, which ends the
				// repeat loop on its next run.
				delete = false;
			}
			// Returning false keeps the button's normal click and long-press detection working.
			return false;
		}
	}; 
	
	CompoundButton.OnCheckedChangeListener shiftChangeListener = new CompoundButton.OnCheckedChangeListener()
	{
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
		{
			shift = isChecked;
			
			// While alt is on, labels come from the alt arrays, so a shift change only records the
			// flag; turning alt off later applies it.
			if(!alt)
			{
				if(language)
				{
					for(Button key : mKey)
					{
						// The tag is the Integer index set in initDialogViews, so it is read back
						// through toString and parseInt.
						key.setText(shift ? EnglishAlphabet[Integer.parseInt(key.getTag().toString())] : englishAlphabet[Integer.parseInt(key.getTag().toString())]);
					}
				}
				else
				{
					for(Button key : mKey)
					{
						key.setText(shift ? PersianAlphabet[Integer.parseInt(key.getTag().toString())] : persianAlphabet[Integer.parseInt(key.getTag().toString())]);
					}
				}
			}
		}
	};
	
	CompoundButton.OnCheckedChangeListener altChangeListener = new CompoundButton.OnCheckedChangeListener()
	{
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
		{
			alt = isChecked;
			
			if(language)
			{
				// English arrays hold an empty string at index 19, so that key is shown only while
				// alt supplies a real label.
				mKey[19].setVisibility(alt ? View.VISIBLE : View.GONE);
				
				for(Button key : mKey)
				{
					key.setTypeface(mEngTypeface);
					
					key.setText(alt ? altEngAlphabet[Integer.parseInt(key.getTag().toString())] : shift ? EnglishAlphabet[Integer.parseInt(key.getTag().toString())] : englishAlphabet[Integer.parseInt(key.getTag().toString())]);
				}
			}
			else
			{
				for(Button key : mKey)
				{
					key.setTypeface(mFaTypeface);
					
					key.setText(alt ? altPerAlphabet[Integer.parseInt(key.getTag().toString())] : shift ? PersianAlphabet[Integer.parseInt(key.getTag().toString())] : persianAlphabet[Integer.parseInt(key.getTag().toString())]);
				}
			}
		}
	};
	
	OnClickListener spaceClickListener = new OnClickListener()
	{
		public void onClick(View v) 
		{
			mText += " ";
			
			mTextView.setText(FarsiUtil.Arabize(mText));
		}
	};
	
	CompoundButton.OnCheckedChangeListener languageChangeListener = new CompoundButton.OnCheckedChangeListener()
	{
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
		{
			language = isChecked;
			
			if(language)
			{
				mKey[19].setVisibility(alt ? View.VISIBLE : View.GONE);
				
				mTextView.setTypeface(mEngTypeface);
				
				// The alt checkbox icon switches with the language, as does the key typeface
				// below.
				mAlt.setButtonDrawable(R.drawable.keyboard_alt_eng);
				
				for(Button key : mKey)
				{
					key.setTypeface(mEngTypeface);
					
					int index = Integer.parseInt(key.getTag().toString());
					
					key.setText(alt ? altEngAlphabet[index] : shift ? EnglishAlphabet[index] : englishAlphabet[index]);
				}
			}
			else
			{
				// Persian arrays have a letter at index 19, so the key is always visible in this
				// mode.
				mKey[19].setVisibility(View.VISIBLE);
				
				mTextView.setTypeface(mFaTypeface);
				
				mAlt.setButtonDrawable(R.drawable.keyboard_alt_per);
				
				for(Button key : mKey)
				{
					key.setTypeface(mFaTypeface);
					
					int index = Integer.parseInt(key.getTag().toString());
					
					key.setText(alt ? altPerAlphabet[index] : shift ? PersianAlphabet[index] : persianAlphabet[index]);
				}
			}
		}
	};
	
	OnClickListener returnClickListener = new OnClickListener()
	{
		public void onClick(View v) 
		{
			mText += "\n";
			
			mTextView.setText(FarsiUtil.Arabize(mText));
		}
	};
	
	private void initDialogViews()
	{
		mDialog.setContentView(R.layout.keyboard);
		
		// The rows must yield exactly length - 1 untagged buttons, leaving the last slot for
		// btnDot. More would overflow the array, and fewer would leave null slots that the relabel
		// loops would reach.
		mKey = new Button[persianAlphabet.length];
		
		LinearLayout mLayoutKeys = (LinearLayout) mDialog.findViewById(R.id.keyboardLayout);
		
		Button mKeyTemp;
		
		int counter = 0;
		
		// Buttons with a tag already set in the layout are skipped as control keys. Untagged ones
		// are numbered in row and column order, and that number is both their array slot and their
		// alphabet index.
		for(int i = 0 ; i < mLayoutKeys.getChildCount() ; i++)
		{
			View row = mLayoutKeys.getChildAt(i);
			
			if(row instanceof LinearLayout)
			{
				LinearLayout mRow = (LinearLayout) row;
				
				for(int j = 0 ; j < mRow.getChildCount() ; j++)
				{
					View key = mRow.getChildAt(j);
					
					if(key instanceof Button)
					{
						mKeyTemp = (Button) key;
						if(mKeyTemp.getTag() == null)
						{
							mKeyTemp.setTypeface(mFaTypeface);
							mKeyTemp.setText(persianAlphabet[counter]);
							mKeyTemp.setTag(counter);
							mKeyTemp.setOnTouchListener(keyTouchListener);
							
							mKey[counter++] = mKeyTemp;
						}
					}
				}
			}
		}
		
		// The dot key sits outside the rows and takes the final index, 27, whose label is "." in
		// every alphabet.
		mKeyTemp = (Button) mDialog.findViewById(R.id.btnDot);
		mKeyTemp.setTypeface(mFaTypeface);
		mKeyTemp.setText(persianAlphabet[counter]);
		mKeyTemp.setTag(counter);
		mKeyTemp.setOnTouchListener(keyTouchListener);
		mKey[counter++] = mKeyTemp;
		
		mTextView = (TextView) mDialog.findViewById(R.id.tvText);
		mTextView.setTypeface(mFaTypeface);
		mTextView.setText(FarsiUtil.Arabize(mText));
		
		mDone = (ImageButton) mDialog.findViewById(R.id.btnDone);
		mShift = (CheckBox) mDialog.findViewById(R.id.btnShift);
		mDelete = (ImageButton) mDialog.findViewById(R.id.btnDelete);
		mAlt = (CheckBox) mDialog.findViewById(R.id.btnAlt);
		mSpace = (ImageButton) mDialog.findViewById(R.id.btnSpace);
		mLanguage = (ToggleButton) mDialog.findViewById(R.id.btnLanguage);
		mReturn = (ImageButton) mDialog.findViewById(R.id.btnReturn);
		
		mLanguage.setTypeface(mFaTypeface);
		// When checked, meaning the English layout, the toggle shows the Arabized label; when
		// unchecked it shows EN.
		mLanguage.setTextOn(FarsiUtil.Arabize("فا"));
		mLanguage.setTextOff("EN");
	}
	
	/**
	 * A fresh preview view is inflated on each press. TOP|LEFT gravity makes the offsets screen
	 * coordinates, so a key at (200, 900) puts the popup at (190, 750). LENGTH_LONG is cut short
	 * by cancel on ACTION_UP.
	 */
	private void makePopup(String key, Typeface tf, int x, int y)
	{
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.preview, null);
		
		TextView mPopupText = (TextView) layout.findViewById(R.id.tvPreview);
		mPopupText.setTypeface(tf);
		mPopupText.setText(FarsiUtil.Arabize(key));
		
		if(mPopup == null)
            mPopup = new Toast(mContext);
        mPopup.setGravity(Gravity.TOP | Gravity.LEFT, x - 10, y - 150);
        mPopup.setDuration(Toast.LENGTH_LONG);
        mPopup.setView(layout);
		
        mPopup.show();
	}
	
	/**
	 * Parallel arrays, all 28 long: position i in each is the same physical key, chosen by
	 * language, then alt, then shift.
	 */
	private final String[]  persianAlphabet = {"ص", "ث", "ق", "ف", "ع", "ه",	"خ", "ح", "ج", "چ", "ش", "س", "ي", "ب", "ل", "ا", "ت", "ن", "م", "پ", "ط", "ز", "ر", "د", "و", "ک", "گ", "."};
	private final String[] PersianAlphabet = {"ض", "ث", "ق", "ف", "غ", "ه",	"خ", "ح", "ج", "چ", "ش", "س", "ئ", "ب", "ل", "آ", "ت", "ن", "م", "پ", "ظ", "ژ", "ر", "ذ", "و", "ک", "گ", "."};
	
	private final String[] altPerAlphabet = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "0", "@", "#", "%", "&", "*",  "/", "-", "+", "(", ")", "؟", "!", "\"",  "'", ":", "؛", "،", "."};
	
	private final String[] englishAlphabet = {"q", "w", "e", "r", "t", "y", "u", "i", "o", "p", "a", "s", "d", "f", "g", "h",	"j", "k", "l", "", "z", "x", "c", "v", "b", "n", "m", "."};
	private final String[] EnglishAlphabet = {"Q", "W", "E", "R", "T", "Y", "U", "I", "O", "P", "A", "S", "D", "F", "G", "H",	"J", "K", "L", "", "Z", "X", "C", "V", "B", "N", "M", "."};
	
	private final String[] altEngAlphabet = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "0", "@", "#", "%", "&", "*",  "/", "-", "+", "(", ")", "?", "!", "\"",  "'", ":", ";", ",", "."};
}
