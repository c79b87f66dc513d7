/*
 * Builds one review form per ordered product and keeps each form's state in maps keyed by row
 * position: the rating (4 down to 1), the chosen dissatisfaction reasons, the picked local image
 * paths and the grid adapter that shows them. Buttons in every row share one click handler, which
 * finds its row from the position stored in the view's tag and looks that row up again as child
 * number position of the LinearLayout passed in, so rows must sit in that layout in list order.
 * Picked images are uploaded one at a time and their returned URLs cached in pathUrl. Submitting
 * maps the row's local paths to those URLs and sends them with the rating, text and reasons
 * through CommentService. The context must be a BaseActivity, since every service call, dialog and
 * start of an activity casts it.
 */
package com.cybelor.auto11.boutique.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Priority;
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.DialogHelper;
import com.cybelor.auto11.base.api.CommentService;
import com.cybelor.auto11.base.entity.OrderDetailInfo;
import com.cybelor.auto11.base.entity.PoorCommentInfo;
import com.cybelor.auto11.base.net.DataProcessHandler;
import com.cybelor.auto11.base.widget.BroadcastSender;
import com.cybelor.auto11.base.widget.selectmultipleimages.AlbumActivity;
import com.cybelor.auto11.base.widget.selectmultipleimages.GalleryActivity;
import com.cybelor.auto11.base.widget.selectmultipleimages.adapter.PublishedImageAdapter;
import com.cybelor.auto11.base.wheeltime.AlertDialogBuilder;
import com.cybelor.auto11.boutique.activity.AddCommentActivity;
import com.cybelor.auto11.utlis.CommonUtility;
import com.cybelor.auto11.utlis.GlideImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 提交评论适配器
 * 
 */
public class AddCommentAdapter extends BaseAdapter implements OnClickListener {
	/** 上下文*/
	private Context context;
	/**list列表数据 */
	private List<OrderDetailInfo> list;
	/** 布局*/
	private LinearLayout parent;
	/** 当前位置*/
	private int currentPosition;
	/** 点击位置*/
	private int clickPosition;
	/**是否满意*/
	private Map<Integer, Integer> goodSatisfied;
	/**是否满意详情*/
	private Map<Integer, List<String>> detatils;
	/**存放图片*/
	private Map<Integer, ArrayList<String>> mLocPath;
	/**图片列表适配器*/
	private Map<Integer, PublishedImageAdapter> mAdapter;
	/**上传图片list*/
	private ArrayList<String> upLoadUrls;
	/**
	 * Maps each local image path to the URL its upload returned; entries are only ever added, so a
	 * path picked again later is shown without a second upload.
	 */
	private Map<String, String> pathUrl;
	
	
	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param list
	 * @param parent
	 */
	public AddCommentAdapter(Context context, List<OrderDetailInfo> list, LinearLayout parent) {
		this.context = context;
		this.list = list;
		this.parent = parent;
		detatils=new HashMap<Integer, List<String>>();
		mLocPath =new HashMap<Integer, ArrayList<String>>();
		upLoadUrls=new ArrayList<String>();
		pathUrl=new HashMap<String, String>();
		mAdapter=new HashMap<Integer, PublishedImageAdapter>();
		goodSatisfied = new HashMap<Integer, Integer>();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		AddCommentHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.add_comment_view, parent, false);
			holder = new AddCommentHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (AddCommentHolder) convertView.getTag();
		}
		// Every clickable view carries the row position in its tag, because the shared onClick and
		// the grid listener recover the row from the tag rather than from the holder.
		holder.verySatisfied.setTag(position);
		holder.satisfied.setTag(position);
		holder.general.setTag(position);
		holder.dissatisfied.setTag(position);
		holder.save.setTag(position);
		holder.comment.setTag(position);
		holder.addImg.setTag(position);
		holder.imagesLayout.setTag(position);
		
		// Each bind resets the row: the rating goes back to 4 with the very-satisfied button
		// highlighted, and the reason and image lists are replaced by new empty ones, so choices
		// made earlier do not survive a later getView for the same position.
		goodSatisfied.put(position, 4);
		holder.verySatisfied.setBackgroundResource(R.drawable.btn_big_red_line_selector);
		holder.verySatisfied.setTextColor(context.getResources().getColor(R.color.common_red));
		holder.satisfied.setBackgroundResource(R.drawable.btn_big_grey_line_selector);
		holder.satisfied.setTextColor(context.getResources().getColor(R.color.reservation_text));
		holder.general.setBackgroundResource(R.drawable.btn_big_grey_line_selector);
		holder.general.setTextColor(context.getResources().getColor(R.color.reservation_text));
		holder.dissatisfied.setBackgroundResource(R.drawable.btn_big_grey_line_selector);
		holder.dissatisfied.setTextColor(context.getResources().getColor(R.color.reservation_text));
		List<String> det = new ArrayList<String>();
		ArrayList<String> str = new ArrayList<String>();
		detatils.put(position, det);
		mLocPath.put(position, str);
		
		// A ColorDrawable of 0 is fully transparent, so tapped images in the grid get no
		// highlight.
		holder.imagesLayout.setSelector(new ColorDrawable(0));
		// The grid adapter wraps the same list object stored in mLocPath, so later edits to that
		// list appear once the adapter kept in mAdapter is notified.
		PublishedImageAdapter adapter = new PublishedImageAdapter(context, mLocPath.get(position));
        mAdapter.put(position, adapter);
        holder.imagesLayout.setAdapter(mAdapter.get(position));
        holder.imagesLayout.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, GalleryActivity.class);
				// Here position is the tapped image's index inside the grid, which shadows the row
				// position, and it is sent as ID.
				intent.putExtra("ID", position);
				// The "position" and "list" extras are read after currentPosition takes the
				// grid's tag.
				currentPosition = (int) parent.getTag();
				intent.putExtra("position", currentPosition);
				intent.putExtra("list", mLocPath.get(currentPosition));
				((Activity)context).startActivityForResult(intent, 666);
			}
		});

		holder.productName.setText(list.get(position).getmProductName());
		// The price is shown with two decimals, e.g. 12.5 becomes 12.50.
		holder.productPrice.setText(String.format("%.2f", list.get(position).getmPrice()));
		
		GlideImageLoader.loadImageWithPlaceholder(context,
				list.get(position).getmProductImage(),
				R.drawable.common_default_img, holder.productImage,
				Priority.NORMAL);
		
		// The four rating buttons and save all go to this adapter's onClick, which tells them
		// apart by view id.
		holder.verySatisfied.setOnClickListener(this);
		holder.satisfied.setOnClickListener(this);
		holder.general.setOnClickListener(this);
		holder.dissatisfied.setOnClickListener(this);
		holder.save.setOnClickListener(this);
		holder.addImg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A row holds at most three images: with three already picked, only a hint toast
				// is shown and the album is not opened.
				if (mLocPath.get(position).size() == 3) {
					Toast.makeText(context, context.getString(R.string.add_comment_add_images_tips), Toast.LENGTH_SHORT).show();
				} else {
					int position = (Integer) v.getTag();
			        CommonUtility.refreshMediaStore(context);
			        // 启动相册
			        Intent intent = new Intent(context, AlbumActivity.class);
			        intent.putExtra("position", position);
			        // The album gets the row position and its current paths; the result returns to
			        // the hosting activity's onActivityResult under request code 1, while the
			        // gallery uses 666.
			        intent.putExtra("list", mLocPath.get(position));
			        ((Activity)context).startActivityForResult(intent, 1);
				}
			}
		});
		
		return convertView;
	}

	/**
	 * 布局holder
	 *
	 */
	class AddCommentHolder {
		/** 产品图片*/
		ImageView productImage;
		/** 产品名称*/
		TextView productName;
		/** 产品价格*/
		TextView productPrice;
		/** 非常满意*/
		TextView verySatisfied;
		/** 满意*/
		TextView satisfied;
		/** 一般*/
		TextView general;
		/** 不满意*/
		TextView dissatisfied;
		/** 评论内容文本框*/
		EditText comment;
		/** 添加图片按钮*/
		TextView addImg;
		/** 保存按钮*/
		TextView save;
		/** 图片显示Gridview*/
		GridView imagesLayout;

		public AddCommentHolder(View view) {
			productImage = (ImageView) view.findViewById(R.id.add_comment_product_image);
			productName = (TextView) view.findViewById(R.id.add_comment_product_name);
			productPrice = (TextView) view.findViewById(R.id.add_comment_product_price);
			verySatisfied = (TextView) view.findViewById(R.id.add_comment_very_satisfied_view);
			satisfied = (TextView) view.findViewById(R.id.add_comment_satisfied_view);
			general = (TextView) view.findViewById(R.id.add_comment_general_view);
			dissatisfied = (TextView) view.findViewById(R.id.add_comment_dissatisfied_view);
			comment = (EditText) view.findViewById(R.id.add_comment_evaluation_table_view);
			addImg = (TextView) view.findViewById(R.id.add_comment_images_add_view);
			save = (TextView) view.findViewById(R.id.order_add_comment_save);
			imagesLayout = (GridView) view.findViewById(R.id.add_comment_images_layout);

		}
	}
	
	/**
	 * 保存评论
	 * @param position
	 */
	private void saveContent(final int position) {
		// The comment text is read from the row found as child position of the constructor's
		// layout, not through a holder.
		EditText editText = (EditText) parent.getChildAt(position).findViewById(R.id.add_comment_evaluation_table_view);
		final String editTextStr = editText.getText().toString();
		
		// 获取不满意详情内容
		final List<String> temp = new ArrayList<String>();
		// Reasons are sent only when the rating is 1, and any other rating sends an empty list.
		// For example, a row set to dissatisfied, given reasons and then switched to rating 3
		// submits no reasons. The rating is unboxed here, and getView put one for this row.
		final List<String> dissatisfied = goodSatisfied.get(position)==1 ? detatils.get(position) : temp;
		
	    final DataProcessHandler<Void, Void, Void> handler = new DataProcessHandler<Void, Void, Void>((BaseActivity) context) {
            @Override
            public void onResult(Void data) {
            	// On success a type 1 dialog shows the success text. Whatever the user then picks,
            	// a Broadcast_auto_11 broadcast with type 4 is sent and the hosting
            	// AddCommentActivity is told to refresh, so context must be that activity.
            	DialogHelper.showCustomDialog((Activity)context, 1, null, context.getString(R.string.add_comment_success), new DialogHelper.SelectCallback() {
					@Override
					public void onResult(int selectedAction) {
	            		Intent intent =new Intent();
						intent.setAction("Broadcast_auto_11");
						intent.putExtra("Broadcast_auto_11_type", 4);
						BroadcastSender.send(context, intent);
						
						((AddCommentActivity)context).refresh();
					}
				});
            }
        };
        
        // upLoadUrls is shared by all rows; the save confirmation rebuilds it for this row just
        // before this call.
        CommentService.getInstance().submitComment(((BaseActivity) context).getUserManager(), 
        		list.get(position).getmPid(), goodSatisfied.get(position), editTextStr,
        		upLoadUrls, dissatisfied, handler);
	}
	
	/**
	 * 显示不满意原因
	 * @param position
	 */
	private void showDissatisfiedItems(final int position) {
		// The reason list is fetched again each time the dissatisfied button is tapped, and the
		// dialog is built only when the result arrives.
		DataProcessHandler<Void, Void, List<PoorCommentInfo>> dataProcessHandler = new DataProcessHandler<Void, Void, List<PoorCommentInfo>>((BaseActivity)context) {
			@Override
			public void onResult(List<PoorCommentInfo> result) {
				
				View v = LayoutInflater.from(context).inflate(R.layout.add_comment_dissatisfied_view, null, false);
				
				LinearLayout detailsLayout = (LinearLayout) v.findViewById(R.id.comment_detatil_linearLayout);
				final PoorCommentAdapter poorCommentAdapter = new PoorCommentAdapter(context, result);
				// Each reason row is created through the adapter and added directly to the
				// LinearLayout, so the dialog shows every reason at once.
				for (int i = 0; i < poorCommentAdapter.getCount(); i++) {
					View view = poorCommentAdapter.getView(i, null, detailsLayout);
					detailsLayout.addView(view);
				}
				
				new AlertDialogBuilder(context).createView().setTitle(context.getString(R.string.add_comment_dissatisfied_detail)).setCustomView(v)
					.setNegativeButton(context.getString(R.string.back), new View.OnClickListener() {
						// Back does nothing, so the row keeps the reasons it had before.
						@Override
						public void onClick(View v) {

						}
					}).setPositiveButton(context.getString(R.string.done), new View.OnClickListener() {
						// Done replaces the row's reasons with the ids checked in the dialog.
						@Override
						public void onClick(View v) {
							//添加选取的内容
							detatils.put(position, poorCommentAdapter.getCheckedIds());
						}
					}).show();
			}
		};
		CommentService.getInstance().getPoorComments(((BaseActivity) context).getUserManager(), dataProcessHandler);
	}
	
	/**
	 * 上传图片
	 * @param path
	 * @param position
	 */
	private void uploadImage(final String path, final int position) {
		CommentService CommentService2 = CommentService.getInstance();
		// The local path is added to the row's image list only after its upload succeeds, at the
		// same moment its URL goes into pathUrl.
		final DataProcessHandler<Void, Void, String> handler = new DataProcessHandler<Void, Void, String>((BaseActivity) context) {
			
			@Override
			public void onResult(String result) {
				onUploaded(result);
			}

			public void onUploaded(final String data) {
				pathUrl.put(path, data);
				mLocPath.get(position).add(path);
				// The grid is looked up again from the row view because the callback runs after
				// the upload finishes and holds only the position.
				GridView gView = (GridView) parent.getChildAt(position).findViewById(R.id.add_comment_images_layout);
				int size = mLocPath.get(position).size();
				if(size == 0){
					gView.setVisibility(View.GONE);
				}else{
					gView.setVisibility(View.VISIBLE);
				}
				mAdapter.get(position).notifyDataSetChanged();
			}

		};
		// The file is sent as a Base64 string together with the product's pid.
		String loadFileAsBase64 = CommonUtility.loadFileAsBase64(path);
		CommentService2.uploadCommentImage(((BaseActivity)context).getUserManager(), list.get(position).getmPid(), loadFileAsBase64, handler);
		
	}

	@Override
	public void onClick(View v) {
		// The tag set in getView gives the row. It is kept in a field because the save dialog's
		// callback reads it later.
		clickPosition = Integer.parseInt(v.getTag().toString());
		// All four rating buttons of that row are fetched so the chosen one can be drawn red and
		// the other three grey.
		TextView verySatisfied = (TextView) parent.getChildAt(clickPosition).findViewById(R.id.add_comment_very_satisfied_view);
		TextView satisfied = (TextView) parent.getChildAt(clickPosition).findViewById(R.id.add_comment_satisfied_view);
		TextView general = (TextView) parent.getChildAt(clickPosition).findViewById(R.id.add_comment_general_view);
		TextView dissatisfied = (TextView) parent.getChildAt(clickPosition).findViewById(R.id.add_comment_dissatisfied_view);
		
		switch (v.getId()) {
		// Ratings map 4 very satisfied, 3 satisfied, 2 general and 1 dissatisfied, and that number
		// is what submitComment sends.
		case R.id.add_comment_very_satisfied_view:
			goodSatisfied.put(clickPosition, 4);
			verySatisfied.setBackgroundResource(R.drawable.btn_big_red_line_selector);
			verySatisfied.setTextColor(context.getResources().getColor(R.color.common_red));
			satisfied.setBackgroundResource(R.drawable.btn_big_grey_line_selector);
			satisfied.setTextColor(context.getResources().getColor(R.color.reservation_text));
			general.setBackgroundResource(R.drawable.btn_big_grey_line_selector);
			general.setTextColor(context.getResources().getColor(R.color.reservation_text));
			dissatisfied.setBackgroundResource(R.drawable.btn_big_grey_line_selector);
			dissatisfied.setTextColor(context.getResources().getColor(R.color.reservation_text));
			break;
		case R.id.add_comment_satisfied_view:
			goodSatisfied.put(clickPosition, 3);
			satisfied.setBackgroundResource(R.drawable.btn_big_red_line_selector);
			satisfied.setTextColor(context.getResources().getColor(R.color.common_red));
			verySatisfied.setBackgroundResource(R.drawable.btn_big_grey_line_selector);
			verySatisfied.setTextColor(context.getResources().getColor(R.color.reservation_text));
			general.setBackgroundResource(R.drawable.btn_big_grey_line_selector);
			general.setTextColor(context.getResources().getColor(R.color.reservation_text));
			dissatisfied.setBackgroundResource(R.drawable.btn_big_grey_line_selector);
			dissatisfied.setTextColor(context.getResources().getColor(R.color.reservation_text));
			break;
		case R.id.add_comment_general_view:
			goodSatisfied.put(clickPosition, 2);
			general.setBackgroundResource(R.drawable.btn_big_red_line_selector);
			general.setTextColor(context.getResources().getColor(R.color.common_red));
			satisfied.setBackgroundResource(R.drawable.btn_big_grey_line_selector);
			satisfied.setTextColor(context.getResources().getColor(R.color.reservation_text));
			verySatisfied.setBackgroundResource(R.drawable.btn_big_grey_line_selector);
			verySatisfied.setTextColor(context.getResources().getColor(R.color.reservation_text));
			dissatisfied.setBackgroundResource(R.drawable.btn_big_grey_line_selector);
			dissatisfied.setTextColor(context.getResources().getColor(R.color.reservation_text));
			break;
		case R.id.add_comment_dissatisfied_view:
			goodSatisfied.put(clickPosition, 1);
			dissatisfied.setBackgroundResource(R.drawable.btn_big_red_line_selector);
			dissatisfied.setTextColor(context.getResources().getColor(R.color.common_red));
			satisfied.setBackgroundResource(R.drawable.btn_big_grey_line_selector);
			satisfied.setTextColor(context.getResources().getColor(R.color.reservation_text));
			general.setBackgroundResource(R.drawable.btn_big_grey_line_selector);
			general.setTextColor(context.getResources().getColor(R.color.reservation_text));
			verySatisfied.setBackgroundResource(R.drawable.btn_big_grey_line_selector);
			verySatisfied.setTextColor(context.getResources().getColor(R.color.reservation_text));
			// Choosing dissatisfied also opens the reason picker for this row.
			showDissatisfiedItems(clickPosition);
			break;
		case R.id.order_add_comment_save:
			
			DialogHelper.showCustomDialog((Activity)context, 2, "", "确定要提交吗?", new DialogHelper.SelectCallback() {
				@Override
				public void onResult(int selectedAction) {
					// Only a result of -1 submits. The URL list is rebuilt from this row's local
					// paths in order, each looked up in pathUrl, so two paths give two URLs.
					// clickPosition is read when this callback runs, so it names the row clicked
					// last by then.
					if (selectedAction == -1) {
						upLoadUrls.clear();
						for (String localPath : mLocPath.get(clickPosition)) {
	                        String url = pathUrl.get(localPath);
	                        upLoadUrls.add(url);
						}
						saveContent(clickPosition);
					}
				}
			});
			break;
		}
		
	}
	/**
	 * 设置图片返回路径
	 * @param paths
	 * @param position
	 */
	public void setImagePaths(ArrayList<String> paths, int position) {
		// 清空当前图片列表
        mLocPath.get(position).clear();
        // 重新添加图片
        for (String path : paths) {
            // Paths already uploaded are shown at once. New ones are uploaded and appear only when
            // their upload returns, so the list can fill after this method ends and in a different
            // order than paths.
            if (!pathUrl.containsKey(path)) {
                // 上传图片，上传成功以后自动更新图片列表
                uploadImage(path, position);
            } else {
            	mLocPath.get(position).add(path);
            	mAdapter.get(position).notifyDataSetChanged();
            }
        }
        // Visibility here counts only paths already known, and the upload callback sets it again
        // later. For example, picking one new image leaves the list empty at this point and hides
        // the grid until the upload succeeds.
        GridView gView = (GridView) parent.getChildAt(position).findViewById(R.id.add_comment_images_layout);
        int size = mLocPath.get(position).size();
		if(size == 0){
			gView.setVisibility(View.GONE);
		}else{
			gView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 替换图片列表
	 * @param position
	 * @param path
	 */
	public void setImageList(int position, ArrayList<String> path) {
		// Unlike setImagePaths, this takes the given paths as they are, with no upload and no
		// check against pathUrl.
		mLocPath.get(position).clear();
		mLocPath.get(position).addAll(path);
		// The notify after this refreshes the grid adapter of this position.
		GridView gView = (GridView) parent.getChildAt(position).findViewById(R.id.add_comment_images_layout);
		int size = mLocPath.get(position).size();
		if(size == 0){
			gView.setVisibility(View.GONE);
		}else{
			gView.setVisibility(View.VISIBLE);
		}
		//更新列表
		mAdapter.get(position).notifyDataSetChanged();
	}
}
