package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's BaiduMap (an outside renderer): it keeps the map's status and
 * tells its listener when the status is set (by the app or, as a drag would, by the host).
 */
public class BaiduMap {
	public static final int MAP_TYPE_NORMAL = 1;

	private MapStatus mStatus = new MapStatus.Builder().build();
	private OnMapStatusChangeListener mListener;

	/** One plain map type here. */
	public void setMapType(int type) {
	}

	public MapStatus getMapStatus() {
		return mStatus;
	}

	public void setMapStatus(MapStatusUpdate update) {
		OnMapStatusChangeListener l = mListener;
		if (l != null) {
			l.onMapStatusChangeStart(mStatus);
		}
		mStatus = update.status;
		if (l != null) {
			l.onMapStatusChange(mStatus);
			l.onMapStatusChangeFinish(mStatus);
		}
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		mListener = listener;
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}
}
