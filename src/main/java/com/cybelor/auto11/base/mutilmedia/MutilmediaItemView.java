/*
 * Builds one message row, either a text bubble or a voice bubble whose width depends on the clip
 * length. A voice row looks for a local cached copy of its remote audio. Tapping a row with a
 * known length hands it to MultimediaManager. Tapping one without a length downloads the audio on
 * an IO thread and finishes on the main thread in onDownloadFinished. When the menu flag is set, a
 * long press opens a copy/delete popup; delete plays a removal animation, collapses the row to
 * zero height and then reports the position to the ItemDeleteListener.
 */
package com.cybelor.auto11.base.mutilmedia;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Priority;
import com.mato.sdk.instrumentation.HttpInstrumentation;
import com.mato.sdk.instrumentation.Instrumented;
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.AppStorage;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.widget.CircleImageView;
import com.cybelor.auto11.utlis.GlideImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 类功能描述:组装Item项目
 **/
@Instrumented
class MutilmediaItemView extends RelativeLayout implements View.OnClickListener {
    /**
     * The bound message, set by bindTextMsg or bindVoiceMsg; the click handler, the menu and the
     * download callback all read it, so one of those must run before the row is used.
     */
    private MutilmediaMsgInfo msgInfo;
    private TextView mCopy, mDelete;
    private PopupWindow mPopupWindow;
    /** 是否显示删除和复制 */
    private boolean isShowDeleteCopy;

    /** 语音背景 */
    private RelativeLayout mDurationLinear;
    private TextView tvDuration, mTextView;
    /** 键盘消息 */
    private LinearLayout mKeyBordMsgLinear;
    private LinearLayout mVoiceMsgLinear;
    /** 用户头像 */
    private CircleImageView mUserInfoHead;
    /** 消息背景区域 */
    private RelativeLayout mBgMsgRelative;

    private ProgressBar pb;
    private ImageView voiceImage;

    /**
     * Called when the collapse animation ends, with the position the row was created with.
     */
    public interface ItemDeleteListener{
        public void onItemDelete(int position);
    }

    private ItemDeleteListener deleteListener;

    public MutilmediaItemView(Context context,boolean isShowPopDialog,int position) {
        super(context);
        this.isShowDeleteCopy = isShowPopDialog;
        // The popup is only created when the menu can be used, so mPopupWindow, mCopy and mDelete
        // stay null otherwise.
        if(isShowDeleteCopy)
            initMenu();
        LayoutInflater.from(context).inflate(R.layout.voice_input_view_item, this, true);
        voiceImage = (ImageView) findViewById(R.id.voice_msg_imageview);
        tvDuration = (TextView) findViewById(R.id.voice_msg_item_time);
        mTextView = (TextView) findViewById(R.id.keybord_msg_item_msg);
        mVoiceMsgLinear = (LinearLayout) findViewById(R.id.voice_msg_linear);
        mDurationLinear = (RelativeLayout) findViewById(R.id.voice_msg_btn_layout);
        mKeyBordMsgLinear = (LinearLayout) findViewById(R.id.keybord_msg_linear);
        mUserInfoHead = (CircleImageView) findViewById(R.id.user_into_head_view);
        mBgMsgRelative = (RelativeLayout) findViewById(R.id.voice_keybord_msg_relative_linear);
        pb = (ProgressBar) findViewById(R.id.voice_msg_progressbar);
        // Long-press is wired only together with the menu, so showMenu never runs without a popup.
        if (isShowDeleteCopy) {
            mBgMsgRelative.setOnLongClickListener(new ItemLongClickListener(this,position));
        }
    }

    /**
     * 功能描述 : 是否显示当前用户头像 <br>
     * @param isShow
     */
    public void showAvatar(boolean isShow) {
        if (isShow) {
            // The context must be a BaseActivity whose user manager returns user info, since the
            // avatar URL is read from it; the placeholder is shown until the image loads.
            GlideImageLoader
                    .loadImageWithPlaceholder(
                            getContext(),
                            ((BaseActivity) getContext()).getUserManager()
                                    .getUserInfo().getmAvatar(),
                            R.drawable.voice_input_person, mUserInfoHead,
                            Priority.NORMAL);
            mUserInfoHead.setVisibility(View.VISIBLE);
        } else {
            mUserInfoHead.setVisibility(View.GONE);
        }

    }

    /**
     * 功能描述 : 是否显示背景 <br>
     * @param isShowImg
     */
    public void setTextBackground(boolean isShowImg) {
        // setBackground exists only from API 16, so older versions use the deprecated
        // setBackgroundDrawable; null removes the bubble background.
        if (android.os.Build.VERSION.SDK_INT < 16) {
            mTextView
                    .setBackgroundDrawable(isShowImg ? getResources()
                            .getDrawable(R.drawable.yuyink_bg) : null);
        } else {
            mTextView
                    .setBackground(isShowImg ? getResources().getDrawable(
                            R.drawable.yuyink_bg) : null);
        }
    }

    /**
     * 功能描述 : 绑定文本消息 <br>
     *
     * @param msgInfo
     */
    public void bindTextMsg(MutilmediaMsgInfo msgInfo) {
        this.msgInfo = msgInfo;
        mTextView.setText(msgInfo.mTextConntent);
        mVoiceMsgLinear.setVisibility(View.GONE);
        mKeyBordMsgLinear.setVisibility(View.VISIBLE);
    }

    /**
     * 功能描述 : 绑定语音消息 <br>
     *
     * @param msgInfo
     */
    public void bindVoiceMsg(MutilmediaMsgInfo msgInfo) {
        this.msgInfo = msgInfo;
        mVoiceMsgLinear.setVisibility(View.VISIBLE);
        mKeyBordMsgLinear.setVisibility(View.GONE);
        String path = "";
        // The cache path keeps the last URL segment with its slash, e.g. a URL ending in /a/b.amr
        // gives VOICES_DIR + "/b.amr", the same path downloadAudio writes to.
        if (this.msgInfo.mAudioUrl != null && !"".equals(this.msgInfo.mAudioUrl)) {
            path = AppStorage.VOICES_DIR
                    + this.msgInfo.mAudioUrl.substring(this.msgInfo.mAudioUrl.lastIndexOf("/"));
        }
        // The row is shown as playable when the cached download exists, or when there is no URL
        // but a local recording path is set.
        if (fileExists(path) || (this.msgInfo.mAudioUrl == null && msgInfo.mVoiceFilePath != null && !"".equals(msgInfo.mVoiceFilePath))) {
            // Width in pixels is 100 plus ten times the length modulo 30, e.g. 12 s gives 220 and
            // 35 s gives 150, so it cycles between 100 and 390.
            mDurationLinear.setLayoutParams(new LinearLayout.LayoutParams((100 + msgInfo.mLength % 30 * 10),LayoutParams.WRAP_CONTENT));
            // A zero length means the duration is still unknown, so it is measured from the cached
            // file; this also marks the message as voice and fills its Base64 data.
            if (msgInfo.mLength < 1) {
                msgInfo.setPath(path);
            }
            tvDuration.setText(msgInfo.mLength + "\"");
        }
        else {
            // Without a playable file the duration is blank and the not-loaded icon is shown; a
            // tap then starts a download if a URL is present.
            tvDuration.setText("");
            if (android.os.Build.VERSION.SDK_INT < 16) {
                tvDuration
                        .setBackgroundDrawable(getResources().getDrawable(R.drawable.noload_ico));
            } else {
                tvDuration
                        .setBackground(getResources().getDrawable(R.drawable.noload_ico));
            }

        }
        mDurationLinear.setOnClickListener(this);
    }

    //语音点击
    private void playVoice(MutilmediaMsgInfo msgInfo){
        // A positive length is only set by setPath after it reads an existing file, so the local
        // path is used directly; it reaches MultimediaManager as the image view's tag.
        if (msgInfo.mLength > 0) {
            voiceImage.setTag(msgInfo.mVoiceFilePath);
            MultimediaManager.getInstance().startVoiceAnimation(voiceImage);
        } else {
            // With no length and no URL, a tap does nothing.
            if (msgInfo.mAudioUrl != null
                    && !"".equals(msgInfo.mAudioUrl)) {
                voiceImage.setVisibility(View.GONE);
                pb.setVisibility(View.VISIBLE);
                downloadVoice(msgInfo);
            }
        }
    }

    /**
     * 功能描述 : 后台下载语音 <br>
     *
     * @param info
     */
    private void downloadVoice(MutilmediaMsgInfo info) {
        // The blocking download runs on the IO scheduler, and the resulting path is delivered to
        // onDownloadFinished on the main thread, where views may be changed.
        Observable.just(info).map(new Func1<MutilmediaMsgInfo, String>() {
            @Override
            public String call(MutilmediaMsgInfo msg) {
                return downloadAudio(msg);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String url) {
                        onDownloadFinished(url);
                    }
                });
    }

    /**
     * 下载音频资料
     *
     * @param info
     * @return 音频资料路径
     */
    private String downloadAudio(MutilmediaMsgInfo info) {
        // Uses the same derivation as bindVoiceMsg, so a finished download is found again when the
        // row is rebuilt.
        String resultAudioPath = AppStorage.VOICES_DIR
                + info.mAudioUrl.substring(info.mAudioUrl.lastIndexOf("/"));
        InputStream inputStream = null;
        OutputStream outputStream = null;
        File partialFile = null;
        try {
            URL url = new URL(info.mAudioUrl);
            // Both branches open the connection through HttpInstrumentation; the protocol only
            // decides whether the result is cast to HttpsURLConnection.
            inputStream = (url.getProtocol().toLowerCase().equals("https") ? (HttpsURLConnection) (url instanceof URL ? HttpInstrumentation.openConnection((URL) url) : url.openConnection()) : (HttpURLConnection) (url instanceof URL ? HttpInstrumentation.openConnection((URL) url) : url.openConnection())).getInputStream();

            File tempDirFile = new File(AppStorage.VOICES_DIR);
            if (!tempDirFile.exists()) {
                // mkdir creates only the last directory level, so the parent of VOICES_DIR must
                // already exist.
                tempDirFile.mkdir();
            }

            File downloadTempFile = new File(resultAudioPath);
            // An existing file is treated as a complete earlier download and is not written again.
            if (!downloadTempFile.exists()) {
                downloadTempFile.createNewFile();
                // partialFile marks a file that is being written and is cleared only after the
                // copy completes. If an exception hits mid-copy it is still set, so the finally
                // block deletes the incomplete file, which would otherwise later pass as a cached
                // copy.
                partialFile = downloadTempFile;
                outputStream = new FileOutputStream(downloadTempFile);
                byte[] buffer = new byte[1024];
                int count;
                while ((count = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, count);
                }
                outputStream.flush();
                partialFile = null;
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                outputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (partialFile != null) {
                partialFile.delete();
            }

        }
        // Runs even after a failed download; setPath fills in the length and path only when the
        // file exists, and the caller checks again.
        info.setPath(resultAudioPath);
        return resultAudioPath;
    }

    /**
     * 功能描述 : 下载完成 <br>
     *
     * @param path
     */
    public void onDownloadFinished(String path) {
        pb.setVisibility(View.GONE);
        voiceImage.setVisibility(View.VISIBLE);
        // After a successful download the bubble is sized and labelled as in bindVoiceMsg, and the
        // transparent background replaces the not-loaded icon.
        if (fileExists(path)) {
            mDurationLinear.setLayoutParams(new LinearLayout.LayoutParams(
                    (100 + msgInfo.mLength % 30 * 10),LayoutParams.WRAP_CONTENT ));
            tvDuration.setBackgroundColor(getResources().getColor(R.color.transparency));
            tvDuration.setText(msgInfo.mLength + "\"");
            // A length read from the new file goes on to the same MultimediaManager hand-off as
            // playVoice, so one tap both downloads and continues.
            if (msgInfo.mLength > 0) {
                voiceImage.setTag(msgInfo.mVoiceFilePath);
                MultimediaManager.getInstance().startVoiceAnimation(voiceImage);
            }
        } else {
            if (android.os.Build.VERSION.SDK_INT < 16) {
                tvDuration
                        .setBackgroundDrawable(getResources().getDrawable(R.drawable.noload_ico));
            } else {
                tvDuration
                        .setBackground(getResources().getDrawable(R.drawable.noload_ico));
            }
        }
    }

    /** 弹出菜单 */
    private void initMenu() {
        View vPopupWindow = ((LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.voice_item_copy_delete_menu, null);
        mCopy = (TextView) vPopupWindow
                .findViewById(R.id.chat_copy_menu);
        mDelete = (TextView) vPopupWindow
                .findViewById(R.id.chat_delete_menu);
        mPopupWindow = new PopupWindow(vPopupWindow, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // A background drawable, here fully transparent, lets touches outside the popup dismiss
        // it.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    /**
     * @param anchor
     *            :点击的view
     * @param xOff
     *            :x方向的偏移位置
     * @param yOff
     *            :y方向的偏移位置
     * @param itemView
     * @param position
     *            位置
     */
    private void showMenu(View anchor, int xOff, int yOff, final View itemView,final int position) {
        /** 在控件右上方显示 */
        mPopupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xOff, yOff);
        mPopupWindow.setFocusable(true);// popWindow消失
        mPopupWindow.setOutsideTouchable(true);// 点击外围区域popWindow消失
        // The listeners are set again on each show, so they capture the item view and position of
        // this press.
        mCopy.setOnClickListener(new OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                // Voice messages cannot be copied; the toast is shown and the menu stays open.
                if (MutilmediaMsgInfo.TYPE_VOICE == msgInfo.mType) {
                    Toast.makeText(getContext(), R.string.voices_copy_err,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
                ClipboardManager cm = (ClipboardManager) getContext()
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                // Uses the android.content ClipboardManager text API, which puts the message as
                // plain text on the clipboard.
                cm.setText(msgInfo.mTextConntent);

            }
        });
        mDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
                animateRemoveItem(itemView,position);
            }
        });
        /* 更新状态 */
        mPopupWindow.update();
    }

    private void animateRemoveItem(final View itemView,final int position) {
        Animation animation = AnimationUtils.loadAnimation(getContext(),
                R.anim.chatfrom_remove_anim);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @SuppressLint("NewApi")
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @SuppressLint("NewApi")
            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @SuppressLint("NewApi")
            @Override
            public void onAnimationEnd(Animation animation) {
                // The removal animation does not persist after it ends, so alpha 0 keeps the row
                // invisible while its height collapses.
                itemView.setAlpha(0.0f);
                collapseItem(itemView,position);
                animation.cancel();
            }
        });
        itemView.startAnimation(animation);
    }

    @SuppressLint("NewApi")
    private void collapseItem(final View itemView, final int position) {
        final ViewGroup.LayoutParams lp = itemView.getLayoutParams();
        // The row collapses from its current measured height down to 0 over 150 ms, taking less
        // space on each frame.
        final int originalHeight = itemView.getHeight();
        ValueAnimator animator = ValueAnimator.ofInt(originalHeight, 0)
                .setDuration(150);
        animator.start();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener must be set by now; createItemView sets it whenever the menu flag
                // is on, and only then can this path be reached.
                deleteListener.onItemDelete(position);
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the animated height into the same layout params object and
                // reapplies it, so the parent lays out again.
                lp.height = (Integer) animation.getAnimatedValue();
                itemView.setLayoutParams(lp);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Registered only on the voice bubble by bindVoiceMsg, so text rows built by
        // createItemView never trigger it.
        playVoice(msgInfo);
    }

    private class ItemLongClickListener implements OnLongClickListener {
        int position;
        View itemView;

        public ItemLongClickListener(View itemView,int position) {
            this.position = position;
            this.itemView = itemView;
        }

        @Override
        public boolean onLongClick(View view) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            // The menu is placed relative to the pressed view's screen position, e.g. a view at
            // (200, 800) opens it at (240, 710).
            int x = location[0];
            int y = location[1];
            if (isShowDeleteCopy) {
                showMenu(view, x + 40, y - 90,itemView,this.position);
            }
            // Consuming the long press stops a click from also firing when the finger lifts.
            return true;
        }
    }

    private boolean fileExists(String path) {
        File file = new File(path);
        if (file.exists()) {
            return true;
        } else {
            return false;
        }
    }

    public void setDeleteListener(ItemDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

}
