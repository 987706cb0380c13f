/*
 * Record of one stored favorite channel: an index, the channel id, its display name and its
 * parent's name, all set once in the constructor and only read back.
 */
package com.mm.dss.favorites.data;

public class ChannelDBO
{
    private long channelIndex;
    private String channelId;
    private String channelName;
    private String parentName;

    public ChannelDBO(long channelIndex,String channelId,String channelName,String parentName)
    {
        this.channelIndex = channelIndex;
        this.channelId = channelId;
        this.channelName = channelName;
        this.parentName = parentName;
    }

    public long getChannelIndex()
    {
        return channelIndex;
    }

    public String getChannelId()
    {
        return channelId;
    }

    public String getChannelName()
    {
        return channelName;
    }

    public String getParentName()
    {
        return parentName;
    }
}
