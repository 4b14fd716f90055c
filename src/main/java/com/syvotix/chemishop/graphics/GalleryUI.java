/*
 * Lists the paths of the images in the external media store in a grid, newest first, and lets the
 * user tick up to a maximum taken from the intent. loadImages fills mPaths once in onCreate,
 * before the adapter is attached. mSelected keeps the ticked paths in tap order. The header's
 * right button returns that list as a string array list under EXTRA_PATH_LIST. Each tap toggles
 * one path and redraws the grid, so every thumbnail's selected mark follows mSelected.
 */
package com.syvotix.chemishop.graphics;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.syvotix.chemishop.R;
import com.syvotix.chemishop.common.base.HeaderParam;
import com.syvotix.chemishop.common.ui.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册：列出媒体库里的图片（新的在前），最多选max张，确定后以路径列表返回（请求码REQUEST_CODE）
 */
public class GalleryUI extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * startActivity always launches with this request code, so the result reaches onActivityResult
	 * under it.
	 */
	public static final int REQUEST_CODE = 20066;
	public static final String EXTRA_PATH_LIST = "MutipleGalleryActivity_Path_List";
	private static final String EXTRA_MAX = "gallery_max";

	private final List<String> mPaths = new ArrayList<String>();
	private final ArrayList<String> mSelected = new ArrayList<String>();
	private int mMax;
	private BaseAdapter mAdapter;

	public static void startActivity(Activity activity, int max) {
		Intent intent = new Intent(activity, GalleryUI.class);
		intent.putExtra(EXTRA_MAX, max);
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_gallery);
		initHeader(HeaderParam.ICON, HeaderParam.TEXT, HeaderParam.TEXT);
		getHeader().getTextTitle().setText("选择图片");
		getHeader().getRightTextButton().setText("确定");
		// When the extra is missing, only one picture may be picked.
		mMax = getIntent().getIntExtra(EXTRA_MAX, 1);
		loadImages();
		GridView grid = (GridView) findViewById(R.id.gridview);
		mAdapter = new ImageAdapter();
		grid.setAdapter(mAdapter);
		grid.setOnItemClickListener(this);
	}

	private void loadImages() {
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		// query may return null; the grid then stays empty instead of failing.
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			// Column 0 is DATA, the only column asked for: the image's file path.
			mPaths.add(cursor.getString(0));
		}
		cursor.close();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String path = mPaths.get(position);
		// Tapping a ticked path unticks it even at the limit, while a new path is refused once
		// mMax are ticked; with max 3, a fourth new tap only shows the toast.
		if (mSelected.contains(path)) {
			mSelected.remove(path);
		} else if (mSelected.size() < mMax) {
			mSelected.add(path);
		} else {
			showToast("最多选择" + mMax + "张");
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onHeaderRightButtonClick(View view) {
		if (mSelected.isEmpty()) {
			showToast("请选择图片");
			return;
		}
		Intent data = new Intent();
		data.putStringArrayListExtra(EXTRA_PATH_LIST, mSelected);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	protected boolean handleMessage(Message msg) {
		return false;
	}

	private class ImageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mPaths.size();
		}

		@Override
		public Object getItem(int position) {
			return mPaths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(GalleryUI.this, R.layout.item_gallery, null);
			}
			String path = mPaths.get(position);
			ImageLoader.getInstance().displayImage("file://" + path,
					(ImageView) convertView.findViewById(R.id.item_gallery_thumbnail));
			// Row views are recycled, so the mark is set from mSelected on every bind instead of
			// being kept in the view.
			convertView.findViewById(R.id.item_gallery_selected).setSelected(mSelected.contains(path));
			return convertView;
		}
	}
}
