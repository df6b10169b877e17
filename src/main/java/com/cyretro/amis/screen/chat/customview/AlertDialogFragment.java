/*
 * Builds a platform AlertDialog from the title, message, button labels and optional input view
 * given to a constructor, adding only the parts that are non-null. Button presses are forwarded to
 * the caller's OnClickListener, so a caller that supplies a button label must also supply a
 * listener. If building throws, the exception goes to MISACommon.handleException and
 * onCreateDialog returns null.
 */
package com.cyretro.amis.screen.chat.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.cyretro.amis.screen.chat.common.MISACommon;

public class AlertDialogFragment extends DialogFragment {
	
	/**
	 * Rendered through Html.fromHtml, so tags in it are formatted rather than shown literally.
	 */
	private String message;
	private String title;
	private String postive;
	
	private String negative;
	private EditText inputText;
	/**
	 * Receives both button callbacks; the anonymous button handlers call into it without a null
	 * check.
	 */
	public OnClickListener onClickListener;

	public AlertDialogFragment() {
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		try{
			Context mContext= getContext();
			  AlertDialog.Builder builder = new AlertDialog.Builder( mContext);
			 if (title!=null)
			 builder.setTitle(title);
			 if(message !=null)
			 builder.setMessage(Html.fromHtml(message));
			 
			 if(postive !=null)
			 builder.setPositiveButton(postive, new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			        	   onClickListener.onClickPostive();
			           }
			       });
			 if(negative!=null)
			 builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			        	   onClickListener.onClickNegative();
			           }
			       });
			 if(inputText !=null)
			 builder.setView(inputText);
			return builder.create();
		}catch(Exception e){
			MISACommon.handleException(e);
		}
		return null;
	}

	/**
	 * Because it extends DialogInterface, an implementation must also provide cancel and dismiss
	 * as well as the two button callbacks.
	 */
	public interface OnClickListener extends DialogInterface{
		void onClickNegative();
		void onClickPostive();
	}
	public AlertDialogFragment(String title,String message,String postive,String negative,	OnClickListener onClickListener) {
		super();
		this.message = message;
		this.title = title;
		this.onClickListener = onClickListener;
		this.postive = postive;
		this.negative = negative;
	}
	/**
	 * Same as the five-argument constructor, plus an EditText that is set as the dialog's custom
	 * view.
	 */
	public AlertDialogFragment(String title,String message,String postive,String negative,EditText editText,	OnClickListener onClickListener) {
		super();
		this.message = message;
		this.title = title;
		this.onClickListener = onClickListener;
		this.postive = postive;
		this.inputText = editText;
		this.negative = negative;
	}
	
}
