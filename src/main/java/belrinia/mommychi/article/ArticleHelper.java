/*
 * Lazily builds and caches a static lookup from article category id to banner category id.
 */
package belrinia.mommychi.article;

import android.util.SparseIntArray;

public class ArticleHelper {
	private static SparseIntArray bannerMap;
	
	/**
	 * The first call builds the table and every later call returns the same instance; callers use
	 * get with a default, so an unlisted id keeps the caller's fallback.
	 */
	public static SparseIntArray getMapping() {
		if (bannerMap == null) {
			bannerMap = new SparseIntArray();
			Integer[][] map = {
				{12,2},
				{13,2},
				{14,10},
				{15,16},
				{16,11},
				{28,12},
				{17,2},
				{18,2},
				{19,10},
				{20,17},
				{21,18},
				{22,19},
				{23,2},
				{2,3},
				{3,3},
				{4,10},
				{5,13},
				{6,14},
				{7,3},
				{9,15},
				{10,15},
				{11,15}
			};
			bannerMap.clear();
			for (Integer[] pair : map) {
				bannerMap.put(pair[0], pair[1]);
			}
		}
		return bannerMap;
	}
}
