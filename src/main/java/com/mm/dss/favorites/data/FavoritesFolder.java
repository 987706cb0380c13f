/*
 * Wraps a stored folder record with an in-memory channel list kept sorted by channel index. All
 * changes and reads of the list lock on the list itself, and getChannels returns a copy, so
 * callers can iterate while other threads add or remove channels.
 */
package com.mm.dss.favorites.data;

import java.util.ArrayList;
import java.util.List;

public class FavoritesFolder {
    private FolderDBO folderDBO;
    private List<FavoritesChannel> channels;

   public FavoritesFolder(FolderDBO folderDBO) {
       this.folderDBO = folderDBO;
       channels = new ArrayList<>();
   }

    FolderDBO getFolderDBO() {
        return folderDBO;
    }

    // Keeps channels ordered by their channel index
    void addChannel(FavoritesChannel channel) {
        synchronized (channels) {
            // Inserts before the first channel with a strictly greater index, so channels with
            // equal indexes keep insertion order. For indexes [1,3,5] and a new 3, the loop stops
            // at i=2, giving [1,3,3,5].
            int index = -1;
            for (int i = 0; i < channels.size(); i++) {
                if (channels.get(i).getChannelDBO().getChannelIndex() > channel.getChannelDBO().getChannelIndex()) {
                    index = i;
                    break;
                }
            }

            if (index >= 0) {
                channels.add(index, channel);
            } else {
                channels.add(channel);
            }
        }
    }

    /**
     * Counts a channel as present if it is equal to one in the list or shares its channel index.
     * The method takes no lock; its only caller holds the channels lock.
     */
    private boolean contains(FavoritesChannel channel) {
        boolean isContained = false;
        for (FavoritesChannel favoritesChannel : channels) {
            if (favoritesChannel.equals(channel) ||
                    favoritesChannel.getChannelDBO().getChannelIndex() == channel.getChannelDBO().getChannelIndex()){
                isContained = true;
                break;
            }
        }
        return isContained;
    }

    /**
     * Each add is visible to the next contains check, so duplicates within the batch are skipped
     * as well as those already stored. Java locks are reentrant, so the nested lock taken by
     * addChannel does not block.
     */
    void addChannels(List<FavoritesChannel> favoritesChannels) {
        synchronized (channels) {
            for (FavoritesChannel favoritesChannel : favoritesChannels) {
                if (!contains(favoritesChannel)) {
                    addChannel(favoritesChannel);
                }
            }
        }
    }

    void deleteChannel(FavoritesChannel channel) {
        synchronized (channels) {
            channels.remove(channel);
        }
    }

    public String getFolderName() {
        return folderDBO.getFolderName();
    }

    long getFolderId() {
       return folderDBO.getFolderId();
    }
    void clear() { synchronized (channels) { channels.clear(); } }

    public List<FavoritesChannel> getChannels() {
        List<FavoritesChannel> favoritesChannels = new ArrayList<>();
       synchronized (channels) {
           favoritesChannels.addAll(channels);
       }
       return favoritesChannels;
    }
}
