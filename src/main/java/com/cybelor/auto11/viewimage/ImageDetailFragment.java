/*
 * Shows one full-screen image inside the pager of ImagePagerActivity, with pinch-zoom and panning
 * provided by PhotoViewAttacher. A tap on the photo closes the host Activity. Type 0 loads a
 * remote URL through Glide, showing a progress dialog while loading and a toast on failure. Type 1
 * decodes a local file path, and any other type leaves the image empty.
 */
package com.cybelor.auto11.viewimage;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Priority;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseFragment;
import com.cybelor.auto11.base.BaseFragmentActivity;
import com.cybelor.auto11.base.ProgressDialog2;
import com.cybelor.auto11.utlis.CommonUtility;
import com.cybelor.auto11.utlis.GlideImageLoader;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * This fragment will populate the children of the ViewPager from {@link ImagePagerActivity}.
 */
public class ImageDetailFragment extends BaseFragment {

    /**
     * This holds a remote URL when imageType is 0 and a local file path when it is 1.
     */
    private String imageUrl;
    private int imageType;
    private ImageView imageView;
    private PhotoViewAttacher photoViewAttacher;
    private ProgressDialog2 progressDialog;

    /**
     * The values go into the arguments Bundle so they survive when the system recreates the
     * fragment, and onCreate reads them back under the same "url" and "type" keys.
     */
    public static ImageDetailFragment newInstance(String imageUrl,int imageType) {
        final ImageDetailFragment f = new ImageDetailFragment();

        final Bundle args = new Bundle();
        args.putString("url", imageUrl);
        args.putInt("type", imageType);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageUrl = getArguments() != null ? getArguments().getString("url") : null;
        // getInt returns 0 when the "type" key is absent, which selects the remote branch.
        imageType = getArguments().getInt("type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_image_detail, container, false);
        imageView = (ImageView) v.findViewById(R.id.image);
        // The attacher must be created after imageView is found. It must also be refreshed with
        // update() after a new bitmap is set, so it can recompute its zoom matrix for the new
        // image size.
        photoViewAttacher = new PhotoViewAttacher(imageView);
        photoViewAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float v, float v1) {
                getActivity().finish();
            }
        });
        // This cast requires the host to be a BaseFragmentActivity and throws ClassCastException
        // otherwise. The dialog is shown and hidden by the load callbacks below.
        progressDialog = ((BaseFragmentActivity)getActivity()).createProgressDialog();

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The image is loaded here and not in onCreateView, so getActivity() is attached when
        // Glide needs a context.
        switch (imageType){
            case 0://remote

                // This returns early if the fragment has already been detached, because Glide and
                // the callbacks below need a live Activity.
                if (getActivity() == null){
                    return;
                }
                GlideImageLoader.loadBitmap(getActivity(),imageUrl,new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        showBitmap(bitmap,glideAnimation);
                    }

                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        // The load can start after the fragment has left its Activity, and in that
                        // case the dialog is not shown.
                        if (getActivity() == null){
                            return;
                        }
                        progressDialog.show();
                    }

                    public void showBitmap(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation){
                        progressDialog.hide();
                        imageView.setImageBitmap(bitmap);
                        // Without update(), the attacher would keep the scale and bounds computed
                        // for the previous (empty) drawable.
                        photoViewAttacher.update();
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // The toast and dialog hide are skipped when detached, because Toast needs
                        // a live context. The superclass handler still runs either way.
                        if (getActivity() != null){
                            Toast.makeText(getActivity(),"下载失败",Toast.LENGTH_SHORT).show();
                            progressDialog.hide();
                        }
                        super.onLoadFailed(e, errorDrawable);
                    }
                }, Priority.IMMEDIATE);
                break;
            case 1://local

                // The local file is decoded synchronously on the main thread, with no progress
                // dialog, and the result is set straight on the view.
                imageView.setImageBitmap(CommonUtility.decodeFileSampled(imageUrl,2));

                break;
            default:break;

        }

    }

}
