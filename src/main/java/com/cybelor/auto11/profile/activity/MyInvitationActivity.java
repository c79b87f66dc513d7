/*
 * Shows the user's invitation code and a description with its number highlighted, and lets the
 * user share the invitation. initData fetches the code info once and stores the share title and
 * description in fields, which share reads later. Before sharing, the share button checks for
 * storage permission, because share first writes the launcher icon to a PNG file in the temp
 * directory.
 */
package com.cybelor.auto11.profile.activity;

import android.Manifest;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.AppStorage;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.PermissionHelper;
import com.cybelor.auto11.base.api.InvitationApi;
import com.cybelor.auto11.base.entity.InvitationCodeInfo;
import com.cybelor.auto11.base.net.DataProcessHandler;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.share.ShareHelper;
import com.cybelor.auto11.share.ShareListener;
import com.cybelor.auto11.utlis.CommonUtility;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 我的邀请
 * 
 */
public class MyInvitationActivity extends BaseActivity implements View.OnClickListener, CommonTitle.OnTitleClickListener
{
	/**
	 * Both fields are set only in the initData callback and stay null if share runs before that
	 * result arrives.
	 */
	private String shareDesc;
	private String shareTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.porfile_user_code_my_invi_activity);
		CommonTitle title = (CommonTitle) this.findViewById(R.id.profile_my_invi_title);
		title.setOnTitleClickListener(this);
		initData();
		Button shareBtn = (Button) findViewById(R.id.profile_user_code_my_invi_share_btn);
		shareBtn.setOnClickListener(MyInvitationActivity.this);
	}

	@Override
	public void onTitleClick(int pos)
	{
		if (pos == 0)
		{
			finish();
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.profile_user_code_my_invi_share_btn:
			PermissionHelper permissionHelper = PermissionHelper.getInstance(this);
			// share is called directly when the permission is already held; otherwise it is called
			// only from onGranted.
			if (permissionHelper.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE))
			{
				share();
			}
			else
			{
				PermissionHelper.getInstance(this).requestPermissionWithRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, "分享信息，i车i生活需要申请您的存储权限。", new PermissionHelper.GrantedCallback()
				{

					@Override
					public void onGranted()
					{
						share();
					}
				});

			}

			break;
		default:
			break;
		}
	}

	private void initData()
	{
		DataProcessHandler<Void, Void, InvitationCodeInfo> handler = new DataProcessHandler<Void, Void, InvitationCodeInfo>(this)
		{
			@SuppressWarnings("deprecation")
			@Override
			public void onResult(InvitationCodeInfo result)
			{
				TextView codeView = (TextView) findViewById(R.id.profile_user_code_my_invi_text_view);
				codeView.setText(result.getmInvitationCode());
				TextView title = (TextView) findViewById(R.id.profile_user_code_my_invi_description);
				highlightNumbers(result.getmDescription(), title);
				shareDesc = result.getmShareInfoDesc();
				shareTitle = result.getmShareTitle();
			}
		};
		InvitationApi.getInstance().getInvitationCodeInfo(getUserManager(), handler);
	}

	private void share()
	{
		// The returned path is given to ShareHelper as the image to share, which is why the
		// storage permission is needed.
		String path = CommonUtility.saveDrawableAsPng(MyInvitationActivity.this, "ic_launcher", AppStorage.TEMP_DIR);
		ShareHelper helper = new ShareHelper("http://app.example/Web/phone/phone.aspx", shareTitle, shareDesc, path, new ShareListener()
		{

			@Override
			public void onShareStart()
			{
				// Records one share event each time a share starts, labelled with this screen's
				// event string.
				StatService.onEvent(MyInvitationActivity.this, "ShareCount", getResources().getString(R.string.eventlabel_share_my_invitation), 1);
			}

			@Override
			public void onShareSuccess()
			{

			}

			@Override
			public void onShareEnd()
			{
			}

		});
		helper.showShareDialog(MyInvitationActivity.this);
	}

	/**
	 * Colours the number in the text when it holds exactly one number, so splitting leaves one or two pieces.
	 * A decimal such as 1.5 counts as one number. For example, "Invite 3 friends" splits into
	 * "Invite " and " friends" and shows "Invite  3  friends" with 3 coloured.
	 */
	private void highlightNumbers(String text, TextView textview)
	{
		// Matches a run of digits, optionally followed by one dot and more digits, so "1.5" is a
		// single match and "1." matches just "1".
		String p = "([0-9]+)([.][0-9]+){0,1}";
		Pattern pattern = Pattern.compile(p);
		// Pattern.split drops trailing empty strings, so "Invite 3" gives ["Invite "] with length
		// 1, while "3 friends" gives ["", " friends"].
		String[] textArray = pattern.split(text);
		Matcher matcher = pattern.matcher(text);
		List<String> strs = new ArrayList<String>();
		while (matcher.find())
		{
			strs.add(matcher.group());
		}
		// When the text has no number, it is shown unchanged.
		if (strs.size() == 0)
		{
			textview.setText(text);
			return;
		}
		// Two or more numbers, such as in "Invite 3 get 5", go to the else branch and are shown
		// with no colour.
		if (1 == strs.size() && (2 == textArray.length || 1 == textArray.length))
		{
			SpannableString sp = new SpannableString(strs.get(0));
			// The colour span covers the whole matched number, including any decimal part.
			sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.profile_entry_item_below_text_color)), 0, strs.get(0).length(),
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

			// A space is added on each side of the number, so the shown text gets two extra
			// characters.
			textview.setText(textArray[0] + " ");
			textview.append(sp);
			// The length is 1 when the number ends the text, and then no trailing piece is added.
			if (textArray.length > 1)
			{
				textview.append(" " + textArray[1]);
			}
		}
		else
		{
			textview.setText(text);
		}
	}
}
