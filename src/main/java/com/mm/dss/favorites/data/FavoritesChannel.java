/*
 * Pairs a stored channel record with the folder holding it. Id, name and parent name are read
 * through from the record, which only same-package code can reach.
 */
package com.mm.dss.favorites.data;

public class FavoritesChannel
{
    ChannelDBO channelDBO;
    FavoritesFolder folder;

    FavoritesChannel(ChannelDBO channelDBO,FavoritesFolder folder)
    {
        this.channelDBO = channelDBO;
        this.folder = folder;
    }

    ChannelDBO getChannelDBO()
    {
        return channelDBO;
    }

    public String getChannelId()
    {
        return channelDBO.getChannelId();
    }

    public String getChannelName()
    {
        return channelDBO.getChannelName();
    }

    public FavoritesFolder getFolder()
    {
        return folder;
    }

    public String getParentName()
    {
        return channelDBO.getParentName();
    }
}
