package com.mm.dss.favorites.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Storage contract for favorites folders and their channels. Write and lookup methods throw
 * DatabaseException, while the list getters (getFolders, getChannels) declare no exception.
 */
public abstract class DatabaseHelper
{
    //create a folder
    public abstract FolderDBO addFolder(String name) throws DatabaseException;

    //delete a folder
    public abstract void deleteFolder(FolderDBO folderDBO) throws DatabaseException;

    //get a folder list
    public abstract List<FolderDBO> getFolders();

    //get a folder by name
    public abstract FolderDBO getFolder(String name) throws DatabaseException;
    ///////////////////////////////////////////////////
    //create a channel in a specified folder
    public abstract ChannelDBO addChannel(FolderDBO folderDBO, String channelId, String channelName, String parentName) throws DatabaseException;

    //get a channel list in specified folder
    public abstract List<ChannelDBO> getChannels(FolderDBO folderDBO);

    //get a channel by channel id
    public abstract ChannelDBO getChannel(FolderDBO folderDBO, String channelId) throws DatabaseException;

    //delete a channel in specified folder
    public abstract void deleteChannel(ChannelDBO channelDBO) throws DatabaseException;
    //////////////////////////////////////////////////
    //change folder name
    public abstract void changeFolderName(FolderDBO folderDBO, String name) throws DatabaseException;
    ////////////////////////////////////////////////////

    public abstract void Test();

    public abstract String TestInfo();

   //begin a transaction
    public abstract DataTransaction beginTransaction();
    ////////////////////////////////////////////////////
   public abstract class DataTransaction
   {
        /**
         * Snapshot of one queued addChannel call. The filling constructor is package-private, so
         * only this package can create populated entries.
         */
        public class AddChannelTransactionInfo
        {
            FolderDBO folderDBO;
            String channelName;
            String channelId;
            String parentName;

            public AddChannelTransactionInfo()
            {
            }

            AddChannelTransactionInfo(FolderDBO folderDBO, String channelId, String channelName, String parentName)
            {
                this.folderDBO = folderDBO;
                this.channelName = channelName;
                this.channelId = channelId;
                this.parentName = parentName;
            }

            public String getChannelId()
            {
                return channelId;
            }

            public FolderDBO getFolderDBO()
            {
                return folderDBO;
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

       //create a channel in a specified folder
       public void addChannel(FolderDBO folderDBO, String channelId, String channelName, String parentName)
       {
          // Entries keep call order and duplicates are not filtered out. The folder row is stored
          // as a reference and is not copied.
          addChannelTransactionInfos.add(new AddChannelTransactionInfo(folderDBO,channelId,channelName,parentName));
       }

       /**
        * Protected so that commit in subclasses can read the queued adds.
        */
       protected List<AddChannelTransactionInfo> addChannelTransactionInfos = new ArrayList<AddChannelTransactionInfo>();


       //delete a channel in specified folder
       public void deleteChannel(ChannelDBO channelDBO)
       {
         deleteChannelTransactionInfos.add(channelDBO);
       }

       /**
        * Deletes are queued as the channel rows themselves, so only rows already loaded from
        * storage can be deleted.
        */
       protected List<ChannelDBO> deleteChannelTransactionInfos = new ArrayList<ChannelDBO>();

       //commit a transaction
       public abstract void commit() throws DatabaseException;
   }
}
