/*
 * Provides entry of an invitation code. On creation it requests reward descriptions from
 * InvitationApi and fills two text views, highlighting the single number found in each text. The
 * code field accepts only the characters listed in a string resource, and a non-empty code is
 * submitted through submitInvitationCode while the confirm button stays disabled until a result or
 * an error arrives. On success a broadcast is sent, a dialog shows the server message or a default
 * text, and closing the dialog finishes the page. The share item opens MyInvitationActivity.
 */
package com.cybelor.auto11.profile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.DigitsKeyListener;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.DialogHelper;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.api.InvitationApi;
import com.cybelor.auto11.base.entity.InvitationRewardInfo;
import com.cybelor.auto11.base.net.DataProcessHandler;
import com.cybelor.auto11.base.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @Title: UserCodeActivity.java
 * @Description: 邀请码输入页面
 */
public class UserCodeActivity extends BaseActivity implements CommonTitle.OnTitleClickListener, View.OnClickListener {
    // 邀请码输入框
    private EditText codeEdit;
    // 标题栏
    private CommonTitle titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.porfile_user_code_activity);
        titleBar = (CommonTitle) findViewById(R.id.profile_user_code_title);
        titleBar.setOnTitleClickListener(this);
        // Started before the text views are looked up here; its handler finds the views itself
        // when the result arrives.
        loadRewardInfo();
        codeEdit = (EditText) findViewById(R.id.profile_user_code_edit_view);
        // Typing is limited to the characters of the invitation_only_can_input string; any other
        // character is rejected by the listener.
        codeEdit.setKeyListener(new DigitsKeyListener() {
            protected char[] getAcceptedChars() {
                return UserCodeActivity.this.getResources().getString(R.string.invitation_only_can_input).toCharArray();
            }

            // The value returned here is the input type the edit field takes over from this key
            // listener.
            public int getInputType() {
                return android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD;
            }
        });
        Button mCodeBtn = (Button) findViewById(R.id.profile_user_code_btn_confirm);
        mCodeBtn.setOnClickListener(this);
        RelativeLayout oUserCodeShare = (RelativeLayout) findViewById(R.id.profile_user_code_share);
        oUserCodeShare.setOnClickListener(this);
    }

    @Override
    public void onTitleClick(int btnId) {
        switch (btnId) {
            case 0:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public String getPageName() {
        // The page name comes from the title bar text rather than a fixed string.
        return titleBar.getTitleText();
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.profile_user_code_share:
                startActivity(new Intent(this, MyInvitationActivity.class));
                break;
            case R.id.profile_user_code_btn_confirm:
                String code = codeEdit.getText().toString();
                // An empty field shows the save error dialog and sends nothing to the server.
                if (code != null && !"".equals(code)) {
                    // Disabling the button blocks duplicate submissions while the request runs;
                    // both showResult and onError enable it again.
                    view.setEnabled(false);
                    DataProcessHandler<Void, Void, String> oSumHandler =
                            new DataProcessHandler<Void, Void, String>(this) {
                                @Override
                                public void onResult(String result) {
                                    showResult(result);
                                }

                                public void showResult(String result) {
                                    // This broadcast with type 2 goes out on every successful
                                    // submission, before the dialog, to receivers registered for
                                    // this action.
                                    Intent intent = new Intent("Broadcast_auto_11");
                                    intent.putExtra("Broadcast_auto_11_type", 2);
                                    sendBroadcast(intent);
                                    view.setEnabled(true);
                                    String str = result;
                                    // A null or empty server message falls back to the default
                                    // success text.
                                    if (str == null || str.equals("")) {
                                        str = getResources().getString(R.string.profile_user_code_save_ok);
                                    }
                                    DialogHelper.showCustomDialog(UserCodeActivity.this, 3, getResources().getString(R.string.tip), str, new DialogHelper.SelectCallback() {
                                        @Override
                                        public void onResult(int results) {
                                            // Any dialog result closes the page.
                                            finish();
                                        }
                                    });
                                }

                                @Override
                                public void onError(SAException e) {
                                    view.setEnabled(true);
                                    // Calling super keeps the handler's default error handling
                                    // after the button is enabled again.
                                    super.onError(e);
                                }
                            };
                    InvitationApi.getInstance().submitInvitationCode(
                            getUserManager(), code, oSumHandler);
                } else {
                    DialogHelper.showCustomDialog(UserCodeActivity.this, 3, getResources().getString(R.string.tip), getResources().getString(R.string.profile_user_code_save_err), null);
                }
                break;
            default:
                break;
        }
    }

    private void loadRewardInfo() {
        DataProcessHandler<Void, Void, InvitationRewardInfo> oHandler = new DataProcessHandler<Void, Void, InvitationRewardInfo>(this) {
            @Override
            public void onResult(InvitationRewardInfo info) {
                TextView mInputDescribe = (TextView) findViewById(R.id.profile_user_code_input_description);
                // Each reward text goes through showRewardText so that its number can be
                // highlighted.
                showRewardText(info.getmBindRewardDesc(), mInputDescribe);
                TextView mShareDescription = (TextView) findViewById(R.id.profile_user_code_share_description);
                showRewardText(info.getmInvitationRewardDesc(), mShareDescription);
            }
        };
        InvitationApi.getInstance().getInvitationReward(getUserManager(), oHandler);
    }

    /**
     * @Title: showRewardText
     * @Description: 将文字描述中的第一个数字部分以高亮颜色显示
     * @param reward 文字部分
     */
    private void showRewardText(String reward, TextView textView) {
        // 正则表达式
        Pattern p = Pattern.compile("([0-9]+)([.][0-9]+){0,1}");
        // Split and matcher use the same pattern, an integer with an optional decimal part. For
        // "Get 5.5 coins" split gives ["Get ", " coins"] and the matches are ["5.5"].
        String[] strArray = p.split(reward);
        Matcher m = p.matcher(reward);
        List<String> matchArray = new ArrayList<String>();
        while (m.find()) {
            matchArray.add(m.group());
        }
        // With no number at all the text is shown unchanged.
        if (matchArray.size() == 0) {
            textView.setText(reward);
            return;
        }
        // Highlighting happens only when there is a single number and split leaves one or two
        // pieces. For example, "Get 5 or 10 coins" splits into 3 pieces and is shown unstyled. A
        // number at the very end leaves 1 piece because trailing empty strings are dropped.
        if ((1 != matchArray.size()) || ((2 != strArray.length) && (1 != strArray.length))) {
            textView.setText(reward);
        } else {
            // The span colours the whole number, from index 0 to its length.
            SpannableString matchText =
                    new SpannableString(matchArray.get(0));
            matchText.setSpan(new ForegroundColorSpan(getResources().getColor(
                            R.color.profile_entry_item_below_text_color)), 0,
                    matchArray.get(0).length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // A space is added on each side of the number, so the example becomes "Get  5.5
            // coins" with doubled spaces; a text starting with the number, such as "5 coins",
            // gives an empty first piece and shows " 5  coins".
            textView.setText(strArray[0] + " ");
            textView.append(matchText);
            // A number at the very end leaves a single piece, so only the text before it and the
            // number are shown.
            if (strArray.length > 1) {
                textView.append(" " + strArray[1]);
            }
        }
    }
}
