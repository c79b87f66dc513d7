/*
 * Shares a web page to WeChat. showShareDialog opens ShareSelectDialog, and the tapped button
 * chooses the timeline or session scene. loadImageAndShare then gets a thumbnail: it downloads the
 * image on an IO thread behind a progress dialog when imagePath is a valid URL, and decodes a
 * local file otherwise. sendWebpage builds the message and sends it through the application's
 * WeChat API. The listener is held statically so other code can read it through getListener, and
 * each new helper replaces it.
 */
package com.cybelor.auto11.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.cybelor.auto11.Auto11ApplicationLike;
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.BaseFragmentActivity;
import com.cybelor.auto11.base.ProgressDialog2;
import com.cybelor.auto11.utlis.CommonUtility;
import com.cybelor.auto11.utlis.GlideImageLoader;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ShareHelper  {

    /**
     * Static, so only the listener of the most recently constructed helper can be reached.
     */
    private static ShareListener listener;
    private String shareUrl;
    private String shareTitle;
    private String shareDescription;
    private String imagePath;

    ProgressDialog2 progressDialog;

    public static ShareListener getListener() {
        return listener;
    }

    public ShareHelper(String url, String title, String desc, String img,ShareListener shareListener) {
        listener = shareListener;
        shareUrl = url;
        shareTitle = title;
        shareDescription = desc;
        imagePath = img;
    }

    public void showShareDialog(final Context context) {
       new ShareSelectDialog(context).build().setCancelable(true).setCanceledOnTouchOutside
               (true).setOnShareClickListener(new ShareSelectDialog.OnShareClickListener() {
           @Override
           public void onClick(View v) {
               switch (v.getId()){
                   case R.id.wechat_m:
                       // The moments button shares to the timeline scene, the friends button to a
                       // single-chat session scene.
                       loadImageAndShare(context,SendMessageToWX.Req.WXSceneTimeline);
                       break;
                   case R.id.wechat_f:
                       loadImageAndShare(context,SendMessageToWX.Req.WXSceneSession);
                       break;
                   default:break;
               }
           }
       }).show();
    }

    private void loadImageAndShare(final Context context,final int scene){
        Log.i("OneKeyShare", "ImgPathOrUrl = " + imagePath);
        if(CommonUtility.isValidUrl(imagePath)) {
            // The context must be a BaseActivity or a BaseFragmentActivity; any other context
            // fails the cast in the else branch.
            if (context instanceof BaseActivity)
                progressDialog = ((BaseActivity) context).createProgressDialog();
            else
                progressDialog = ((BaseFragmentActivity) context).createProgressDialog();
            if (progressDialog != null) {
                progressDialog.show();
            }
            // The empty string only starts the chain and is ignored by the download, which reads
            // imagePath on Schedulers.io. The result comes back on the main thread, where the
            // dialog is closed and the message is sent. A null download still sends the message,
            // just without a thumbnail.
            Observable.just("").map(new Func1<String, Bitmap>() {
                @Override
                public Bitmap call(String s) {
                    return loadBitmap(s);
                }
                public Bitmap loadBitmap(String s) {
                    return GlideImageLoader.downloadBitmap(context, imagePath);
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new
            Action1<Bitmap>() {
                @Override
                public void call(Bitmap o) {
                    showBitmap(o);
                }
                public void showBitmap(Bitmap bitmap) {
                    if (progressDialog != null) {
                        progressDialog.cancel();
                    }
                    sendWebpage(scene, bitmap);
                }
            });
        }
        else{
            // For local paths, a null decode result stops the share with a toast and nothing is
            // sent.
            Bitmap b = CommonUtility.decodeFileSampled(imagePath, 2);
            if(b == null) {
                Toast.makeText(context, "分享图片出错！", Toast.LENGTH_SHORT).show();
                return;
            }
            sendWebpage(scene, b);
        }
    }
    private void sendWebpage(int scene, Bitmap bitmap) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        // Timeline shares use the description as the title, and chat shares use shareTitle; both
        // carry the description.
        if (scene == SendMessageToWX.Req.WXSceneTimeline) {
            msg.title = shareDescription;
        } else {
            msg.title = shareTitle;
        }
        msg.description = shareDescription;

        if(bitmap != null) {
            // 分享缩略图压缩到32k以内
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
            msg.thumbData = CommonUtility.compressToSize(thumbBmp, 32 * 1024);
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            if (!thumbBmp.isRecycled()) {
                thumbBmp.recycle();
            }
        }
        else{
            Log.w("OneKeyShare", "Share bmp is null");
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is the type followed by the millisecond clock, for example "webpage"
        // plus 123456 gives "webpage123456".
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = scene;
        Auto11ApplicationLike.wxapi.sendReq(req);
    }

    private String buildTransaction(final String type) {
        // A null type yields only the millisecond timestamp.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
