/*
 * Binds a list of MyStudentDTO into rows showing the student's name, subject name and avatar, with
 * avatars loaded asynchronously through Universal Image Loader and a fallback drawable. Each row's
 * remind button opens MyStudentRemindActivity with that row's DTO as the "student" extra. Rows are
 * recycled through a Holder kept in the view tag.
 */
package com.example.drivingtrainingcoach.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.easier.drivingtraining.coach.R;
import com.example.drivingtrainingcoach.bean.MyStudentDTO;
import com.example.drivingtrainingcoach.ui.MyStudentRemindActivity;
import com.example.drivingtrainingcoach.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 * Description : 我的学员适配器<br>
 */
public class MyStudentListAdapter extends BaseAdapter{

    private List<MyStudentDTO> list;
    private Context mContext;
    

    public MyStudentListAdapter(Context context,List<MyStudentDTO> studentDtos){
        mContext = context;
        list = studentDtos;
    }
    
    
	@Override
    public int getCount() {
        // A null or empty list reports zero rows, so the list view never asks getView for one.
        return list != null && !list.isEmpty() ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null or empty list; once items are present, an out-of-range position
        // still throws from List.get.
        return list != null && !list.isEmpty() ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_student, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvSubjectName = (TextView) convertView.findViewById(R.id.tv_subject_name);
            holder.tvRemind = (TextView) convertView.findViewById(R.id.tv_remind);
            holder.ivHeader = (CircleImageView) convertView.findViewById(R.id.iv_header);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        final MyStudentDTO dto = list.get(position);
        holder.tvName.setText(dto.getStudentName());
        holder.tvSubjectName.setText(dto.getSubjectName());
        // A null URL skips the loader and sets fail_head_icon directly.
        if(dto.getPhotoUrl() == null){
        	System.out.println("MyStudentListAdapter.getView()");
        	holder.ivHeader.setImageResource(R.drawable.fail_head_icon);
        }else{
           
 		// The listener shows fail_head_icon while loading, on failure and on cancel, and puts in
 		// the bitmap only on completion; each cast to CircleImageView holds because
 		// holder.ivHeader is the view being loaded into.
 		ImageLoader.getInstance().displayImage(dto.getPhotoUrl(),
 				holder.ivHeader, new ImageLoadingListener() {

 					@Override
 					public void onLoadingStarted(String imageUri, View view) {
 						((CircleImageView) view)
 								.setImageResource(R.drawable.fail_head_icon);
 					}

 					@Override
 					public void onLoadingFailed(String imageUri, View view,
 							FailReason failReason) {
 						((CircleImageView) view)
 								.setImageResource(R.drawable.fail_head_icon);
 					}

 					@Override
 					public void onLoadingComplete(String imageUri, View view,
 							Bitmap loadedImage) {
 						((CircleImageView) view).setImageBitmap(loadedImage);
 					}

 					@Override
 					public void onLoadingCancelled(String imageUri, View view) {
 						((CircleImageView) view)
 								.setImageResource(R.drawable.fail_head_icon);
 					}
 				});
 	
        }
        // The listener is replaced on every bind and captures this position's final dto, so a
        // recycled row's remind button opens the student now shown, not the one the row was first
        // built for.
        holder.tvRemind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mContext must be able to start activities; a non-activity context would need
                // FLAG_ACTIVITY_NEW_TASK, which is not set here.
                Intent intent = new Intent(mContext,  MyStudentRemindActivity.class);
                intent.putExtra("student", dto);
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }

    private class Holder {
        private TextView tvName, tvSubjectName, tvRemind;
        private CircleImageView ivHeader;
    }
}
