/*
 * Turns the abstract database layer, backed here by LiteormHelper, into operations on
 * FavoritesFolder and FavoritesChannel objects. Every method that reaches a throwing database call
 * catches DatabaseException, prints or logs it, and reports failure as null or false instead of
 * throwing. Construction creates a folder with the localized default name when the database has
 * none. getFolders rebuilds all folders with their channels on each call. The inner
 * DataTransaction batches channel additions and deletions into one commit.
 */
package com.mm.dss.favorites.data;

import android.content.Context;
import android.util.Log;

import com.mm.dss.favorites.data.liteorm.LiteormHelper;
import com.mm.dss.mobile.R;

import java.util.ArrayList;
import java.util.List;

public class FavoritesDataHelper
{
    private static final int INVALID_ID = -1;
    private static int defaultFolderId = INVALID_ID;

    private String defaultFolderName = null;

    DatabaseHelper databaseHelper;

    public FavoritesDataHelper(Context context)
    {
        databaseHelper = new LiteormHelper();
        // The default folder name comes from string resources, so it follows the device language.
        defaultFolderName = context.getResources().getString(R.string.favorites_default_folder_name);
        init();
    }

    /**
     * Returns null when the insert fails; on success the new channel is not appended to the
     * folder's in-memory list here.
     */
    public FavoritesChannel addChannel(FavoritesFolder favoritesFolder, String channelId, String channelName, String parentName)
    {
        FavoritesChannel favoritesChannel = null;

        try
        {
            ChannelDBO channelDBO = databaseHelper.addChannel(favoritesFolder.getFolderDBO(), channelId, channelName, parentName);
            favoritesChannel = new FavoritesChannel(channelDBO,favoritesFolder);
        }
        catch(DatabaseException e)
        {
            e.printStackTrace();
        }

        return  favoritesChannel;
    }

    public FavoritesFolder addFolder(String folderName)
    {
        FavoritesFolder favoritesFolder = null;
        try
        {
            FolderDBO folderDBO = databaseHelper.addFolder(folderName);
            favoritesFolder = new FavoritesFolder(folderDBO);
        }
        catch(DatabaseException e)
        {
            e.printStackTrace();
        }
        return favoritesFolder;
    }

    /**
     * Channels are removed in one transaction before the folder itself. If the commit throws, the
     * folder delete is skipped and false is returned; if only the folder delete throws, the
     * channels are already gone.
     */
    public boolean deleteFolder(FavoritesFolder favoritesFolder)
    {
        boolean ok = true;
        try
        {
            DatabaseHelper.DataTransaction dataTransaction = databaseHelper.beginTransaction();

            List<FavoritesChannel> favoritesChannels = favoritesFolder.getChannels();
            for (FavoritesChannel favoritesChannel : favoritesChannels)
            {
                dataTransaction.deleteChannel(favoritesChannel.getChannelDBO());
            }

            dataTransaction.commit();

            databaseHelper.deleteFolder(favoritesFolder.getFolderDBO());

        }
        catch(DatabaseException e)
        {
            e.printStackTrace();
            ok = false;
        }

        return  ok;
    }

    /**
     * The database row goes first, so a failed delete leaves the folder's in-memory list
     * unchanged.
     */
    public boolean deleteChannel(FavoritesChannel favoritesChannel)
    {
        boolean ok = true;
        FavoritesFolder favoritesFolder = favoritesChannel.getFolder();
        try
        {
            databaseHelper.deleteChannel(favoritesChannel.getChannelDBO());

            favoritesFolder.deleteChannel(favoritesChannel);
        }
        catch(DatabaseException e)
        {
            e.printStackTrace();
            ok = false;
        }

        return  ok;
    }

    public boolean changeFolderName(FavoritesFolder favoritesFolder, String name)
    {
        boolean ok = true;

        try
        {
            databaseHelper.changeFolderName(favoritesFolder.getFolderDBO(),name);
        }
        catch(DatabaseException e)
        {
            e.printStackTrace();
            ok = false;
        }
        return ok;
    }

    /**
     * A failure here is only logged, so the constructor still finishes and the database can stay
     * without any folder.
     */
    private void init()
    {
        List<FolderDBO> folderDBOs = databaseHelper.getFolders();
        try
        {
            if (folderDBOs.isEmpty())
            {
                databaseHelper.addFolder(defaultFolderName);
            }
        }
        catch(DatabaseException e)
        {
            Log.v(getClass().getSimpleName(),"sql error in addFolder!");
        }

    }

    /**
     * Null means either no such channel in that folder or a database error, and callers cannot
     * tell the two apart.
     */
    public FavoritesChannel getChannel(FavoritesFolder favoritesFolder, String channelId)
    {
        FavoritesChannel favoritesChannel = null;

        try
        {
            ChannelDBO channelDBO = databaseHelper.getChannel(favoritesFolder.getFolderDBO(),channelId);
            if (null != channelDBO)
            {
                favoritesChannel = new FavoritesChannel(channelDBO, favoritesFolder);
            }
        }
        catch(DatabaseException e)
        {
            e.printStackTrace();
        }

        return favoritesChannel;
    }

    public List<FavoritesFolder> getFolders()
    {
        List<FavoritesFolder> folders = new ArrayList<FavoritesFolder>();

        List<FolderDBO> folderDBOs = databaseHelper.getFolders();
        for (FolderDBO folderDBO : folderDBOs)
        {
            folders.add(new FavoritesFolder(folderDBO));
        }

        // Channels are loaded with one query per folder after all folders are built: three folders
        // cost one folder query plus three channel queries.
        for (FavoritesFolder favoritesFolder : folders)
        {
            List<ChannelDBO> channelDBOs = databaseHelper.getChannels(favoritesFolder.getFolderDBO());

            for (ChannelDBO channelDBO : channelDBOs)
            {
                favoritesFolder.addChannel(new FavoritesChannel(channelDBO,favoritesFolder));
            }
        }

        return folders;
    }

    private List<FavoritesChannel> getChannels(FavoritesFolder favoritesFolder)
    {
        List<FavoritesChannel> favoritesChannels = new ArrayList<FavoritesChannel>();

        List<ChannelDBO> channelDBOs = databaseHelper.getChannels(favoritesFolder.getFolderDBO());

        for (ChannelDBO channelDBO : channelDBOs)
        {
            favoritesChannels.add(new FavoritesChannel(channelDBO,favoritesFolder));
        }



        return favoritesChannels;
    }

    /**
     * As an inner class, it begins the underlying transaction from the outer databaseHelper as
     * soon as it is constructed.
     */
    public class  DataTransaction
    {
        DatabaseHelper.DataTransaction dataTransaction = databaseHelper.beginTransaction();
        public void addChannel(FavoritesFolder favoritesFolder, String channelId, String channelName, String parentName)
        {
            // A null folder is passed on as a null folder record rather than failing here.
            dataTransaction.addChannel(null == favoritesFolder ? null : favoritesFolder.getFolderDBO(),channelId,channelName,parentName);
        }


        public void deleteChannel(FavoritesChannel favoritesChannel)
        {
            dataTransaction.deleteChannel(favoritesChannel.getChannelDBO());
        }

        /**
         * Returns false instead of throwing when the commit fails.
         */
        public boolean commit()
        {
            boolean ok = true;
            try
            {
                dataTransaction.commit();
            }
            catch(DatabaseException e)
            {
                e.printStackTrace();
                ok = false;
            }
            return  ok;
        }

    }

    /**
     * Each call starts a separate underlying transaction.
     */
    public DataTransaction beginDataTransaction()
    {
        return new DataTransaction();
    }

    /**
     * Pass-throughs to the database layer's test hooks.
     */
    public void Test()
    {
        databaseHelper.Test();
    }

    public String TestInfo()
    {
        return databaseHelper.TestInfo();
    }
}
