package com.example.drivingtrainingcoach.util;

import android.content.Context;
import android.widget.ImageView;

import com.easier.drivingtraining.coach.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Shows head photos round; an empty url or a failed load shows the default head.
 */
public class BitmapUtil {

	/**
	 * Built once per instance, and the same options serve every photo, so one instance can serve a
	 * whole list.
	 */
	private DisplayImageOptions options;

	public BitmapUtil(Context context) {
		// A corner radius larger than half the side makes the photo a circle.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.fail_head_icon)
				.showImageOnFail(R.drawable.fail_head_icon)
				.cacheInMemory(true).cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(
						context.getResources().getDisplayMetrics().widthPixels))
				.build();
	}

	public void roundedCornerBitmap(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}
}
