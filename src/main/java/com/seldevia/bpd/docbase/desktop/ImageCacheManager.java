/*
 * Caches lookups between image paths and object ids in two static maps. On a miss it queries
 * through ModelUtils using the desktop session. Each map is filled only by its own lookup
 * direction, and reset clears both.
 */
package com.seldevia.bpd.docbase.desktop;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpm.model.utils.ModelUtils;
import com.seldevia.bpm.rtutil.DfcUtil;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.IDfId;

import java.util.HashMap;
import java.util.Map;

public class ImageCacheManager {

	/**
	 * The maps are static, so all callers share the entries through the single instance, and reset
	 * clears them for everyone.
	 */
	private static Map<String,String> objectIdToImagePathMap = new HashMap<String,String>();
	private static Map<String,String> imagePathToObjectIdMap = new HashMap<String,String>();
	private static ImageCacheManager instance = null;
	
	private ImageCacheManager() {
		
	}
	
	public void reset() {
		objectIdToImagePathMap.clear();
		imagePathToObjectIdMap.clear();
	}
	
	/**
	 * Creates the instance on the first call and returns that same instance afterwards.
	 */
	public static ImageCacheManager getInstance() {
		if (instance == null)
			instance = new ImageCacheManager();
		
		return instance;
	}
	/**
	 * Returns the docbase objectId of the Group Image.
	 * 
	 * @param groupImagePath - image path
	 * @return
	 * @throws EditorException 
	 */
	public String getObjectIdForImagePath(String groupImagePath) throws EditorException {
		String retval = null;
		// A cache hit returns without a docbase query.
		if (imagePathToObjectIdMap.containsKey(groupImagePath))  {
			retval = imagePathToObjectIdMap.get(groupImagePath);
		}
		else {
			IDfSession session = SessionConfigMgrDesktop.getSession();

			try {
				IDfId objectId = ModelUtils.getImageId(session, groupImagePath);
				retval = objectId.getId();
				imagePathToObjectIdMap.put(groupImagePath,retval);
			}
			catch (Throwable t) {
				// Any failure, including a runtime error, is printed and rethrown as an
				// EditorException with its message, and nothing is cached.
				t.printStackTrace();
				throw new EditorException(t.getMessage());
			}
  
		}
		return retval;
	}
	
	/**
	 * 
	 * @param groupImageId
	 * @return String image path of the group image.
	 * @throws EditorException
	 */
	public String getImagePathForObjectId(String groupImageId) throws EditorException {
		
		String retval = null;
		
		if (objectIdToImagePathMap.containsKey(groupImageId) ) {
			 retval = objectIdToImagePathMap.get(groupImageId);
		
		}
		else {
			IDfSession session = SessionConfigMgrDesktop.getSession();
			try {
				String imagePath = ModelUtils.getImageName(session, DfcUtil.getId(groupImageId));
				retval=imagePath;
				objectIdToImagePathMap.put(groupImageId,retval);
			}
			catch (Throwable t)  {
				t.printStackTrace();
				throw new EditorException(t.getMessage());
			}
		}
		return retval;
	}
}
