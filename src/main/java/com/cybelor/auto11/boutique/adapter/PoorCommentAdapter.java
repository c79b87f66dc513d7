/*
 * Flattens the sub-comments of all PoorCommentInfo groups into one list of checkable rows. The
 * adapter is the click listener for every row: a tap flips the entry's check flag and its radio
 * button. getCheckedIds collects the pids of the checked entries. Check state lives in the
 * SubPoorCommentInfo objects, so it survives row recycling.
 */
package com.cybelor.auto11.boutique.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.entity.PoorCommentInfo;
import com.cybelor.auto11.base.entity.SubPoorCommentInfo;

import java.util.ArrayList;
import java.util.List;

public class PoorCommentAdapter extends BaseAdapter implements View.OnClickListener{
	
	private LayoutInflater inflater;
	private List<SubPoorCommentInfo> subComments = new ArrayList<SubPoorCommentInfo>();
	
	public PoorCommentAdapter(Context context,List<PoorCommentInfo> poorCommentInfos) {
		// Groups keep their input order and each group's sub-comments keep theirs; a null list or
		// sub-list throws NullPointerException.
		for (PoorCommentInfo poorCommentInfo : poorCommentInfos) {
			this.subComments.addAll(poorCommentInfo.getmSubPoorComment());
		}
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return subComments.size();
	}
	
	public SubPoorCommentInfo getSubComment(int position) {
		return subComments.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getSubComment(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position in the flattened list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.add_comment_detail_item, parent, false);
		}
		SubPoorCommentInfo subComment = getSubComment(position);
		((TextView)convertView.findViewById(R.id.add_comment_text_view)).setText(subComment.getmName());
		((RadioButton)convertView.findViewById(R.id.add_comment_radio_view)).setChecked(subComment.ismIsChack());
		// The position is rewritten on every bind because a recycled row may now show another
		// entry, and onClick finds the entry through it.
		convertView.setTag(position);
		convertView.setOnClickListener(this);		
		return convertView;
	}

	@Override
	public void onClick(View inflater) {
		int pos = (Integer) inflater.getTag();
		SubPoorCommentInfo subComment = getSubComment(pos);
		subComment.setmIsChack(!subComment.ismIsChack());
		subComment.setmIsChack(subComment.ismIsChack());
		// Only the tapped row's radio button is updated; no data-set change is signalled.
		RadioButton box = (RadioButton)inflater.findViewById(R.id.add_comment_radio_view);
		box.setChecked(subComment.ismIsChack());
	}

	public ArrayList<String> getCheckedIds() {
		ArrayList<String> seleIds = new ArrayList<String>();
		for(SubPoorCommentInfo subPoorCommentInfo : subComments){		
			if(subPoorCommentInfo.ismIsChack())
				seleIds.add(subPoorCommentInfo.getmPid());
		}
		return seleIds;
	}

}
