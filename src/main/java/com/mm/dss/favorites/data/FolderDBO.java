/*
 * Mutable holder for a folder's numeric id and name; the id is fixed at construction, while
 * setFolderName changes the name in place.
 */
package com.mm.dss.favorites.data;

public class FolderDBO {
    private long folderId = -1;
    private String folderName = "";

    public FolderDBO(long folderId, String folderName) {
        this.folderId = folderId;
        this.folderName = folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public long getFolderId() {
        return folderId;
    }

    public String getFolderName() {
        return folderName;
    }
}
