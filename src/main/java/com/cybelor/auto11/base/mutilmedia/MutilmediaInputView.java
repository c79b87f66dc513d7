/*
 * Provides a chat-style input panel that switches between a keyboard panel and a hold-to-talk
 * voice panel, and adds each finished message as a row in an inner LinearLayout. The rows are
 * built by a MutilmediaListView that is used here only to make rows. It shares this view's mData
 * list, so a delete made through a row's menu also removes the entry from this list.
 * mCurrentMsgInfo is shared state: a press on the talk button creates it, the release fills in the
 * recording and clears it, and the keyboard send reuses the same field.
 */
package com.cybelor.auto11.base.mutilmedia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.PermissionHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Description : 语音输入view <br>
 */
public class MutilmediaInputView extends LinearLayout implements
		View.OnClickListener, View.OnTouchListener {

	private Button mKeyBordOkBtn, mKeyBordBtn, mSpeakBtn;
	private LinearLayout mVoiceMsgLinear;
	private RelativeLayout mKeyBordMsgLinear;
	private TextView tvNoDataHint;
	private EditText mKeyBordMsgText;
	private Context mContext;
	private MutilmediaListView mListView;
	private LinearLayout mLinearLayout;
	private ArrayList<MutilmediaMsgInfo> mData;
	private MutilmediaMsgInfo mCurrentMsgInfo; // 当前正在输入的消息

	public MutilmediaInputView(Context context) {
		this(context, null);
	}

	private String mHintText;

	public MutilmediaInputView(Context context, AttributeSet atts) {
		super(context, atts);
		mContext = context;
		// The context must be an Activity, since it is cast here to get the PermissionHelper
		// instance the voice button uses later.
		PermissionHelper.getInstance((Activity) mContext);
		LayoutInflater.from(context).inflate(R.layout.voice_input_view, this,
				true);
		mLinearLayout = (LinearLayout) findViewById(R.id.mutil_inpit_listview_content);
		mKeyBordOkBtn = (Button) findViewById(R.id.keybord_inpit_ok_btn_speak);
		mKeyBordOkBtn.setOnClickListener(this);
		mKeyBordBtn = (Button) findViewById(R.id.keybord_ico_btn_speak);
		mKeyBordBtn.setOnClickListener(this);
		mKeyBordMsgText = (EditText) findViewById(R.id.keybord_inpit_btn_speak);
		mSpeakBtn = (Button) findViewById(R.id.voice_ico_btn_speak);
		mSpeakBtn.setOnClickListener(this);
		mKeyBordMsgLinear = (RelativeLayout) findViewById(R.id.keybord_ico_linear);
		mVoiceMsgLinear = (LinearLayout) findViewById(R.id.voice_ico_linear);
		tvNoDataHint = (TextView) findViewById(R.id.mutil_inpit_listview_content_hint);
		mData = new ArrayList<MutilmediaMsgInfo>();
		// mData must exist before initListView, because the list view is given this same list
		// instead of its own.
		initListView();
		mSpeakBottun = (Button) findViewById(R.id.mutil_inpit_btn_speak);
		mSpeakBottun.setOnTouchListener(this);
		mHolder = new RecordPathHolder();
		recordToastPopup = new RecordToastPopup();
	}

	/**
	 * 初始化ListView
	 */
	private void initListView() {
		mListView = new MutilmediaListView(getContext());
		// With this flag set, each row built later gets the long-press copy/delete menu and a
		// delete listener.
		mListView.setShowPopDialog(true);
		mListView.setmData(mData);

	}

	public void addMsg(MutilmediaMsgInfo info) {
		tvNoDataHint.setVisibility(View.GONE);
		mData.add(info);
		// The row's position is its index when it is added, e.g. the third message gets position
		// 2.
		View mView = mListView.createItemView(info, mData.size() - 1);
		mLinearLayout.addView(mView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.keybord_inpit_ok_btn_speak:
			// Empty input is rejected with a toast and the field is left unchanged; any non-empty
			// text, even spaces only, is sent.
			if (mKeyBordMsgText.getText().toString().length() > 0) {
				mCurrentMsgInfo = new MutilmediaMsgInfo();
				mCurrentMsgInfo.setKeyBord(mKeyBordMsgText.getText().toString());
				addMsg(mCurrentMsgInfo);
				mKeyBordMsgText.setText("");
			} else {
				Toast.makeText(getContext(), R.string.voices_keybord_err,
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.keybord_ico_btn_speak:
			mKeyBordMsgLinear.setVisibility(View.VISIBLE);
			mVoiceMsgLinear.setVisibility(View.GONE);
			break;
		case R.id.voice_ico_btn_speak:
			// Without the record permission the voice panel stays hidden until the request is
			// granted, and then the callback shows it.
			if (PermissionHelper.hasPermission("android.permission.RECORD_AUDIO")) {
				mKeyBordMsgLinear.setVisibility(View.GONE);
				mVoiceMsgLinear.setVisibility(View.VISIBLE);
			} else {
				PermissionHelper.requestPermissionWithRationale("android.permission.RECORD_AUDIO", mContext.getString(R.string.need_record_permission), new PermissionHelper.GrantedCallback() {
					@Override
					public void onGranted() {
						mKeyBordMsgLinear.setVisibility(View.GONE);
						mVoiceMsgLinear.setVisibility(View.VISIBLE);
					}
				});
			}

			break;

		}

	}

	private Button mSpeakBottun;
	private RecordToastPopup recordToastPopup;
	private RecordPathHolder mHolder;


	@SuppressLint( { "ShowToast", "SimpleDateFormat", "ClickableViewAccessibility" })
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mCurrentMsgInfo != null) {
				String path = mHolder.getPath();
				// setPath measures the recording at the holder's path; a clip shorter than one
				// second keeps length 0, so it gets a toast instead of being added.
				mCurrentMsgInfo.setPath(path);
				if(mCurrentMsgInfo.mLength>0){
					addMsg(mCurrentMsgInfo);
				}else{
					Toast.makeText(getContext(), R.string.voices_recode_err,
							Toast.LENGTH_SHORT).show();
				}
				
				// Clearing the field means a second UP or CANCEL for the same press only dismisses
				// the popup.
				mCurrentMsgInfo = null;
			}
			recordToastPopup.dismiss();
			break;
		case MotionEvent.ACTION_DOWN:
			mCurrentMsgInfo = new MutilmediaMsgInfo();
			mCurrentMsgInfo.mRecTime = System.currentTimeMillis();
			// The press time names the file as takecar_voice_ plus the formatted date and time
			// plus .amr, so two presses within the same second get the same name.
			String fileName = "takecar_voice_"
					+ new SimpleDateFormat("yyyMMdd_HHmmss")
					.format(new Date(mCurrentMsgInfo.mRecTime))
					+ ".amr";
			mHolder.setPath(fileName);
			// The popup is anchored to this view's parent, which must therefore be a View.
			recordToastPopup.show((View)getParent(),getContext());
			break;
		default:
			break;
		}
		// Returning false leaves the event to the button's own handling; a Button is clickable, so
		// it consumes ACTION_DOWN and the later UP or CANCEL still reach this listener.
		return false;
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList<MutilmediaMsgInfo> getmData() {
		return mData;
	}

	public void setmHintText(String mHintText) {
		this.mHintText = mHintText;
		tvNoDataHint.setText(this.mHintText);
	}

}
