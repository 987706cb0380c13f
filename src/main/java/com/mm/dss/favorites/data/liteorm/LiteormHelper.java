/*
 * Keeps favourite folders, and the channels in them, in a local SQLite file opened through one
 * SQLiteOpenHelper. The FolderDBO and ChannelDBO objects handed out carry the row ids that later
 * lookups, renames and deletes match on. Single calls write at once. beginTransaction instead
 * returns a DataTransaction whose queued adds and deletes are written together at commit.
 */
package com.mm.dss.favorites.data.liteorm;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.mm.dss.application.DssApplication;
import com.mm.dss.favorites.data.ChannelDBO;
import com.mm.dss.favorites.data.DatabaseException;
import com.mm.dss.favorites.data.DatabaseHelper;
import com.mm.dss.favorites.data.FolderDBO;

import java.util.ArrayList;
import java.util.List;

/**
 * DatabaseHelper on Android's SQLite: a folder table and a channel table. A channel's row id is
 * its channel index, so channels read back in the order they were added. A failed write, or one
 * that finds no row to change, is a DatabaseException.
 */
public class LiteormHelper extends DatabaseHelper
{
    private static final String TAG = "LiteormHelper";
    /**
     * The order matters: queryChannels reads cursor columns 0 to 3 in this order into ChannelDBO.
     */
    private static final String CHANNEL_COLUMNS = "channel_index, channel_id, channel_name, parent_name";

    private final SQLiteOpenHelper openHelper;

    public LiteormHelper()
    {
        // Needs DssApplication.get() to be set already, so build this after the application's
        // onCreate. Any schema change needs a higher version and an onUpgrade that handles it.
        openHelper = new SQLiteOpenHelper(DssApplication.get(), "favorites.db", null, 1)
        {
            @Override
            public void onCreate(SQLiteDatabase db)
            {
                // AUTOINCREMENT never reuses an id, even after deletes, so an old FolderDBO can't
                // match a newer folder.
                db.execSQL("CREATE TABLE folder (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL)");
                // channel_id, the value callers look channels up by, is required, while the names
                // may be null.
                db.execSQL("CREATE TABLE channel (channel_index INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " folder_id INTEGER NOT NULL, channel_id TEXT NOT NULL, channel_name TEXT, parent_name TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
            {
            }
        };
    }

    private SQLiteDatabase db()
    {
        // SQLiteOpenHelper keeps the database open after the first call, which is also when
        // onCreate builds the tables.
        return openHelper.getWritableDatabase();
    }

    @Override
    public FolderDBO addFolder(String name) throws DatabaseException
    {
        ContentValues values = new ContentValues();
        values.put("name", name);
        try
        {
            // The new row id becomes the folder id, and a null name violates NOT NULL and throws.
            return new FolderDBO(db().insertOrThrow("folder", null, values), name);
        }
        catch (SQLException e)
        {
            throw new DatabaseException();
        }
    }

    @Override
    public void deleteFolder(FolderDBO folderDBO) throws DatabaseException
    {
        // Deleting the same FolderDBO twice throws the second time, because no row matches.
        delete(db(), "folder", "id", folderDBO.getFolderId());
    }

    @Override
    public List<FolderDBO> getFolders()
    {
        List<FolderDBO> folders = new ArrayList<FolderDBO>();
        Cursor cursor = db().rawQuery("SELECT id, name FROM folder ORDER BY id", null);
        try
        {
            while (cursor.moveToNext())
            {
                folders.add(new FolderDBO(cursor.getLong(0), cursor.getString(1)));
            }
        }
        finally
        {
            cursor.close();
        }
        return folders;
    }

    @Override
    public FolderDBO getFolder(String name) throws DatabaseException
    {
        for (FolderDBO folderDBO : getFolders())
        {
            // An exact, case-sensitive match, with names never null thanks to NOT NULL. If several
            // folders share the name, the oldest one is returned.
            if (folderDBO.getFolderName().equals(name))
            {
                return folderDBO;
            }
        }
        return null;
    }

    @Override
    public ChannelDBO addChannel(FolderDBO folderDBO, String channelId, String channelName, String parentName) throws DatabaseException
    {
        try
        {
            return insertChannel(db(), folderDBO, channelId, channelName, parentName);
        }
        catch (SQLException e)
        {
            throw new DatabaseException();
        }
    }

    /**
     * Takes the database from the caller so that commit can run it inside its transaction. The
     * returned ChannelDBO carries the new channel_index.
     */
    private ChannelDBO insertChannel(SQLiteDatabase db, FolderDBO folderDBO, String channelId, String channelName, String parentName)
    {
        ContentValues values = new ContentValues();
        values.put("folder_id", folderDBO.getFolderId());
        values.put("channel_id", channelId);
        values.put("channel_name", channelName);
        values.put("parent_name", parentName);
        return new ChannelDBO(db.insertOrThrow("channel", null, values), channelId, channelName, parentName);
    }

    @Override
    public List<ChannelDBO> getChannels(FolderDBO folderDBO)
    {
        return queryChannels("", folderDBO.getFolderId());
    }

    @Override
    public ChannelDBO getChannel(FolderDBO folderDBO, String channelId) throws DatabaseException
    {
        List<ChannelDBO> channels = queryChannels(" AND channel_id = ?", folderDBO.getFolderId(), channelId);
        // If several rows share the channel id, the one with the lowest index is returned; if none
        // does, null is returned.
        return channels.isEmpty() ? null : channels.get(0);
    }

    /**
     * where is appended after the folder filter, and args bind in order: the folder id first, then
     * the clause's own, so getChannel passes (id, channelId).
     */
    private List<ChannelDBO> queryChannels(String where, Object... args)
    {
        String[] selectionArgs = new String[args.length];
        for (int i = 0; i < args.length; i++)
        {
            // Every argument binds as text, so folder id 3 becomes "3", which SQLite compares as 3
            // through the column's INTEGER affinity.
            selectionArgs[i] = String.valueOf(args[i]);
        }
        List<ChannelDBO> channels = new ArrayList<ChannelDBO>();
        Cursor cursor = db().rawQuery("SELECT " + CHANNEL_COLUMNS + " FROM channel WHERE folder_id = ?" + where
                + " ORDER BY channel_index", selectionArgs);
        try
        {
            while (cursor.moveToNext())
            {
                channels.add(new ChannelDBO(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)));
            }
        }
        finally
        {
            cursor.close();
        }
        return channels;
    }

    @Override
    public void deleteChannel(ChannelDBO channelDBO) throws DatabaseException
    {
        delete(db(), "channel", "channel_index", channelDBO.getChannelIndex());
    }

    /**
     * Shared by the single deletes and by commit. A delete that matches no row throws
     * DatabaseException, which aborts the whole transaction when it happens inside commit.
     */
    private void delete(SQLiteDatabase db, String table, String key, long id) throws DatabaseException
    {
        try
        {
            // key is joined into the clause as a column name, and the id is bound as text.
            if (db.delete(table, key + " = ?", new String[] {String.valueOf(id)}) == 0)
            {
                throw new DatabaseException();
            }
        }
        catch (SQLException e)
        {
            throw new DatabaseException();
        }
    }

    @Override
    public void changeFolderName(FolderDBO folderDBO, String name) throws DatabaseException
    {
        ContentValues values = new ContentValues();
        values.put("name", name);
        try
        {
            // update returns the count of changed rows, so 0 means no folder has this id.
            if (db().update("folder", values, "id = ?", new String[] {String.valueOf(folderDBO.getFolderId())}) == 0)
            {
                throw new DatabaseException();
            }
        }
        catch (SQLException e)
        {
            throw new DatabaseException();
        }
        // The stored row is renamed, so the folder in memory shows the new name too.
        folderDBO.setFolderName(name);
    }

    @Override
    public void Test()
    {
        // Logs the dump from TestInfo at info level under this class's tag.
        Log.i(TAG, TestInfo());
    }

    /**
     * One line per stored folder: its name, then the ids of its channels in index order.
     */
    @Override
    public String TestInfo()
    {
        // A folder "A" holding channels "c1" and "c2" gives the line "A: c1 c2", and an empty
        // folder gives "A:".
        StringBuilder info = new StringBuilder();
        for (FolderDBO folderDBO : getFolders())
        {
            info.append(folderDBO.getFolderName()).append(':');
            for (ChannelDBO channelDBO : getChannels(folderDBO))
            {
                info.append(' ').append(channelDBO.getChannelId());
            }
            info.append('\n');
        }
        return info.toString();
    }

    @Override
    public DataTransaction beginTransaction()
    {
        return new DataTransaction()
        {
            /**
             * Applies the queued adds, then the queued deletes, in one SQLite transaction: all
             * or none. Adds without a folder (an unknown folder name) are skipped.
             */
            @Override
            public void commit() throws DatabaseException
            {
                SQLiteDatabase db = db();
                db.beginTransaction();
                try
                {
                    for (AddChannelTransactionInfo info : addChannelTransactionInfos)
                    {
                        if (info.getFolderDBO() != null)
                        {
                            // The new rows' ChannelDBOs are not returned, so read them back with
                            // getChannels to learn their indexes.
                            insertChannel(db, info.getFolderDBO(), info.getChannelId(), info.getChannelName(), info.getParentName());
                        }
                    }
                    for (ChannelDBO channelDBO : deleteChannelTransactionInfos)
                    {
                        // A ChannelDBO whose row is gone throws DatabaseException here. That
                        // passes the SQLException catch and skips setTransactionSuccessful, so the
                        // finally rolls everything back.
                        delete(db, "channel", "channel_index", channelDBO.getChannelIndex());
                    }
                    db.setTransactionSuccessful();
                }
                catch (SQLException e)
                {
                    throw new DatabaseException();
                }
                finally
                {
                    // Commits if marked successful, and otherwise discards every add and delete of
                    // this commit.
                    db.endTransaction();
                }
            }
        };
    }
}
