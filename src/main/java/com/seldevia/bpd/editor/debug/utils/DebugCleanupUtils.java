package com.seldevia.bpd.editor.debug.utils;

import com.seldevia.bps.inbound.messageStore.Utils;

import java.io.File;

public class DebugCleanupUtils {
	
	
	/**
	 * Deletes the files found in the message store directory.
	 */
	public static void clearServiceCreatedFiles(){
	
		File messageStoreDir = Utils.getMessageFilesDirectoty();
		if(messageStoreDir != null && messageStoreDir.exists()){
			File[] rootStoreListing = messageStoreDir.listFiles();
			if(rootStoreListing != null){
				// Only direct children are deleted, and a non-empty subdirectory or a locked file
				// is silently kept.
				for (File file : rootStoreListing) {
					if(!file.delete()){
						//Gracefully leave the file without making noise
					}
				}
			}
		}
	}
}
